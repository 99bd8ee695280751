// Replaces the time converters of Google's internal converter generator
// (com.google.common.converter.auto.extraconverters.ProtoTimeConverters).
package com.google.common.converter.auto.extraconverters;

import com.google.common.base.Converter;
import com.google.protobuf.Duration;
import com.google.protobuf.Timestamp;
import java.time.Instant;

/** Converters between java.time values and their protobuf well-known types. */
public final class ProtoTimeConverters {

  private ProtoTimeConverters() {}

  public static final Converter<Instant, Timestamp> TIMESTAMP_CONVERTER =
      Converter.from(
          i -> Timestamp.newBuilder().setSeconds(i.getEpochSecond()).setNanos(i.getNano()).build(),
          t -> Instant.ofEpochSecond(t.getSeconds(), t.getNanos()));

  public static final Converter<java.time.Duration, Duration> DURATION_CONVERTER =
      Converter.from(
          d -> Duration.newBuilder().setSeconds(d.getSeconds()).setNanos(d.getNano()).build(),
          d -> java.time.Duration.ofSeconds(d.getSeconds(), d.getNanos()));
}
