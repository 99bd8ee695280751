/*
 * Holds the outcome of a buffered write as an immutable value: a non-null list of entity
 * references and an int count of ID sequence updates. Equality, hashing and toString cover both
 * values, and equals accepts any BufferedWriteResult.
 */
package com.google.cloud.datastore.core.rep;

import com.google.common.collect.ImmutableList;
import com.google.storage.onestore.v3.OnestoreEntity;

import org.jspecify.nullness.Nullable;

final class AutoValue_BufferedWriteResult extends BufferedWriteResult {

  private final ImmutableList<OnestoreEntity.Reference> keys;

  /**
   * A primitive int, so it has no null state and defaults to nothing; every caller must pass a
   * value.
   */
  private final int idSequenceUpdates;

  AutoValue_BufferedWriteResult(
      ImmutableList<OnestoreEntity.Reference> keys,
      int idSequenceUpdates) {
    if (keys == null) {
      throw new NullPointerException("Null keys");
    }
    this.keys = keys;
    this.idSequenceUpdates = idSequenceUpdates;
  }

  @Override
  public ImmutableList<OnestoreEntity.Reference> keys() {
    return keys;
  }

  @Override
  public int idSequenceUpdates() {
    return idSequenceUpdates;
  }

  @Override
  public String toString() {
    return "BufferedWriteResult{"
        + "keys=" + keys + ", "
        + "idSequenceUpdates=" + idSequenceUpdates
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // keys are compared as a list, so order matters, and the count is compared with ==.
    if (o instanceof BufferedWriteResult) {
      BufferedWriteResult that = (BufferedWriteResult) o;
      return this.keys.equals(that.keys())
          && this.idSequenceUpdates == that.idSequenceUpdates();
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= keys.hashCode();
    h$ *= 1000003;
    // The int is XOR-ed in directly as its own hash. For example, with the keys hash k, the result
    // is (1000003 * k) XOR 3 when the count is 3, using int overflow arithmetic.
    h$ ^= idSequenceUpdates;
    return h$;
  }

}
