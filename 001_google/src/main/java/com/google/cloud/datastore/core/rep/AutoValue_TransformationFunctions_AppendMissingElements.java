/*
 * Immutable pair of a value ordering and an operand value, both required and checked for null in
 * the constructor. The accessors are package-private, while equality, hashing and the string form
 * are public and cover both fields. Equality accepts any
 * TransformationFunctions.AppendMissingElements and compares through its accessors.
 */
package com.google.cloud.datastore.core.rep;

import org.jspecify.nullness.Nullable;

final class AutoValue_TransformationFunctions_AppendMissingElements extends TransformationFunctions.AppendMissingElements {

  private final ValueOrder valueOrder;

  private final Value operand;

  AutoValue_TransformationFunctions_AppendMissingElements(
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
    String valueOrderString = String.valueOf(valueOrder);
    String operandString = String.valueOf(operand);
    // 44 is the fixed text "AppendMissingElements{", "valueOrder=", ", ", "operand=" and "}".
    int capacity = 44 + String.valueOf(valueOrderString).length() + String.valueOf(operandString).length();
    StringBuilder builder = new StringBuilder(capacity);
    builder.append("AppendMissingElements").append("{");
    builder.append("valueOrder").append("=").append(valueOrderString).append(", ");
    builder.append("operand").append("=").append(operandString);
    return builder.append("}").toString();
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof TransformationFunctions.AppendMissingElements) {
      TransformationFunctions.AppendMissingElements that = (TransformationFunctions.AppendMissingElements) o;
      // Both fields are dereferenced without a null check because the constructor never stores
      // null.
      return this.valueOrder.equals(that.valueOrder())
          && this.operand.equals(that.operand());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= valueOrder.hashCode();
    h$ *= 1000003;
    // valueOrder is mixed in first, so swapping the two fields' hashes would in general give a
    // different result.
    h$ ^= operand.hashCode();
    return h$;
  }

}
