/*
 * Holds a constraint as an immutable list of simple constraints, with equals, hashCode and
 * toString based on that list alone.
 */
package com.google.firebase.rules.runtime.impl.types.value;

import com.google.common.collect.ImmutableList;

import org.jspecify.nullness.Nullable;

/**
 *       Constraint value composed of simple constraints.
 */
final class AutoValue_ConstraintValueInternal extends ConstraintValueInternal {
  private final ImmutableList<SimpleConstraintValue> simpleConstraintValues;

  /**
   * Rejects a null list with the message "Null simpleConstraintValues"; an empty list is accepted.
   */
  AutoValue_ConstraintValueInternal(
      ImmutableList<SimpleConstraintValue> simpleConstraintValues) {
    if (simpleConstraintValues == null) {
      throw new NullPointerException("Null simpleConstraintValues");
    }
    this.simpleConstraintValues = simpleConstraintValues;
  }

  @Override
  public ImmutableList<SimpleConstraintValue> simpleConstraintValues() {
    return simpleConstraintValues;
  }

  @Override
  public String toString() {
    String simpleConstraintValues = String.valueOf(this.simpleConstraintValues);
    // 48 is 24 for ConstraintValueInternal{, 23 for simpleConstraintValues= and 1 for the closing
    // brace.
    return (new StringBuilder(48 + String.valueOf(simpleConstraintValues).length())).append("ConstraintValueInternal{").append("simpleConstraintValues=").append(simpleConstraintValues).append("}").toString();
  }

  /**
   * Accepts any ConstraintValueInternal, so equality depends only on the list contents.
   */
  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    } else if (o instanceof ConstraintValueInternal) {
      ConstraintValueInternal that = (ConstraintValueInternal)o;
      return this.simpleConstraintValues.equals(that.simpleConstraintValues());
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    // Starts at 1, multiplies by 1000003, then XORs in the list hash; for an empty list (hash 1)
    // the result is 1000003 ^ 1 = 1000002.
    int h = 1;
    h *= 1000003;
    h ^= this.simpleConstraintValues.hashCode();
    return h;
  }
}
