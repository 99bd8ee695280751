/*
 * Immutable range over index entries with a lo and a hi bound, both required. performScans passes
 * lo's value and before flag straight to subSet as the lower end and its inclusive flag. For the
 * upper end it uses hi's value and the negation of hi's before flag.
 */
package com.google.cloud.datastore.emulator.impl.queries;

import org.jspecify.nullness.Nullable;

final class AutoValue_IndexEntryRange extends IndexEntryRange {

  private final IndexEntryRange.IndexEntryBound lo;

  private final IndexEntryRange.IndexEntryBound hi;

  AutoValue_IndexEntryRange(
      IndexEntryRange.IndexEntryBound lo,
      IndexEntryRange.IndexEntryBound hi) {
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
  IndexEntryRange.IndexEntryBound lo() {
    return lo;
  }

  @Override
  IndexEntryRange.IndexEntryBound hi() {
    return hi;
  }

  @Override
  public String toString() {
    return "IndexEntryRange{"
        + "lo=" + lo + ", "
        + "hi=" + hi
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof IndexEntryRange) {
      IndexEntryRange that = (IndexEntryRange) o;
      // Bounds are read through the accessors of that, so equality holds against any
      // IndexEntryRange implementation with matching bounds.
      return this.lo.equals(that.lo())
          && this.hi.equals(that.hi());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= lo.hashCode();
    h$ *= 1000003;
    h$ ^= hi.hashCode();
    return h$;
  }

}
