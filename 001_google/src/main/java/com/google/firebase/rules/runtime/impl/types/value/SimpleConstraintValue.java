package com.google.firebase.rules.runtime.impl.types.value;

import com.google.auto.value.AutoValue;

/** A comparison that a value must meet. */
@AutoValue
public abstract class SimpleConstraintValue {
  /** How the value is compared. */
  public enum Comparator {
    UNSET_COMPARATOR,
    EQ,
    NEQ,
    GT,
    GTE,
    LT,
    LTE,
    LIST_CONTAINS
  }

  public abstract Comparator comparator();

  public abstract Value value();

  /** Builder of {@link SimpleConstraintValue}. */
  @AutoValue.Builder
  public abstract static class Builder {
    public abstract Builder setComparator(Comparator comparator);

    public abstract Builder setValue(Value value);

    public abstract SimpleConstraintValue build();
  }
}
