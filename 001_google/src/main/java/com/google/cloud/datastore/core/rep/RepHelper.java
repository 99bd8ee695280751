package com.google.cloud.datastore.core.rep;

/** Bounds shared by the representation's values. */
public final class RepHelper {

  /** Seconds of 0001-01-01T00:00:00Z, the first valid timestamp. */
  private static final long MIN_TIMESTAMP_SECONDS = -62135596800L;

  /** Seconds of 9999-12-31T23:59:59Z, the second of the last valid timestamp. */
  private static final long MAX_TIMESTAMP_SECONDS = 253402300799L;

  private RepHelper() {}

  /** Whether a timestamp of these seconds since the epoch lies in the valid range. */
  public static boolean isSecondsInTimestampBounds(long seconds) {
    return seconds >= MIN_TIMESTAMP_SECONDS && seconds <= MAX_TIMESTAMP_SECONDS;
  }

  /** Whether a timestamp of these microseconds since the epoch lies in the valid range. */
  public static boolean isMicrosecondsInTimestampBounds(long micros) {
    return isSecondsInTimestampBounds(Math.floorDiv(micros, 1_000_000L));
  }
}
