package com.google.firebase.rules.units;

/**
 * Contains definition of time constants used in time conversions.
 */
public final class TimeConstants {
  /**
   * 1 ms is 1000000 ns, so 5ms becomes 5000000 nanos in DurationUnitConverter.
   */
  static final int NANOS_IN_MILLI_SECOND = 1000000;
  static final int SECONDS_IN_MILLIS = 1000;
  static final int DAYS_IN_WEEK = 7;
  /**
   * Inclusive year range, 1 to 9999.
   */
  public static final int MIN_YEAR = 1;
  public static final int MAX_YEAR = 9999;

  private TimeConstants() {
  }
}
