/*
 * Represents a condition that combines an ordered list of sub-conditions under one logical
 * operator. The constructor rejects a non-logical operator and a NOT without exactly one
 * sub-condition. Equality and hashing use both the operator and the list.
 */
package com.google.cloud.datastore.core.rep;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

/** A condition that combines sub-conditions: AND, OR or (of a single one) NOT. */
public final class LogicalCondition extends Condition {

  private final ImmutableList<Condition> subConditions;

  private LogicalCondition(Op op, ImmutableList<Condition> subConditions) {
    super(op);
    Preconditions.checkArgument(op.isLogical(), "not a logical operator: %s", op);
    // Only NOT is limited in size; any other logical operator is accepted with a list of any
    // length, including an empty one.
    Preconditions.checkArgument(
        op != Op.RESERVED_NOT || subConditions.size() == 1, "NOT takes one sub-condition");
    this.subConditions = subConditions;
  }

  public static LogicalCondition create(Op op, ImmutableList<Condition> subConditions) {
    return new LogicalCondition(op, subConditions);
  }

  public ImmutableList<Condition> subConditions() {
    return subConditions;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof LogicalCondition
        && op() == ((LogicalCondition) o).op()
        && subConditions.equals(((LogicalCondition) o).subConditions);
  }

  @Override
  public int hashCode() {
    // The list hash depends on order, as equals does, so AND(a, b) and AND(b, a) are unequal.
    return 31 * op().hashCode() + subConditions.hashCode();
  }

  @Override
  public String toString() {
    return op() + "(" + Joiner.on(", ").join(subConditions) + ")";
  }
}
