package com.google.cloud.datastore.core.rep.backups;

import com.google.auto.value.AutoValue;
import com.google.cloud.datastore.core.rep.EntityRef;

/** A blob of a backup: where it is stored and the range of keys it holds. */
@AutoValue
public abstract class BackupBlob {

  public abstract BackupBlobRef ref();

  public abstract String blobPath();

  public abstract EntityRef startKey();

  public abstract EntityRef endKey();

  /** A builder of {@link BackupBlob}. */
  @AutoValue.Builder
  public abstract static class Builder {
    public abstract Builder ref(BackupBlobRef ref);

    public abstract Builder blobPath(String blobPath);

    public abstract Builder startKey(EntityRef startKey);

    public abstract Builder endKey(EntityRef endKey);

    public abstract BackupBlob build();
  }
}
