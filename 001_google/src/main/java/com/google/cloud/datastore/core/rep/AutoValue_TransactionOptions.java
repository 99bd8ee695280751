/*
 * Immutable set of transaction settings: two flags, three required modes and three optional
 * values, namely a previous transaction handle, a snapshot version and a read time. Instances come
 * only from the nested Builder, either a fresh one or one from toBuilder, which copies an existing
 * instance so a caller can change some settings and build again. The builder keeps every field as
 * a nullable object so it can tell unset from set, and autoBuild turns any unset required field
 * into an exception that names it. Equality, hashing and the string form cover all eight fields,
 * comparing the three optional ones in a null-aware way.
 */
package com.google.cloud.datastore.core.rep;

import java.time.Instant;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nullable;

final class AutoValue_TransactionOptions extends TransactionOptions {

  private final boolean allowMultipleEg;

  private final boolean singleUse;

  private final TransactionOptions.Mode mode;

  private final TransactionOptions.ConcurrencyMode concurrencyMode;

  private final TransactionOptions.ThroughputMode throughputMode;

  private final Long previousTransactionHandle;

  private final Long snapshotVersion;

  private final Instant readTime;

  /**
   * Private: autoBuild is the only caller, and it has already checked the five required fields,
   * unboxing the two Boolean values into these primitives.
   */
  private AutoValue_TransactionOptions(
      boolean allowMultipleEg,
      boolean singleUse,
      TransactionOptions.Mode mode,
      TransactionOptions.ConcurrencyMode concurrencyMode,
      TransactionOptions.ThroughputMode throughputMode,
      @Nullable Long previousTransactionHandle,
      @Nullable Long snapshotVersion,
      @Nullable Instant readTime) {
    this.allowMultipleEg = allowMultipleEg;
    this.singleUse = singleUse;
    this.mode = mode;
    this.concurrencyMode = concurrencyMode;
    this.throughputMode = throughputMode;
    this.previousTransactionHandle = previousTransactionHandle;
    this.snapshotVersion = snapshotVersion;
    this.readTime = readTime;
  }

  @Override
  public boolean allowMultipleEg() {
    return allowMultipleEg;
  }

  @Override
  public boolean singleUse() {
    return singleUse;
  }

  @Override
  public TransactionOptions.Mode mode() {
    return mode;
  }

  @Override
  public TransactionOptions.ConcurrencyMode concurrencyMode() {
    return concurrencyMode;
  }

  @Override
  public TransactionOptions.ThroughputMode throughputMode() {
    return throughputMode;
  }

  @Nullable
  @CheckReturnValue
  @Override
  public Long previousTransactionHandle() {
    return previousTransactionHandle;
  }

  @Nullable
  @Override
  public Long snapshotVersion() {
    return snapshotVersion;
  }

  @Nullable
  @Override
  public Instant readTime() {
    return readTime;
  }

  @Override
  public String toString() {
    boolean allowMultipleEg = this.allowMultipleEg;
    boolean singleUse = this.singleUse;
    String modeString = String.valueOf(mode);
    String concurrencyModeString = String.valueOf(concurrencyMode);
    String throughputModeString = String.valueOf(throughputMode);
    String previousTransactionHandleString = String.valueOf(previousTransactionHandle);
    String snapshotVersionString = String.valueOf(snapshotVersion);
    // String.valueOf prints unset optional values as "null" instead of failing.
    String readTimeString = String.valueOf(readTime);
    // 157 is the 147 fixed characters of the class name, eight labels, seven separators and
    // braces, plus 5 for each boolean flag at its longest, "false".
    int capacity = 157 + String.valueOf(modeString).length() + String.valueOf(concurrencyModeString).length() + String.valueOf(throughputModeString).length() + String.valueOf(previousTransactionHandleString).length() + String.valueOf(snapshotVersionString).length() + String.valueOf(readTimeString).length();
    StringBuilder builder = new StringBuilder(capacity);
    builder.append("TransactionOptions").append("{");
    builder.append("allowMultipleEg").append("=").append(allowMultipleEg).append(", ");
    builder.append("singleUse").append("=").append(singleUse).append(", ");
    builder.append("mode").append("=").append(modeString).append(", ");
    builder.append("concurrencyMode").append("=").append(concurrencyModeString).append(", ");
    builder.append("throughputMode").append("=").append(throughputModeString).append(", ");
    builder.append("previousTransactionHandle").append("=").append(previousTransactionHandleString).append(", ");
    builder.append("snapshotVersion").append("=").append(snapshotVersionString).append(", ");
    builder.append("readTime").append("=").append(readTimeString);
    return builder.append("}").toString();
  }

