/*
 * Holds an immutable set of eight write counters: index and entity write counts and byte sizes, an
 * approximate storage delta (the only long), id-sequence updates, and requested puts and deletes.
 * Values are built through the nested Builder, which refuses to build until every counter has been
 * set, even to zero. toBuilder() seeds a builder from an existing value so a caller can adjust
 * some counters and build a new one. equals and hashCode cover all eight fields, and toString
 * lists them in declaration order.
 */
package com.google.cloud.datastore.core.rep;

import org.jspecify.nullness.Nullable;

final class AutoValue_WriteStats extends WriteStats {

  private final int indexWrites;

  private final int indexWriteBytes;

  private final int entityWrites;

  private final int entityWriteBytes;

  private final long approximateStorageDelta;

  private final int idSequenceUpdates;

  private final int requestedPuts;

  private final int requestedDeletes;

  /**
   * Stores values as given; no range checks are made on any counter.
   */
  private AutoValue_WriteStats(
      int indexWrites,
      int indexWriteBytes,
      int entityWrites,
      int entityWriteBytes,
      long approximateStorageDelta,
      int idSequenceUpdates,
      int requestedPuts,
      int requestedDeletes) {
    this.indexWrites = indexWrites;
    this.indexWriteBytes = indexWriteBytes;
    this.entityWrites = entityWrites;
    this.entityWriteBytes = entityWriteBytes;
    this.approximateStorageDelta = approximateStorageDelta;
    this.idSequenceUpdates = idSequenceUpdates;
    this.requestedPuts = requestedPuts;
    this.requestedDeletes = requestedDeletes;
  }

  @Override
  public int indexWrites() {
    return indexWrites;
  }

  @Override
  public int indexWriteBytes() {
    return indexWriteBytes;
  }

  @Override
  public int entityWrites() {
    return entityWrites;
  }

  @Override
  public int entityWriteBytes() {
    return entityWriteBytes;
  }

  @Override
  public long approximateStorageDelta() {
    return approximateStorageDelta;
  }

  @Override
  public int idSequenceUpdates() {
    return idSequenceUpdates;
  }

  @Override
  public int requestedPuts() {
    return requestedPuts;
  }

  @Override
  public int requestedDeletes() {
    return requestedDeletes;
  }

  @Override
  public String toString() {
    int indexWrites = this.indexWrites;
    int indexWriteBytes = this.indexWriteBytes;
    int entityWrites = this.entityWrites;
    int entityWriteBytes = this.entityWriteBytes;
    long approximateStorageDelta = this.approximateStorageDelta;
    int idSequenceUpdates = this.idSequenceUpdates;
    int requestedPuts = this.requestedPuts;
    int requestedDeletes = this.requestedDeletes;
    // The fixed capacity 254 covers the worst case. That is 157 characters of labels, separators
    // and braces, plus 11 for each of the seven ints at their longest ("-2147483648") and 20 for
    // the long at its longest ("-9223372036854775808"). So 157 + 77 + 20 = 254, and the buffer
    // never has to grow.
    return new StringBuilder(254)
        .append("WriteStats{")
        .append("indexWrites=")
        .append(indexWrites)
        .append(", ")
        .append("indexWriteBytes=")
        .append(indexWriteBytes)
        .append(", ")
        .append("entityWrites=")
        .append(entityWrites)
        .append(", ")
        .append("entityWriteBytes=")
        .append(entityWriteBytes)
        .append(", ")
        .append("approximateStorageDelta=")
        .append(approximateStorageDelta)
        .append(", ")
        .append("idSequenceUpdates=")
        .append(idSequenceUpdates)
        .append(", ")
        .append("requestedPuts=")
        .append(requestedPuts)
        .append(", ")
        .append("requestedDeletes=")
        .append(requestedDeletes)
        .append("}")
        .toString();
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof WriteStats) {
      WriteStats that = (WriteStats) o;
      // Compares through the other object's accessors, so any WriteStats with the same eight
      // values is equal, whatever its concrete class.
      return this.indexWrites == that.indexWrites()
          && this.indexWriteBytes == that.indexWriteBytes()
          && this.entityWrites == that.entityWrites()
          && this.entityWriteBytes == that.entityWriteBytes()
          && this.approximateStorageDelta == that.approximateStorageDelta()
          && this.idSequenceUpdates == that.idSequenceUpdates()
          && this.requestedPuts == that.requestedPuts()
          && this.requestedDeletes == that.requestedDeletes();
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Uses the same pattern for each field: multiply the running hash by 1000003, then XOR the
    // field in. Int fields are XORed directly.
    int h = 1;
    h *= 1000003;
    h ^= this.indexWrites;
    h *= 1000003;
    h ^= this.indexWriteBytes;
    h *= 1000003;
    h ^= this.entityWrites;
    h *= 1000003;
    h ^= this.entityWriteBytes;
    h *= 1000003;
    // Folds the 64-bit delta into 32 bits by XORing its high half into its low half, the value
    // Long.hashCode gives. For example, a delta of 1L << 32 contributes 1.
    h ^= (int) ((this.approximateStorageDelta >>> 32) ^ this.approximateStorageDelta);
    h *= 1000003;
    h ^= this.idSequenceUpdates;
    h *= 1000003;
    h ^= this.requestedPuts;
    h *= 1000003;
    h ^= this.requestedDeletes;
    return h;
  }

