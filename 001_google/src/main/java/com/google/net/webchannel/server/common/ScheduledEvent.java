package com.google.net.webchannel.server.common;

import java.time.Duration;
import java.time.Instant;
import java.util.Comparator;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * ScheduledEvent is a wrapper of Event, supporting future timestamp scheduling.
 */
public class ScheduledEvent {

  /**
   * Used to compare two scheduled event relating to their scheduled timestamps
   */
  public static final Comparator<ScheduledEvent> COMPARATOR =
      new Comparator<ScheduledEvent>() {

        @Override
        public int compare(ScheduledEvent o1, ScheduledEvent o2) {
          return o1.scheduledTimestamp.compareTo(o2.scheduledTimestamp);
        }
      };

  private final Instant scheduledTimestamp;

  private final Event event;

  private final AtomicBoolean cancelled = new AtomicBoolean(false);

  public ScheduledEvent(Event event, Instant scheduledTimestamp) {
    this.event = event;
    this.scheduledTimestamp = scheduledTimestamp;
  }

  /** Gets delay between now and the scheduled timestamp. */
  public Duration getDelay() {
    if (scheduledTimestamp.isAfter(Instant.now())) {
      Instant diff = scheduledTimestamp.minusMillis(System.currentTimeMillis());
      return Duration.ofMillis(diff.toEpochMilli());
    }
    return Duration.ZERO;
  }

  /** Returns true if the scheduled timestamp has arrived. */
  public boolean hasExpired() {
    return scheduledTimestamp.isBefore(Instant.now());
  }

  public Event getEvent() {
    return event;
  }

  public void cancel() {
    cancelled.set(true);
  }

  public boolean isCancelled() {
    return cancelled.get();
  }

  @Override
  public String toString() {
    return "ScheduledEvent{"
        + "scheduledTimestamp="
        + scheduledTimestamp
        + ", event="
        + event
        + ", cancelled="
        + cancelled
        + ", expired="
        + hasExpired()
        + '}';
  }
}
