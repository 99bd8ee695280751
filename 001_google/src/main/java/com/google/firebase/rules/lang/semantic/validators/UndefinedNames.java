/*
 * Runs a Checker visitor over each scoped expression's tree. The Checker tests every call against
 * the scope's function resolver and every member without an operand against the known variables,
 * then the scope's fields. The variable set starts from the scope's variables and grows inside let
 * bindings. It is restored afterwards, so bound names do not reach past their binding expression.
 * All Checkers add to one shared issue builder.
 */
package com.google.firebase.rules.lang.semantic.validators;

import com.google.common.collect.ImmutableSet;
import com.google.firebase.rules.lang.common.CallExpressionUtils;
import com.google.firebase.rules.lang.common.CompilationIssueUtils;
import com.google.firebase.rules.lang.semantic.scope.Scope;
import com.google.firebase.rules.lang.semantic.validators.util.ValidatorUtil;
import com.google.firebase.rules.runtime.v1.Binding;
import com.google.firebase.rules.runtime.v1.BindingExpression;
import com.google.firebase.rules.runtime.v1.CallExpression;
import com.google.firebase.rules.runtime.v1.Member;
import com.google.firebase.rules.tree.TreeNode;
import com.google.firebase.rules.utils.AbstractAstVisitor;
import com.google.firebase.rules.v1.Issue;
import com.google.firebase.rules.validations.FirebaseRulesMessages;

import java.util.HashSet;
import java.util.Set;

/**
 * Reports calls of functions that no scope defines, or with a number of arguments that no
 * definition takes, and variables that are neither parameters, let bindings, path captures nor
 * service fields.
 */
public class UndefinedNames implements SemanticValidator<TreeNode<Scope>> {
  @Override
  public ImmutableSet<Issue> check(TreeNode<Scope> root) {
    ImmutableSet.Builder<Issue> issues = ImmutableSet.builder();
    for (ValidatorUtil.ScopedExpression scoped : ValidatorUtil.expressions(root)) {
      // A new Checker per expression, so names bound in one expression never carry into the next.
      new Checker(scoped, issues).check();
    }
    return issues.build();
  }

  private static final class Checker extends AbstractAstVisitor {
    private final ValidatorUtil.ScopedExpression scoped;
    private final ImmutableSet.Builder<Issue> issues;
    /**
     * Not final: visitBinding swaps in a widened copy and later puts the outer set back.
     */
    private Set<String> variables;

    Checker(ValidatorUtil.ScopedExpression scoped, ImmutableSet.Builder<Issue> issues) {
      this.scoped = scoped;
      this.issues = issues;
      // Copied so that names added inside bindings leave scoped.variables() untouched.
      this.variables = new HashSet<>(scoped.variables());
    }

    void check() {
      visitExpression(scoped.expression());
    }

    @Override
    protected void visitCall(CallExpression call) {
      String name = CallExpressionUtils.functionNameWithPackage(call);
      // The name is checked before the arity, so an unknown name gets only
      // FUNCTION_NOT_FOUND_ERROR, never an arity error as well. A known name called with a count
      // no definition takes gets INVALID_FUNCTION_ARGUMENT_ARITY. Both lookups pass whether there
      // is an operand, so a name defined only as a global function is not found when called as a
      // method.
      if (!scoped.functions().exists(name, call.hasOperand())) {
        issues.add(
            CompilationIssueUtils.makeError(
                call.getFunctionName().getSourcePosition(),
                FirebaseRulesMessages.FUNCTION_NOT_FOUND_ERROR,
                name));
      } else if (!scoped.functions().exists(name, call.hasOperand(), call.getArgumentsCount())) {
        issues.add(
            CompilationIssueUtils.makeError(
                call.getFunctionName().getSourcePosition(),
                FirebaseRulesMessages.INVALID_FUNCTION_ARGUMENT_ARITY,
                name));
      }
      // The base visit runs after the check, whether or not an issue was added.
      super.visitCall(call);
    }

    @Override
    protected void visitMember(Member member) {
      String name = member.getId().getName();
      // A member with an operand is not checked here. A bare name passes if it is either a known
      // variable or a field the scope resolves, and variables are looked up first.
      if (!member.hasOperand()
          && !variables.contains(name)
          && !scoped.fields().resolve(name).isPresent()) {
        issues.add(
            CompilationIssueUtils.makeError(
                member.getId().getSourcePosition(), FirebaseRulesMessages.UNDEFINED_VARIABLE, name));
      }
      super.visitMember(member);
    }

    /** Each binding is visible in the bindings after it and in the body. */
    @Override
    protected void visitBinding(BindingExpression expression) {
      // Keeping the outer set lets it come back at the end, so names bound here are unknown after
      // this binding expression.
      Set<String> outer = variables;
      variables = new HashSet<>(outer);
      for (Binding binding : expression.getBindingsList()) {
        // A binding's body is visited before its own name is added, so it cannot see itself. With
        // bindings a then b, a's body sees neither name and b's body sees a.
        visitExpression(binding.getBody());
        variables.add(binding.getId().getName());
      }
      // The body is visited with every binding's name in scope.
      visitExpression(expression.getBody());
      variables = outer;
    }
  }
}
