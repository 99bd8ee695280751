/*
 * Pairs an operator and a property path, both held by the superclass, with an operand that must
 * not be null. The constructor rejects EXISTS, since that operator takes no operand. Equality
 * compares operator, path and operand.
 */
package com.google.cloud.datastore.core.rep;

import com.google.common.base.Preconditions;

/** A condition that compares the value at a property path with an operand, e.g. {@code a < 3}. */
public final class PropertyValueCondition extends PropertyCondition {

  private final Value value;

  private PropertyValueCondition(Op op, PropertyPath propertyPath, Value value) {
    super(op, propertyPath);
    Preconditions.checkArgument(op != Op.EXISTS, "EXISTS takes no operand");
    this.value = Preconditions.checkNotNull(value);
  }

  public static PropertyValueCondition create(Op op, PropertyPath propertyPath, Value value) {
    return new PropertyValueCondition(op, propertyPath, value);
  }

  public Value value() {
    return value;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof PropertyValueCondition
        && op() == ((PropertyValueCondition) o).op()
        && propertyPath().equals(((PropertyValueCondition) o).propertyPath())
        && value.equals(((PropertyValueCondition) o).value);
  }

  @Override
  public int hashCode() {
    // Adds the operand's hash to the superclass hash, so two conditions that differ only in their
    // operand can still hash differently.
    return 31 * super.hashCode() + value.hashCode();
  }

  @Override
  public String toString() {
    return super.toString() + " " + value;
  }
}
