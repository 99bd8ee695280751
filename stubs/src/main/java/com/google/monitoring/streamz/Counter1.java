// Replaces the monitoring library's counter with one field: in-memory counts by key.
package com.google.monitoring.streamz;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/** Counts by one key. */
public final class Counter1<T> {
  private final ConcurrentMap<T, Long> counts = new ConcurrentHashMap<>();

  Counter1() {}

  public void increment(T key) {
    incrementBy(key, 1);
  }

  public void incrementBy(T key, long count) {
    counts.merge(key, count, Long::sum);
  }
}
