/*
 * Immutable value pairing a database ref with a schedule id, with a builder that checks each field
 * for null as it is set and again when building. The builder and the constructor both reject null
 * fields, so every instance holds two non-null values. This lets equals, hashCode and toString
 * read the fields without null checks.
 */
package com.google.cloud.datastore.core.rep.backups;

import com.google.cloud.datastore.core.rep.DatabaseRef;

import org.jspecify.nullness.Nullable;

final class AutoValue_BackupScheduleRef extends BackupScheduleRef {

  private final DatabaseRef databaseRef;

  private final String scheduleId;

  AutoValue_BackupScheduleRef(
      DatabaseRef databaseRef,
      String scheduleId) {
    if (databaseRef == null) {
      throw new NullPointerException("Null databaseRef");
    }
    this.databaseRef = databaseRef;
    if (scheduleId == null) {
      throw new NullPointerException("Null scheduleId");
    }
    this.scheduleId = scheduleId;
  }

  @Override
  public DatabaseRef databaseRef() {
    return databaseRef;
  }

  @Override
  public String scheduleId() {
    return scheduleId;
  }

  @Override
  public String toString() {
    return "BackupScheduleRef{"
        + "databaseRef=" + databaseRef + ", "
        + "scheduleId=" + scheduleId
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Any BackupScheduleRef counts here, not only this class, since the other side's fields are
    // read through its accessors.
    if (o instanceof BackupScheduleRef) {
      BackupScheduleRef that = (BackupScheduleRef) o;
      return this.databaseRef.equals(that.databaseRef())
          && this.scheduleId.equals(that.scheduleId());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // With field hashes a and b the result is ((1000003 ^ a) * 1000003) ^ b, wrapping on int
    // overflow; equal fields give equal hashes, as equals needs.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= databaseRef.hashCode();
    h$ *= 1000003;
    h$ ^= scheduleId.hashCode();
    return h$;
  }

  static final class Builder extends BackupScheduleRef.Builder {
    private DatabaseRef databaseRef;
    private String scheduleId;
    Builder() {
    }
    @Override
    public BackupScheduleRef.Builder databaseRef(DatabaseRef databaseRef) {
      if (databaseRef == null) {
        throw new NullPointerException("Null databaseRef");
      }
      this.databaseRef = databaseRef;
      return this;
    }
    @Override
    public BackupScheduleRef.Builder scheduleId(String scheduleId) {
      if (scheduleId == null) {
        throw new NullPointerException("Null scheduleId");
      }
      this.scheduleId = scheduleId;
      return this;
    }
    @Override
    public BackupScheduleRef build() {
      // Lists every unset property in one message, e.g. " databaseRef scheduleId" when neither was
      // set; the builder keeps its fields afterwards, so build can be called again.
      if (this.databaseRef == null
          || this.scheduleId == null) {
        StringBuilder missing = new StringBuilder();
        if (this.databaseRef == null) {
          missing.append(" databaseRef");
        }
        if (this.scheduleId == null) {
          missing.append(" scheduleId");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_BackupScheduleRef(
          this.databaseRef,
          this.scheduleId);
    }
  }

}
