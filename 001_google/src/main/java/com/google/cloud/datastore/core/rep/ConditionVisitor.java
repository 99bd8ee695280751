package com.google.cloud.datastore.core.rep;

import javax.annotation.Nullable;

/**
 * Visits the conditions of a condition tree, depth first, until a visit returns true. A null tree
 * has no conditions.
 */
public abstract class ConditionVisitor {

  /** Visits one condition; returning true stops the walk. */
  protected abstract boolean visit(Condition condition);

  /**
   * Visits {@code condition} and then the sub-conditions of each logical condition.
   *
   * @return whether a visit returned true
   */
  public boolean visitAllConditions(@Nullable Condition condition) {
    if (condition == null) {
      return false;
    }
    if (visit(condition)) {
      return true;
    }
    return condition instanceof LogicalCondition && visitSubConditions(condition, false);
  }

  /**
   * Visits the conditions of the tree that are not logical conditions.
   *
   * @return whether a visit returned true
   */
  public boolean visitLeafConditions(@Nullable Condition condition) {
    if (condition == null) {
      return false;
    }
    return condition instanceof LogicalCondition
        ? visitSubConditions(condition, true)
        : visit(condition);
  }

  private boolean visitSubConditions(Condition condition, boolean leavesOnly) {
    for (Condition subCondition : ((LogicalCondition) condition).subConditions()) {
      if (leavesOnly ? visitLeafConditions(subCondition) : visitAllConditions(subCondition)) {
        return true;
      }
    }
    return false;
  }
}
