/*
 * Represents a set of index values as a Guava immutable range set whose endpoints wrap each value
 * together with an IndexValueOrder, so ranges sort by that order. The comparison factories build a
 * single range each, clamping the open side to the bounds of the operand's category as reported by
 * the order. Intersection and difference then combine sets that share the same order instance. A
 * null wrapped value stands for an artificial maximum, which lets "all" and "empty" be written as
 * ordinary ranges.
 */
package com.google.cloud.datastore.core.rep;

import com.google.auto.value.AutoValue;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.collect.BoundType;
import com.google.common.collect.ImmutableRangeSet;
import com.google.common.collect.Range;

import java.util.Iterator;
import java.util.Optional;
import java.util.StringJoiner;

import javax.annotation.Nullable;

/** A set of IndexValues, represented canonically using ranges. */
@AutoValue
public abstract class IndexValueRangeSet {
  // A wrapper for IndexValue, which will sort in the order defined by the IndexValueOrder.
  @AutoValue
  public abstract static class OrderedIndexValue implements Comparable<OrderedIndexValue> {
    // Note: this can be null to represent an artificial max value.
    @Nullable
    public abstract IndexValue indexValue();

    /**
     * The ordering used by compareTo; AutoValue also includes it in equals and hashCode.
     */
    abstract IndexValueOrder order();

    public static OrderedIndexValue create(IndexValue indexValue, IndexValueOrder order) {
      return new AutoValue_IndexValueRangeSet_OrderedIndexValue(indexValue, order);
    }

    @Override
    public int compareTo(OrderedIndexValue other) {
      // Possibly null values are passed straight to the order, which therefore decides where the
      // artificial max sorts.
      return order().compare(indexValue(), other.indexValue());
    }

    @Override
    public final String toString() {
      return String.valueOf(indexValue());
    }
  }

  public static IndexValueRangeSet all(IndexValueOrder order) {
    Preconditions.checkNotNull(order);
    // Spans from the order's minimum to the artificial max with both ends closed, which is exactly
    // the span isAll tests for.
    return create(order.minValue(), BoundType.CLOSED, /* upperValue= */ null, BoundType.CLOSED,
        order);
  }

  public static IndexValueRangeSet empty(IndexValueOrder order) {
    // Both endpoints are the artificial max and the lower one is open, so the range (max, max]
    // holds nothing and the resulting set is empty.
    return create(/* lowerValue= */ null, BoundType.OPEN, /* upperValue= */ null, BoundType.CLOSED,
        order);
  }

  public static IndexValueRangeSet of(IndexValueOrder order, IndexValue indexValue) {
    Preconditions.checkNotNull(indexValue);
    return create(indexValue, BoundType.CLOSED, indexValue, BoundType.CLOSED, order);
  }

  public static IndexValueRangeSet of(IndexValueOrder order, IndexValue... indexValues) {
    ImmutableRangeSet.Builder<OrderedIndexValue> builder = ImmutableRangeSet.builder();
    for (IndexValue i : indexValues) {
      // Each value becomes a degenerate closed range [v, v]; with no arguments the result is the
      // empty set.
      builder.add(Range.closed(OrderedIndexValue.create(i, order), OrderedIndexValue.create(i,
          order)));
    }
    return new AutoValue_IndexValueRangeSet(builder.build(), order);
  }

  public static IndexValueRangeSet notEqual(IndexValueOrder order, IndexValue indexValue) {
    Preconditions.checkNotNull(indexValue);
    // The complement comes from the order itself rather than from range arithmetic here.
    return order.invert(indexValue);
  }

  public static IndexValueRangeSet lessThan(IndexValueOrder order, IndexValue indexValue) {
    Preconditions.checkNotNull(order);
    Preconditions.checkNotNull(indexValue);
    // The lower bound is clamped to the smallest value of the operand's own category, so a
    // less-than filter never reaches values of an earlier category.
    IndexValue lowerBound = order.minValueOfCategory(indexValue);
    return create(lowerBound, BoundType.CLOSED, indexValue, BoundType.OPEN, order);
  }

  public static IndexValueRangeSet lessThanOrEqual(IndexValueOrder order, IndexValue indexValue) {
    Preconditions.checkNotNull(order);
    Preconditions.checkNotNull(indexValue);
    IndexValue lowerBound = order.minValueOfCategory(indexValue);
    return create(lowerBound, BoundType.CLOSED, indexValue, BoundType.CLOSED, order);
  }

