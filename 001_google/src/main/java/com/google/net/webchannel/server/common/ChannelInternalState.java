package com.google.net.webchannel.server.common;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** An internal state about a WebChannel instance. */
public class ChannelInternalState {

  public enum Status {
    /** Initialized successfully. */
    INIT,
    /** Channel is open. */
    OPEN,
    /** Channel has been aborted. */
    ABORTED,
    /** Channel is closed at request of client-side. */
    CLIENT_CLOSED,
    /** Channel is closed at request of server-side. */
    SERVER_CLOSED,
    /** Channel is closed. */
    CLOSED,
  }

  private final LinkedList<Event> queue = new LinkedList<Event>();

  private AtomicReference<Status> status = new AtomicReference<>(Status.INIT);

  private final long channelCreatedTime = System.currentTimeMillis();

  public Status getStatus() {
    return status.get();
  }

  public void setStatus(Status status) {
    this.status.set(status);
  }

  public boolean hasEvent() {
    return !queue.isEmpty();
  }

  public int getQueueSize() {
    return queue.size();
  }

  public void addEvent(Event event) {
    queue.addLast(event);
  }

  public void addEvents(List<Event> events) {
    queue.addAll(events);
  }

  public Event removeEvent() {
    if (!hasEvent()) {
      return null;
    }
    return queue.removeFirst();
  }

  public void clearQueue() {
    queue.clear();
  }

  @Override
  public String toString() {
    return "ChannelState{" + "queue=" + queue + ", status=" + status + '}';
  }
}
