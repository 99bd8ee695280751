package com.google.cloud.datastore.core.rep;

import com.google.protobuf.util.Timestamps;

/** Bounds shared by the representation's values. */
public final class RepHelper {

  private RepHelper() {}

  /** Whether a timestamp of these seconds since the epoch lies in the valid range. */
  public static boolean isSecondsInTimestampBounds(long seconds) {
    return Timestamps.isValid(seconds, 0);
  }

  /** Whether a timestamp of these microseconds since the epoch lies in the valid range. */
  public static boolean isMicrosecondsInTimestampBounds(long micros) {
    return isSecondsInTimestampBounds(Math.floorDiv(micros, 1_000_000L));
  }
}
