package com.google.net.webchannel.server.common;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.flogger.GoogleLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * This is one of the main server components. It processes a channel. We only allow a single thread
 * to process the business logic of a channel.
 */
public class ChannelProcessor extends Thread {

  private static final GoogleLogger logger = GoogleLogger.forEnclosingClass();

  // Timer to run tasks.
  private final Timer globalTimer;

  // Current channel being processed.
  private final ChannelInternal channel;

  private final ChannelInternalState channelState;

  private final TreeSet<ScheduledEvent> scheduledEvents =
      new TreeSet<>(ScheduledEvent.COMPARATOR.thenComparingInt(System::identityHashCode));

  private final Lock lock = new ReentrantLock();

  private final Condition waiting = lock.newCondition();

  private final Lock timerLock = new ReentrantLock();

  private TimerTask eventScheduler;

  private boolean closed = false;

  public ChannelProcessor(ChannelInternal channel) {
    this.channel = channel;
    // Get the global timer.
    this.globalTimer = channel.getSupport().getTimer();
    this.channelState = channel.getChannelState();
  }

  @Override
  public void run() {
    ChannelInternalState channelState = channel.getChannelState();
    while (true) {
      Event event = null;
      lock.lock();
      try {
        if (closed) {
          // If the processor is shutdown, stop and exit immediately.
          return;
        }
        while (!closed && !channelState.hasEvent()) {
          try {
            // No business events. Wait for new events.
            waiting.await();
          } catch (InterruptedException ex) {
            // If interrupted, we directly shutdown the channel and exit the
            // processor.
            logger.atWarning().withCause(ex).log("Channel processor is interrupted.");
            channel.shutdown();
            return;
          }
        }
        if (closed) {
          return;
        }
        event = channelState.removeEvent();
      } finally {
        lock.unlock();
      }
      Preconditions.checkNotNull(event);
      try {
        channel.consume(event);
        // Here catch all potential exceptions and just shutdown the channel.
      } catch (Throwable ex) {
        logger.atWarning().withCause(ex).log("Failed to consume the event.");
        channel.shutdown();
        return;
      }
    }
  }

  /** Schedules the given event. */
  public void schedule(ScheduledEvent event) {
    timerLock.lock();
    ScheduledEvent closerEvent = null;
    try {
      while (!scheduledEvents.isEmpty() && scheduledEvents.first().isCancelled()) {
        scheduledEvents.pollFirst();
      }
      if (scheduledEvents.isEmpty()) {
        closerEvent = event;
      } else {
        ScheduledEvent firstEvent = scheduledEvents.first();
        if (ScheduledEvent.COMPARATOR.compare(event, firstEvent) <= 0) {
          // The given event is due no later than the first one, so the timer is set for it.
          closerEvent = event;
        }
      }
      scheduledEvents.add(event);
      // If required, schedule the event.
      if (closerEvent != null) {
        if (eventScheduler != null) {
          eventScheduler.cancel();
        }
        eventScheduler =
            new TimerTask() {
              @Override
              public void run() {
                ArrayList<Event> expiredEvents = Lists.newArrayList();
                timerLock.lock();
                try {
                  Iterator<ScheduledEvent> scheduledEventsIt = scheduledEvents.iterator();
                  while (scheduledEventsIt.hasNext()) {
                    ScheduledEvent scheduledEvent = scheduledEventsIt.next();
                    if (scheduledEvent.hasExpired()) {
                      scheduledEventsIt.remove();
                      if (scheduledEvent.isCancelled()) {
                        continue;
                      }
                      expiredEvents.add(scheduledEvent.getEvent());
                    } else {
                      break;
                    }
                  }
                  if (!scheduledEvents.isEmpty()) {
                    schedule(scheduledEvents.pollFirst());
                  }
                } finally {
                  timerLock.unlock();
                }
                processEvents(expiredEvents);
              }
            };
        globalTimer.schedule(eventScheduler, closerEvent.getDelay().toMillis());
      }
    } finally {
      timerLock.unlock();
    }
  }

  public void processEvent(Event event) {
    lock.lock();
    try {
      channelState.addEvent(event);
      waiting.signal();
    } finally {
      lock.unlock();
    }
  }

  public void processEvents(List<Event> events) {
    if (events.isEmpty()) {
      // Skip if empty.
      return;
    }
    lock.lock();
    try {
      channelState.addEvents(events);
      waiting.signal();
    } finally {
      lock.unlock();
    }
  }

  public void shutdown() {
    timerLock.lock();
    try {
      if (eventScheduler != null) {
        eventScheduler.cancel();
      }
      eventScheduler = null;
      scheduledEvents.clear();
    } finally {
      timerLock.unlock();
    }
    lock.lock();
    try {
      closed = true;
      // Change status to ABORTED state only if it is not closed.
      if (channelState.getStatus() != ChannelInternalState.Status.CLOSED) {
        channelState.setStatus(ChannelInternalState.Status.ABORTED);
        channelState.clearQueue();
      }
      waiting.signal();
    } finally {
      lock.unlock();
    }
  }
}
