/*
 * Wraps a single DatabaseRef as a typed key, with equality and hashing based on that reference
 * alone.
 */
package com.google.cloud.datastore.core.rep;

import org.jspecify.nullness.Nullable;

/**
 * The type parameter T is neither stored nor compared, so two keys for the same DatabaseRef are
 * equal and hash alike whatever T they were declared with.
 */
final class AutoValue_DatabaseRefCacheKey<T> extends DatabaseRefCacheKey<T> {

  private final DatabaseRef databaseRef;

  AutoValue_DatabaseRefCacheKey(
      DatabaseRef databaseRef) {
    if (databaseRef == null) {
      throw new NullPointerException("Null databaseRef");
    }
    this.databaseRef = databaseRef;
  }

  @Override
  public DatabaseRef databaseRef() {
    return databaseRef;
  }

  @Override
  public String toString() {
    return "DatabaseRefCacheKey{"
        + "databaseRef=" + databaseRef
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DatabaseRefCacheKey) {
      DatabaseRefCacheKey<?> that = (DatabaseRefCacheKey<?>) o;
      return this.databaseRef.equals(that.databaseRef());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // With one field the result is (1 * 1000003) XOR databaseRef.hashCode(), that is 1000003 ^ h.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= databaseRef.hashCode();
    return h$;
  }

}
