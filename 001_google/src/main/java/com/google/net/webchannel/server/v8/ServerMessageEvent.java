package com.google.net.webchannel.server.v8;

import com.google.net.webchannel.server.common.Event;

/** A message, or a metadata entry, that the application sends to the client. */
class ServerMessageEvent extends Event {

  private final String metadataKey;
  private final String message;

  ServerMessageEvent(String message) {
    this(null, message);
  }

  /** A metadata entry; its value is returned by {@link #getMessage}. */
  ServerMessageEvent(String metadataKey, String metadata) {
    super(Source.SERVER);
    this.metadataKey = metadataKey;
    this.message = metadata;
  }

  boolean isMetadata() {
    return metadataKey != null;
  }

  String getMetadataKey() {
    return metadataKey;
  }

  String getMessage() {
    return message;
  }
}
