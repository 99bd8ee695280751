/*
 * Immutable value holding the time and weekday of a weekly backup, with a builder that requires
 * both. Each setter and the constructor reject null, so a built instance always holds two non-null
 * values. equals, hashCode and toString use those values directly.
 */
package com.google.cloud.datastore.core.rep.backups;

import java.time.DayOfWeek;
import java.time.LocalTime;

import org.jspecify.nullness.Nullable;

final class AutoValue_BackupSchedule_Frequency_Weekly extends BackupSchedule.Frequency.Weekly {

  private final LocalTime time;

  private final DayOfWeek day;

  AutoValue_BackupSchedule_Frequency_Weekly(
      LocalTime time,
      DayOfWeek day) {
    if (time == null) {
      throw new NullPointerException("Null time");
    }
    this.time = time;
    // Checked after time, so when both are null the exception names time.
    if (day == null) {
      throw new NullPointerException("Null day");
    }
    this.day = day;
  }

  @Override
  public LocalTime time() {
    return time;
  }

  @Override
  public DayOfWeek day() {
    return day;
  }

  @Override
  public String toString() {
    return "Weekly{"
        + "time=" + time + ", "
        + "day=" + day
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Compares through the accessors, so any Weekly with an equal time and day is equal to this
    // one.
    if (o instanceof BackupSchedule.Frequency.Weekly) {
      BackupSchedule.Frequency.Weekly that = (BackupSchedule.Frequency.Weekly) o;
      return this.time.equals(that.time())
          && this.day.equals(that.day());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // For time hash t and day hash d the result is ((1000003 ^ t) * 1000003) ^ d, wrapping on int
    // overflow.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= time.hashCode();
    h$ *= 1000003;
    h$ ^= day.hashCode();
    return h$;
  }

  static final class Builder extends BackupSchedule.Frequency.Weekly.Builder {
    private LocalTime time;
    private DayOfWeek day;
    Builder() {
    }
    @Override
    public BackupSchedule.Frequency.Weekly.Builder time(LocalTime time) {
      if (time == null) {
        throw new NullPointerException("Null time");
      }
      this.time = time;
      return this;
    }
    @Override
    public BackupSchedule.Frequency.Weekly.Builder day(DayOfWeek day) {
      if (day == null) {
        throw new NullPointerException("Null day");
      }
      this.day = day;
      return this;
    }
    @Override
    public BackupSchedule.Frequency.Weekly build() {
      // Reports all unset fields together, e.g. " time day", instead of stopping at the first.
      if (this.time == null
          || this.day == null) {
        StringBuilder missing = new StringBuilder();
        if (this.time == null) {
          missing.append(" time");
        }
        if (this.day == null) {
          missing.append(" day");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_BackupSchedule_Frequency_Weekly(
          this.time,
          this.day);
    }
  }

}
