/*
 * Immutable pair of a range set over ordered index values and the IndexValueOrder they are taken
 * under. Both parts are required non-null. Equality and hashing use both fields, so identical
 * ranges under different orders are different values.
 */
package com.google.cloud.datastore.core.rep;

import com.google.common.collect.ImmutableRangeSet;

import org.jspecify.nullness.Nullable;

final class AutoValue_IndexValueRangeSet extends IndexValueRangeSet {

  private final ImmutableRangeSet<IndexValueRangeSet.OrderedIndexValue> ranges;

  private final IndexValueOrder order;

  AutoValue_IndexValueRangeSet(
      ImmutableRangeSet<IndexValueRangeSet.OrderedIndexValue> ranges,
      IndexValueOrder order) {
    if (ranges == null) {
      throw new NullPointerException("Null ranges");
    }
    this.ranges = ranges;
    if (order == null) {
      throw new NullPointerException("Null order");
    }
    this.order = order;
  }

  @Override
  public ImmutableRangeSet<IndexValueRangeSet.OrderedIndexValue> ranges() {
    return ranges;
  }

  @Override
  public IndexValueOrder order() {
    return order;
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof IndexValueRangeSet) {
      IndexValueRangeSet that = (IndexValueRangeSet) o;
      // Range-set equality compares the ranges themselves, so two sets holding the same ranges are
      // equal however each was assembled.
      return this.ranges.equals(that.ranges())
          && this.order.equals(that.order());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= ranges.hashCode();
    h$ *= 1000003;
    h$ ^= order.hashCode();
    return h$;
  }

}
