package com.google.cloud.datastore.core.rep;

/** The direction of an order. */
public enum Direction {
  ASCENDING,
  DESCENDING;

  /** The other direction. */
  public Direction flip() {
    return this == ASCENDING ? DESCENDING : ASCENDING;
  }
}
