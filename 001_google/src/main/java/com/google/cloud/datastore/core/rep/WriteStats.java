/*
 * Immutable record of what a write cost, read through eight counters and made through its Builder.
 * EMPTY is the zero starting point, and toBuilder gives a builder holding a copy of every counter,
 * so a caller can raise a few counters without changing the record it started from.
 */
package com.google.cloud.datastore.core.rep;

import com.google.auto.value.AutoValue;

/** What a write cost: the index and entity rows and bytes it wrote, and what it requested. */
@AutoValue
public abstract class WriteStats {

  /**
   * An AutoValue builder refuses to build while any primitive property is unset, so all eight
   * counters are set here, each to zero.
   */
  public static final WriteStats EMPTY =
      new AutoValue_WriteStats.Builder()
          .indexWrites(0)
          .indexWriteBytes(0)
          .entityWrites(0)
          .entityWriteBytes(0)
          .approximateStorageDelta(0)
          .idSequenceUpdates(0)
          .requestedPuts(0)
          .requestedDeletes(0)
          .build();

  public abstract int indexWrites();

  public abstract int indexWriteBytes();

  public abstract int entityWrites();

  public abstract int entityWriteBytes();

  public abstract long approximateStorageDelta();

  public abstract int idSequenceUpdates();

  public abstract int requestedPuts();

  public abstract int requestedDeletes();

  /**
   * Returns a builder already holding all eight counters of this record, so one counter can change
   * while the rest carry over.
   */
  public abstract Builder toBuilder();

  /** A builder of {@link WriteStats}. */
  @AutoValue.Builder
  public abstract static class Builder {
    public abstract Builder indexWrites(int indexWrites);

    public abstract Builder indexWriteBytes(int indexWriteBytes);

    public abstract Builder entityWrites(int entityWrites);

    public abstract Builder entityWriteBytes(int entityWriteBytes);

    public abstract Builder approximateStorageDelta(long approximateStorageDelta);

    public abstract Builder idSequenceUpdates(int idSequenceUpdates);

    public abstract Builder requestedPuts(int requestedPuts);

    public abstract Builder requestedDeletes(int requestedDeletes);

    public abstract WriteStats build();
  }
}
