/*
 * Pairs a DatabaseIndexGroup with a read time and an expiration instant as one immutable value.
 * All three are required, and the constructor throws NullPointerException naming the first null
 * argument. Nothing here checks how the two instants relate, so an expiration earlier than the
 * read time is stored as given. Equality and hashing cover all three fields.
 */
package com.google.cloud.datastore.core.rep;

import java.time.Instant;

import org.jspecify.nullness.Nullable;

final class AutoValue_DatabaseIndexesWithValidityWindow extends DatabaseIndexesWithValidityWindow {

  private final DatabaseIndexGroup databaseIndexGroup;

  private final Instant readTime;

  private final Instant expiration;

  AutoValue_DatabaseIndexesWithValidityWindow(
      DatabaseIndexGroup databaseIndexGroup,
      Instant readTime,
      Instant expiration) {
    if (databaseIndexGroup == null) {
      throw new NullPointerException("Null databaseIndexGroup");
    }
    this.databaseIndexGroup = databaseIndexGroup;
    if (readTime == null) {
      throw new NullPointerException("Null readTime");
    }
    this.readTime = readTime;
    if (expiration == null) {
      throw new NullPointerException("Null expiration");
    }
    this.expiration = expiration;
  }

  @Override
  public DatabaseIndexGroup databaseIndexGroup() {
    return databaseIndexGroup;
  }

  @Override
  public Instant readTime() {
    return readTime;
  }

  @Override
  public Instant expiration() {
    return expiration;
  }

  @Override
  public String toString() {
    return "DatabaseIndexesWithValidityWindow{"
        + "databaseIndexGroup=" + databaseIndexGroup + ", "
        + "readTime=" + readTime + ", "
        + "expiration=" + expiration
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Instant equality is exact to the nanosecond, so two windows whose instants differ by any
    // amount are unequal.
    if (o instanceof DatabaseIndexesWithValidityWindow) {
      DatabaseIndexesWithValidityWindow that = (DatabaseIndexesWithValidityWindow) o;
      return this.databaseIndexGroup.equals(that.databaseIndexGroup())
          && this.readTime.equals(that.readTime())
          && this.expiration.equals(that.expiration());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Uses the same three fields as equals, in the same order, which keeps equal values hashing
    // alike; int overflow in the multiplications wraps silently.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= databaseIndexGroup.hashCode();
    h$ *= 1000003;
    h$ ^= readTime.hashCode();
    h$ *= 1000003;
    h$ ^= expiration.hashCode();
    return h$;
  }

}
