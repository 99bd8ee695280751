// Replaces the internal HTTP server API (com.google.net.http): the failure of a transaction step.
package com.google.net.http;

/** Thrown when a step of an {@link HttpTransaction} cannot be taken. */
public class HttpTransactionException extends Exception {
  public HttpTransactionException(String message) {
    super(message);
  }
}
