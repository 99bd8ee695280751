/*
 * Immutable pair of a DatabaseRef and a namespace string, both required non-null. An empty
 * namespace is accepted and is distinct from every non-empty one. Equality, hashing and the text
 * form use both fields.
 */
package com.google.cloud.datastore.core.rep;

import org.jspecify.nullness.Nullable;

final class AutoValue_PartitionRef extends PartitionRef {

  private final DatabaseRef databaseRef;

  private final String namespace;

  AutoValue_PartitionRef(
      DatabaseRef databaseRef,
      String namespace) {
    if (databaseRef == null) {
      throw new NullPointerException("Null databaseRef");
    }
    this.databaseRef = databaseRef;
    if (namespace == null) {
      throw new NullPointerException("Null namespace");
    }
    this.namespace = namespace;
  }

  @Override
  public DatabaseRef databaseRef() {
    return databaseRef;
  }

  @Override
  public String namespace() {
    return namespace;
  }

  @Override
  public String toString() {
    // The namespace is printed unquoted, so an empty namespace shows as "namespace=}".
    return "PartitionRef{"
        + "databaseRef=" + databaseRef + ", "
        + "namespace=" + namespace
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof PartitionRef) {
      PartitionRef that = (PartitionRef) o;
      // The namespace is compared with String.equals, so the match is case-sensitive and exact.
      return this.databaseRef.equals(that.databaseRef())
          && this.namespace.equals(that.namespace());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= databaseRef.hashCode();
    h$ *= 1000003;
    h$ ^= namespace.hashCode();
    return h$;
  }

}
