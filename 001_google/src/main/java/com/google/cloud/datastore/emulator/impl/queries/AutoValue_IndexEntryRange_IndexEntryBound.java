/*
 * Immutable bound on an index entry range, made of an optional entry and a before flag. In
 * performScans a lower bound with before true includes its entry, while an upper bound with before
 * true excludes it. For example, lo (e, true) to hi (f, true) reads from e up to but not including
 * f.
 */
package com.google.cloud.datastore.emulator.impl.queries;

import javax.annotation.Nullable;

final class AutoValue_IndexEntryRange_IndexEntryBound extends IndexEntryRange.IndexEntryBound {

  /**
   * May be null; equals treats two null values as equal and hashCode counts a null as 0.
   */
  private final @Nullable IndexEntry value;

  private final boolean before;

  AutoValue_IndexEntryRange_IndexEntryBound(
      @Nullable IndexEntry value,
      boolean before) {
    this.value = value;
    this.before = before;
  }

  @Override
  @Nullable IndexEntry value() {
    return value;
  }

  @Override
  boolean before() {
    return before;
  }

  @Override
  public String toString() {
    return "IndexEntryBound{"
        + "value=" + value + ", "
        + "before=" + before
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.nullness.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof IndexEntryRange.IndexEntryBound) {
      IndexEntryRange.IndexEntryBound that = (IndexEntryRange.IndexEntryBound) o;
      return (this.value == null ? that.value() == null : this.value.equals(that.value()))
          && this.before == that.before();
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (value == null) ? 0 : value.hashCode();
    h$ *= 1000003;
    h$ ^= before ? 1231 : 1237;
    return h$;
  }

}
