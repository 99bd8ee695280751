package com.google.net.webchannel.server.v8;

import com.google.net.webchannel.server.common.Event;

/** A back channel writer's flush has ended. */
class ResponseFlushEvent extends Event {

  /** How the flush ended. */
  enum Status {
    /** The bytes were sent. */
    DONE,
    /** The connection was lost. */
    FAILED,
  }

  private final Status status;
  private final BackChannelWriter writer;

  ResponseFlushEvent(Status status, BackChannelWriter writer) {
    super(Source.ENVIRONMENT);
    this.status = status;
    this.writer = writer;
  }

  Status getStatus() {
    return status;
  }

  BackChannelWriter getWriter() {
    return writer;
  }
}
