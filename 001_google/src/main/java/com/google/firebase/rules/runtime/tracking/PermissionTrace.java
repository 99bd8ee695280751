package com.google.firebase.rules.runtime.tracking;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableList;
import com.google.firebase.rules.runtime.common.VisitedExpressionResult;
import com.google.firebase.rules.runtime.v1.Expression;

import java.util.Optional;

/** What the evaluation of one allow statement for a request gave, and the values on its way. */
@AutoValue
public abstract class PermissionTrace {
  /** The method of the statement that covers the request's method, e.g. {@code read}. */
  public abstract String method();

  /** The statement's condition; the default instance for a statement without one. */
  public abstract Expression permissionBody();

  /** The cause when the condition gave an error rather than a value. */
  public abstract Optional<String> error();

  /** The values that the expressions of the evaluation gave, in the order they gave them. */
  public abstract ImmutableList<VisitedExpressionResult> visitedExpressions();

  public static PermissionTrace create(
      String method,
      Expression permissionBody,
      Optional<String> error,
      ImmutableList<VisitedExpressionResult> visitedExpressions) {
    return new AutoValue_PermissionTrace(method, permissionBody, error, visitedExpressions);
  }
}
