/*
 * Turns the JSON text of WebChannel clients into Firestore v1 write and listen requests through
 * the web-JSON parser.
 */
package com.google.cloud.datastore.emulator.firestore.webchannel;

import com.google.cloud.datastore.emulator.firestore.webchannel.jsonformatfork.JsonFormat;
import com.google.firestore.v1.ListenRequest;
import com.google.firestore.v1.WriteRequest;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;

/**
 * Reads the JSON messages of WebChannel clients; a message that is no such JSON gives an {@link
 * IllegalArgumentException}.
 */
final class JsonToProtoConverter {

  private JsonToProtoConverter() {}

  static WriteRequest toWriteRequest(String json) {
    return merge(json, WriteRequest.newBuilder()).build();
  }

  static ListenRequest toListenRequest(String json) {
    return merge(json, ListenRequest.newBuilder()).build();
  }

  private static <B extends Message.Builder> B merge(String json, B builder) {
    try {
      // The parser also accepts timestamps written as objects and skips unknown fields.
      JsonFormat.parser().merge(json, builder);
      return builder;
    } catch (InvalidProtocolBufferException e) {
      // The parse error is kept as the cause.
      throw new IllegalArgumentException(e);
    }
  }
}
