package com.google.cloud.datastore.core.rep.backups;

import com.google.auto.value.AutoValue;

/** Identifies a blob of a backup by the backup and the blob's key. */
@AutoValue
public abstract class BackupBlobRef {

  public abstract BackupRef ref();

  public abstract String blobKey();

  /** A builder of {@link BackupBlobRef}. */
  @AutoValue.Builder
  public abstract static class Builder {
    public abstract Builder ref(BackupRef ref);

    public abstract Builder blobKey(String blobKey);

    public abstract BackupBlobRef build();
  }
}
