/*
 * Checks the size of each expression that ValidatorUtil.expressions yields against the configured
 * limit. For each one it builds an expression resolver from that expression's own functions,
 * fields, variables and rules version, and passes the shared modifier through unchanged. A size
 * over the limit becomes an error at the expression's position. An unknown size records an
 * interrupt in the metrics and adds no issue.
 */
package com.google.firebase.rules.lang.semantic.validators;

import com.google.common.collect.ImmutableSet;
import com.google.firebase.rules.lang.common.CompilationIssueUtils;
import com.google.firebase.rules.lang.semantic.scope.Scope;
import com.google.firebase.rules.lang.semantic.type.ExpressionResolverUtil;
import com.google.firebase.rules.lang.semantic.validators.util.ValidatorUtil;
import com.google.firebase.rules.metrics.CompilerMetrics;
import com.google.firebase.rules.tree.TreeNode;
import com.google.firebase.rules.v1.Issue;
import com.google.firebase.rules.validations.FirebaseRulesMessages;

import java.util.Optional;

/**
 * Reports allow conditions and function bodies of more expressions than the limit, the bodies of
 * the user functions they call counted in. A size that cannot be known (a recursive call) is
 * recorded as an interrupted check.
 */
public class ExpressionSize implements SemanticValidator<TreeNode<Scope>> {
  private final ExpressionResolverUtil.ExpressionResolverModifier modifier;
  /**
   * The comparison below is strict: with a limit of 1000, a size of 1000 passes and 1001 is
   * reported.
   */
  private final int maximumExpressionSize;
  private final CompilerMetrics metrics;

  public ExpressionSize(
      ExpressionResolverUtil.ExpressionResolverModifier modifier,
      int maximumExpressionSize,
      CompilerMetrics metrics) {
    this.modifier = modifier;
    this.maximumExpressionSize = maximumExpressionSize;
    this.metrics = metrics;
  }

  @Override
  public ImmutableSet<Issue> check(TreeNode<Scope> root) {
    ImmutableSet.Builder<Issue> issues = ImmutableSet.builder();
    for (ValidatorUtil.ScopedExpression scoped : ValidatorUtil.expressions(root)) {
      Optional<Long> size =
          ExpressionResolverUtil.create(
                  scoped.expression(),
                  scoped.functions(),
                  scoped.fields(),
                  scoped.variables(),
                  modifier,
                  scoped.version())
              .size();
      if (!size.isPresent()) {
        // An expression whose size cannot be worked out only shows up in the metrics, never as an
        // issue here.
        metrics.recordTypeCheckInterrupt();
      } else if (size.get() > maximumExpressionSize) {
        // The message gets the found size, then the limit, as decimal strings, e.g. "1001" and
        // "1000".
        issues.add(
            CompilationIssueUtils.makeError(
                scoped.expression().getSourcePosition(),
                FirebaseRulesMessages.EXPRESSION_TOO_LARGE,
                Long.toString(size.get()),
                Integer.toString(maximumExpressionSize)));
      }
    }
    // Equal issues collapse into one in the set builder.
    return issues.build();
  }
}
