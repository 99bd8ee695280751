/*
 * Immutable holder of one stream id, equal to any StreamId with the same long.
 */
package com.google.cloud.datastore.emulator.impl.watch;

import org.jspecify.nullness.Nullable;

final class AutoValue_StreamId extends StreamId {

  private final long id;

  AutoValue_StreamId(long id) {
    this.id = id;
  }

  @Override
  public long id() {
    return id;
  }

  @Override
  public String toString() {
    return "StreamId{"
        + "id=" + id
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof StreamId) {
      StreamId that = (StreamId) o;
      return this.id == that.id();
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // Folds the high 32 bits into the low ones: id 5 hashes to 1000003 ^ 5 = 1000006, while -1
    // folds to 0 and leaves 1000003.
    h$ ^= (int) ((id >>> 32) ^ id);
    return h$;
  }

}
