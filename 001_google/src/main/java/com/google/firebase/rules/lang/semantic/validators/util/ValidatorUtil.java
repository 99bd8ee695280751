/*
 * Flattens a tree of scopes into what validators inspect: the functions declared directly under a
 * node, and each function body and allow condition in the whole subtree. Each expression is paired
 * with the names, functions, fields and rules version that are visible where it sits. expressions
 * visits a node before its children, and the children in list order.
 */
package com.google.firebase.rules.lang.semantic.validators.util;

import static com.google.common.collect.ImmutableList.toImmutableList;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.firebase.rules.lang.semantic.scope.Scope;
import com.google.firebase.rules.lang.semantic.type.FieldResolver;
import com.google.firebase.rules.lang.semantic.type.FunctionResolver;
import com.google.firebase.rules.runtime.v1.Expression;
import com.google.firebase.rules.runtime.v1.Function;
import com.google.firebase.rules.runtime.v1.Identifier;
import com.google.firebase.rules.runtime.v1.RulesetAst;
import com.google.firebase.rules.tree.TreeNode;

/** Walks of the scope tree that validators share. */
public final class ValidatorUtil {
  private ValidatorUtil() {}

  /** The functions defined directly in the scope. */
  public static ImmutableList<Function> functionChildren(TreeNode<Scope> node) {
    // Looks only one level down, so a function nested under a child scope is not returned.
    // Children that are not function scopes are skipped.
    return node.getChildren().stream()
        .map(TreeNode::getValue)
        .filter(scope -> scope.level() == Scope.Level.FUNCTION_SCOPE)
        .map(scope -> scope.functionScope().function())
        .collect(toImmutableList());
  }

  /**
   * An expression to check: a function body, whose parameters are its variables, or the condition
   * of an allow statement, with what its scope defines.
   */
  public record ScopedExpression(
      Expression expression,
      boolean isCondition,
      ImmutableSet<String> variables,
      FunctionResolver functions,
      FieldResolver fields,
      RulesetAst.Version version) {}

  /** The function bodies and allow conditions of the tree, in source order. */
  public static ImmutableList<ScopedExpression> expressions(TreeNode<Scope> node) {
    ImmutableList.Builder<ScopedExpression> expressions = ImmutableList.builder();
    Scope scope = node.getValue();
    // A function scope contributes its body with isCondition false and its parameter names as
    // variables. Duplicate parameter names collapse into one entry of the set.
    if (scope.level() == Scope.Level.FUNCTION_SCOPE) {
      Scope.FunctionScope function = scope.functionScope();
      expressions.add(
          new ScopedExpression(
              function.function().getBody(),
              false,
              function.function().getParamsIdsList().stream()
                  .map(Identifier::getName)
                  .collect(ImmutableSet.toImmutableSet()),
              function.definedFunctions(),
              function.definedFields(),
              function.rulesVersion()));
    } else if (scope.level() == Scope.Level.PERMISSION_SCOPE
        && scope.permissionScope().permission().hasAllow()) {
      // Only a permission that has an allow condition contributes, with isCondition true and an
      // empty variable set. A permission without one adds nothing here, but its children are still
      // visited.
      Scope.PermissionScope permission = scope.permissionScope();
      expressions.add(
          new ScopedExpression(
              permission.permission().getAllow(),
              true,
              ImmutableSet.of(),
              permission.definedFunctions(),
              permission.definedFields(),
              permission.rulesVersion()));
    }
    // Recursing after this node's own expression gives pre-order: a function scope's body comes
    // before anything from its child scopes. Scopes of other levels add nothing themselves, but
    // their subtrees are still walked. Recursion depth equals the depth of the tree.
    node.getChildren().forEach(child -> expressions.addAll(expressions(child)));
    return expressions.build();
  }
}
