/*
 * Immutable value holding the time of day of a daily backup, built through a builder that requires
 * the time. The constructor and the setter both reject null, so a built instance always has a
 * non-null time.
 */
package com.google.cloud.datastore.core.rep.backups;

import java.time.LocalTime;

import org.jspecify.nullness.Nullable;

final class AutoValue_BackupSchedule_Frequency_Daily extends BackupSchedule.Frequency.Daily {

  private final LocalTime time;

  AutoValue_BackupSchedule_Frequency_Daily(
      LocalTime time) {
    if (time == null) {
      throw new NullPointerException("Null time");
    }
    this.time = time;
  }

  @Override
  public LocalTime time() {
    return time;
  }

  @Override
  public String toString() {
    return "Daily{"
        + "time=" + time
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Equal to any Daily with an equal time, whatever its concrete class, because the other side
    // is read through time().
    if (o instanceof BackupSchedule.Frequency.Daily) {
      BackupSchedule.Frequency.Daily that = (BackupSchedule.Frequency.Daily) o;
      return this.time.equals(that.time());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Gives 1000003 ^ time.hashCode(); for example, a time hash of 0 gives 1000003.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= time.hashCode();
    return h$;
  }

  static final class Builder extends BackupSchedule.Frequency.Daily.Builder {
    private LocalTime time;
    Builder() {
    }
    @Override
    public BackupSchedule.Frequency.Daily.Builder time(LocalTime time) {
      if (time == null) {
        throw new NullPointerException("Null time");
      }
      this.time = time;
      return this;
    }
    @Override
    public BackupSchedule.Frequency.Daily build() {
      // With no time set, build throws IllegalStateException "Missing required properties: time".
      if (this.time == null) {
        StringBuilder missing = new StringBuilder();
        if (this.time == null) {
          missing.append(" time");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_BackupSchedule_Frequency_Daily(
          this.time);
    }
  }

}
