package com.google.cloud.datastore.core.rep;

import com.google.common.base.Preconditions;

/**
 * A condition of a query: a {@link LogicalCondition} over other conditions, or a condition on the
 * values at a property path ({@link PropertyCondition}, {@link PropertyValueCondition}).
 */
public abstract class Condition {

  /** The operator of a condition. */
  public enum Op {
    // Logical operators.
    AND,
    OR,
    /** The negation of its single sub-condition; no API states it, normalization may produce it. */
    RESERVED_NOT,
    // Comparisons with a value.
    EQ,
    NEQ,
    LT,
    LE,
    GT,
    GE,
    /** Whether the property has a value; no value to compare with. */
    EXISTS,
    /** Whether the property's value lies in a range; no API states it. */
    RESERVED_IN_RANGE,
    /** Whether the property's geo point lies in the region held by the value. */
    GEO_IN;

    /** Whether the operator is an inequality, which a query orders its results by. */
    public boolean isInequality() {
      switch (this) {
        case NEQ:
        case LT:
        case LE:
        case GT:
        case GE:
          return true;
        default:
          return false;
      }
    }

    boolean isLogical() {
      return this == AND || this == OR || this == RESERVED_NOT;
    }
  }

  private final Op op;

  Condition(Op op) {
    this.op = Preconditions.checkNotNull(op);
  }

  public Op op() {
    return op;
  }
}
