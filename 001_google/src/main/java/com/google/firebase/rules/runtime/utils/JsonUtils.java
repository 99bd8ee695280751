/*
 * Parses JSON text with Gson and walks the resulting tree recursively, producing either an
 * ExpressionValue proto (null, primitive, list or map) or plain Java objects (null, Boolean,
 * String, Long or Double, List, Map). Both conversions send primitives through
 * getPrimitiveObjectValue, so booleans, strings and numbers come out the same way in each. Any
 * element kind that is not handled raises IllegalArgumentException.
 */
package com.google.firebase.rules.runtime.utils;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.firebase.rules.runtime.v1.ExpressionListValue;
import com.google.firebase.rules.runtime.v1.ExpressionMapValue;
import com.google.firebase.rules.runtime.v1.ExpressionValue;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.List;
import java.util.Map;

/**
 * Utility for converting JSON data to protos.
 */
public class JsonUtils {

  private JsonUtils() {}

  /**
   * Converts a JSON string to an ExpressionValue
   */
  public static ExpressionValue jsonToExpressionValue(final String jsonValue) {
    final JsonElement jsonElement = JsonParser.parseString(jsonValue);
    return getExpressionValue(jsonElement);
  }

  /**
   * Converts a JSON string to a POJO object.
   */
  public static Object jsonToPojo(final String jsonValue) {
    final JsonElement jsonElement = JsonParser.parseString(jsonValue);
    return getObjectValue(jsonElement);
  }

  /**
   * Recursion depth follows the JSON nesting depth. Arrays become list values and objects become
   * map values, with their elements converted in order.
   */
  static ExpressionValue getExpressionValue(final JsonElement jsonValue) {
    if (jsonValue.isJsonNull()) {
      return ExpressionValueUtils.NULL;
    }

    if (jsonValue.isJsonPrimitive()) {
      // ExpressionValueUtils.createValue receives a Boolean, String, Long or Double here, chosen
      // by the shared primitive conversion.
      return ExpressionValueUtils.createValue(getPrimitiveObjectValue(jsonValue.getAsJsonPrimitive()));
    }

    if (jsonValue.isJsonArray()) {
      final JsonArray jsonArray = jsonValue.getAsJsonArray();
      final ExpressionListValue.Builder listBuilder = ExpressionListValue.newBuilder();
      for (final JsonElement element : jsonArray) {
        listBuilder.addValues(getExpressionValue(element));
      }
      return ExpressionValue.newBuilder().setListValue(listBuilder).build();
    }

    if (jsonValue.isJsonObject()) {
      final ExpressionMapValue.Builder mapBuilder = ExpressionMapValue.newBuilder();
      final JsonObject jsonObject = jsonValue.getAsJsonObject();
      for (final Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
        mapBuilder.putFields(entry.getKey(), getExpressionValue(entry.getValue()));
      }
      return ExpressionValue.newBuilder().setMapValue(mapBuilder).build();
    }

    throw new IllegalArgumentException("cannot convert " + jsonValue + " to expression value.");
  }

  private static Object getObjectValue(final JsonElement jsonValue) {
    if (jsonValue.isJsonNull()) {
      // JSON null becomes Java null, so the lists and maps built below may hold null elements.
      return null;
    }

    if (jsonValue.isJsonObject()) {
      return getObjectMapValue(jsonValue.getAsJsonObject());
    }

    if (jsonValue.isJsonArray()) {
      return getObjectListValue(jsonValue.getAsJsonArray());
    }

    if (jsonValue.isJsonPrimitive()) {
      return getPrimitiveObjectValue(jsonValue.getAsJsonPrimitive());
    }

    throw new IllegalArgumentException("Unsupported data type: " + jsonValue);
  }

  private static List<Object> getObjectListValue(final JsonArray jsonArray) {
    final List<Object> result = Lists.newArrayList();
    for (final JsonElement element : jsonArray) {
      result.add(getObjectValue(element));
    }
    return result;
  }

  private static Map<String, Object> getObjectMapValue(final JsonObject jsonObject) {
    // A HashMap does not keep the key order of the JSON object.
    final Map<String, Object> result = Maps.newHashMap();
    for (final Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
      result.put(entry.getKey(), getObjectValue(entry.getValue()));
    }
    return result;
  }

  private static Object getPrimitiveObjectValue(final JsonPrimitive jsonPrimitive) {
    if (jsonPrimitive.isBoolean()) {
      return jsonPrimitive.getAsBoolean();
    }

    if (jsonPrimitive.isString()) {
      return jsonPrimitive.getAsString();
    }

    if (jsonPrimitive.isNumber()) {
      // The long is widened to double for the comparison, so whole-valued numbers become Long and
      // others become Double. For example, 3.0 gives 3 and 3.0, which are equal, so the result is
      // Long 3. For 2.5, getAsLong gives 2, which differs from 2.5, so the result is Double 2.5.
      final boolean isInt = jsonPrimitive.getAsLong() == jsonPrimitive.getAsDouble();
      if (isInt) {
        return jsonPrimitive.getAsLong();
      } else {
        return jsonPrimitive.getAsDouble();
      }
    }

    throw new IllegalArgumentException("Unsupported primitive type: " + jsonPrimitive);
  }
}
