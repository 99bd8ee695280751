package com.google.cloud.datastore.core.rep;

import com.google.errorprone.annotations.Immutable;

/** A reference to a resource of another service, by its resource name. */
@Immutable
public final class OtherServiceResourceRef implements ResourceRef {

  /** The reference without a name. */
  public static final OtherServiceResourceRef EMPTY = new OtherServiceResourceRef("");

  private final String name;

  private OtherServiceResourceRef(String name) {
    this.name = name;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof OtherServiceResourceRef && name.equals(((OtherServiceResourceRef) o).name);
  }

  @Override
  public int hashCode() {
    return name.hashCode();
  }

  @Override
  public String toString() {
    return name;
  }
}