  @Override
  public WriteStats.Builder toBuilder() {
    return new AutoValue_WriteStats.Builder(this);
  }

  /**
   * Each counter is held boxed, so null means "not set yet" and a counter explicitly set to 0
   * still counts as set.
   */
  static final class Builder extends WriteStats.Builder {
    private Integer indexWrites;
    private Integer indexWriteBytes;
    private Integer entityWrites;
    private Integer entityWriteBytes;
    private Long approximateStorageDelta;
    private Integer idSequenceUpdates;
    private Integer requestedPuts;
    private Integer requestedDeletes;
    Builder() {
    }
    /**
     * The accessor values are autoboxed here, so a builder from toBuilder() has every counter set
     * and builds straight away.
     */
    private Builder(WriteStats source) {
      this.indexWrites = source.indexWrites();
      this.indexWriteBytes = source.indexWriteBytes();
      this.entityWrites = source.entityWrites();
      this.entityWriteBytes = source.entityWriteBytes();
      this.approximateStorageDelta = source.approximateStorageDelta();
      this.idSequenceUpdates = source.idSequenceUpdates();
      this.requestedPuts = source.requestedPuts();
      this.requestedDeletes = source.requestedDeletes();
    }
    @Override
    public WriteStats.Builder indexWrites(int indexWrites) {
      this.indexWrites = indexWrites;
      return this;
    }
    @Override
    public WriteStats.Builder indexWriteBytes(int indexWriteBytes) {
      this.indexWriteBytes = indexWriteBytes;
      return this;
    }
    @Override
    public WriteStats.Builder entityWrites(int entityWrites) {
      this.entityWrites = entityWrites;
      return this;
    }
    @Override
    public WriteStats.Builder entityWriteBytes(int entityWriteBytes) {
      this.entityWriteBytes = entityWriteBytes;
      return this;
    }
    @Override
    public WriteStats.Builder approximateStorageDelta(long approximateStorageDelta) {
      this.approximateStorageDelta = approximateStorageDelta;
      return this;
    }
    @Override
    public WriteStats.Builder idSequenceUpdates(int idSequenceUpdates) {
      this.idSequenceUpdates = idSequenceUpdates;
      return this;
    }
    @Override
    public WriteStats.Builder requestedPuts(int requestedPuts) {
      this.requestedPuts = requestedPuts;
      return this;
    }
    @Override
    public WriteStats.Builder requestedDeletes(int requestedDeletes) {
      this.requestedDeletes = requestedDeletes;
      return this;
    }
    @Override
    public WriteStats build() {
      // All eight counters are required; the first null found triggers a full pass that lists
      // every missing one.
      if (this.indexWrites == null
          || this.indexWriteBytes == null
          || this.entityWrites == null
          || this.entityWriteBytes == null
          || this.approximateStorageDelta == null
          || this.idSequenceUpdates == null
          || this.requestedPuts == null
          || this.requestedDeletes == null) {
        // Names go in declaration order with leading spaces. A builder with only requestedPuts and
        // requestedDeletes set fails with "Missing required properties: indexWrites
        // indexWriteBytes entityWrites entityWriteBytes approximateStorageDelta
        // idSequenceUpdates".
        StringBuilder missing = new StringBuilder();
        if (this.indexWrites == null) {
          missing.append(" indexWrites");
        }
        if (this.indexWriteBytes == null) {
          missing.append(" indexWriteBytes");
        }
        if (this.entityWrites == null) {
          missing.append(" entityWrites");
        }
        if (this.entityWriteBytes == null) {
          missing.append(" entityWriteBytes");
        }
        if (this.approximateStorageDelta == null) {
          missing.append(" approximateStorageDelta");
        }
        if (this.idSequenceUpdates == null) {
          missing.append(" idSequenceUpdates");
        }
        if (this.requestedPuts == null) {
          missing.append(" requestedPuts");
        }
        if (this.requestedDeletes == null) {
          missing.append(" requestedDeletes");
        }
        String missingString = String.valueOf(missing);
        // 28 is the length of the "Missing required properties:" prefix.
        int capacity = 28 + String.valueOf(missingString).length();
        throw new IllegalStateException(new StringBuilder(capacity).append("Missing required properties:").append(missingString).toString());
      }
      // The boxed values are unboxed into the constructor's primitives; the null check above is
      // what keeps this unboxing from throwing NullPointerException.
      return new AutoValue_WriteStats(
          this.indexWrites,
          this.indexWriteBytes,
          this.entityWrites,
          this.entityWriteBytes,
          this.approximateStorageDelta,
          this.idSequenceUpdates,
          this.requestedPuts,
          this.requestedDeletes);
    }
  }

}
