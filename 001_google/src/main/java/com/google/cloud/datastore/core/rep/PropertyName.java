package com.google.cloud.datastore.core.rep;

import com.google.common.base.Preconditions;
import com.google.errorprone.annotations.Immutable;

/** The name of a property of an entity or of a map value. */
@Immutable
public final class PropertyName implements Comparable<PropertyName> {

  private final String string;

  private PropertyName(String string) {
    this.string = Preconditions.checkNotNull(string);
  }

  public static PropertyName create(String string) {
    return new PropertyName(string);
  }

  /** The name as given, without any escaping. */
  public String string() {
    return string;
  }

  @Override
  public int compareTo(PropertyName other) {
    return string.compareTo(other.string);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof PropertyName && string.equals(((PropertyName) o).string);
  }

  @Override
  public int hashCode() {
    return string.hashCode();
  }

  @Override
  public String toString() {
    return string;
  }
}
