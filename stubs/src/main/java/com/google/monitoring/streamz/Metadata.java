// Replaces the monitoring library's metric description.
package com.google.monitoring.streamz;

/** The description of a metric. */
public final class Metadata {
  public Metadata(String description) {}
}
