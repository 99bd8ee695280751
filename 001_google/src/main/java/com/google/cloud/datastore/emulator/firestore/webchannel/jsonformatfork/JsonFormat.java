package com.google.cloud.datastore.emulator.firestore.webchannel.jsonformatfork;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.protobuf.Descriptors.Descriptor;
import com.google.protobuf.Descriptors.FieldDescriptor;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.Timestamp;
import com.google.protobuf.util.Timestamps;

import java.util.Map;

/**
 * Proto JSON as web clients write and read it. Messages print as protobuf-java-util prints them;
 * the parser also takes a {@code Timestamp} written as an object of {@code seconds} and {@code
 * nanos}, where proto3 JSON has an RFC 3339 string, and skips the fields it does not know.
 */
public final class JsonFormat {

  private JsonFormat() {}

  public static com.google.protobuf.util.JsonFormat.Printer printer() {
    return com.google.protobuf.util.JsonFormat.printer();
  }

  public static Parser parser() {
    return new Parser();
  }

  /** Parses web clients' JSON into message builders. */
  public static final class Parser {
    private static final com.google.protobuf.util.JsonFormat.Parser PROTO3 =
        com.google.protobuf.util.JsonFormat.parser().ignoringUnknownFields();

    private Parser() {}

    public void merge(String json, Message.Builder builder) throws InvalidProtocolBufferException {
      JsonElement tree;
      try {
        tree = JsonParser.parseString(json);
      } catch (JsonParseException e) {
        throw new InvalidProtocolBufferException(e.getMessage());
      }
      PROTO3.merge(toProto3(tree, builder.getDescriptorForType()).toString(), builder);
    }
  }

  /** The JSON of a message of {@code type}, with its timestamp objects written as strings. */
  private static JsonElement toProto3(JsonElement json, Descriptor type) {
    if (!json.isJsonObject()) {
      return json;
    }
    JsonObject object = json.getAsJsonObject();
    if (type.equals(Timestamp.getDescriptor())) {
      return new JsonPrimitive(
          Timestamps.toString(
              Timestamp.newBuilder()
                  .setSeconds(object.has("seconds") ? object.get("seconds").getAsLong() : 0)
                  .setNanos(object.has("nanos") ? object.get("nanos").getAsInt() : 0)
                  .build()));
    }
    JsonObject result = new JsonObject();
    for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
      result.add(
          entry.getKey(),
          type.getFields().stream()
              .filter(
                  f -> f.getName().equals(entry.getKey()) || f.getJsonName().equals(entry.getKey()))
              .findFirst()
              .map(field -> fieldToProto3(entry.getValue(), field))
              .orElse(entry.getValue()));
    }
    return result;
  }

  /** The JSON of the value of {@code field}, with its timestamp objects written as strings. */
  private static JsonElement fieldToProto3(JsonElement json, FieldDescriptor field) {
    if (field.getJavaType() != FieldDescriptor.JavaType.MESSAGE) {
      return json;
    }
    if (field.isMapField() && json.isJsonObject()) {
      FieldDescriptor value = field.getMessageType().findFieldByName("value");
      JsonObject map = new JsonObject();
      json.getAsJsonObject()
          .entrySet()
          .forEach(e -> map.add(e.getKey(), fieldToProto3(e.getValue(), value)));
      return map;
    }
    if (field.isRepeated() && json.isJsonArray()) {
      JsonArray list = new JsonArray();
      json.getAsJsonArray().forEach(e -> list.add(toProto3(e, field.getMessageType())));
      return list;
    }
    return toProto3(json, field.getMessageType());
  }
}
