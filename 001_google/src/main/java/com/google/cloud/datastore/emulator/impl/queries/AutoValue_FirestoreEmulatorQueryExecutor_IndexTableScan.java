/*
 * Immutable pairing of a sorted index table with the entry range to read from it. performScans
 * turns each one into a subSet iterator over that range and merges them all. Both parts are
 * required, fixed at construction, and covered by equality and hashing.
 */
package com.google.cloud.datastore.emulator.impl.queries;

import java.util.NavigableSet;

import org.jspecify.nullness.Nullable;

final class AutoValue_FirestoreEmulatorQueryExecutor_IndexTableScan extends FirestoreEmulatorQueryExecutor.IndexTableScan {

  private final NavigableSet<IndexEntry> indexTable;

  private final IndexEntryRange range;

  AutoValue_FirestoreEmulatorQueryExecutor_IndexTableScan(
      NavigableSet<IndexEntry> indexTable,
      IndexEntryRange range) {
    // Each argument is checked before it is stored, so a null indexTable is reported first even
    // when range is also null.
    if (indexTable == null) {
      throw new NullPointerException("Null indexTable");
    }
    this.indexTable = indexTable;
    if (range == null) {
      throw new NullPointerException("Null range");
    }
    this.range = range;
  }

  @Override
  public NavigableSet<IndexEntry> indexTable() {
    return indexTable;
  }

  @Override
  public IndexEntryRange range() {
    return range;
  }

  @Override
  public String toString() {
    return "IndexTableScan{"
        + "indexTable=" + indexTable + ", "
        + "range=" + range
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof FirestoreEmulatorQueryExecutor.IndexTableScan) {
      FirestoreEmulatorQueryExecutor.IndexTableScan that = (FirestoreEmulatorQueryExecutor.IndexTableScan) o;
      return this.indexTable.equals(that.indexTable())
          && this.range.equals(that.range());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    // h$ becomes (1000003 ^ indexTable hash) * 1000003 ^ range hash, with int overflow wrapping;
    // if both hashes were 0 the result is -721379959.
    h$ *= 1000003;
    h$ ^= indexTable.hashCode();
    h$ *= 1000003;
    h$ ^= range.hashCode();
    return h$;
  }

}
