/*
 * Immutable description of a change to an entity. It holds the nested Change, an optional instant
 * that overwrites the create time, and a flag for resetting the create time. The Change and the
 * Optional must be non-null; no overwrite is expressed by an empty Optional, never by null.
 * Nothing here stops an overwrite and resetCreateTime from being set together.
 */
package com.google.cloud.datastore.core.rep;

import java.time.Instant;
import java.util.Optional;

import org.jspecify.nullness.Nullable;

final class AutoValue_EntityChange extends EntityChange {

  private final EntityChange.Change change;

  private final Optional<Instant> createTimeOverwrite;

  private final boolean resetCreateTime;

  AutoValue_EntityChange(
      EntityChange.Change change,
      Optional<Instant> createTimeOverwrite,
      boolean resetCreateTime) {
    if (change == null) {
      throw new NullPointerException("Null change");
    }
    this.change = change;
    if (createTimeOverwrite == null) {
      throw new NullPointerException("Null createTimeOverwrite");
    }
    this.createTimeOverwrite = createTimeOverwrite;
    this.resetCreateTime = resetCreateTime;
  }

  @Override
  EntityChange.Change change() {
    return change;
  }

  @Override
  Optional<Instant> createTimeOverwrite() {
    return createTimeOverwrite;
  }

  @Override
  public boolean resetCreateTime() {
    return resetCreateTime;
  }

  @Override
  public String toString() {
    return "EntityChange{"
        + "change=" + change + ", "
        + "createTimeOverwrite=" + createTimeOverwrite + ", "
        + "resetCreateTime=" + resetCreateTime
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof EntityChange) {
      EntityChange that = (EntityChange) o;
      // Optional equality compares contents: two empty overwrites match, and two present ones
      // match only when their instants are equal.
      return this.change.equals(that.change())
          && this.createTimeOverwrite.equals(that.createTimeOverwrite())
          && this.resetCreateTime == that.resetCreateTime();
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= change.hashCode();
    h$ *= 1000003;
    h$ ^= createTimeOverwrite.hashCode();
    h$ *= 1000003;
    // The flag is folded in as 1231 for true and 1237 for false, so flipping only the flag changes
    // the hash.
    h$ ^= resetCreateTime ? 1231 : 1237;
    return h$;
  }

}
