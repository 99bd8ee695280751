package com.google.cloud.datastore.core.rep;

import com.google.auto.value.AutoValue;

import java.time.Instant;

import javax.annotation.Nullable;

/** How a transaction begins: read-only or read-write, and at which snapshot. */
@AutoValue
public abstract class TransactionOptions {

  /** Whether the transaction writes. */
  public enum Mode {
    UNSPECIFIED,
    READ_ONLY,
    READ_WRITE
  }

  /** How the transaction's reads and writes are isolated from others; none chosen by requests. */
  public enum ConcurrencyMode {
    UNSPECIFIED
  }

  /** How much the transaction may do; none chosen by requests. */
  public enum ThroughputMode {
    UNSPECIFIED
  }

  /** Whether the transaction may span entity groups. */
  public abstract boolean allowMultipleEg();

  public abstract boolean singleUse();

  public abstract Mode mode();

  public abstract ConcurrencyMode concurrencyMode();

  public abstract ThroughputMode throughputMode();

  /** The handle of the transaction this one retries, or null. */
  @Nullable
  public abstract Long previousTransactionHandle();

  /** The snapshot a read-only transaction reads, in microseconds, or null for the latest. */
  @Nullable
  public abstract Long snapshotVersion();

  @Nullable
  public abstract Instant readTime();

  public abstract Builder toBuilder();

  /** A builder of an unspecified mode, not single-use, in one entity group. */
  public static Builder builder() {
    return new AutoValue_TransactionOptions.Builder()
        .allowMultipleEg(false)
        .singleUse(false)
        .mode(Mode.UNSPECIFIED)
        .concurrencyMode(ConcurrencyMode.UNSPECIFIED)
        .throughputMode(ThroughputMode.UNSPECIFIED);
  }

  /** A builder of {@link TransactionOptions}. */
  @AutoValue.Builder
  public abstract static class Builder {
    public abstract Builder allowMultipleEg(boolean allowMultipleEg);

    public abstract Builder singleUse(boolean singleUse);

    public abstract Builder mode(Mode mode);

    public abstract Builder concurrencyMode(ConcurrencyMode concurrencyMode);

    public abstract Builder throughputMode(ThroughputMode throughputMode);

    public abstract Builder previousTransactionHandle(@Nullable Long previousTransactionHandle);

    public abstract Builder snapshotVersion(@Nullable Long snapshotVersion);

    public abstract Builder readTime(@Nullable Instant readTime);

    abstract TransactionOptions autoBuild();

    public TransactionOptions build() {
      return autoBuild();
    }
  }
}
