package com.google.firebase.rules.utils;

/** Helpers for log lines. */
public final class LoggingUtils {
  private LoggingUtils() {}

  /** The id that ties together the log lines of one request: that of the thread serving it. */
  public static long getTraceId() {
    return Thread.currentThread().getId();
  }
}
