/*
 * Turns an integer with a unit suffix into a protobuf Duration: matches reports whether the suffix
 * names a known unit, and convert looks that unit up and scales the value by its fixed multiplier.
 * For example convert(3, "h") multiplies 3 by 3600 to give 10800 seconds, while convert(5, "ms")
 * gives 5,000,000 nanoseconds.
 */
package com.google.firebase.rules.units;

import com.google.common.base.Preconditions;
import com.google.common.math.LongMath;
import com.google.protobuf.Duration;
import com.google.protobuf.util.Durations;

import java.util.concurrent.TimeUnit;

/**
 * {@link UnitConverter} that converts a NumberLiteral to a {@link Duration} value.
 */
public class DurationUnitConverter implements UnitConverter<Duration> {
  private enum Unit {
    WEEK("w", TimeUnit.DAYS.toSeconds(1) * TimeConstants.DAYS_IN_WEEK, 0),
    DAY("d", TimeUnit.DAYS.toSeconds(1), 0),
    HOUR("h", TimeUnit.HOURS.toSeconds(1), 0),
    MINUTE("m", TimeUnit.MINUTES.toSeconds(1), 0),
    SECOND("s", 1, 0),
    MILLIS("ms", 0, TimeConstants.NANOS_IN_MILLI_SECOND),
    NANOS("ns", 0, 1),
    ;

    /** Returns the Unit corresponding to the given suffix, or null if there is none. */
    private static Unit find(String suffix) {
      for (Unit unit : values()) {
        // Exact string match, so "m" selects MINUTE and never MILLIS.
        if (unit.suffix.equals(suffix)) {
          return unit;
        }
      }
      return null;
    }

    private final String suffix;
    private final long secondsMultiplier;
    private final int nanoSecondsMultiplier;

    Unit(String suffix, long secondsMultiplier, int nanoSecondsMultiplier) {
      this.suffix = suffix;
      // The XOR holds only when exactly one multiplier is nonzero, so makeDuration can choose its
      // path from nanoSecondsMultiplier alone.
      Preconditions.checkArgument(nanoSecondsMultiplier != 0 ^ secondsMultiplier != 0,
                    "nanoSecondsMultiplier and secondsMultiplier are mutually exclusive.");

      this.secondsMultiplier = secondsMultiplier;
      this.nanoSecondsMultiplier = nanoSecondsMultiplier;
    }

    Duration makeDuration(long value) {
      if (nanoSecondsMultiplier != 0) {
        // checkedMultiply throws ArithmeticException if the product overflows a long instead of
        // wrapping around.
        return Durations.fromNanos(LongMath.checkedMultiply(value, nanoSecondsMultiplier));
      }
      Duration duration = Duration.newBuilder()
          .setSeconds(LongMath.checkedMultiply(value, secondsMultiplier))
          .build();
      // A second count that fits a long can still fall outside the range Durations accepts; this
      // throws IllegalArgumentException then.
      Preconditions.checkArgument(Durations.isValid(duration), "Invalid duration");
      return duration;
    }
  }

  @Override
  public boolean matches(String suffix) {
    return Unit.find(suffix) != null;
  }

  /**
   * Converts the value to a {@link Duration}, it throws
   * {@link IllegalArgumentException} if the value is invalid.
   */
  @Override
  public Duration convert(long value, String suffix) {
    // An unknown suffix makes find return null, and checkNotNull then throws NullPointerException,
    // so matches is the check to make first.
    Unit unit = Preconditions.checkNotNull(Unit.find(suffix));
    return unit.makeDuration(value);
  }
}
