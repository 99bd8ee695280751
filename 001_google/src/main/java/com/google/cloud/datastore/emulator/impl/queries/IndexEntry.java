/*
 * Builds the index entries that an entity contributes to an index definition, and orders such
 * entries. createForIndex walks the definition's property defs in order and appends one converted
 * value per def to every partial entry. An array-elements path instead forks each partial entry
 * once per array element, so an entity with arrays yields the cross product of their elements. A
 * missing plain property, or an absent, non-array or empty array, makes the entity yield no
 * entries at all. The nested Comparator orders entries by their value positions after a fixed-size
 * prefix, negating the result for descending directions.
 */
package com.google.cloud.datastore.emulator.impl.queries;

import static com.google.common.collect.ImmutableList.toImmutableList;

import com.google.auto.value.AutoValue;
import com.google.cloud.datastore.core.index.firestore.FirestoreIndexValueComparator;
import com.google.cloud.datastore.core.index.firestore.ValueToFirestoreIndexValueConverter;
import com.google.cloud.datastore.core.rep.Direction;
import com.google.cloud.datastore.core.rep.Entity;
import com.google.cloud.datastore.core.rep.EntityRef;
import com.google.cloud.datastore.core.rep.IndexDef;
import com.google.cloud.datastore.core.rep.IndexDef.PropertyDef;
import com.google.cloud.datastore.core.rep.IndexValue;
import com.google.cloud.datastore.core.rep.Value;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Stream;

/** Represents an index entry for an entity. */
@AutoValue
public abstract class IndexEntry {
  abstract EntityRef entityRef();

  /** For an index def, must have one per path in the def. */
  abstract List<IndexValue> indexValues();

  static IndexEntry of(EntityRef entityRef, List<IndexValue> indexValues) {
    return new AutoValue_IndexEntry(entityRef, indexValues);
  }

  /**
   * Holds every partial value list for one entity; each list becomes one IndexEntry sharing the
   * same ref when build is called.
   */
  private static final class MultiValueBuilder {
    private final EntityRef ref;
    private List<List<IndexValue>> indexEntries;

    MultiValueBuilder(EntityRef ref) {
      this.ref = ref;
      this.indexEntries = new ArrayList<>();
      // Seeds a single empty list. Without it addValue would have nothing to append to, and build
      // would produce no entries even for a plain entity.
      this.indexEntries.add(new ArrayList<>());
    }

    void addValue(IndexValue indexValue) {
      for (List<IndexValue> e : indexEntries) {
        e.add(indexValue);
      }
    }

    /**
     * Replaces each partial list with one copy per value, with that value appended. For example,
     * partial lists [a] and [b] forked with {x, y} give [a,x], [a,y], [b,x], [b,y]. An empty
     * collection would clear every entry, but createForIndex returns before forking an empty
     * array.
     */
    void forkValues(Collection<IndexValue> values) {
      List<List<IndexValue>> newIndexEntries = new ArrayList<>(indexEntries.size() * values.size());
      for (List<IndexValue> oldEntry : indexEntries) {
        for (IndexValue value : values) {
          // Each fork needs its own copy; sharing one list would make later addValue calls append
          // to the same list several times.
          List<IndexValue> newEntry = new ArrayList<>(oldEntry);
          newEntry.add(value);
          newIndexEntries.add(newEntry);
        }
      }
      indexEntries = newIndexEntries;
    }

    Stream<IndexEntry> build() {
      return indexEntries.stream().map(values -> IndexEntry.of(ref, values));
    }
  }

  static Stream<IndexEntry> createForIndex(Entity entity, IndexDef indexDef) {
    MultiValueBuilder indexEntryBuilder = new MultiValueBuilder(entity.ref());
    for (PropertyDef p : indexDef.propertyDefs()) {
      // A key path contributes the entity's own ref, converted without the size threshold that
      // applies to ordinary values.
      if (p.path().isKey()) {
        indexEntryBuilder.addValue(
            ValueToFirestoreIndexValueConverter.DEFAULT.convertEntityRefIgnoreThreshold(
                entity.ref()));
      } else if (p.path().isArrayElements()) {
        // An array-elements path names the elements, so the array itself is read from the path
        // with its last segment dropped.
        Value arrayValue = entity.get(p.path().dropLastPathSegment());
        if (arrayValue == null
            || arrayValue.type() != Value.Type.ARRAY
            || arrayValue.asArray().isEmpty()) {
          // Returning empty here means the entity has no entries in this index, even if earlier
          // defs already added values.
          return Stream.empty();
        }
        indexEntryBuilder.forkValues(
            arrayValue.asArray().stream()
                .map(ValueToFirestoreIndexValueConverter.DEFAULT::convertValueTruncateIfThresholdExceeded)
                .collect(toImmutableList()));
      } else {
        Value value = entity.get(p.path());
        if (value == null) {
          return Stream.empty();
        }
        indexEntryBuilder.addValue(
            ValueToFirestoreIndexValueConverter.DEFAULT.convertValueTruncateIfThresholdExceeded(
                value));
      }
    }
    return indexEntryBuilder.build();
  }

  /**
   * Compares only the value positions from prefixSize onward, one direction per position; the
   * prefix positions are skipped.
   */
  static class Comparator implements java.util.Comparator<IndexEntry> {
    private final int prefixSize;
    private final ImmutableList<Direction> directions;

    private Comparator(int prefixSize, Iterable<Direction> directions) {
      this.prefixSize = prefixSize;
      this.directions = ImmutableList.copyOf(directions);
    }

    /**
     * Prefix size 0, so every position in the definition takes part in the comparison.
     */
    static Comparator forIndexDef(IndexDef indexDef) {
      return new Comparator(0,
          indexDef.propertyDefs().stream().map(PropertyDef::direction).collect(toImmutableList()));
    }

    /**
     * Skips the first prefixSize values, which a perfect plan fills with the equality values.
     */
    static Comparator forPostfix(int prefixSize, ImmutableList<PropertyDef> postfixDef) {
      return new Comparator(prefixSize,
          postfixDef.stream().map(PropertyDef::direction).collect(toImmutableList()));
    }

    @Override
    public int compare(IndexEntry left, IndexEntry right) {
      // Each entry must hold exactly prefixSize values plus one per direction; otherwise an
      // IllegalArgumentException is thrown.
      Preconditions.checkArgument(
          left.indexValues().size() == directions.size() + prefixSize
              && right.indexValues().size() == directions.size() + prefixSize,
          "IndexEntries must have one index value for every property def in its corresponding "
              + "perfect index definition.");
      // i walks the directions while j walks the values shifted by the prefix. With prefixSize 2
      // and one direction, only the value at index 2 is compared.
      for (int i = 0, j = prefixSize; i < directions.size(); i++, j++) {
        int comp = FirestoreIndexValueComparator.INSTANCE.compare(
            left.indexValues().get(j), right.indexValues().get(j));
        if (comp != 0) {
          // The first differing position decides the result, and a descending direction flips its
          // sign.
          return directions.get(i) == Direction.DESCENDING ? -comp : comp;
        }
      }
      return 0;
    }
  }
}
