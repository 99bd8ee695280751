/*
 * Bundles a kind's composite indexes and index configuration with one precomputed
 * KindIndexGroupSubset per IndexSubsetSpec. All subsets are built once in create, so later lookups
 * are plain map reads. The scanner, STBTI and builtin accessors all go through subset. lastUpdated
 * derives a single freshness timestamp across the field configuration and every index, and it is
 * cached after the first call.
 */
package com.google.cloud.datastore.core.rep;

import com.google.auto.value.AutoValue;
import com.google.auto.value.extension.memoized.Memoized;
import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableMultiset;
import com.google.common.collect.ImmutableSet;

import java.time.Instant;

import javax.annotation.Nullable;

/**
 * The indexes defined on a particular kind, with a precomputed {@link KindIndexGroupSubset} for
 * every {@link IndexSubsetSpec}.
 */
@AutoValue
public abstract class KindIndexGroup {
  /**
   * May be null, as it is for EMPTY.
   */
  @Nullable
  public abstract String kind();

  /** Returns every composite index known for the given kind. */
  public abstract ImmutableMultiset<CompositeIndex> allCompositeIndexes();

  public abstract IndexConfiguration indexConfiguration();

  /**
   * create fills this with an entry for every IndexSubsetSpec value, so a lookup by a non-null
   * spec always finds a subset.
   */
  protected abstract ImmutableMap<IndexSubsetSpec, KindIndexGroupSubset> subsets();

  public enum IndexSubsetSpec {
    REPORT,
    WRITE,
    READ,
    BILLED,
    FULLY_APPLIED,
    PARTIALLY_OR_FULLY_APPLIED
  }

  /**
   * Shared group with no kind, no indexes and the empty configuration; its subsets are still
   * precomputed like any other group's.
   */
  public static final KindIndexGroup EMPTY = KindIndexGroup.create(null, ImmutableMultiset.of());

  public KindIndexGroupSubset subset(IndexSubsetSpec indexSubsetSpec) {
    return subsets().get(indexSubsetSpec);
  }

  public ImmutableMultiset<CompositeIndex> scannerIndexes(IndexSubsetSpec indexSubsetSpec) {
    return subset(indexSubsetSpec).compositeIndexes();
  }

  public ImmutableMultiset<CompositeIndex> stbtiIndexes(IndexSubsetSpec indexSubsetSpec) {
    return subset(indexSubsetSpec).stbtiIndexes();
  }

  public ImmutableSet<DatastoreBuiltinIndex.Mode> datastoreBuiltins(
      IndexSubsetSpec indexSubsetSpec) {
    return subset(indexSubsetSpec).datastoreBuiltins();
  }

  // Keeps the indexes being written that are neither builtin single-property nor STBTI indexes.
  public static ImmutableMultiset<CompositeIndex> extractScannerWriteIndexes(
      ImmutableCollection<CompositeIndex> collect) {
    ImmutableMultiset.Builder<CompositeIndex> builder = ImmutableMultiset.builder();
    for (CompositeIndex c : collect) {
      IndexDef definition = c.definition();
      // Indexes that are not being written are dropped first, then builtin single-property and
      // STBTI definitions; duplicates in the input survive because the result is a multiset.
      if (!c.writing()) {
        continue;
      } else if (definition.isBuiltinSingleProperty()) {
        continue;
      } else if (definition.isStbti()) {
        continue;
      } else {
        builder.add(c);
      }
    }
    return builder.build();
  }

  /**
   * Returns the latest update time of the field configuration and all indexes, or null if any of
   * them is unknown.
   */
  @Memoized
  @Nullable
  public Instant lastUpdated() {
    // Any unknown timestamp makes the whole result unknown, so the field configuration is checked
    // before the indexes. Example: a field time t1 with index times t3 and t2 gives t3, but one
    // index without a time gives null.
    if (indexConfiguration().fieldConfiguration().lastUpdated() == null) {
      return null;
    }
    Instant max = indexConfiguration().fieldConfiguration().lastUpdated();
    for (CompositeIndex i : allCompositeIndexes()) {
      if (i.updateTime() == null) {
        return null;
      }
      if (i.updateTime().isAfter(max)) {
        max = i.updateTime();
      }
    }
    // Builtin indexes from the configuration also count, under the same null rule.
    for (DatastoreBuiltinIndex i : indexConfiguration().datastoreBuiltinIndexes()) {
      if (i.updateTime() == null) {
        return null;
      }
      if (i.updateTime().isAfter(max)) {
        max = i.updateTime();
      }
    }
    return max;
  }

  /** Creates a group with an empty index configuration. */
  public static KindIndexGroup create(
      @Nullable String kind, ImmutableMultiset<CompositeIndex> collect) {
    return KindIndexGroup.create(kind, collect, IndexConfiguration.EMPTY);
  }

  public static KindIndexGroup create(
      @Nullable String kind,
      ImmutableMultiset<CompositeIndex> allIndexes,
      IndexConfiguration indexConfiguration) {
    ImmutableMap.Builder<IndexSubsetSpec, KindIndexGroupSubset> builder =
        ImmutableMap.builderWithExpectedSize(IndexSubsetSpec.values().length);
    for (IndexSubsetSpec spec : IndexSubsetSpec.values()) {
      builder.put(
          spec, KindIndexGroupSubset.precompute(kind, spec, allIndexes, indexConfiguration));
    }
    return new AutoValue_KindIndexGroup(kind, allIndexes, indexConfiguration, builder.build());
  }
}
