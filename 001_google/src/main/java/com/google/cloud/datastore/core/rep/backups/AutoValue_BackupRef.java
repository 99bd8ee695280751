/*
 * An immutable value identifying a backup by project id and backup id, both required non-null
 * strings. The nested Builder rejects null in each setter, and build fails unless both ids are
 * set. Equality and hashing compare both ids.
 */
package com.google.cloud.datastore.core.rep.backups;

import org.jspecify.nullness.Nullable;

final class AutoValue_BackupRef extends BackupRef {

  private final String projectId;
  private final String backupId;

  private AutoValue_BackupRef(
      String projectId,
      String backupId) {
    this.projectId = projectId;
    this.backupId = backupId;
  }

  @Override
  public String projectId() {
    return projectId;
  }

  @Override
  public String backupId() {
    return backupId;
  }

  @Override
  public String toString() {
    return "BackupRef{"
        + "projectId=" + projectId + ", "
        + "backupId=" + backupId
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Any BackupRef implementation can match; both ids must be equal.
    if (o instanceof BackupRef) {
      BackupRef that = (BackupRef) o;
      return this.projectId.equals(that.projectId())
          && this.backupId.equals(that.backupId());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // With p as projectId's hash and b as backupId's hash, the result is ((1 * 1000003) ^ p) *
    // 1000003 ^ b in wrapping int arithmetic. The two ids are weighted differently, so swapping
    // them usually changes the hash.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= projectId.hashCode();
    h$ *= 1000003;
    h$ ^= backupId.hashCode();
    return h$;
  }

  /**
   * Both fields stay null until set, and build treats null as missing.
   */
  static final class Builder extends BackupRef.Builder {
    private String projectId;
    private String backupId;
    Builder() {
    }
    @Override
    public BackupRef.Builder projectId(String projectId) {
      if (projectId == null) {
        throw new NullPointerException("Null projectId");
      }
      this.projectId = projectId;
      return this;
    }
    @Override
    public BackupRef.Builder backupId(String backupId) {
      if (backupId == null) {
        throw new NullPointerException("Null backupId");
      }
      this.backupId = backupId;
      return this;
    }
    @Override
    public BackupRef build() {
      // Both ids are checked before throwing so the message names each one that is missing, for
      // example "Missing required properties: projectId backupId" when neither setter was called.
      if (this.projectId == null
          || this.backupId == null) {
        StringBuilder missing = new StringBuilder();
        if (this.projectId == null) {
          missing.append(" projectId");
        }
        if (this.backupId == null) {
          missing.append(" backupId");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_BackupRef(
          this.projectId,
          this.backupId);
    }
  }

}
