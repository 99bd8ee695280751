/*
 * Holds an immutable snapshot of a database's index definitions. It keeps a per-kind index group
 * map keyed by kind name, the composite indexes keyed by numeric id, the same composite indexes as
 * a multiset, and an index configuration. The constructor rejects a null for any of the four, so
 * the accessors, equals, hashCode and toString use the fields without null checks. Equality and
 * hashing are value-based over all four fields, taken in a fixed order.
 */
package com.google.cloud.datastore.core.rep;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableMultiset;

import org.jspecify.nullness.Nullable;

final class AutoValue_DatabaseIndexGroup extends DatabaseIndexGroup {

  private final ImmutableMap<String, KindIndexGroup> kindToIndexGroupMap;

  private final ImmutableMap<Long, CompositeIndex> allCompositeIndexesById;

  private final ImmutableMultiset<CompositeIndex> allCompositeIndexes;

  private final IndexConfiguration indexConfiguration;

  AutoValue_DatabaseIndexGroup(
      ImmutableMap<String, KindIndexGroup> kindToIndexGroupMap,
      ImmutableMap<Long, CompositeIndex> allCompositeIndexesById,
      ImmutableMultiset<CompositeIndex> allCompositeIndexes,
      IndexConfiguration indexConfiguration) {
    // The checks run in parameter order, so when several arguments are null the exception names
    // only the first, e.g. "Null kindToIndexGroupMap".
    if (kindToIndexGroupMap == null) {
      throw new NullPointerException("Null kindToIndexGroupMap");
    }
    this.kindToIndexGroupMap = kindToIndexGroupMap;
    if (allCompositeIndexesById == null) {
      throw new NullPointerException("Null allCompositeIndexesById");
    }
    this.allCompositeIndexesById = allCompositeIndexesById;
    if (allCompositeIndexes == null) {
      throw new NullPointerException("Null allCompositeIndexes");
    }
    this.allCompositeIndexes = allCompositeIndexes;
    if (indexConfiguration == null) {
      throw new NullPointerException("Null indexConfiguration");
    }
    this.indexConfiguration = indexConfiguration;
  }

  @Override
  ImmutableMap<String, KindIndexGroup> kindToIndexGroupMap() {
    return kindToIndexGroupMap;
  }

  @Override
  public ImmutableMap<Long, CompositeIndex> allCompositeIndexesById() {
    return allCompositeIndexesById;
  }

  @Override
  public ImmutableMultiset<CompositeIndex> allCompositeIndexes() {
    return allCompositeIndexes;
  }

  @Override
  public IndexConfiguration indexConfiguration() {
    return indexConfiguration;
  }

  @Override
  public String toString() {
    return "DatabaseIndexGroup{"
        + "kindToIndexGroupMap=" + kindToIndexGroupMap + ", "
        + "allCompositeIndexesById=" + allCompositeIndexesById + ", "
        + "allCompositeIndexes=" + allCompositeIndexes + ", "
        + "indexConfiguration=" + indexConfiguration
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any DatabaseIndexGroup, not only this class, and reads the other side through its
    // accessors. ImmutableMultiset equality also compares how many times each index occurs, not
    // just which indexes are present.
    if (o instanceof DatabaseIndexGroup) {
      DatabaseIndexGroup that = (DatabaseIndexGroup) o;
      return this.kindToIndexGroupMap.equals(that.kindToIndexGroupMap())
          && this.allCompositeIndexesById.equals(that.allCompositeIndexesById())
          && this.allCompositeIndexes.equals(that.allCompositeIndexes())
          && this.indexConfiguration.equals(that.indexConfiguration());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each step multiplies the running value by 1000003 and XORs in one field's hash. Int overflow
    // wraps silently, and because field order matters, reordering the steps changes every hash.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= kindToIndexGroupMap.hashCode();
    h$ *= 1000003;
    h$ ^= allCompositeIndexesById.hashCode();
    h$ *= 1000003;
    h$ ^= allCompositeIndexes.hashCode();
    h$ *= 1000003;
    h$ ^= indexConfiguration.hashCode();
    return h$;
  }

}
