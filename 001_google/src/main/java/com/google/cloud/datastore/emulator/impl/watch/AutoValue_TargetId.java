/*
 * Immutable holder of one target id, equal to any TargetId with the same int.
 */
package com.google.cloud.datastore.emulator.impl.watch;

import org.jspecify.nullness.Nullable;

final class AutoValue_TargetId extends TargetId {

  private final int id;

  AutoValue_TargetId(int id) {
    this.id = id;
  }

  @Override
  public int id() {
    return id;
  }

  @Override
  public String toString() {
    return "TargetId{"
        + "id=" + id
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof TargetId) {
      TargetId that = (TargetId) o;
      return this.id == that.id();
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // The int is hashed as itself: id 5 gives 1000003 ^ 5 = 1000006, and id 0 leaves 1000003.
    h$ ^= id;
    return h$;
  }

}