  @Override
  public boolean equals(@org.jspecify.nullness.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof TransactionOptions) {
      TransactionOptions that = (TransactionOptions) o;
      // Primitives use ==, the required modes are dereferenced directly because they cannot be
      // null, and each optional field matches when both sides are null or both are equal.
      return this.allowMultipleEg == that.allowMultipleEg()
          && this.singleUse == that.singleUse()
          && this.mode.equals(that.mode())
          && this.concurrencyMode.equals(that.concurrencyMode())
          && this.throughputMode.equals(that.throughputMode())
          && (this.previousTransactionHandle == null ? that.previousTransactionHandle() == null : this.previousTransactionHandle.equals(that.previousTransactionHandle()))
          && (this.snapshotVersion == null ? that.snapshotVersion() == null : this.snapshotVersion.equals(that.snapshotVersion()))
          && (this.readTime == null ? that.readTime() == null : this.readTime.equals(that.readTime()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= allowMultipleEg ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= singleUse ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= mode.hashCode();
    h$ *= 1000003;
    h$ ^= concurrencyMode.hashCode();
    h$ *= 1000003;
    h$ ^= throughputMode.hashCode();
    h$ *= 1000003;
    // A null optional field contributes 0, so unset optional values still give a stable hash.
    h$ ^= (previousTransactionHandle == null) ? 0 : previousTransactionHandle.hashCode();
    h$ *= 1000003;
    h$ ^= (snapshotVersion == null) ? 0 : snapshotVersion.hashCode();
    h$ *= 1000003;
    h$ ^= (readTime == null) ? 0 : readTime.hashCode();
    return h$;
  }

  @Override
  public TransactionOptions.Builder toBuilder() {
    return new AutoValue_TransactionOptions.Builder(this);
  }

  static final class Builder extends TransactionOptions.Builder {
    /**
     * These use boxed types, unlike the primitives in the value, so that null can mean the flag
     * was never set.
     */
    private Boolean allowMultipleEg;
    private Boolean singleUse;
    private TransactionOptions.Mode mode;
    private TransactionOptions.ConcurrencyMode concurrencyMode;
    private TransactionOptions.ThroughputMode throughputMode;
    private Long previousTransactionHandle;
    private Long snapshotVersion;
    private Instant readTime;
    /**
     * A fresh builder has every field unset; autoBuild fails until both flags and all three modes
     * have been given.
     */
    Builder() {
    }
    /**
     * Copies all eight fields; because the source's required fields are non-null, the copy already
     * satisfies autoBuild.
     */
    private Builder(TransactionOptions source) {
      this.allowMultipleEg = source.allowMultipleEg();
      this.singleUse = source.singleUse();
      this.mode = source.mode();
      this.concurrencyMode = source.concurrencyMode();
      this.throughputMode = source.throughputMode();
      this.previousTransactionHandle = source.previousTransactionHandle();
      this.snapshotVersion = source.snapshotVersion();
      this.readTime = source.readTime();
    }
    @Override
    public TransactionOptions.Builder allowMultipleEg(boolean allowMultipleEg) {
      this.allowMultipleEg = allowMultipleEg;
      return this;
    }
    @Override
    public TransactionOptions.Builder singleUse(boolean singleUse) {
      this.singleUse = singleUse;
      return this;
    }
    @Override
    public TransactionOptions.Builder mode(TransactionOptions.Mode mode) {
      // Required modes reject null at the setter, unlike the three optional values below, which
      // accept null and so can clear a value copied by toBuilder.
      if (mode == null) {
        throw new NullPointerException("Null mode");
      }
      this.mode = mode;
      return this;
    }
    @Override
    public TransactionOptions.Builder concurrencyMode(TransactionOptions.ConcurrencyMode concurrencyMode) {
      if (concurrencyMode == null) {
        throw new NullPointerException("Null concurrencyMode");
      }
      this.concurrencyMode = concurrencyMode;
      return this;
    }
    @Override
    public TransactionOptions.Builder throughputMode(TransactionOptions.ThroughputMode throughputMode) {
      if (throughputMode == null) {
        throw new NullPointerException("Null throughputMode");
      }
      this.throughputMode = throughputMode;
      return this;
    }
    @Override
    public TransactionOptions.Builder previousTransactionHandle(@Nullable Long previousTransactionHandle) {
      this.previousTransactionHandle = previousTransactionHandle;
      return this;
    }
    @Override
    public TransactionOptions.Builder snapshotVersion(@Nullable Long snapshotVersion) {
      this.snapshotVersion = snapshotVersion;
      return this;
    }
    @Override
    public TransactionOptions.Builder readTime(@Nullable Instant readTime) {
      this.readTime = readTime;
      return this;
    }
    @Override
    TransactionOptions autoBuild() {
      // Collects the name of each unset required field, with a leading space, before throwing; for
      // a builder with only the two flags set, the message reads "Missing required properties:
      // mode concurrencyMode throughputMode".
      if (this.allowMultipleEg == null
          || this.singleUse == null
          || this.mode == null
          || this.concurrencyMode == null
          || this.throughputMode == null) {
        StringBuilder missing = new StringBuilder();
        if (this.allowMultipleEg == null) {
          missing.append(" allowMultipleEg");
        }
        if (this.singleUse == null) {
          missing.append(" singleUse");
        }
        if (this.mode == null) {
          missing.append(" mode");
        }
        if (this.concurrencyMode == null) {
          missing.append(" concurrencyMode");
        }
        if (this.throughputMode == null) {
          missing.append(" throughputMode");
        }
        String missingString = String.valueOf(missing);
        int capacity = 28 + String.valueOf(missingString).length();
        StringBuilder builder = new StringBuilder(capacity);
        builder.append("Missing required properties:");
        builder.append(missingString);
        throw new IllegalStateException(builder.toString());
      }
      // Passing the Boolean fields unboxes them; the check above ensures neither is null at this
      // point.
      return new AutoValue_TransactionOptions(
          this.allowMultipleEg,
          this.singleUse,
          this.mode,
          this.concurrencyMode,
          this.throughputMode,
          this.previousTransactionHandle,
          this.snapshotVersion,
          this.readTime);
    }
  }

}
