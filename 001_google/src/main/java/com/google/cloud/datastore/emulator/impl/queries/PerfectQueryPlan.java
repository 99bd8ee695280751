/*
 * Pairs an index that exactly covers a query with the entry range to scan and a comparator over
 * only the postfix positions.
 */
package com.google.cloud.datastore.emulator.impl.queries;

import com.google.auto.value.AutoValue;
import com.google.cloud.datastore.core.rep.IndexDef;
import com.google.cloud.datastore.core.rep.IndexDef.PropertyDef;
import com.google.common.collect.ImmutableList;

import java.util.Comparator;

/** Represents a plan to execute a query given an index that covers exactly the given query. */
@AutoValue
abstract class PerfectQueryPlan {
  abstract IndexDef index();
  abstract Comparator<IndexEntry> postfixComparator();
  abstract IndexEntryRange range();

  static PerfectQueryPlan of(
      IndexDef index, ImmutableList<PropertyDef> postfix, IndexEntryRange range) {
    // The prefix is whatever precedes the postfix. For example, 3 property defs with 1 postfix def
    // give a prefix size of 2, so the comparator looks only at index 2.
    int prefixSize = index.propertyDefs().size() - postfix.size();
    IndexEntry.Comparator comparator = IndexEntry.Comparator.forPostfix(prefixSize, postfix);
    return new AutoValue_PerfectQueryPlan(index, comparator, range);
  }
}
