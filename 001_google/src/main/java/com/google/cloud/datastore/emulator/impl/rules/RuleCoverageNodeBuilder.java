/*
 * Builds one coverage report node for an expression from its source position, the reports of its
 * child expressions already built, and each value the expression produced with how many times it
 * did. The single shared instance holds no state, so it can serve every report.
 */
package com.google.cloud.datastore.emulator.impl.rules;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.firebase.rules.runtime.tracking.RuleExpressionTracker;
import com.google.firebase.rules.v1.SourcePosition;
import com.google.firestore.emulator.v1.ExpressionReport;
import com.google.protobuf.Value;

/** Builds the nodes of the rule-coverage report, one {@link ExpressionReport} an expression. */
final class RuleCoverageNodeBuilder implements RuleExpressionTracker.NodeBuilder<ExpressionReport> {
  static final RuleCoverageNodeBuilder INSTANCE = new RuleCoverageNodeBuilder();

  private RuleCoverageNodeBuilder() {}

  @Override
  public ExpressionReport build(
      SourcePosition position,
      ImmutableMap<Value, Integer> valueCounts,
      ImmutableList<ExpressionReport> children) {
    ExpressionReport.Builder report =
        ExpressionReport.newBuilder().setSourcePosition(position).addAllChildren(children);
    // Values are added in the map's iteration order, one ValueCount each; an empty map leaves the
    // report with no values.
    valueCounts.forEach(
        (value, count) ->
            report.addValues(
                ExpressionReport.ValueCount.newBuilder().setValue(value).setCount(count)));
    return report.build();
  }
}
