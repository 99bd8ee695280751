package com.google.firebase.rules.runtime.tracking;

import com.google.common.collect.ImmutableList;
import com.google.firebase.rules.runtime.common.EvaluationListener;
import com.google.firebase.rules.runtime.common.VisitedExpressionResult;
import com.google.firebase.rules.runtime.v1.Expression;
import com.google.firebase.rules.runtime.v1.ExpressionValue;
import com.google.firebase.rules.runtime.v1.Permission;
import com.google.protobuf.Struct;
import com.google.protobuf.TextFormat;
import com.google.protobuf.Value;
import com.google.protobuf.util.Values;

import java.util.Optional;
import java.util.function.Consumer;

/**
 * Listens to one evaluation and hands on a {@link PermissionTrace} for each allow statement
 * evaluated, with the values given since the statement before.
 */
public final class PermissionTraceListener implements EvaluationListener {
  private final Consumer<PermissionTrace> traces;
  private ImmutableList.Builder<VisitedExpressionResult> visited = ImmutableList.builder();

  public PermissionTraceListener(Consumer<PermissionTrace> traces) {
    this.traces = traces;
  }

  @Override
  public synchronized void onExpression(Expression expression, ExpressionValue value) {
    visited.add(
        VisitedExpressionResult.builder().expression(expression).value(toValue(value)).build());
  }

  @Override
  public synchronized void onPermission(
      String method, Permission permission, ExpressionValue value) {
    Optional<String> error =
        value.hasUndefined()
            ? Optional.of(value.getUndefined().getCauseMessage())
            : Optional.empty();
    traces.accept(PermissionTrace.create(method, permission.getAllow(), error, visited.build()));
    visited = ImmutableList.builder();
  }

  /**
   * Nulls, booleans, numbers and strings as they are, an error as a map of its cause under {@code
   * error}, any other value in its text form.
   */
  private static Value toValue(ExpressionValue value) {
    switch (value.getKindCase()) {
      case NULL_VALUE:
        return Values.ofNull();
      case BOOL_VALUE:
        return Values.of(value.getBoolValue());
      case INT_VALUE:
        return Values.of(value.getIntValue());
      case FLOAT_VALUE:
        return Values.of(value.getFloatValue());
      case STRING_VALUE:
        return Values.of(value.getStringValue());
      case UNDEFINED:
        return Values.of(
            Struct.newBuilder()
                .putFields("error", Values.of(value.getUndefined().getCauseMessage()))
                .build());
      default:
        return Values.of(TextFormat.printer().emittingSingleLine(true).printToString(value));
    }
  }
}
