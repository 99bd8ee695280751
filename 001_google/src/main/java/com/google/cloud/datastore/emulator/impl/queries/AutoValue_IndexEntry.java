/*
 * Immutable index entry that ties an entity reference to the list of index values it holds in one
 * index; performScans keeps only the entityRef of each matching entry. Equality and hashing use
 * both fields, so two entries for the same entity with different values stay distinct.
 */
package com.google.cloud.datastore.emulator.impl.queries;

import com.google.cloud.datastore.core.rep.EntityRef;
import com.google.cloud.datastore.core.rep.IndexValue;

import java.util.List;

import org.jspecify.nullness.Nullable;

final class AutoValue_IndexEntry extends IndexEntry {

  private final EntityRef entityRef;

  private final List<IndexValue> indexValues;

  AutoValue_IndexEntry(
      EntityRef entityRef,
      List<IndexValue> indexValues) {
    if (entityRef == null) {
      throw new NullPointerException("Null entityRef");
    }
    this.entityRef = entityRef;
    if (indexValues == null) {
      throw new NullPointerException("Null indexValues");
    }
    this.indexValues = indexValues;
  }

  @Override
  EntityRef entityRef() {
    return entityRef;
  }

  @Override
  List<IndexValue> indexValues() {
    return indexValues;
  }

  @Override
  public String toString() {
    return "IndexEntry{"
        + "entityRef=" + entityRef + ", "
        + "indexValues=" + indexValues
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof IndexEntry) {
      IndexEntry that = (IndexEntry) o;
      // List equality goes element by element in order, so the same values in another order make
      // the entries unequal.
      return this.entityRef.equals(that.entityRef())
          && this.indexValues.equals(that.indexValues());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= entityRef.hashCode();
    h$ *= 1000003;
    h$ ^= indexValues.hashCode();
    return h$;
  }

}
