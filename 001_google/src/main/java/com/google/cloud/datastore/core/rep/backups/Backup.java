package com.google.cloud.datastore.core.rep.backups;

import com.google.auto.value.AutoValue;
import com.google.cloud.datastore.core.rep.DatabaseRef;

import java.time.Instant;

import javax.annotation.Nullable;

/** A backup of a database. */
@AutoValue
public abstract class Backup {

  /** Where a backup is in its making. */
  public enum State {
    INITIALIZED,
    UPLOADING,
    FINALIZED
  }

  /** The size of a backup. */
  @AutoValue
  public abstract static class Stats {
    public abstract long sizeBytes();

    public abstract long entityCount();
  }

  public abstract BackupRef ref();

  public abstract DatabaseRef databaseRef();

  public abstract Instant createTime();

  public abstract Instant expireTime();

  public abstract State state();

  @Nullable
  public abstract Stats stats();

  /** Where the backup's metadata is stored, once it is. */
  @Nullable
  public abstract String metadataBlobPath();

  public abstract String etag();

  /** A builder of {@link Backup}. */
  @AutoValue.Builder
  public abstract static class Builder {
    public abstract Builder ref(BackupRef ref);

    public abstract Builder databaseRef(DatabaseRef databaseRef);

    public abstract Builder createTime(Instant createTime);

    public abstract Builder expireTime(Instant expireTime);

    public abstract Builder state(State state);

    public abstract Builder stats(@Nullable Stats stats);

    public abstract Builder metadataBlobPath(@Nullable String metadataBlobPath);

    public abstract Builder etag(String etag);

    public abstract Backup build();
  }
}
