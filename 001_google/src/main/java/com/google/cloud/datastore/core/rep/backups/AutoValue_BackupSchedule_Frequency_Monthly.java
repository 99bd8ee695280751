/*
 * Immutable value holding the time and day of month of a monthly backup, plus a builder that
 * requires both. Time is null-checked. Day is a plain int stored as given, with no range check
 * here, so 0 or a negative number is kept unchanged.
 */
package com.google.cloud.datastore.core.rep.backups;

import java.time.LocalTime;

import org.jspecify.nullness.Nullable;

final class AutoValue_BackupSchedule_Frequency_Monthly extends BackupSchedule.Frequency.Monthly {

  private final LocalTime time;

  private final int day;

  AutoValue_BackupSchedule_Frequency_Monthly(
      LocalTime time,
      int day) {
    if (time == null) {
      throw new NullPointerException("Null time");
    }
    this.time = time;
    this.day = day;
  }

  @Override
  public LocalTime time() {
    return time;
  }

  @Override
  public int day() {
    return day;
  }

  @Override
  public String toString() {
    return "Monthly{"
        + "time=" + time + ", "
        + "day=" + day
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof BackupSchedule.Frequency.Monthly) {
      BackupSchedule.Frequency.Monthly that = (BackupSchedule.Frequency.Monthly) o;
      // Day is a primitive, so it is compared with == rather than equals.
      return this.time.equals(that.time())
          && this.day == that.day();
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= time.hashCode();
    h$ *= 1000003;
    // The day is XORed in as its own hash; for example, day 15 flips the low bits of the running
    // value by 15.
    h$ ^= day;
    return h$;
  }

  static final class Builder extends BackupSchedule.Frequency.Monthly.Builder {
    private LocalTime time;
    /**
     * Boxed so that null can mark a day that was never set; build unboxes it when it passes the
     * value to the constructor.
     */
    private Integer day;
    Builder() {
    }
    @Override
    public BackupSchedule.Frequency.Monthly.Builder time(LocalTime time) {
      if (time == null) {
        throw new NullPointerException("Null time");
      }
      this.time = time;
      return this;
    }
    @Override
    public BackupSchedule.Frequency.Monthly.Builder day(int day) {
      this.day = day;
      return this;
    }
    @Override
    public BackupSchedule.Frequency.Monthly build() {
      // day(0) counts as set, since only a null Integer is reported as missing.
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
      return new AutoValue_BackupSchedule_Frequency_Monthly(
          this.time,
          this.day);
    }
  }

}
