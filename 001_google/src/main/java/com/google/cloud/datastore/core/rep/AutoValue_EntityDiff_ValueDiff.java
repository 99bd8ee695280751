/*
 * Pairs a nullable before value with a nullable after value to describe how one value changed,
 * with null-tolerant equality and hashing. A null before together with a non-null after, or the
 * reverse, is a legal state.
 */
package com.google.cloud.datastore.core.rep;

import javax.annotation.Nullable;

final class AutoValue_EntityDiff_ValueDiff extends EntityDiff.ValueDiff {

  private final Value before;

  private final Value after;

  AutoValue_EntityDiff_ValueDiff(
      @Nullable Value before,
      @Nullable Value after) {
    this.before = before;
    this.after = after;
  }

  @Nullable
  @Override
  public Value before() {
    return before;
  }

  @Nullable
  @Override
  public Value after() {
    return after;
  }

  @Override
  public String toString() {
    return "ValueDiff{"
        + "before=" + before + ", "
        + "after=" + after
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.nullness.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof EntityDiff.ValueDiff) {
      EntityDiff.ValueDiff that = (EntityDiff.ValueDiff) o;
      // Each side matches when both are null or both are equal, so two diffs with null before and
      // null after are equal.
      return (before == null ? that.before() == null : before.equals(that.before()))
          && (after == null ? that.after() == null : after.equals(that.after()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    final int prime = 1000003;
    int h = 1;
    h *= prime;
    // A null side contributes 0, so the hash never calls a method on a null field; the int
    // multiplications may wrap, which only changes the hash value.
    h ^= before == null ? 0 : before.hashCode();
    h *= prime;
    h ^= after == null ? 0 : after.hashCode();
    return h;
  }

}
