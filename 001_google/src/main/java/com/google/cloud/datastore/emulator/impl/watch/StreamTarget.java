/*
 * Pairs a stream id with one of its target ids, so one value names that target; equality compares
 * both ids.
 */
package com.google.cloud.datastore.emulator.impl.watch;

import com.google.auto.value.AutoValue;

/** One target of one listen stream. */
@AutoValue
public abstract class StreamTarget {
  abstract StreamId streamId();

  abstract TargetId targetId();

  public static StreamTarget of(StreamId streamId, TargetId targetId) {
    return new AutoValue_StreamTarget(streamId, targetId);
  }
}
