package com.google.common.flogger.backend.google;

import com.google.common.flogger.backend.system.Clock;
import java.time.Instant;

/** A clock with the finest precision that {@link Instant#now()} gives on this system. */
final class HighPrecisionClock extends Clock {
  private static final HighPrecisionClock INSTANCE = new HighPrecisionClock();

  private HighPrecisionClock() {}

  static Clock getInstance() {
    return INSTANCE;
  }

  @Override
  public long getCurrentTimeNanos() {
    Instant now = Instant.now();
    return now.getEpochSecond() * 1_000_000_000L + now.getNano();
  }

  @Override
  public String toString() {
    return "High precision clock";
  }
}
