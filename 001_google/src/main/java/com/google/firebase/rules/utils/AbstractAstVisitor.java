/*
 * Read-only walk over a built ruleset tree that calls an overridable hook for each node, so a
 * subclass can gather information by overriding only the hooks it needs. It follows the same order
 * as the builder walk: top-level functions, then service rules, then match rules with their paths,
 * functions, nested match rules and permissions, down to expressions. visitAst takes a
 * RulesetAstOrBuilder, so either a finished message or a builder can be walked. The identifier and
 * literal hooks are empty leaves, and an unset expression or path segment kind throws a
 * RuntimeException.
 */
package com.google.firebase.rules.utils;

import com.google.firebase.rules.runtime.v1.Binding;
import com.google.firebase.rules.runtime.v1.BindingExpression;
import com.google.firebase.rules.runtime.v1.CallExpression;
import com.google.firebase.rules.runtime.v1.Expression;
import com.google.firebase.rules.runtime.v1.Function;
import com.google.firebase.rules.runtime.v1.Identifier;
import com.google.firebase.rules.runtime.v1.ListExpression;
import com.google.firebase.rules.runtime.v1.Literal;
import com.google.firebase.rules.runtime.v1.MapExpression;
import com.google.firebase.rules.runtime.v1.MatchRule;
import com.google.firebase.rules.runtime.v1.Member;
import com.google.firebase.rules.runtime.v1.Path;
import com.google.firebase.rules.runtime.v1.Permission;
import com.google.firebase.rules.runtime.v1.RulesetAstOrBuilder;
import com.google.firebase.rules.runtime.v1.ServiceRule;

/**
 * AST visitor for collections of {@link Expression}s. Abstracting the basic visitor pattern
 * allows users to override only interesting methods.
 */
public abstract class AbstractAstVisitor {
  /**
   * Start to visit all of a {@link RulesetAstOrBuilder}.
   */
  protected void visitAst(RulesetAstOrBuilder ast) {
    // Protected, so only subclasses can start a walk.
    for (Function function : ast.getFunctionsList()) {
      visitFunction(function);
    }
    for (ServiceRule serviceRule : ast.getServiceRulesList()) {
      visitServiceRule(serviceRule);
    }
  }

  /* Identifier */

  protected void visitIdentifier(Identifier identifier) {}

  /* Function */

  protected void visitFunction(Function function) {
    // Unset message fields read back as default instances whose expression case is
    // EXPRESSION_NOT_SET, so without the has check visitExpression would throw on a function with
    // no body.
    if (function.hasBody()) {
      visitExpression(function.getBody());
    }
    if (function.hasId()) {
      visitIdentifier(function.getId());
    }
    for (Identifier identifier : function.getParamsIdsList()) {
      visitIdentifier(identifier);
    }
  }

  /* Path */

  private void visitPath(Path pathTemplate) {
    // Private, so subclasses reach path segments only through the expression and identifier hooks
    // it calls.
    for (Path.PathSegment segment : pathTemplate.getSegmentsList()) {
      switch (segment.getKindCase()) {
        case EXPRESSION:
          visitExpression(segment.getExpression());
          break;
        case CAPTURE:
          visitIdentifier(segment.getCapture());
          break;
        case GLOB_CAPTURE:
          visitIdentifier(segment.getGlobCapture());
          break;
        case KIND_NOT_SET:
          // The message includes the whole segment to help locate the malformed path.
          throw new RuntimeException("Cannot find path type: " + segment);
      }
    }
  }

  /* ServiceRule */

  protected void visitServiceRule(ServiceRule serviceRule) {
    if (serviceRule.hasServiceName()) {
      visitIdentifier(serviceRule.getServiceName());
    }
    for (Function segment : serviceRule.getFunctionsList()) {
      visitFunction(segment);
    }
    for (MatchRule matchRule : serviceRule.getMatchRulesList()) {
      visitMatchRule(matchRule);
    }
  }

  /* MatchRule */

  protected void visitMatchRule(MatchRule matchRule) {
    // Order inside a match rule: its path, its functions, nested match rules depth-first, then its
    // permissions.
    if (matchRule.hasPath()) {
      visitPath(matchRule.getPath());
    }
    for (Function segment : matchRule.getFunctionsList()) {
      visitFunction(segment);
    }
    for (MatchRule childMatchRule : matchRule.getMatchRulesList()) {
      visitMatchRule(childMatchRule);
    }
    for (Permission permission : matchRule.getPermissionsList()) {
      visitPermission(permission);
    }
  }

  /* Permission */

  protected void visitPermission(Permission permission) {
    for (Identifier identifier : permission.getIdsList()) {
      visitIdentifier(identifier);
    }
    if (permission.hasAllow()) {
      visitExpression(permission.getAllow());
    }
  }

  /* Expression */

  protected void visitExpression(Expression expr) {
    // The unset case reports the expression's source position so the bad node can be found in the
    // rules source.
    switch (expr.getExpressionCase()) {
      case CALL:
        visitCall(expr.getCall());
        break;
      case MEMBER:
        visitMember(expr.getMember());
        break;
      case LIST:
        visitList(expr.getList());
        break;
      case PATH:
        visitPath(expr.getPath());
        break;
      case MAP:
        visitMap(expr.getMap());
        break;
      case LITERAL:
        visitLiteral(expr.getLiteral());
        break;
      case BINDING:
        visitBinding(expr.getBinding());
        break;
      case EXPRESSION_NOT_SET:
        throw new RuntimeException("Cannot find expression type: " + expr.getSourcePosition());
    }
  }

  protected void visitList(ListExpression listExpression) {
    for (Expression expression : listExpression.getExpressionsList()) {
      visitExpression(expression);
    }
  }

  protected void visitMap(MapExpression mapExpression) {
    // Keys and values are paired by index, with the loop bounded by the key count, so values must
    // have at least as many entries; two keys visit key0, value0, key1, value1.
    for (int i = 0, size = mapExpression.getKeysCount(); i < size; i++) {
      visitExpression(mapExpression.getKeys(i));
      visitExpression(mapExpression.getValues(i));
    }
  }

  protected void visitCall(CallExpression callExpression) {
    // Operand first, then package name, then function name, then the arguments in order.
    if (callExpression.hasOperand()) {
      visitExpression(callExpression.getOperand());
    }
    if (callExpression.hasPackageName()) {
      visitIdentifier(callExpression.getPackageName());
    }
    if (callExpression.hasFunctionName()) {
      visitIdentifier(callExpression.getFunctionName());
    }
    for (Expression argument : callExpression.getArgumentsList()) {
      visitExpression(argument);
    }
  }

  protected void visitMember(Member member) {
    // The operand is visited before the member id.
    if (member.hasOperand()) {
      visitExpression(member.getOperand());
    }
    if (member.hasId()) {
      visitIdentifier(member.getId());
    }
  }

  protected void visitBinding(BindingExpression expr) {
    // Bindings are visited in list order, each id before its body, and the overall body only after
    // all of them.
    for (Binding binding : expr.getBindingsList()) {
      if (binding.hasId()) {
        visitIdentifier(binding.getId());
      }
      if (binding.hasBody()) {
        visitExpression(binding.getBody());
      }
    }

    if (expr.hasBody()) {
      visitExpression(expr.getBody());
    }
  }

  protected void visitLiteral(Literal literal) {}
}
