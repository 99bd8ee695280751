/*
 * Represents a condition that applies a non-logical operator to the value at one property path,
 * with no operand. The constructor rejects logical operators and a null path, and equality matches
 * both operator and path.
 */
package com.google.cloud.datastore.core.rep;

import com.google.common.base.Preconditions;

/** A condition on the value at a property path, which has no operand: EXISTS. */
public class PropertyCondition extends Condition {

  private final PropertyPath propertyPath;

  PropertyCondition(Op op, PropertyPath propertyPath) {
    super(op);
    Preconditions.checkArgument(!op.isLogical(), "not a property operator: %s", op);
    this.propertyPath = Preconditions.checkNotNull(propertyPath);
  }

  public static PropertyCondition create(Op op, PropertyPath propertyPath) {
    return new PropertyCondition(op, propertyPath);
  }

  public PropertyPath propertyPath() {
    return propertyPath;
  }

  @Override
  public boolean equals(Object o) {
    // This checks the exact class rather than using instanceof because the class is not final, so
    // a subclass instance never equals a plain PropertyCondition with the same operator and path.
    return o != null
        && o.getClass() == PropertyCondition.class
        && op() == ((PropertyCondition) o).op()
        && propertyPath.equals(((PropertyCondition) o).propertyPath);
  }

  @Override
  public int hashCode() {
    return 31 * op().hashCode() + propertyPath.hashCode();
  }

  @Override
  public String toString() {
    return propertyPath + " " + op();
  }
}
