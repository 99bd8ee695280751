package com.google.cloud.datastore.emulator.impl.queries;

import com.google.auto.value.AutoValue;
import com.google.cloud.datastore.core.rep.Entity;
import com.google.cloud.datastore.core.rep.EntityRef;
import com.google.cloud.datastore.core.rep.IndexDef;
import com.google.common.collect.AbstractIterator;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSortedSet;
import com.google.common.collect.Iterators;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.NavigableSet;
import java.util.Optional;

/** Emulator implementation of querying Datastore entities based on Firestore indexing. */
public final class FirestoreEmulatorQueryExecutor {
  private FirestoreEmulatorQueryExecutor() {}

  @AutoValue
  public abstract static class IndexTableScan {
    public abstract NavigableSet<IndexEntry> indexTable();

    public abstract IndexEntryRange range();

    public static IndexTableScan of(NavigableSet<IndexEntry> table, IndexEntryRange range) {
      return new AutoValue_FirestoreEmulatorQueryExecutor_IndexTableScan(table, range);
    }
  }
  /**
   * Fulfills a Firestore query using the given index table scans.
   *
   * @param tableScans a list of index mappings and ranges corresponding to index tables
   * @param postfixComparator compares {@code IndexEntry}s excluding fields used for equality
   *     filters
   * @param offset the number of results to skip fetching
   * @param limit the maximum number of results to fetch
   * @return the results of the query in order, limited to {@code limit}
   */
  static ImmutableList<EntityRef> performScans(
      ImmutableList<IndexTableScan> tableScans,
      Comparator<IndexEntry> postfixComparator,
      int offset,
      Optional<Integer> limit) {

    // find all the IndexEntrys which match this query and index
    List<Iterator<IndexEntry>> indexEntryScanners = new ArrayList<>();
    // Every scan yields an iterator over its table restricted to its range; they are merged below.
    for (IndexTableScan tableScan : tableScans) {
      IndexEntryRange range = tableScan.range();
      // A lower bound with before set includes its entry, and a hi bound with before set excludes
      // its entry; passing a null value to subSet on a sorted set usually throws.
      indexEntryScanners.add(
          tableScan
              .indexTable()
              .subSet(range.lo().value(), range.lo().before(), range.hi().value(), !range.hi().before())
              .iterator());
    }
    // Each iterator must already be in postfixComparator order, because the merge relies on sorted
    // inputs.
    Iterator<IndexEntry> resultEntries =
        new UnionIterator<>(indexEntryScanners, postfixComparator);

    // skip the offset results
    Iterators.advance(resultEntries, offset);

    // grab only the limit's worth of results
    return ImmutableList.copyOf(
        Iterators.transform(
            Iterators.limit(resultEntries, limit.orElse(Integer.MAX_VALUE)), IndexEntry::entityRef));
  }

  // Based on {#link Iterators#mergeSorted} with the addition of deduplication that only keeps the
  // first element seen.
  private static class UnionIterator<T> extends AbstractIterator<T> {
    /**
     * Removes only adjacent duplicates, which is enough because the merged stream is sorted by
     * cmp.
     */
    final Iterator<T> iterator;
    final Comparator<? super T> cmp;
    T lastSeen = null;

    UnionIterator(Iterable<Iterator<T>> iterator, Comparator<? super T> cmp) {
      this.iterator = Iterators.mergeSorted(iterator, cmp);
      this.cmp = cmp;
    }

    @Override
    protected T computeNext() {
      while (iterator.hasNext()) {
        T next = iterator.next();
        // The first entry seen wins; later entries that compare equal are dropped even if their
        // references differ.
        if (lastSeen == null || cmp.compare(lastSeen, next) != 0) {
          lastSeen = next;
          return next;
        }
      }
      // Reset so that lastSeen does not hold onto the last element after the iteration is
      // exhausted.
      lastSeen = null;
      return endOfData();
    }
  }
  /**
   * Create an index table from a given {@link IndexDef}, {@link Entity} set,
   * and {@code parent}. The {@code parent} determines whether or not the index ancestry of the
   * {@link IndexDef} is satisfied by the entities.
   *
   * @param entities all datastore entities
   * @param indexDef the definition to create the index table
   * @param parent index ancestor requirement for {@link IndexDef.IndexAncestor#ANCESTOR} or {@link
   *     IndexDef.IndexAncestor#PARENT}; {@link IndexDef.IndexAncestor#NONE} is not supported
   * @return the sorted index entries of the entities in the indexed collection
   */
  static NavigableSet<IndexEntry> materializeIndexTable(
      List<Entity> entities, IndexDef indexDef, EntityRef parent) {
    // Entries are sorted by the index's comparator; entries that compare equal collapse into one
    // in the sorted set.
    return entities.stream()
        .filter(e -> indexDef.appliesToKind(e.ref().collectionId()))
        .filter(e -> matchesIndexAncestor(indexDef.indexAncestor(), e.ref(), parent))
        .flatMap(e -> IndexEntry.createForIndex(e, indexDef))
        .collect(
            ImmutableSortedSet.toImmutableSortedSet(IndexEntry.Comparator.forIndexDef(indexDef)));
  }

  /**
   * Confirms whether or not {@code ref} satisfies the given {@code indexAncestor} relative to
   * {@code target}, i.e. whether {@code target} is its {@link IndexDef.IndexAncestor#ANCESTOR
   * ANCESTOR} or {@link IndexDef.IndexAncestor#PARENT PARENT}.
   *
   * @param indexAncestor the method of matching, can be {@link IndexDef.IndexAncestor#ANCESTOR
   *     ANCESTOR} or {@link IndexDef.IndexAncestor#PARENT PARENT}
   * @param ref the reference to be checked for matching
   * @param target the target to match
   * @return whether {@code ref} satisfies the {@code indexAncestor} criteria relative to
   *     {@code target}
   */
  private static boolean matchesIndexAncestor(
      IndexDef.IndexAncestor indexAncestor, EntityRef ref, EntityRef target) {
    switch (indexAncestor) {
      case ANCESTOR:
        return hasAncestor(ref, target);
      case PARENT:
        return target.equals(ref.parent());
      // NONE is rejected rather than treated as matching everything.
      case NONE:
        throw new UnsupportedOperationException(
            "IndexAncestor should always be ANCESTOR or PARENT");
    }
    // Reached only if a new enum constant is added without a case here.
    throw new AssertionError("unreachable");
  }

  /**
   * Confirms whether the {@code target} {@link EntityRef} is an {@link EntityRef} in
   * {@code ref}'s parent history.
   *
   * @param ref the reference to be checked for matching
   * @param target the target to match
   * @return true if the {@code target} is an ancestor
   *     of the {@code ref}, false otherwise
   */
  private static boolean hasAncestor(EntityRef ref, EntityRef target) {
    // The loop starts at the parent, so an entity is never its own ancestor.
    do {
      ref = ref.parent();
      if (ref.equals(target)) {
        return true;
      }
    } while (!ref.path().isEmpty());
    return false;
  }
}
