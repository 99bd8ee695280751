package com.google.cloud.datastore.emulator.impl.util;

/** The transport of a stream closed, so nothing more can be sent on it. */
public class StreamTransportClosedException extends RuntimeException {
  public StreamTransportClosedException(Throwable cause) {
    super(cause);
  }
}
