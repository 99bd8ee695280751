// Replaces Google's internal java.time helpers for instants (com.google.common.time.Instants).
package com.google.common.time;

import java.time.Instant;
import java.time.temporal.ChronoUnit;

/** Converts {@link Instant}s to and from counts of microseconds since the epoch. */
public final class Instants {

  private Instants() {}

  /** The instant {@code micros} microseconds after the epoch (before it, if negative). */
  public static Instant ofEpochMicros(long micros) {
    return Instant.EPOCH.plus(micros, ChronoUnit.MICROS);
  }

  /**
   * Microseconds since the epoch, rounded towards negative infinity.
   *
   * @throws ArithmeticException if the count does not fit in a long
   */
  public static long toEpochMicros(Instant instant) {
    return Math.addExact(
        Math.multiplyExact(instant.getEpochSecond(), 1_000_000L), instant.getNano() / 1_000);
  }
}
