/*
 * Holds an immutable sample of raw values together with two integer counts, and gives it value
 * semantics. Two such objects are equal when their values list and both counts match, and the hash
 * code is built from the same three fields.
 */
package com.google.cloud.datastore.core.stats;

import com.google.common.collect.ImmutableList;

import org.jspecify.nullness.Nullable;

final class AutoValue_GenericStats_SampledMultiRawValues
    extends GenericStats.SampledMultiRawValues {

  private final ImmutableList<Object> values;
  private final int totalCount;
  private final int maxCount;

  AutoValue_GenericStats_SampledMultiRawValues(
      ImmutableList<Object> values,
      int totalCount,
      int maxCount) {
    // Only the list is null-checked. The counts are plain ints, so any int is accepted, including
    // negative ones.
    if (values == null) {
      throw new NullPointerException("Null values");
    }
    this.values = values;
    this.totalCount = totalCount;
    this.maxCount = maxCount;
  }

  @Override
  public ImmutableList<Object> values() {
    return values;
  }

  @Override
  public int totalCount() {
    return totalCount;
  }

  @Override
  public int maxCount() {
    return maxCount;
  }

  @Override
  public String toString() {
    return "SampledMultiRawValues{"
        + "values=" + values + ", "
        + "totalCount=" + totalCount + ", "
        + "maxCount=" + maxCount
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Because this checks against the abstract parent type and reads through its accessors, an
    // object can equal any implementation of that type that reports the same list and counts.
    if (o instanceof GenericStats.SampledMultiRawValues) {
      GenericStats.SampledMultiRawValues that = (GenericStats.SampledMultiRawValues) o;
      return this.values.equals(that.values())
          && this.totalCount == that.totalCount()
          && this.maxCount == that.maxCount();
    }
    return false;
  }

  @Override
  public int hashCode() {
    // The hash starts at 1, then for each field in declaration order it multiplies by 1000003 and
    // XORs in that field's hash. Overflow simply wraps, so the fields are mixed in order.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= values.hashCode();
    h$ *= 1000003;
    h$ ^= totalCount;
    h$ *= 1000003;
    h$ ^= maxCount;
    return h$;
  }

}
