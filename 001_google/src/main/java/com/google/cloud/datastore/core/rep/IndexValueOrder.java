package com.google.cloud.datastore.core.rep;

import javax.annotation.Nullable;

/**
 * An order of index values, in which {@code null} stands for a value above all others. Values of
 * one category (e.g. all numbers) are contiguous in the order.
 */
public interface IndexValueOrder {

  /** Compares two values, either of which may be the {@code null} maximum. */
  int compare(@Nullable IndexValue left, @Nullable IndexValue right);

  /** The least value. */
  IndexValue minValue();

  /** The least value of the category of {@code indexValue}. */
  IndexValue minValueOfCategory(IndexValue indexValue);

  /** The least value of the category after that of {@code indexValue}, or null if it is last. */
  @Nullable
  IndexValue minValueOfNextCategory(IndexValue indexValue);

  /** The values that a not-equal filter on {@code indexValue} matches. */
  IndexValueRangeSet invert(IndexValue indexValue);
}
