// Replaces Google's internal conversions between Joda-Time and protobuf time types
// (com.google.protobuf.util.JodaTimeConversions), which protobuf-java-util does not ship.
package com.google.protobuf.util;

import com.google.protobuf.Timestamp;
import org.joda.time.ReadableInstant;

/** Converts Joda-Time instants to {@link Timestamp}s. */
public final class JodaTimeConversions {

  private JodaTimeConversions() {}

  /** @throws IllegalArgumentException if the instant is outside the range of a Timestamp */
  public static Timestamp toProtoTimestamp(ReadableInstant instant) {
    return Timestamps.fromMillis(instant.getMillis());
  }
}
