package com.google.cloud.datastore.core.rep.backups;

import com.google.auto.value.AutoValue;

/** Identifies a backup by its project and id. */
@AutoValue
public abstract class BackupRef {

  public abstract String projectId();

  public abstract String backupId();

  /** A builder of {@link BackupRef}. */
  @AutoValue.Builder
  public abstract static class Builder {
    public abstract Builder projectId(String projectId);

    public abstract Builder backupId(String backupId);

    public abstract BackupRef build();
  }
}
