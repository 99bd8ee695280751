package com.google.firebase.firebear.client;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;

import org.joda.time.Instant;

/**
 * Helper class used to extract claims from JWT Header and Payload.
 */
public class JsonHelper {

  /**
   * Wraps a parsed JWT header or payload; every getter returns null when the claim is absent or
   * has the wrong JSON type.
   */
  private final JsonObject jsonObject;

  private JsonHelper(JsonObject jsonObject) {
    this.jsonObject = jsonObject;
  }

  @Nullable
  public String getParamAsString(String name) {
    JsonPrimitive primitive = getParamAsPrimitive(name);
    // A numeric claim is not converted to a string; any non-string primitive yields null.
    return (primitive != null && primitive.isString()) ? primitive.getAsString() : null;
  }

  @Nullable
  public Long getParamAsLong(String name) {
    JsonPrimitive primitive = getParamAsPrimitive(name);
    // Fractional numbers are truncated by longValue, so 1.9 becomes 1.
    return (primitive != null && primitive.isNumber()) ? primitive.getAsNumber().longValue() : null;
  }

  /**
   * @return The param as Instant. Note that this is only meaningful when generated from a Unix
   *        timestamp.
   */
  @Nullable
  @Deprecated
  public Instant getParamAsInstant(String name, TimeUnit timeUnit) {
    Long seconds = getParamAsLong(name);
    // The claim is read as a count in the given unit, so a value of 5 with SECONDS gives an
    // Instant of 5000 ms.
    return (seconds == null) ? null : new Instant(timeUnit.toMillis(seconds));
  }

  @Nullable
  public java.time.Instant getParamAsJavaInstant(String name) {
    Long seconds = getParamAsLong(name);
    // The claim is always taken as seconds since the epoch, so 1000 gives 1970-01-01T00:16:40Z.
    return (seconds == null) ? null : java.time.Instant.ofEpochSecond(seconds);
  }

  /**
   * Extracts a claim but only if it is a JsonPrimitive.
   */
  @Nullable
  private JsonPrimitive getParamAsPrimitive(String name) {
    JsonElement element = jsonObject.get(name);
    // Objects, arrays and JSON null all count as missing here.
    return (element != null && element.isJsonPrimitive()) ? element.getAsJsonPrimitive() : null;
  }

  public static JsonHelper forObject(JsonObject jsonObject) {
    return new JsonHelper(jsonObject);
  }
}
