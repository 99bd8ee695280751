package com.google.firebase.rules.runtime.common;

import com.google.auto.value.AutoValue;
import com.google.firebase.rules.runtime.v1.Expression;
import com.google.protobuf.Value;

/** An expression of a ruleset with a value that it gave, as a report shows it. */
@AutoValue
public abstract class VisitedExpressionResult {
  public abstract Expression expression();

  public abstract Value value();

  public static Builder builder() {
    return new AutoValue_VisitedExpressionResult.Builder();
  }

  /** Builder of {@link VisitedExpressionResult}. */
  @AutoValue.Builder
  public abstract static class Builder {
    public abstract Builder expression(Expression expression);

    public abstract Builder value(Value value);

    public abstract VisitedExpressionResult build();
  }
}
