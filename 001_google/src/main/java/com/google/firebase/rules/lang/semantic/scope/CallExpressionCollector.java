/*
 * Walks one expression and gathers, without duplicates, the names of plain calls such as f(x),
 * leaving out calls on an operand and package-qualified calls; collect is the only entry point.
 */
package com.google.firebase.rules.lang.semantic.scope;

import com.google.common.collect.ImmutableSet;
import com.google.firebase.rules.runtime.v1.CallExpression;
import com.google.firebase.rules.runtime.v1.Expression;
import com.google.firebase.rules.utils.AbstractAstVisitor;

/** Collects the names of the functions that an expression calls without an operand. */
final class CallExpressionCollector extends AbstractAstVisitor {
  private final ImmutableSet.Builder<String> names = ImmutableSet.builder();

  private CallExpressionCollector() {}

  /**
   * Each call gets a fresh collector, so names never carry over from one expression to the next.
   */
  static ImmutableSet<String> collect(Expression expression) {
    CallExpressionCollector collector = new CallExpressionCollector();
    collector.visitExpression(expression);
    return collector.names.build();
  }

  @Override
  protected void visitCall(CallExpression call) {
    if (!call.hasOperand() && !call.hasPackageName()) {
      names.add(call.getFunctionName().getName());
    }
    // Handing on to the base visitor keeps its usual walk going past this call.
    super.visitCall(call);
  }
}
