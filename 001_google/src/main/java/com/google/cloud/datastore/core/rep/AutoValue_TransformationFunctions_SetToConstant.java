/*
 * Immutable holder for a single required operand Value; a null operand fails at construction, and
 * equality and hashing depend only on that operand.
 */
package com.google.cloud.datastore.core.rep;

import org.jspecify.nullness.Nullable;

final class AutoValue_TransformationFunctions_SetToConstant extends TransformationFunctions.SetToConstant {

  private final Value operand;

  AutoValue_TransformationFunctions_SetToConstant(Value operand) {
    if (operand == null) {
      throw new NullPointerException("Null operand");
    }
    this.operand = operand;
  }

  @Override
  Value operand() {
    return operand;
  }

  @Override
  public String toString() {
    return "SetToConstant{"
        + "operand=" + operand
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof TransformationFunctions.SetToConstant) {
      TransformationFunctions.SetToConstant that = (TransformationFunctions.SetToConstant) o;
      // Any SetToConstant implementation with an equal operand is equal, as the other side is read
      // through operand().
      return this.operand.equals(that.operand());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // With an operand hash of 5, the result is 1000003 ^ 5, which is 1000006.
    h$ ^= this.operand.hashCode();
    return h$;
  }

}
