/*
 * Holds an immutable timeline entry made of a non-null offset and a non-null duration, with value
 * equality. Both fields are checked for null in the constructor, so equals and hashCode can use
 * them without null checks.
 */
package com.google.cloud.datastore.core.stats;

import java.time.Duration;

import org.jspecify.nullness.Nullable;

final class AutoValue_GenericStats_TimelineEntry extends GenericStats.TimelineEntry {

  private final Duration offset;

  private final Duration duration;

  AutoValue_GenericStats_TimelineEntry(
      Duration offset,
      Duration duration) {
    // Rejects nulls when the entry is built, so later accessors never return null.
    if (offset == null) {
      throw new NullPointerException("Null offset");
    }
    this.offset = offset;
    if (duration == null) {
      throw new NullPointerException("Null duration");
    }
    this.duration = duration;
  }

  @Override
  public Duration offset() {
    return offset;
  }

  @Override
  public Duration duration() {
    return duration;
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Equality holds against any TimelineEntry whose offset and duration are equal, not only
    // instances of this class.
    if (o instanceof GenericStats.TimelineEntry) {
      GenericStats.TimelineEntry that = (GenericStats.TimelineEntry) o;
      return this.offset.equals(that.offset())
          && this.duration.equals(that.duration());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Mixes both fields by multiplying by 1000003 and XOR-ing, so equal entries always hash alike.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= offset.hashCode();
    h$ *= 1000003;
    h$ ^= duration.hashCode();
    return h$;
  }

}
