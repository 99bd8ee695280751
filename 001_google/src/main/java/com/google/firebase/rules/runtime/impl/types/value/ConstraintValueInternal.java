package com.google.firebase.rules.runtime.impl.types.value;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableList;

/** The values that a query may return for a field: those meeting all of the constraints. */
@AutoValue
public abstract class ConstraintValueInternal {
  public abstract ImmutableList<SimpleConstraintValue> simpleConstraintValues();
}
