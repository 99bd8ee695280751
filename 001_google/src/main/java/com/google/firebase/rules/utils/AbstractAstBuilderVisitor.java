/*
 * Walks a mutable ruleset tree depth-first and hands each nested builder to an overridable hook,
 * so a subclass can rewrite nodes in place by overriding only the hooks it needs. visitAst starts
 * at the top-level functions and then the service rules; service rules lead to match rules, match
 * rules to paths, functions, nested match rules and permissions, and those to expressions. The
 * identifier and literal hooks do nothing by default, so they are the leaves. An expression or
 * path segment whose kind is not set stops the walk with a RuntimeException.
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
import com.google.firebase.rules.runtime.v1.RulesetAst;
import com.google.firebase.rules.runtime.v1.ServiceRule;

/**
 * AST visitor for collections of {@link Expression.Builder}s. Abstracting the basic visitor
 * pattern allows users to override only interesting methods.
 */
public abstract class AbstractAstBuilderVisitor {
  /**
   * Make sure all of the AST is visited.
   */
  public void visitAst(RulesetAst.Builder ast) {
    for (Function.Builder function : ast.getFunctionsBuilderList()) {
      visitFunction(function);
    }
    for (ServiceRule.Builder serviceRule : ast.getServiceRulesBuilderList()) {
      visitServiceRule(serviceRule);
    }
  }

  /* Identifier */

  protected void visitIdentifier(Identifier.Builder identifier) {}

  /* Function */

  protected void visitFunction(Function.Builder function) {
    // Optional fields are checked with has first: asking a protobuf builder for an unset message
    // field's builder marks that field as present, and the empty expression it yields would then
    // throw in visitExpression.
    if (function.hasBody()) {
      visitExpression(function.getBodyBuilder());
    }
    if (function.hasId()) {
      visitIdentifier(function.getIdBuilder());
    }
    // Parameter ids are visited after the body, so an override sees the body before the parameter
    // names.
    for (Identifier.Builder identifier : function.getParamsIdsBuilderList()) {
      visitIdentifier(identifier);
    }
  }

  /* Path */

  private void visitPath(Path.Builder pathTemplate) {
    // Private, so path walking itself cannot be overridden; subclasses still reach path segments
    // through the expression and identifier hooks called here.
    for (Path.PathSegment.Builder segment : pathTemplate.getSegmentsBuilderList()) {
      switch (segment.getKindCase()) {
        case EXPRESSION:
          visitExpression(segment.getExpressionBuilder());
          break;
        case CAPTURE:
          visitIdentifier(segment.getCaptureBuilder());
          break;
        // Capture and glob capture segments both go to visitIdentifier, so an override cannot tell
        // them apart from the identifier alone.
        case GLOB_CAPTURE:
          visitIdentifier(segment.getGlobCaptureBuilder());
          break;
        case KIND_NOT_SET:
          throw new RuntimeException("Cannot find path type: " + segment);
      }
    }
  }

  /* ServiceRule */

  protected void visitServiceRule(ServiceRule.Builder serviceRule) {
    if (serviceRule.hasServiceName()) {
      visitIdentifier(serviceRule.getServiceNameBuilder());
    }
    for (Function.Builder segment : serviceRule.getFunctionsBuilderList()) {
      visitFunction(segment);
    }
    for (MatchRule.Builder matchRule : serviceRule.getMatchRulesBuilderList()) {
      visitMatchRule(matchRule);
    }
  }

  /* MatchRule */

  protected void visitMatchRule(MatchRule.Builder matchRule) {
    // Order inside a match rule: its path, its functions, nested match rules depth-first, then its
    // permissions.
    if (matchRule.hasPath()) {
      visitPath(matchRule.getPathBuilder());
    }
    for (Function.Builder segment : matchRule.getFunctionsBuilderList()) {
      visitFunction(segment);
    }
    for (MatchRule.Builder childMatchRule : matchRule.getMatchRulesBuilderList()) {
      visitMatchRule(childMatchRule);
    }
    for (Permission.Builder permission : matchRule.getPermissionsBuilderList()) {
      visitPermission(permission);
    }
  }

  /* Permission */

  protected void visitPermission(Permission.Builder permission) {
    // Permission ids are visited before the allow condition.
    for (Identifier.Builder identifier : permission.getIdsBuilderList()) {
      visitIdentifier(identifier);
    }
    if (permission.hasAllow()) {
      visitExpression(permission.getAllowBuilder());
    }
  }

  /* Expression */

  protected void visitExpression(Expression.Builder expr) {
    switch (expr.getExpressionCase()) {
      case CALL:
        visitCall(expr.getCallBuilder());
        break;
      case MEMBER:
        visitMember(expr.getMemberBuilder());
        break;
      case LIST:
        visitList(expr.getListBuilder());
        break;
      case PATH:
        visitPath(expr.getPathBuilder());
        break;
      case MAP:
        visitMap(expr.getMapBuilder());
        break;
      case LITERAL:
        visitLiteral(expr.getLiteralBuilder());
        break;
      case BINDING:
        visitBinding(expr.getBindingBuilder());
        break;
      case EXPRESSION_NOT_SET:
        throw new RuntimeException("Cannot find expression type: " + expr.getSourcePosition());
    }
  }

  protected void visitList(ListExpression.Builder listExpression) {
    for (Expression.Builder expression : listExpression.getExpressionsBuilderList()) {
      visitExpression(expression);
    }
  }

  protected void visitMap(MapExpression.Builder mapExpression) {
    // Keys and values are parallel lists paired by index, and the loop runs over the key count, so
    // values needs at least as many entries; two keys visit key0, value0, key1, value1.
    for (int i = 0, size = mapExpression.getKeysCount(); i < size; i++) {
      visitExpression(mapExpression.getKeysBuilder(i));
      visitExpression(mapExpression.getValuesBuilder(i));
    }
  }

  protected void visitCall(CallExpression.Builder callExpression) {
    // Operand first, then package name, then function name, then each argument in list order.
    if (callExpression.hasOperand()) {
      visitExpression(callExpression.getOperandBuilder());
    }
    if (callExpression.hasPackageName()) {
      visitIdentifier(callExpression.getPackageNameBuilder());
    }
    if (callExpression.hasFunctionName()) {
      visitIdentifier(callExpression.getFunctionNameBuilder());
    }
    for (Expression.Builder argument : callExpression.getArgumentsBuilderList()) {
      visitExpression(argument);
    }
  }

  protected void visitMember(Member.Builder member) {
    if (member.hasOperand()) {
      visitExpression(member.getOperandBuilder());
    }
    if (member.hasId()) {
      visitIdentifier(member.getIdBuilder());
    }
  }

  protected void visitBinding(BindingExpression.Builder expr) {
    // Each binding's id and then its body are visited in list order, and the overall body comes
    // last, after every binding.
    for (Binding.Builder binding : expr.getBindingsBuilderList()) {
      if (binding.hasId()) {
        visitIdentifier(binding.getIdBuilder());
      }
      if (binding.hasBody()) {
        visitExpression(binding.getBodyBuilder());
      }
    }

    if (expr.hasBody()) {
      visitExpression(expr.getBodyBuilder());
    }
  }

  protected void visitLiteral(Literal.Builder literal) {}
}
