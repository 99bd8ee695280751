/*
 * Passes kind, composite indexes, index configuration and the subset map to the superclass, and
 * caches lastUpdated after its first computation. A null result is cached as well, because a
 * separate volatile flag rather than the field's nullness records that the value is known.
 */
package com.google.cloud.datastore.core.rep;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableMultiset;
import com.google.errorprone.annotations.concurrent.LazyInit;

import java.time.Instant;

import javax.annotation.Nullable;

final class AutoValue_KindIndexGroup extends $AutoValue_KindIndexGroup {

  @LazyInit
  @SuppressWarnings("Immutable")
  private transient volatile boolean lastUpdated$Memoized;

  @LazyInit
  @SuppressWarnings("Immutable")
  private transient volatile Instant lastUpdated;

  AutoValue_KindIndexGroup(
      String kind,
      ImmutableMultiset<CompositeIndex> allCompositeIndexes,
      IndexConfiguration indexConfiguration,
      ImmutableMap<KindIndexGroup.IndexSubsetSpec, KindIndexGroupSubset> subsets) {
    super(
        kind,
        allCompositeIndexes,
        indexConfiguration,
        subsets);
  }

  @Override
  @Nullable
  public Instant lastUpdated() {
    // Tests the flag rather than the field, since a computed null must not trigger the superclass
    // computation again on every call.
    if (!lastUpdated$Memoized) {
      synchronized (this) {
        if (!lastUpdated$Memoized) {
          lastUpdated = super.lastUpdated();
          lastUpdated$Memoized = true;
        }
      }
    }
    return lastUpdated;
  }

}
