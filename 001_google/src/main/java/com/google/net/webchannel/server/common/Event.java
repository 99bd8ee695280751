package com.google.net.webchannel.server.common;

import java.time.Instant;

/** A structure representing an event from the client or server. */
public abstract class Event {

  /** Enumerations of the sources of events. */
  public enum Source {
    /** Events sent from WebChannel clients. */
    CLIENT,
    /** Events dispatched from server-side business logic. */
    SERVER,
    /** Event from the webchannel library. */
    ENVIRONMENT,
    /** No source. */
    NONE
  }

  private final Instant timestamp;

  private final Source source;

  public Event(Source source) {
    this.source = source;
    this.timestamp = Instant.now();
  }

  public Source source() {
    return source;
  }

  public Instant timestamp() {
    return timestamp;
  }

  @Override
  public String toString() {
    return "Event{" + "source=" + source + ", timestamp=" + timestamp + '}';
  }
}
