package com.google.cloud.datastore.core.rep.backups;

import com.google.auto.value.AutoOneOf;
import com.google.auto.value.AutoValue;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalTime;

/** A schedule of backups of a database: how often, at what time, and kept for how long. */
@AutoValue
public abstract class BackupSchedule {

  /** How often backups are taken: daily, weekly or monthly. */
  @AutoOneOf(Frequency.Type.class)
  public abstract static class Frequency {
    /** The kind of frequency. */
    public enum Type {
      DAILY,
      WEEKLY,
      MONTHLY
    }

    /** Every day, at a time. */
    @AutoValue
    public abstract static class Daily {
      public abstract LocalTime time();

      public static Builder builder() {
        return new AutoValue_BackupSchedule_Frequency_Daily.Builder();
      }

      /** A builder of {@link Daily}. */
      @AutoValue.Builder
      public abstract static class Builder {
        public abstract Builder time(LocalTime time);

        public abstract Daily build();
      }
    }

    /** Every week, on a day at a time. */
    @AutoValue
    public abstract static class Weekly {
      public abstract LocalTime time();

      public abstract DayOfWeek day();

      public static Builder builder() {
        return new AutoValue_BackupSchedule_Frequency_Weekly.Builder();
      }

      /** A builder of {@link Weekly}. */
      @AutoValue.Builder
      public abstract static class Builder {
        public abstract Builder time(LocalTime time);

        public abstract Builder day(DayOfWeek day);

        public abstract Weekly build();
      }
    }

    /** Every month, on a day of the month at a time. */
    @AutoValue
    public abstract static class Monthly {
      public abstract LocalTime time();

      public abstract int day();

      public static Builder builder() {
        return new AutoValue_BackupSchedule_Frequency_Monthly.Builder();
      }

      /** A builder of {@link Monthly}. */
      @AutoValue.Builder
      public abstract static class Builder {
        public abstract Builder time(LocalTime time);

        public abstract Builder day(int day);

        public abstract Monthly build();
      }
    }

    public abstract Type typeOf();

    public abstract Daily daily();

    public abstract Weekly weekly();

    public abstract Monthly monthly();

    public static Frequency ofDaily(Daily daily) {
      return AutoOneOf_BackupSchedule_Frequency.daily(daily);
    }

    public static Frequency ofWeekly(Weekly weekly) {
      return AutoOneOf_BackupSchedule_Frequency.weekly(weekly);
    }

    public static Frequency ofMonthly(Monthly monthly) {
      return AutoOneOf_BackupSchedule_Frequency.monthly(monthly);
    }
  }

  public abstract BackupScheduleRef ref();

  public abstract String description();

  public abstract Instant createTime();

  /** How long each backup is kept. */
  public abstract Duration duration();

  public abstract Frequency frequency();

  public static Builder builder() {
    return new AutoValue_BackupSchedule.Builder();
  }

  /** A builder of {@link BackupSchedule}. */
  @AutoValue.Builder
  public abstract static class Builder {
    public abstract Builder ref(BackupScheduleRef ref);

    public abstract Builder description(String description);

    public abstract Builder createTime(Instant createTime);

    public abstract Builder duration(Duration duration);

    public abstract Builder frequency(Frequency frequency);

    public abstract BackupSchedule build();
  }
}
