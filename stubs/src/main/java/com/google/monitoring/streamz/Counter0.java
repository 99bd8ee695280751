// Replaces the monitoring library's counter without fields: an in-memory count.
package com.google.monitoring.streamz;

import java.util.concurrent.atomic.AtomicLong;

/** A count with no key. */
public final class Counter0 {
  private final AtomicLong count = new AtomicLong();

  Counter0() {}

  public void increment() {
    count.incrementAndGet();
  }
}
