// Replaces Google's internal conversions between java.time and Joda-Time
// (com.google.thirdparty.jodatime.JavaTimeConversions).
package com.google.thirdparty.jodatime;

import javax.annotation.Nullable;
import org.joda.time.Instant;

/** Converts java.time values to Joda-Time ones. */
public final class JavaTimeConversions {

  private JavaTimeConversions() {}

  /** Null converts to null. Joda-Time keeps milliseconds, so finer digits are dropped. */
  @Nullable
  public static Instant toJodaInstant(@Nullable java.time.Instant instant) {
    return instant == null ? null : new Instant(instant.toEpochMilli());
  }
}
