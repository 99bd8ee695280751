// Replaces Google's internal conversions between java.time and protobuf time types
// (com.google.protobuf.util.JavaTimeConversions), which protobuf-java-util does not ship.
package com.google.protobuf.util;

import com.google.protobuf.Timestamp;
import java.time.Instant;

/** Converts between {@link Instant} and {@link Timestamp}. */
public final class JavaTimeConversions {

  private JavaTimeConversions() {}

  /** @throws IllegalArgumentException if the instant is outside the range of a Timestamp */
  public static Timestamp toProtoTimestamp(Instant instant) {
    return Timestamps.checkValid(
        Timestamp.newBuilder()
            .setSeconds(instant.getEpochSecond())
            .setNanos(instant.getNano())
            .build());
  }

  /** @throws IllegalArgumentException if the timestamp is not valid */
  public static Instant toJavaInstant(Timestamp timestamp) {
    Timestamps.checkValid(timestamp);
    return Instant.ofEpochSecond(timestamp.getSeconds(), timestamp.getNanos());
  }
}
