/*
 * Attaches a commit time to an EntityChange, giving an immutable record of that change as
 * committed. Both parts are required, and the constructor throws NullPointerException naming the
 * first null one. Equality and hashing use both fields, so the same change committed at two
 * different instants gives two unequal values.
 */
package com.google.cloud.datastore.core.rep;

import java.time.Instant;

import org.jspecify.nullness.Nullable;

final class AutoValue_EntityChange_CommittedEntityChange extends EntityChange.CommittedEntityChange {

  private final EntityChange change;

  private final Instant commitTime;

  AutoValue_EntityChange_CommittedEntityChange(
      EntityChange change,
      Instant commitTime) {
    if (change == null) {
      throw new NullPointerException("Null change");
    }
    this.change = change;
    if (commitTime == null) {
      throw new NullPointerException("Null commitTime");
    }
    this.commitTime = commitTime;
  }

  @Override
  public EntityChange change() {
    return change;
  }

  @Override
  public Instant commitTime() {
    return commitTime;
  }

  @Override
  public String toString() {
    return "CommittedEntityChange{"
        + "change=" + change + ", "
        + "commitTime=" + commitTime
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Matches any CommittedEntityChange and reads its values through the accessors rather than its
    // fields.
    if (o instanceof EntityChange.CommittedEntityChange) {
      EntityChange.CommittedEntityChange that = (EntityChange.CommittedEntityChange) o;
      return this.change.equals(that.change())
          && this.commitTime.equals(that.commitTime());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Change first, then commit time, in the same order equals compares them.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= change.hashCode();
    h$ *= 1000003;
    h$ ^= commitTime.hashCode();
    return h$;
  }

}
