package com.google.firebase.rules.runtime.common;

import com.google.auto.value.AutoValue;

import java.time.Duration;

/** Limits of one evaluation; going past one is an error. */
@AutoValue
public abstract class EvaluationRestrictions {
  /** The limits that evaluators use unless told otherwise. */
  public static final EvaluationRestrictions DEFAULT =
      builder()
          .maximumExpressionSize(100_000)
          .maximumStackSize(10_000)
          .maximumEvaluationTime(Duration.ofSeconds(10))
          .maximumLocalVariableSize(10 << 20)
          .build();

  /** The number of expression steps that one evaluation may take. */
  public abstract int maximumExpressionSize();

  /** The number of values that the evaluator's stack may hold. */
  public abstract int maximumStackSize();

  public abstract Duration maximumEvaluationTime();

  /** The bytes that the variables of one scope may hold. */
  public abstract int maximumLocalVariableSize();

  public static Builder builder() {
    return new AutoValue_EvaluationRestrictions.Builder();
  }

  public abstract Builder toBuilder();

  /** Builder of {@link EvaluationRestrictions}. */
  @AutoValue.Builder
  public abstract static class Builder {
    public abstract Builder maximumExpressionSize(int maximumExpressionSize);

    public abstract Builder maximumStackSize(int maximumStackSize);

    public abstract Builder maximumEvaluationTime(Duration maximumEvaluationTime);

    public abstract Builder maximumLocalVariableSize(int maximumLocalVariableSize);

    public abstract EvaluationRestrictions build();
  }
}
