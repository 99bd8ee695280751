/*
 * Immutable wrapper around one non-null stream id string. Equality, hashing and the text form
 * depend only on that string.
 */
package com.google.cloud.datastore.core.rep;

import org.jspecify.nullness.Nullable;

final class AutoValue_WriteStreamRef extends WriteStreamRef {

  private final String streamId;

  AutoValue_WriteStreamRef(
      String streamId) {
    if (streamId == null) {
      throw new NullPointerException("Null streamId");
    }
    this.streamId = streamId;
  }

  @Override
  public String streamId() {
    return streamId;
  }

  @Override
  public String toString() {
    return "WriteStreamRef{"
        + "streamId=" + streamId
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof WriteStreamRef) {
      WriteStreamRef that = (WriteStreamRef) o;
      return this.streamId.equals(that.streamId());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // With one field the hash reduces to 1000003 XOR streamId.hashCode().
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= streamId.hashCode();
    return h$;
  }

}
