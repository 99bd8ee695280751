package com.google.cloud.datastore.core.rep;

import com.google.auto.value.AutoValue;
import com.google.auto.value.extension.memoized.Memoized;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableMultiset;

import java.time.Instant;

import javax.annotation.Nullable;

/** The builtin indexes and the field configuration of a database or kind. */
@AutoValue
public abstract class IndexConfiguration {

  /** No builtin index and the empty field configuration. */
  public static final IndexConfiguration EMPTY =
      create(ImmutableMultiset.of(), FieldConfiguration.EMPTY);

  public abstract ImmutableMultiset<DatastoreBuiltinIndex> datastoreBuiltinIndexes();

  public abstract FieldConfiguration fieldConfiguration();

  public static IndexConfiguration create(
      ImmutableMultiset<DatastoreBuiltinIndex> datastoreBuiltinIndexes,
      FieldConfiguration fieldConfiguration) {
    return new AutoValue_IndexConfiguration(datastoreBuiltinIndexes, fieldConfiguration);
  }

  /**
   * The builtin indexes by mode.
   *
   * @throws IllegalArgumentException if two builtin indexes have one mode
   */
  @Memoized
  public ImmutableMap<DatastoreBuiltinIndex.Mode, DatastoreBuiltinIndex>
      datastoreBuiltinIndexesByMode() {
    return datastoreBuiltinIndexes().stream()
        .collect(ImmutableMap.toImmutableMap(DatastoreBuiltinIndex::mode, index -> index));
  }

  /**
   * The latest update time of the field configuration and the builtin indexes, or null if any of
   * them is unknown.
   */
  @Memoized
  @Nullable
  public Instant lastUpdated() {
    Instant max = fieldConfiguration().lastUpdated();
    for (DatastoreBuiltinIndex index : datastoreBuiltinIndexes()) {
      if (max == null || index.updateTime() == null) {
        return null;
      }
      if (index.updateTime().isAfter(max)) {
        max = index.updateTime();
      }
    }
    return max;
  }
}
