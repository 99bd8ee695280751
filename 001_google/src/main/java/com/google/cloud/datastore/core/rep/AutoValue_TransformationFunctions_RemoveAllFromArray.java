/*
 * Immutable pair of a required ValueOrder and a required operand Value. Nulls are refused in the
 * constructor with a message naming the field, which lets equals, hashCode and toString use both
 * fields directly.
 */
package com.google.cloud.datastore.core.rep;

import org.jspecify.nullness.Nullable;

final class AutoValue_TransformationFunctions_RemoveAllFromArray extends TransformationFunctions.RemoveAllFromArray {

  private final ValueOrder valueOrder;
  private final Value operand;

  AutoValue_TransformationFunctions_RemoveAllFromArray(
      ValueOrder valueOrder,
      Value operand) {
    if (valueOrder == null) {
      throw new NullPointerException("Null valueOrder");
    }
    this.valueOrder = valueOrder;
    if (operand == null) {
      throw new NullPointerException("Null operand");
    }
    this.operand = operand;
  }

  @Override
  ValueOrder valueOrder() {
    return valueOrder;
  }

  @Override
  Value operand() {
    return operand;
  }

  @Override
  public String toString() {
    return "RemoveAllFromArray{"
        + "valueOrder=" + valueOrder + ", "
        + "operand=" + operand
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof TransformationFunctions.RemoveAllFromArray) {
      TransformationFunctions.RemoveAllFromArray that = (TransformationFunctions.RemoveAllFromArray) o;
      // Equality covers both fields and accepts any RemoveAllFromArray implementation, comparing
      // through its accessors rather than private fields.
      return this.valueOrder.equals(that.valueOrder())
          && this.operand.equals(that.operand());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.valueOrder.hashCode();
    // Hash is ((1000003 ^ orderHash) * 1000003) ^ operandHash, computed with wrapping int
    // arithmetic; overflow here is harmless.
    h$ *= 1000003;
    h$ ^= this.operand.hashCode();
    return h$;
  }

}
