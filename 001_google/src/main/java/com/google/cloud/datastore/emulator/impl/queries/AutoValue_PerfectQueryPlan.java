/*
 * Immutable plan that names an index definition, a comparator over index entries and an entry
 * range, all required. Equality and hashing take in all three, including the comparator.
 */
package com.google.cloud.datastore.emulator.impl.queries;

import com.google.cloud.datastore.core.rep.IndexDef;

import java.util.Comparator;

import org.jspecify.nullness.Nullable;

final class AutoValue_PerfectQueryPlan extends PerfectQueryPlan {

  private final IndexDef index;

  /**
   * Compared with equals like the other fields. A comparator that does not override equals matches
   * only itself, so plans built with separate but identical comparators are unequal.
   */
  private final Comparator<IndexEntry> postfixComparator;

  private final IndexEntryRange range;

  AutoValue_PerfectQueryPlan(
      IndexDef index,
      Comparator<IndexEntry> postfixComparator,
      IndexEntryRange range) {
    // Checks run in field order, so with several nulls the message names index.
    if (index == null) {
      throw new NullPointerException("Null index");
    }
    this.index = index;
    if (postfixComparator == null) {
      throw new NullPointerException("Null postfixComparator");
    }
    this.postfixComparator = postfixComparator;
    if (range == null) {
      throw new NullPointerException("Null range");
    }
    this.range = range;
  }

  @Override
  IndexDef index() {
    return index;
  }

  @Override
  Comparator<IndexEntry> postfixComparator() {
    return postfixComparator;
  }

  @Override
  IndexEntryRange range() {
    return range;
  }

  @Override
  public String toString() {
    return "PerfectQueryPlan{"
        + "index=" + index + ", "
        + "postfixComparator=" + postfixComparator + ", "
        + "range=" + range
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof PerfectQueryPlan) {
      PerfectQueryPlan that = (PerfectQueryPlan) o;
      return this.index.equals(that.index())
          && this.postfixComparator.equals(that.postfixComparator())
          && this.range.equals(that.range());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Three fields give three rounds of multiplying by 1000003 and then xoring. With all hashes 0,
    // the second round already gives -721379959, and the third multiplies that again.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= index.hashCode();
    h$ *= 1000003;
    h$ ^= postfixComparator.hashCode();
    h$ *= 1000003;
    h$ ^= range.hashCode();
    return h$;
  }

}
