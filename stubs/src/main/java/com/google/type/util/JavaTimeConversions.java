// Replaces Google's internal conversions between java.time and google.type values
// (com.google.type.util.JavaTimeConversions).
package com.google.type.util;

import com.google.common.base.Preconditions;
import com.google.type.DayOfWeek;
import com.google.type.TimeOfDay;
import java.time.LocalTime;

/** Converts times of day and days of the week. */
public final class JavaTimeConversions {

  private JavaTimeConversions() {}

  public static TimeOfDay toProtoTimeOfDay(LocalTime time) {
    return TimeOfDay.newBuilder()
        .setHours(time.getHour())
        .setMinutes(time.getMinute())
        .setSeconds(time.getSecond())
        .setNanos(time.getNano())
        .build();
  }

  /** @throws java.time.DateTimeException if a field is out of range (24:00 included) */
  public static LocalTime toJavaLocalTime(TimeOfDay time) {
    return LocalTime.of(time.getHours(), time.getMinutes(), time.getSeconds(), time.getNanos());
  }

  /** Both enums number the days from Monday = 1 to Sunday = 7. */
  public static DayOfWeek toProtoDayOfWeek(java.time.DayOfWeek day) {
    return DayOfWeek.forNumber(day.getValue());
  }

  /** @throws IllegalArgumentException for an unspecified or unrecognized day */
  public static java.time.DayOfWeek toJavaDayOfWeek(DayOfWeek day) {
    Preconditions.checkArgument(
        day != DayOfWeek.DAY_OF_WEEK_UNSPECIFIED && day != DayOfWeek.UNRECOGNIZED,
        "No day of the week: %s",
        day);
    return java.time.DayOfWeek.of(day.getNumber());
  }
}
