// Replaces the monitoring library's metric factory: counters are kept in memory in this process.
package com.google.monitoring.streamz;

/** Makes named counters. */
public final class MetricFactory {
  private static final MetricFactory DEFAULT = new MetricFactory();

  public static MetricFactory getDefault() {
    return DEFAULT;
  }

  public <T> Counter1<T> newCounter(String name, Metadata metadata, Field<T> field) {
    return new Counter1<>();
  }

  public Counter0 newCounter(String name, Metadata metadata) {
    return new Counter0();
  }
}
