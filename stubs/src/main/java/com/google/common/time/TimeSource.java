// Replaces Google's internal injectable clock (com.google.common.time.TimeSource).
package com.google.common.time;

import java.time.Instant;

/** A source of the current time, which tests can replace. */
public abstract class TimeSource {

  /** The current instant. */
  public abstract Instant now();

  /** The system clock. */
  public static TimeSource system() {
    return new TimeSource() {
      @Override
      public Instant now() {
        return Instant.now();
      }
    };
  }
}
