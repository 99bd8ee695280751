/*
 * Holds, as @ForAutoConverter fields, the converters between the rep and proto forms of a backup
 * schedule's reference and of its monthly, weekly and daily frequencies. Each frequency converter
 * is a nested class with its own time-of-day converter, and the weekly one adds a day-of-week
 * converter. All of these wrap JavaTimeConversions in Guava's Converter.from.
 */
package com.google.cloud.datastore.core.rep.converter;

import com.google.cloud.datastore.core.rep.backups.BackupSchedule;
import com.google.cloud.datastore.core.rep.backups.BackupScheduleRef;
import com.google.common.base.Converter;
import com.google.common.converter.auto.ForAutoConverter;
import com.google.type.TimeOfDay;
import com.google.type.util.JavaTimeConversions;

import java.time.DayOfWeek;
import java.time.LocalTime;

public final class BackupScheduleConverter extends AutoConverter_BackupScheduleConverter {

  @ForAutoConverter
  static final Converter<BackupScheduleRef, com.google.cloud.datastore.core.rep.proto.BackupScheduleRef> REF_CONVERTER = new BackupScheduleRefConverter();

  /**
   * Each frequency field holds one static instance of the matching nested converter class declared
   * below.
   */
  @ForAutoConverter
  static final Converter<BackupSchedule.Frequency.Monthly, com.google.cloud.datastore.core.rep.proto.BackupSchedule.Monthly> MONTHLY_CONVERTER = new MonthlyConverter();

  @ForAutoConverter
  static final Converter<BackupSchedule.Frequency.Weekly, com.google.cloud.datastore.core.rep.proto.BackupSchedule.Weekly> WEEKLY_CONVERTER = new WeeklyConverter();

  @ForAutoConverter
  static final Converter<BackupSchedule.Frequency.Daily, com.google.cloud.datastore.core.rep.proto.BackupSchedule.Daily> DAILY_CONVERTER = new DailyConverter();

  static final class MonthlyConverter extends AutoConverter_BackupScheduleConverter_MonthlyConverter {

    /**
     * Converter.from takes the forward function first: LocalTime to proto TimeOfDay here, with
     * toJavaLocalTime for the reverse direction.
     */
    @ForAutoConverter
    static final Converter<LocalTime, TimeOfDay> TIME_CONVERTER =
        Converter.from(JavaTimeConversions::toProtoTimeOfDay, JavaTimeConversions::toJavaLocalTime);
  }

  static final class WeeklyConverter extends AutoConverter_BackupScheduleConverter_WeeklyConverter {

    @ForAutoConverter
    static final Converter<LocalTime, TimeOfDay> TIME_CONVERTER =
        Converter.from(JavaTimeConversions::toProtoTimeOfDay, JavaTimeConversions::toJavaLocalTime);

    /**
     * Converts between java.time.DayOfWeek and com.google.type.DayOfWeek; the two share a simple
     * name, so the proto type is written fully qualified.
     */
    @ForAutoConverter
    static final Converter<DayOfWeek, com.google.type.DayOfWeek> DAY_CONVERTER =
        Converter.from(JavaTimeConversions::toProtoDayOfWeek, JavaTimeConversions::toJavaDayOfWeek);
  }

  static final class DailyConverter extends AutoConverter_BackupScheduleConverter_DailyConverter {

    @ForAutoConverter
    static final Converter<LocalTime, TimeOfDay> TIME_CONVERTER =
        Converter.from(JavaTimeConversions::toProtoTimeOfDay, JavaTimeConversions::toJavaLocalTime);
  }
}
