// Replaces Google's internal java.time helpers for durations (com.google.common.time.Durations).
package com.google.common.time;

import java.time.Duration;

/** Converts {@link Duration}s to counts of smaller units. */
public final class Durations {

  private Durations() {}

  /**
   * The microseconds of {@code duration}, rounded towards negative infinity.
   *
   * @throws ArithmeticException if the count does not fit in a long
   */
  public static long toMicros(Duration duration) {
    return Math.addExact(
        Math.multiplyExact(duration.getSeconds(), 1_000_000L), duration.getNano() / 1_000);
  }
}
