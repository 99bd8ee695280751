/*
 * Immutable key naming one target inside one listen stream. ListenStreamManager indexes documents,
 * collections and queries by it, then splits it back into its stream id and target id to find the
 * stream and address the notification.
 */
package com.google.cloud.datastore.emulator.impl.watch;

import org.jspecify.nullness.Nullable;

final class AutoValue_StreamTarget extends StreamTarget {

  private final StreamId streamId;

  private final TargetId targetId;

  AutoValue_StreamTarget(
      StreamId streamId,
      TargetId targetId) {
    // Both parts are required and checked in order, streamId first, so equals and hashCode
    // dereference them without null checks.
    if (streamId == null) {
      throw new NullPointerException("Null streamId");
    }
    this.streamId = streamId;
    if (targetId == null) {
      throw new NullPointerException("Null targetId");
    }
    this.targetId = targetId;
  }

  @Override
  StreamId streamId() {
    return streamId;
  }

  @Override
  TargetId targetId() {
    return targetId;
  }

  @Override
  public String toString() {
    return "StreamTarget{"
        + "streamId=" + streamId + ", "
        + "targetId=" + targetId
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof StreamTarget) {
      StreamTarget that = (StreamTarget) o;
      return this.streamId.equals(that.streamId())
          && this.targetId.equals(that.targetId());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // streamId is mixed in before targetId, matching the field order used in equals.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= streamId.hashCode();
    h$ *= 1000003;
    h$ ^= targetId.hashCode();
    return h$;
  }

}
