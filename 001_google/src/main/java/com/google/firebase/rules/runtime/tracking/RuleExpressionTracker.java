package com.google.firebase.rules.runtime.tracking;

import static com.google.common.collect.ImmutableMap.toImmutableMap;

import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableMultiset;
import com.google.common.collect.LinkedHashMultiset;
import com.google.common.collect.Multiset;
import com.google.firebase.rules.runtime.common.VisitedExpressionResult;
import com.google.firebase.rules.runtime.v1.Expression;
import com.google.firebase.rules.runtime.v1.MatchRule;
import com.google.firebase.rules.runtime.v1.Path;
import com.google.firebase.rules.runtime.v1.RulesetAst;
import com.google.firebase.rules.v1.SourcePosition;
import com.google.protobuf.Descriptors.FieldDescriptor;
import com.google.protobuf.Message;
import com.google.protobuf.Value;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.concurrent.GuardedBy;

/**
 * Counts the values that the expressions of a ruleset gave over many evaluations, and reports them
 * as a tree of nodes of type {@code T} that follows the expressions of the ruleset.
 */
public final class RuleExpressionTracker<T> {

  /** Makes the report node of one expression. */
  public interface NodeBuilder<T> {
    /**
     * The node of the expression at {@code position}, which gave each value the number of times
     * given (none if it was never evaluated), with the nodes of the expressions inside it.
     */
    T build(
        SourcePosition position,
        ImmutableMap<Value, Integer> valueCounts,
        ImmutableList<T> children);
  }

  private final NodeBuilder<T> nodeBuilder;

  @GuardedBy("this")
  private final Map<Expression, Multiset<Value>> values = new HashMap<>();

  public RuleExpressionTracker(NodeBuilder<T> nodeBuilder) {
    this.nodeBuilder = nodeBuilder;
  }

  /** Counts the values of the traces. */
  public synchronized void addResultsFrom(Collection<PermissionTrace> traces) {
    for (PermissionTrace trace : traces) {
      for (VisitedExpressionResult result : trace.visitedExpressions()) {
        values
            .computeIfAbsent(result.expression(), e -> LinkedHashMultiset.create())
            .add(result.value());
      }
    }
  }

  /**
   * The nodes of the outermost expressions of the ruleset (conditions of allow statements, bodies
   * of functions, ...) in the order they stand in it.
   */
  public synchronized ImmutableCollection<T> expressionReports(RulesetAst rulesetAst) {
    return nodes(rulesetAst);
  }

  /** The nodes of the outermost expressions within the message. */
  private ImmutableList<T> nodes(Message message) {
    ImmutableList.Builder<T> nodes = ImmutableList.builder();
    for (Map.Entry<FieldDescriptor, Object> field : message.getAllFields().entrySet()) {
      List<?> elements =
          field.getKey().isRepeated() ? (List<?>) field.getValue() : List.of(field.getValue());
      for (Object element : elements) {
        if (element instanceof Expression) {
          Expression expression = (Expression) element;
          nodes.add(
              nodeBuilder.build(
                  expression.getSourcePosition(),
                  values.getOrDefault(expression, ImmutableMultiset.of()).entrySet().stream()
                      .collect(
                          toImmutableMap(Multiset.Entry::getElement, Multiset.Entry::getCount)),
                  nodes(expression)));
        } else if (element instanceof Message
            && !(message instanceof MatchRule && element instanceof Path)) {
          // The segments of match paths are literals that no evaluation gives values to.
          nodes.addAll(nodes((Message) element));
        }
      }
    }
    return nodes.build();
  }
}
