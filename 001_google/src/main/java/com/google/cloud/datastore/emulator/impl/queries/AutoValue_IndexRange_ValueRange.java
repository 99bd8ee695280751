/*
 * Immutable range of index values with lo and hi bounds, both required. Equality and hashing defer
 * to the two bounds, so two ranges match only when both lo bounds and both hi bounds match.
 */
package com.google.cloud.datastore.emulator.impl.queries;

import org.jspecify.nullness.Nullable;

final class AutoValue_IndexRange_ValueRange extends IndexRange.ValueRange {

  private final IndexRange.ValueBound lo;

  private final IndexRange.ValueBound hi;

  AutoValue_IndexRange_ValueRange(
      IndexRange.ValueBound lo,
      IndexRange.ValueBound hi) {
    if (lo == null) {
      throw new NullPointerException("Null lo");
    }
    this.lo = lo;
    if (hi == null) {
      throw new NullPointerException("Null hi");
    }
    this.hi = hi;
  }

  @Override
  IndexRange.ValueBound lo() {
    return lo;
  }

  @Override
  IndexRange.ValueBound hi() {
    return hi;
  }

  @Override
  public String toString() {
    return "ValueRange{"
        + "lo=" + lo + ", "
        + "hi=" + hi
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof IndexRange.ValueRange) {
      IndexRange.ValueRange that = (IndexRange.ValueRange) o;
      return this.lo.equals(that.lo())
          && this.hi.equals(that.hi());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // h$ starts at 1, then for each of lo and hi it is multiplied by 1000003 and xored with that
    // bound's hash, letting int overflow wrap.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= lo.hashCode();
    h$ *= 1000003;
    h$ ^= hi.hashCode();
    return h$;
  }

}
