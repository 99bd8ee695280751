package com.google.net.webchannel.server;

import com.google.net.http.RawRequestHeaders;

/**
 * A server-side WebChannel: a bidirectional message channel with one client, carried over a
 * sequence of HTTP requests. Calls that change the channel are queued and take effect in order.
 *
 * @param <T> the type of messages
 */
public interface AsyncWebChannel<T> {

  /** Receives what happens on a channel; its callbacks run on the channel's own thread. */
  abstract class Handler<T> {
    /** A message from the client. */
    public abstract void onMessage(T message);

    /** The client closed the channel. */
    public void onClose() {}

    /** The channel was aborted for the given reason. */
    public void onError(ErrorStatus error) {}

    /** Metadata from the client. */
    public void onMetadata(String key, String metadata) {}
  }

  /** Told when a channel can take more messages after its high-water mark was reached. */
  interface FlowControlHandler {}

  /** Sets the handler and starts delivering events to it. */
  void start(Handler<T> handler);

  boolean isOpen();

  boolean isClosed();

  /** Returns why the channel was aborted, or a status of NONE. */
  ErrorStatus getErrorStatus();

  /** Releases the channel; it must be closed or aborted first. */
  void shutdown();

  /** Closes the channel from the server side; the client is told after the messages sent. */
  void close();

  /** Drops the channel at once. */
  void abort();

  void send(T message);

  void sendMetadata(String key, String metadata);

  /** Returns the headers of the request that opened the channel. */
  RawRequestHeaders getHandshakeHeaders();

  /** Whether the messages waiting to be sent have reached the high-water mark. */
  boolean checkHighWaterMark();

  /** Asks for the handler to be told once the waiting messages fall below the low-water mark. */
  void notifyLowWaterMark(FlowControlHandler handler);
}
