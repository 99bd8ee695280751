/*
 * Immutable value holding a list of cursors, a count of remaining shards and an optional resume
 * cursor, with value-based equality, hashing and a readable string form. The constructor rejects a
 * null cursor list but accepts a null resume cursor, so equals and hashCode treat only that last
 * field as possibly null. Equality compares field by field against any ShardQueryResult through
 * its accessors, not only against this class.
 */
package com.google.cloud.datastore.core.rep;

import com.google.common.collect.ImmutableList;

import javax.annotation.Nullable;

final class AutoValue_ShardQueryResult extends ShardQueryResult {

  private final ImmutableList<Cursor> cursors;

  private final int remainingShardCount;

  private final Cursor resumeCursor;

  AutoValue_ShardQueryResult(
      ImmutableList<Cursor> cursors,
      int remainingShardCount,
      @Nullable Cursor resumeCursor) {
    // Rejecting a null list here lets cursors.equals and cursors.hashCode run later without a null
    // check.
    if (cursors == null) {
      throw new NullPointerException("Null cursors");
    }
    this.cursors = cursors;
    this.remainingShardCount = remainingShardCount;
    this.resumeCursor = resumeCursor;
  }

  @Override
  public ImmutableList<Cursor> cursors() {
    return cursors;
  }

  @Override
  public int remainingShardCount() {
    return remainingShardCount;
  }

  @Nullable
  @Override
  public Cursor resumeCursor() {
    return resumeCursor;
  }

  @Override
  public String toString() {
    String cursorsString = String.valueOf(cursors);
    int remainingShardCount = this.remainingShardCount;
    String resumeCursorString = String.valueOf(resumeCursor);
    // 74 is the 63 fixed characters of labels, braces and separators plus 11 for the longest int
    // text, such as -2147483648; only the two object strings vary in length.
    int capacity = 74 + String.valueOf(cursorsString).length() + String.valueOf(resumeCursorString).length();
    StringBuilder builder = new StringBuilder(capacity);
    builder.append("ShardQueryResult").append("{");
    builder.append("cursors").append("=").append(cursorsString).append(", ");
    builder.append("remainingShardCount").append("=").append(remainingShardCount).append(", ");
    builder.append("resumeCursor").append("=").append(resumeCursorString);
    return builder.append("}").toString();
  }

  @Override
  public boolean equals(@org.jspecify.nullness.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ShardQueryResult) {
      ShardQueryResult that = (ShardQueryResult) o;
      // List equality is order-sensitive, so the same cursors in another order make two results
      // unequal.
      return this.cursors.equals(that.cursors())
          && this.remainingShardCount == that.remainingShardCount()
          && (this.resumeCursor == null ? that.resumeCursor() == null : this.resumeCursor.equals(that.resumeCursor()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= cursors.hashCode();
    h$ *= 1000003;
    h$ ^= remainingShardCount;
    h$ *= 1000003;
    h$ ^= (resumeCursor == null) ? 0 : resumeCursor.hashCode();
    return h$;
  }

}
