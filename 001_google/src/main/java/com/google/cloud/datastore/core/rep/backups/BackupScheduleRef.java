package com.google.cloud.datastore.core.rep.backups;

import com.google.auto.value.AutoValue;
import com.google.cloud.datastore.core.rep.DatabaseRef;

/** Identifies a backup schedule by its database and id. */
@AutoValue
public abstract class BackupScheduleRef {

  public abstract DatabaseRef databaseRef();

  public abstract String scheduleId();

  public static Builder builder() {
    return new AutoValue_BackupScheduleRef.Builder();
  }

  /** A builder of {@link BackupScheduleRef}. */
  @AutoValue.Builder
  public abstract static class Builder {
    public abstract Builder databaseRef(DatabaseRef databaseRef);

    public abstract Builder scheduleId(String scheduleId);

    public abstract BackupScheduleRef build();
  }
}
