package com.google.net.webchannel.server.v8;

import com.google.net.webchannel.server.WebChannelOptions;
import com.google.net.webchannel.server.common.Event;
import com.google.net.webchannel.server.common.ScheduledEvent;
import java.time.Duration;
import java.time.Instant;
import java.util.TreeMap;

/**
 * Encapsulates the protocol details of a back channel. The server's envelopes are numbered from 1
 * and kept until the client acknowledges them (AID); they go out on the current back channel
 * request, and a new request gets all that are not acknowledged. An open request gets a no-op
 * envelope every keep-alive period; a channel left without one for the inactive timeout is
 * aborted.
 */
class BackChannel {

  private static final Envelope NOOP = new Envelope("[\"noop\"]", false);
  private static final Envelope CLOSE = new Envelope("[\"close\"]", true);
  private final ChannelInternalImpl channel;
  private final WebChannelOptions options;
  private final TreeMap<Long, Envelope> envelopes = new TreeMap<>();
  private long lastEnvelopeId = 0;
  private boolean closed = false;
  private BackChannelWriter writer;
  private long nextKeepAliveMs;
  private ScheduledEvent wakeUp;
  private ScheduledEvent inactive;

  BackChannel(ChannelInternalImpl channel) {
    this.channel = channel;
    this.options = channel.getSupport().getDefaultOptions();
  }

  void rescheduleChannelInactiveTimer(Duration timeout) {
    inactive = reschedule(inactive, new InactiveEvent(), Instant.now().plus(timeout));
  }

  boolean hasWriter() {
    return writer != null;
  }

  long getLastEnvelopeId() {
    return lastEnvelopeId;
  }

  /** Forgets the envelopes the client has received: those up to the given id. */
  void setLastEnvelopeIdAcked(long id) {
    envelopes.headMap(id, true).clear();
  }

  /** Makes the writer the channel's back channel; the one before ends. */
  void setNewWriter(BackChannelWriter newWriter) {
    if (writer != null) {
      writer.close();
    }
    writer = newWriter;
    cancel(inactive);
  }

  /** Sends the headers of the new back channel with the envelopes not acknowledged. */
  void sendFlushHeaders() {
    envelopes.forEach(writer::write);
    writer.flush();
    long now = System.currentTimeMillis();
    nextKeepAliveMs = now + options.getBackChannelKeepAliveTime().toMillis();
    scheduleWakeUp(now);
  }

  /** Tells the client, after the envelopes before, that the server closes the channel. */
  void sendClose() {
    add(CLOSE);
  }

  /** Numbers the envelope and sends it if there is a back channel; false once closed. */
  boolean add(Envelope envelope) {
    if (closed) {
      return false;
    }
    closed = envelope.last();
    envelopes.put(++lastEnvelopeId, envelope);
    if (writer != null) {
      writer.write(lastEnvelopeId, envelope);
      writer.flush();
    }
    return true;
  }

  /** Ends the back channel and drops what is not delivered; the channel is closing. */
  void close() {
    closed = true;
    envelopes.clear();
    cancel(wakeUp);
    cancel(inactive);
    if (writer != null) {
      writer.close();
      writer = null;
    }
  }

  void onFlushDone(BackChannelWriter flushed) {
    if (flushed == writer && (closed || writer.isDone(System.currentTimeMillis()))) {
      writer.close();
      dropWriter();
    }
  }

  void onFlushFailed(BackChannelWriter flushed) {
    if (flushed == writer) {
      dropWriter();
    }
  }

  /** Ends the back channel when it is done, or keeps it alive. */
  void onKeepAlive() {
    if (writer == null) {
      return;
    }
    long now = System.currentTimeMillis();
    if (writer.isDone(now)) {
      writer.close();
      dropWriter();
      return;
    }
    if (now >= nextKeepAliveMs) {
      add(NOOP);
      nextKeepAliveMs = now + options.getBackChannelKeepAliveTime().toMillis();
    }
    scheduleWakeUp(now);
  }

  /** Aborts the channel unless a back channel came, or the channel closed, since the timer. */
  void closeInactive() {
    if (!inactive.isCancelled()) {
      channel.getProcessor().processEvent(new ChannelCloseEvent(Event.Source.ENVIRONMENT));
    }
  }

  private void dropWriter() {
    writer = null;
    cancel(wakeUp);
    rescheduleChannelInactiveTimer(options.getBackChannelInactiveTimeout());
  }

  private void scheduleWakeUp(long now) {
    long at = Math.min(nextKeepAliveMs, writer.nextDeadline(now));
    wakeUp = reschedule(wakeUp, new KeepAliveEvent(), Instant.ofEpochMilli(at));
  }

  private ScheduledEvent reschedule(ScheduledEvent old, Event event, Instant at) {
    cancel(old);
    ScheduledEvent scheduled = new ScheduledEvent(event, at);
    channel.getProcessor().schedule(scheduled);
    return scheduled;
  }

  private static void cancel(ScheduledEvent event) {
    if (event != null) {
      event.cancel();
    }
  }
}