  public static IndexValueRangeSet greaterThan(IndexValueOrder order, IndexValue indexValue) {
    Preconditions.checkNotNull(order);
    Preconditions.checkNotNull(indexValue);
    // Bounded above by the first value of the following category, so the result stays inside the
    // operand's category.
    IndexValue upperBound = order.minValueOfNextCategory(indexValue);
    // A null bound is the artificial max, closed to match how all() ends its range.
    BoundType upperBoundType = upperBound == null ? BoundType.CLOSED : BoundType.OPEN;
    return create(indexValue, BoundType.OPEN, upperBound, upperBoundType, order);
  }

  public static IndexValueRangeSet greaterThanOrEqual(IndexValueOrder order, IndexValue indexValue) {
    Preconditions.checkNotNull(order);
    Preconditions.checkNotNull(indexValue);
    IndexValue upperBound = order.minValueOfNextCategory(indexValue);
    BoundType upperBoundType = upperBound == null ? BoundType.CLOSED : BoundType.OPEN;
    return create(indexValue, BoundType.CLOSED, upperBound, upperBoundType, order);
  }

  @VisibleForTesting
  static IndexValueRangeSet create(IndexValue lowerValue, BoundType lowerBoundType,
      IndexValue upperValue, BoundType upperBoundType, IndexValueOrder order) {
    // Range.range throws if the lower endpoint sorts after the upper one, and ImmutableRangeSet.of
    // turns an empty range into the empty set.
    return new AutoValue_IndexValueRangeSet(
        ImmutableRangeSet.of(
            Range.range(
                OrderedIndexValue.create(lowerValue, order),
                lowerBoundType,
                OrderedIndexValue.create(upperValue, order),
                upperBoundType)),
        order);
  }

  public abstract ImmutableRangeSet<OrderedIndexValue> ranges();

  public abstract IndexValueOrder order();

  public boolean isEmpty() {
    return ranges().isEmpty();
  }

  public boolean isAll() {
    // True only when one member range encloses everything from the order's minimum up to and
    // including the artificial max.
    return ranges()
        .encloses(
            Range.closed(
                OrderedIndexValue.create(order().minValue(), order()),
                OrderedIndexValue.create(/* indexValue= */ null, order())));
  }

  public boolean isSingleton() {
    if (isEmpty()) {
      return false;
    }
    Range<OrderedIndexValue> span = ranges().span();
    // Tests the overall span rather than each range: {[a ... a]} passes, while [a ... a) fails on
    // its open end and {[a ... a], [b ... b]} fails because the span's endpoints differ.
    return order().compare(span.lowerEndpoint().indexValue(), span.upperEndpoint().indexValue()) == 0
        && span.lowerBoundType().equals(BoundType.CLOSED)
        && span.upperBoundType().equals(BoundType.CLOSED);
  }

  public boolean contains(IndexValue indexValue) {
    return ranges().contains(OrderedIndexValue.create(indexValue, order()));
  }

  public Optional<IndexValue> singletonValue() {
    if (!isSingleton()) {
      return Optional.empty();
    }
    // A singleton holds exactly one range, whose lower endpoint is the value.
    return Optional.of(ranges().asRanges().iterator().next().lowerEndpoint().indexValue());
  }

  public IndexValueRangeSet intersection(IndexValueRangeSet other) {
    // Reference equality: both sets must use the very same order instance, otherwise
    // IllegalArgumentException is thrown.
    Preconditions.checkArgument(other.order() == order());
    return new AutoValue_IndexValueRangeSet(ranges().intersection(other.ranges()), order());
  }

  public IndexValueRangeSet difference(IndexValueRangeSet other) {
    Preconditions.checkArgument(other.order() == order());
    return new AutoValue_IndexValueRangeSet(ranges().difference(other.ranges()), order());
  }

  // A debug representation of a range, such as [a ... <max value>].
  private static String rangeString(Range<OrderedIndexValue> range) {
    IndexValue lowerValue = range.lowerEndpoint().indexValue();
    IndexValue upperValue = range.upperEndpoint().indexValue();
    String lowerBracket = range.lowerBoundType().equals(BoundType.CLOSED) ? "[" : "(";
    String lowerBound = lowerValue == null ? "<min value>" : lowerValue.toString();
    String upperBound = upperValue == null ? "<max value>" : upperValue.toString();
    String upperBracket = range.upperBoundType().equals(BoundType.CLOSED) ? "]" : ")";
    return lowerBracket + lowerBound + " ... " + upperBound + upperBracket;
  }

  @Override
  public final String toString() {
    if (isEmpty()) {
      return "{ }";
    } else {
      // Ranges appear in ascending order, as asRanges iterates them, with a separator between
      // neighbours.
      StringJoiner joiner = new StringJoiner(" \u22C3 ");
      for (Range<OrderedIndexValue> range : ranges().asRanges()) {
        joiner.add(rangeString(range));
      }
      return "{ " + joiner + " }";
    }
  }
}
