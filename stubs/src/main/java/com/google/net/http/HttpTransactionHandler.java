// Replaces the internal HTTP server API (com.google.net.http): callbacks of a transaction.
package com.google.net.http;

/**
 * Receives the events of an {@link HttpTransaction} it was started with. Callbacks run on the
 * server's I/O thread; each does nothing unless overridden.
 */
public abstract class HttpTransactionHandler {
  /** The request body is complete; called after {@link HttpTransaction#readMoreBody}. */
  public void onClose() {}

  /** The connection was lost before the response was closed. */
  public void onAbort() {}

  /** {@code numBytes} more of the request body can be read; after {@code readMoreBody}. */
  public void onReadMore(int numBytes) {}

  /** The {@code numBytes} handed over by {@link HttpTransaction#writeMoreBody} have been sent. */
  public void onWrittenMore(int numBytes) {}
}
