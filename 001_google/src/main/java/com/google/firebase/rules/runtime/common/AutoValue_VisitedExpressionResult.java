/*
 * Immutable pair of an evaluated expression and its protobuf Value result. The Builder rejects
 * null for either part as soon as it is set, build fails until both are present, and equals and
 * hashCode cover both parts.
 */
package com.google.firebase.rules.runtime.common;

import com.google.firebase.rules.runtime.v1.Expression;
import com.google.protobuf.Value;

import org.jspecify.nullness.Nullable;

final class AutoValue_VisitedExpressionResult extends VisitedExpressionResult {

  private final Expression expression;

  private final Value value;

  private AutoValue_VisitedExpressionResult(
      Expression expression,
      Value value) {
    this.expression = expression;
    this.value = value;
  }

  @Override
  public Expression expression() {
    return expression;
  }

  @Override
  public Value value() {
    return value;
  }

  @Override
  public String toString() {
    return "VisitedExpressionResult{"
        + "expression=" + expression + ", "
        + "value=" + value
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof VisitedExpressionResult) {
      VisitedExpressionResult that = (VisitedExpressionResult) o;
      // Any VisitedExpressionResult implementation can match, since both parts are compared
      // through accessors using protobuf message equality.
      return (this.expression.equals(that.expression()))
           && (this.value.equals(that.value()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Same multiply-by-1000003-then-XOR mixing as the other value types, applied to the expression
    // and then the value.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= expression.hashCode();
    h$ *= 1000003;
    h$ ^= value.hashCode();
    return h$;
  }

  static final class Builder extends VisitedExpressionResult.Builder {
    private Expression expression;
    private Value value;
    Builder() {
    }
    @Override
    public VisitedExpressionResult.Builder expression(Expression expression) {
      // Rejecting null here means the missing check in build only catches a part that was never
      // set.
      if (expression == null) {
        throw new NullPointerException("Null expression");
      }
      this.expression = expression;
      return this;
    }
    @Override
    public VisitedExpressionResult.Builder value(Value value) {
      if (value == null) {
        throw new NullPointerException("Null value");
      }
      this.value = value;
      return this;
    }
    @Override
    public VisitedExpressionResult build() {
      // If neither part was set, the message is "Missing required properties: expression value".
      if (this.expression == null
          || this.value == null) {
        StringBuilder missing = new StringBuilder();
        if (this.expression == null) {
          missing.append(" expression");
        }
        if (this.value == null) {
          missing.append(" value");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_VisitedExpressionResult(
          this.expression,
          this.value);
    }
  }

}
