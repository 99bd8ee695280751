/*
 * Immutable pair of a possibly null IndexValue and the IndexValueOrder it is compared under; only
 * the order is required. Equality and hashing treat a null index value as a value in its own
 * right, so two instances with null values and the same order are equal.
 */
package com.google.cloud.datastore.core.rep;

import javax.annotation.Nullable;

final class AutoValue_IndexValueRangeSet_OrderedIndexValue extends IndexValueRangeSet.OrderedIndexValue {

  private final IndexValue indexValue;

  private final IndexValueOrder order;

  AutoValue_IndexValueRangeSet_OrderedIndexValue(
      @Nullable IndexValue indexValue,
      IndexValueOrder order) {
    this.indexValue = indexValue;
    if (order == null) {
      throw new NullPointerException("Null order");
    }
    this.order = order;
  }

  @Override
  @Nullable
  public IndexValue indexValue() {
    return indexValue;
  }

  /**
   * The order accessor stays package-private, while indexValue is public.
   */
  @Override
  IndexValueOrder order() {
    return order;
  }

  @Override
  public boolean equals(@org.jspecify.nullness.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof IndexValueRangeSet.OrderedIndexValue) {
      IndexValueRangeSet.OrderedIndexValue that = (IndexValueRangeSet.OrderedIndexValue) o;
      // Null-safe comparison: this side's null matches only a null on the other side, and a
      // non-null value is compared with equals.
      return (this.indexValue == null ? that.indexValue() == null : this.indexValue.equals(that.indexValue()))
          && this.order.equals(that.order());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // A null index value contributes 0 here, so the hash then depends on the order alone.
    h$ ^= (indexValue == null) ? 0 : indexValue.hashCode();
    h$ *= 1000003;
    h$ ^= order.hashCode();
    return h$;
  }

}
