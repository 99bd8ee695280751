/*
 * An immutable value describing a backup: its reference, source database, create and expire times,
 * state, optional stats, optional metadata blob path and etag. Instances come from the nested
 * Builder. Its setters reject null for the six required properties, and build checks that all six
 * were set before calling the private constructor. Only stats and metadataBlobPath may stay null,
 * and equals and hashCode handle both with null-aware branches. Equality is by value against any
 * Backup, read through its accessors.
 */
package com.google.cloud.datastore.core.rep.backups;

import com.google.cloud.datastore.core.rep.DatabaseRef;

import java.time.Instant;

import javax.annotation.Nullable;

final class AutoValue_Backup extends Backup {

  private final BackupRef ref;
  private final DatabaseRef databaseRef;
  private final Instant createTime;
  private final Instant expireTime;
  private final Backup.State state;
  private final @Nullable Backup.Stats stats;
  private final @Nullable String metadataBlobPath;
  private final String etag;

  /**
   * This constructor is private so that build is the only way in; it does no checks and relies on
   * build having verified the required fields.
   */
  private AutoValue_Backup(
      BackupRef ref,
      DatabaseRef databaseRef,
      Instant createTime,
      Instant expireTime,
      Backup.State state,
      @Nullable Backup.Stats stats,
      @Nullable String metadataBlobPath,
      String etag) {
    this.ref = ref;
    this.databaseRef = databaseRef;
    this.createTime = createTime;
    this.expireTime = expireTime;
    this.state = state;
    this.stats = stats;
    this.metadataBlobPath = metadataBlobPath;
    this.etag = etag;
  }

  @Override
  public BackupRef ref() {
    return ref;
  }

  @Override
  public DatabaseRef databaseRef() {
    return databaseRef;
  }

  @Override
  public Instant createTime() {
    return createTime;
  }

  @Override
  public Instant expireTime() {
    return expireTime;
  }

  @Override
  public Backup.State state() {
    return state;
  }

  @Override
  public @Nullable Backup.Stats stats() {
    return stats;
  }

  @Override
  public @Nullable String metadataBlobPath() {
    return metadataBlobPath;
  }

  @Override
  public String etag() {
    return etag;
  }

  /**
   * Unset nullable fields print as null through string concatenation.
   */
  @Override
  public String toString() {
    return "Backup{"
        + "ref=" + ref + ", "
        + "databaseRef=" + databaseRef + ", "
        + "createTime=" + createTime + ", "
        + "expireTime=" + expireTime + ", "
        + "state=" + state + ", "
        + "stats=" + stats + ", "
        + "metadataBlobPath=" + metadataBlobPath + ", "
        + "etag=" + etag
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.nullness.Nullable Object o) {
    if (o == this) {
      return true;
    }
    // The check accepts any Backup, not just this class, and reads the other side through its
    // accessors.
    if (o instanceof Backup) {
      Backup that = (Backup) o;
      // Required fields are compared directly because they can never be null here. Stats and
      // metadataBlobPath count as equal when both sides are null.
      return this.ref.equals(that.ref())
          && this.databaseRef.equals(that.databaseRef())
          && this.createTime.equals(that.createTime())
          && this.expireTime.equals(that.expireTime())
          && this.state.equals(that.state())
          && (this.stats == null ? that.stats() == null : this.stats.equals(that.stats()))
          && (this.metadataBlobPath == null ? that.metadataBlobPath() == null : this.metadataBlobPath.equals(that.metadataBlobPath()))
          && this.etag.equals(that.etag());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each property is folded in declaration order: multiply the running value by 1000003, then
    // XOR in the property's hash, with int overflow wrapping. Starting from 1, the first step
    // gives 1000003 XOR ref's hash. A null optional field contributes 0, which matches equals
    // treating two nulls as equal.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= ref.hashCode();
    h$ *= 1000003;
    h$ ^= databaseRef.hashCode();
    h$ *= 1000003;
    h$ ^= createTime.hashCode();
    h$ *= 1000003;
    h$ ^= expireTime.hashCode();
    h$ *= 1000003;
    h$ ^= state.hashCode();
    h$ *= 1000003;
    h$ ^= (stats == null) ? 0 : stats.hashCode();
    h$ *= 1000003;
    h$ ^= (metadataBlobPath == null) ? 0 : metadataBlobPath.hashCode();
    h$ *= 1000003;
    h$ ^= etag.hashCode();
    return h$;
  }

  /**
   * Fields start null, and null means not yet set. Calling a setter again overwrites the earlier
   * value.
   */
  static final class Builder extends Backup.Builder {
    private BackupRef ref;
    private DatabaseRef databaseRef;
    private Instant createTime;
    private Instant expireTime;
    private Backup.State state;
    private @Nullable Backup.Stats stats;
    private @Nullable String metadataBlobPath;
    private String etag;
    Builder() {
    }
    @Override
    public Backup.Builder ref(BackupRef ref) {
      if (ref == null) {
        throw new NullPointerException("Null ref");
      }
      this.ref = ref;
      return this;
    }
    @Override
    public Backup.Builder databaseRef(DatabaseRef databaseRef) {
      if (databaseRef == null) {
        throw new NullPointerException("Null databaseRef");
      }
      this.databaseRef = databaseRef;
      return this;
    }
    @Override
    public Backup.Builder createTime(Instant createTime) {
      if (createTime == null) {
        throw new NullPointerException("Null createTime");
      }
      this.createTime = createTime;
      return this;
    }
    @Override
    public Backup.Builder expireTime(Instant expireTime) {
      if (expireTime == null) {
        throw new NullPointerException("Null expireTime");
      }
      this.expireTime = expireTime;
      return this;
    }
    @Override
    public Backup.Builder state(Backup.State state) {
      if (state == null) {
        throw new NullPointerException("Null state");
      }
      this.state = state;
      return this;
    }
    /**
     * There is no null check here, so passing null leaves stats unset, and build accepts that.
     */
    @Override
    public Backup.Builder stats(@Nullable Backup.Stats stats) {
      this.stats = stats;
      return this;
    }
    @Override
    public Backup.Builder metadataBlobPath(@Nullable String metadataBlobPath) {
      // Like stats, this may be null, and build does not require it.
      this.metadataBlobPath = metadataBlobPath;
      return this;
    }
    @Override
    public Backup.Builder etag(String etag) {
      if (etag == null) {
        throw new NullPointerException("Null etag");
      }
      this.etag = etag;
      return this;
    }
    @Override
    public Backup build() {
      // All six required properties are checked together so that a single exception names every
      // missing one. For example, with only ref and etag unset the message reads "Missing required
      // properties: ref etag".
      if (this.ref == null
          || this.databaseRef == null
          || this.createTime == null
          || this.expireTime == null
          || this.state == null
          || this.etag == null) {
        StringBuilder missing = new StringBuilder();
        if (this.ref == null) {
          missing.append(" ref");
        }
        if (this.databaseRef == null) {
          missing.append(" databaseRef");
        }
        if (this.createTime == null) {
          missing.append(" createTime");
        }
        if (this.expireTime == null) {
          missing.append(" expireTime");
        }
        if (this.state == null) {
          missing.append(" state");
        }
        if (this.etag == null) {
          missing.append(" etag");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The returned Backup holds its own final fields, so later setter calls on this builder do
      // not change it.
      return new AutoValue_Backup(
          this.ref,
          this.databaseRef,
          this.createTime,
          this.expireTime,
          this.state,
          this.stats,
          this.metadataBlobPath,
          this.etag);
    }
  }

}
