package com.google.firebase.rules.runtime.common;

import com.google.firebase.rules.runtime.v1.Expression;
import com.google.firebase.rules.runtime.v1.ExpressionValue;
import com.google.firebase.rules.runtime.v1.Permission;

/**
 * Watches one evaluation. An error reaches the listener as an {@code Undefined} value carrying its
 * cause.
 */
public interface EvaluationListener {
  /** An expression of the ruleset gave a value. */
  default void onExpression(Expression expression, ExpressionValue value) {}

  /**
   * The condition of an allow statement was evaluated for the request; {@code method} is the one of
   * the statement's methods that covers the request's method.
   */
  default void onPermission(String method, Permission permission, ExpressionValue value) {}
}
