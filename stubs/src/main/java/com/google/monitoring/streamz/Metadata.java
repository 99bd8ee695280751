// Replaces the monitoring library's metric description.
package com.google.monitoring.streamz;

/** The description of a metric. */
public final class Metadata {
  private final String description;

  public Metadata(String description) {
    this.description = description;
  }

  @Override
  public String toString() {
    return description;
  }
}
