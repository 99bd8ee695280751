package com.google.firebase.rules.metrics;

/** Settings of the metrics. */
public final class Flags {
  private Flags() {}

  /** The prefix of every metric name. */
  public static String serverPrefix() {
    return "/firebase/rules/";
  }
}
