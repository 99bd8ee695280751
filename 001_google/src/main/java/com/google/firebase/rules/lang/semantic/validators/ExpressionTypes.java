/*
 * Builds a resolver for each scoped expression with the given modifier and adds the type
 * combination error, if any, that ExpressionResolverUtil.typeIssue draws from it. With
 * checkConditions set, allow conditions are also tested for whether they can give a boolean. A
 * call is tested by asking the scope's function resolver for a BOOL result. Any other expression
 * is tested against the kinds its resolver worked out. The same resolver serves both checks.
 */
package com.google.firebase.rules.lang.semantic.validators;

import com.google.common.collect.ImmutableSet;
import com.google.firebase.rules.lang.common.CallExpressionUtils;
import com.google.firebase.rules.lang.common.CompilationIssueUtils;
import com.google.firebase.rules.lang.semantic.scope.Scope;
import com.google.firebase.rules.lang.semantic.type.ExpressionResolver;
import com.google.firebase.rules.lang.semantic.type.ExpressionResolverTypesResult;
import com.google.firebase.rules.lang.semantic.type.ExpressionResolverUtil;
import com.google.firebase.rules.lang.semantic.validators.util.ValidatorUtil;
import com.google.firebase.rules.runtime.v1.CallExpression;
import com.google.firebase.rules.runtime.v1.Expression;
import com.google.firebase.rules.runtime.v1.ExpressionValue.KindCase;
import com.google.firebase.rules.tree.TreeNode;
import com.google.firebase.rules.v1.Issue;
import com.google.firebase.rules.validations.FirebaseRulesMessages;

/**
 * Reports operators and functions applied to operands of kinds they do not take, such as {@code 1 +
 * 'a'}. When {@code checkConditions} is set, it also reports allow conditions that cannot give a
 * boolean.
 */
public class ExpressionTypes implements SemanticValidator<TreeNode<Scope>> {
  /**
   * The one-kind expected set handed to resolve when a condition is itself a call.
   */
  private static final ImmutableSet<KindCase> BOOL = ImmutableSet.of(KindCase.BOOL_VALUE);

  private final ExpressionResolverUtil.ExpressionResolverModifier modifier;
  /**
   * When false, only type combination errors are reported.
   */
  private final boolean checkConditions;

  public ExpressionTypes(
      ExpressionResolverUtil.ExpressionResolverModifier modifier, boolean checkConditions) {
    this.modifier = modifier;
    this.checkConditions = checkConditions;
  }

  @Override
  public ImmutableSet<Issue> check(TreeNode<Scope> root) {
    ImmutableSet.Builder<Issue> issues = ImmutableSet.builder();
    for (ValidatorUtil.ScopedExpression scoped : ValidatorUtil.expressions(root)) {
      ExpressionResolver resolver =
          ExpressionResolverUtil.create(
              scoped.expression(),
              scoped.functions(),
              scoped.fields(),
              scoped.variables(),
              modifier,
              scoped.version());
      // Runs for every expression, whether or not it is a condition.
      ExpressionResolverUtil.typeIssue(resolver).ifPresent(issues::add);
      // The short circuit keeps canBeBool from running unless condition checking is on and the
      // expression is an allow condition.
      if (checkConditions && scoped.isCondition() && !canBeBool(scoped, resolver)) {
        issues.add(
            CompilationIssueUtils.makeError(
                scoped.expression().getSourcePosition(), FirebaseRulesMessages.CONDITION_NOT_BOOL));
      }
    }
    return issues.build();
  }

  /** A call is resolved for a boolean result; any other expression by its kinds. */
  private static boolean canBeBool(ValidatorUtil.ScopedExpression scoped, ExpressionResolver resolver) {
    Expression condition = scoped.expression();
    // For a call, only a type error from resolve counts against it. A call error (unknown name or
    // arity) or a success both count as able to give a boolean, so no CONDITION_NOT_BOOL is
    // reported for them here.
    if (condition.hasCall()) {
      CallExpression call = condition.getCall();
      return !scoped
          .functions()
          .resolve(
              CallExpressionUtils.functionNameWithPackage(call),
              call.hasOperand(),
              call.getArgumentsCount(),
              BOOL)
          .typeError()
          .isPresent();
    }
    ExpressionResolverTypesResult types = resolver.types();
    // Any non-success status counts as possibly boolean, so a condition already failing resolution
    // gets no second issue. On success, a kind set that includes BOOL_VALUE passes and one without
    // it fails.
    return types.resolutionStatus() != ExpressionResolverTypesResult.ResolutionStatus.SUCCESS
        || types.success().contains(KindCase.BOOL_VALUE);
  }
}
