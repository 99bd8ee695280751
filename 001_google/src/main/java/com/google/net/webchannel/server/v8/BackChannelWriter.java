package com.google.net.webchannel.server.v8;

import com.google.common.flogger.GoogleLogger;
import com.google.net.http.HttpTransaction;
import com.google.net.http.HttpTransactionException;
import com.google.net.http.HttpTransactionHandler;
import java.nio.charset.StandardCharsets;

/**
 * Writes envelopes to one back channel request as chunks {@code <length>\n[[id,message]]}, where
 * the length counts the UTF-16 units of the JSON text that follows, as the client reads it. A
 * buffered request (CI=1), for clients behind proxies that hold a response until it ends, ends soon
 * after it carries data.
 */
class BackChannelWriter {

  private static final GoogleLogger logger = GoogleLogger.forEnclosingClass();
  private final HttpTransaction transaction;
  private final ChannelInternalImpl channel;
  private final long timeToCloseMs;
  private final long timeToEarlyDeliverMs;
  private final boolean closeImmediately;
  private final int maxBytes;
  private final boolean unicodeJson;
  private long bytesWritten = 0;

  private final HttpTransactionHandler getHandler =
      new HttpTransactionHandler() {
        @Override
        public void onWrittenMore(int numBytes) {
          flushEnded(ResponseFlushEvent.Status.DONE);
        }

        @Override
        public void onAbort() {
          flushEnded(ResponseFlushEvent.Status.FAILED);
        }
      };

  BackChannelWriter(
      RequestEvent request,
      ChannelInternalImpl channel,
      long timeToCloseMs,
      long timeToEarlyDeliverMs,
      boolean closeImmediately,
      int maxBytes,
      boolean unicodeJson) {
    this.transaction = request.getHttpTransaction();
    this.channel = channel;
    this.timeToCloseMs = timeToCloseMs;
    this.timeToEarlyDeliverMs = timeToEarlyDeliverMs;
    this.closeImmediately = closeImmediately;
    this.maxBytes = maxBytes;
    this.unicodeJson = unicodeJson;
  }

  /** Returns the handler that turns the request's write events into flush events. */
  HttpTransactionHandler getGetHandler() {
    return getHandler;
  }

  void write(long id, Envelope envelope) {
    String payload = "[[" + id + "," + envelope.message() + "]]";
    if (!unicodeJson) {
      payload = escapeNonAscii(payload);
    }
    byte[] bytes = (payload.length() + "\n" + payload).getBytes(StandardCharsets.UTF_8);
    transaction.write(bytes, 0, bytes.length);
    bytesWritten += bytes.length;
  }

  /** Sends what was written; a flush event follows. */
  void flush() {
    try {
      transaction.writeMoreBody();
    } catch (HttpTransactionException ex) {
      flushEnded(ResponseFlushEvent.Status.FAILED);
    }
  }

  /** Ends the request. */
  void close() {
    try {
      transaction.close();
    } catch (HttpTransactionException ex) {
      logger.atFine().withCause(ex).log("The back channel is gone already.");
    }
  }

  /** Whether the request should end now: it is too old, too long, or buffered and has data. */
  boolean isDone(long nowMs) {
    return nowMs >= timeToCloseMs
        || bytesWritten >= maxBytes
        || (closeImmediately && bytesWritten > 0 && nowMs >= timeToEarlyDeliverMs);
  }

  /** Returns the next time at which {@link #isDone} may turn true with nothing more written. */
  long nextDeadline(long nowMs) {
    return closeImmediately && nowMs < timeToEarlyDeliverMs ? timeToEarlyDeliverMs : timeToCloseMs;
  }

  private void flushEnded(ResponseFlushEvent.Status status) {
    channel.getProcessor().processEvent(new ResponseFlushEvent(status, this));
  }

  private static String escapeNonAscii(String json) {
    StringBuilder escaped = new StringBuilder(json.length());
    for (char c : json.toCharArray()) {
      escaped.append(c < 0x80 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
    }
    return escaped.toString();
  }
}
