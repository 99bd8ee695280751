package com.google.firebase.rules.runtime.utils;

import com.google.firebase.rules.runtime.v1.ExecutionResponse;
import com.google.firebase.rules.runtime.v1.ExpressionListValue;
import com.google.firebase.rules.runtime.v1.ExpressionMapValue;
import com.google.firebase.rules.runtime.v1.ExpressionPathSegmentValue;
import com.google.firebase.rules.runtime.v1.ExpressionPathValue;
import com.google.firebase.rules.runtime.v1.ExpressionSetValue;
import com.google.firebase.rules.runtime.v1.ExpressionValue;
import com.google.protobuf.ByteString;
import com.google.protobuf.Duration;
import com.google.protobuf.NullValue;
import com.google.protobuf.Timestamp;
import com.google.type.LatLng;

import java.util.Collection;
import java.util.Map;
import java.util.function.Function;

import javax.annotation.Nullable;

/** Makes and inspects {@link ExpressionValue}s. */
public final class ExpressionValueUtils {
  private ExpressionValueUtils() {}

  public static final ExpressionValue NULL =
      ExpressionValue.newBuilder().setNullValue(NullValue.NULL_VALUE).build();

  /**
   * The value of a Java object: null, a boolean, an int or long, a double, a string, bytes, a
   * timestamp, duration or lat/lng, a list, set, map or path value, or an {@link ExpressionValue}
   * as it stands. A {@link Map} becomes a map with its keys as strings and an {@link Iterable} a
   * list, their elements converted in turn.
   *
   * @throws IllegalArgumentException for any other object
   */
  public static ExpressionValue createValue(@Nullable Object value) {
    ExpressionValue.Builder result = ExpressionValue.newBuilder();
    if (value == null) {
      return NULL;
    } else if (value instanceof ExpressionValue) {
      return (ExpressionValue) value;
    } else if (value instanceof Boolean) {
      result.setBoolValue((Boolean) value);
    } else if (value instanceof Long || value instanceof Integer) {
      result.setIntValue(((Number) value).longValue());
    } else if (value instanceof Double) {
      result.setFloatValue((Double) value);
    } else if (value instanceof String) {
      result.setStringValue((String) value);
    } else if (value instanceof ByteString) {
      result.setBytesValue((ByteString) value);
    } else if (value instanceof Timestamp) {
      result.setTimestampValue((Timestamp) value);
    } else if (value instanceof Duration) {
      result.setDurationValue((Duration) value);
    } else if (value instanceof LatLng) {
      result.setLatlngValue((LatLng) value);
    } else if (value instanceof ExpressionListValue) {
      result.setListValue((ExpressionListValue) value);
    } else if (value instanceof ExpressionSetValue) {
      result.setSetValue((ExpressionSetValue) value);
    } else if (value instanceof ExpressionMapValue) {
      result.setMapValue((ExpressionMapValue) value);
    } else if (value instanceof ExpressionPathValue) {
      result.setPathValue((ExpressionPathValue) value);
    } else if (value instanceof Map) {
      ExpressionMapValue.Builder map = result.getMapValueBuilder();
      ((Map<?, ?>) value).forEach((k, v) -> map.putFields(String.valueOf(k), createValue(v)));
    } else if (value instanceof Iterable) {
      ExpressionListValue.Builder list = result.getListValueBuilder();
      ((Iterable<?>) value).forEach(v -> list.addValues(createValue(v)));
    } else {
      throw new IllegalArgumentException("Cannot convert " + value.getClass() + " to a value");
    }
    return result.build();
  }

  public static ExecutionResponse createResponse(ExpressionValue value) {
    return ExecutionResponse.newBuilder().setValue(value).build();
  }

  public static boolean isPath(ExpressionValue value) {
    return value.hasPathValue();
  }

  public static boolean isNull(ExpressionValue value) {
    return value.hasNullValue();
  }

  /** A list of the values that {@code transform} gives for the elements, in order. */
  public static <T> ExpressionValue transformList(
      Collection<T> elements, Function<T, ExpressionValue> transform) {
    ExpressionListValue.Builder list = ExpressionListValue.newBuilder();
    elements.forEach(element -> list.addValues(transform.apply(element)));
    return createValue(list.build());
  }

  /** A path of the segments, each taken as it stands. */
  public static ExpressionValue segmentsToPathExpressions(Iterable<String> segments) {
    ExpressionPathValue.Builder path = ExpressionPathValue.newBuilder();
    segments.forEach(s -> path.addSegments(ExpressionPathSegmentValue.newBuilder().setSimple(s)));
    return createValue(path.build());
  }
}
