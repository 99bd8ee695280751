// Replaces the monitoring library's metric field: the name and type of a counter's key.
package com.google.monitoring.streamz;

/** A typed key of a counter. */
public final class Field<T> {
  private Field() {}

  public static Field<Integer> ofInteger(String name, String description) {
    return new Field<>();
  }

  public static Field<String> ofString(String name, String description) {
    return new Field<>();
  }
}
