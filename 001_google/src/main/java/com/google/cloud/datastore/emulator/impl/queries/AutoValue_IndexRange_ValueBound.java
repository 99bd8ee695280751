/*
 * Immutable bound on a range of index values, made of an optional value and a required bias.
 * Equality and hashing cover both, with a null value equal only to another null value.
 */
package com.google.cloud.datastore.emulator.impl.queries;

import com.google.cloud.datastore.core.rep.IndexValue;

import javax.annotation.Nullable;

final class AutoValue_IndexRange_ValueBound extends IndexRange.ValueBound {

  private final @Nullable IndexValue value;

  private final IndexRange.Bias bias;

  AutoValue_IndexRange_ValueBound(
      @Nullable IndexValue value,
      IndexRange.Bias bias) {
    // value is stored without a null check, unlike bias, so a bound with no value is allowed;
    // hashCode adds 0 for it.
    this.value = value;
    if (bias == null) {
      throw new NullPointerException("Null bias");
    }
    this.bias = bias;
  }

  @Override
  @Nullable IndexValue value() {
    return value;
  }

  @Override
  IndexRange.Bias bias() {
    return bias;
  }

  @Override
  public String toString() {
    return "ValueBound{"
        + "value=" + value + ", "
        + "bias=" + bias
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.nullness.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof IndexRange.ValueBound) {
      IndexRange.ValueBound that = (IndexRange.ValueBound) o;
      // Fields are read through the accessors of that, so any IndexRange.ValueBound implementation
      // can compare equal.
      return (this.value == null ? that.value() == null : this.value.equals(that.value()))
          && this.bias.equals(that.bias());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (value == null) ? 0 : value.hashCode();
    h$ *= 1000003;
    h$ ^= bias.hashCode();
    return h$;
  }

}
