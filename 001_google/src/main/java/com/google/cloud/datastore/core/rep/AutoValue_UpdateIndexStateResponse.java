/*
 * Immutable response pairing a required CompositeIndex with an optional minimum initialize time.
 * The constructor rejects a null index but accepts a null time, and equals and hashCode treat that
 * null as an ordinary value.
 */
package com.google.cloud.datastore.core.rep;

import java.time.Instant;

import javax.annotation.Nullable;

final class AutoValue_UpdateIndexStateResponse extends UpdateIndexStateResponse {

  private final CompositeIndex index;
  private final Instant minInitializeTime;

  AutoValue_UpdateIndexStateResponse(
      CompositeIndex index,
      @Nullable Instant minInitializeTime) {
    if (index == null) {
      throw new NullPointerException("Null index");
    }
    this.index = index;
    this.minInitializeTime = minInitializeTime;
  }

  @Override
  public CompositeIndex index() {
    return index;
  }

  @Nullable
  @Override
  public Instant minInitializeTime() {
    return minInitializeTime;
  }

  @Override
  public String toString() {
    return "UpdateIndexStateResponse{"
        + "index=" + index + ", "
        + "minInitializeTime=" + minInitializeTime
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.nullness.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof UpdateIndexStateResponse) {
      UpdateIndexStateResponse that = (UpdateIndexStateResponse) o;
      return this.index.equals(that.index())
          && (this.minInitializeTime == null ? that.minInitializeTime() == null : this.minInitializeTime.equals(that.minInitializeTime()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.index.hashCode();
    h$ *= 1000003;
    // A null time contributes 0, so the hash is still defined when no time is present.
    h$ ^= (minInitializeTime == null) ? 0 : this.minInitializeTime.hashCode();
    return h$;
  }

}
