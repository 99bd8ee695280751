/*
 * Forwards eight construction values to the superclass and memoizes two derived multisets,
 * compositeIndexes and stbtiIndexes. Each one is computed by the superclass on its first call
 * under double-checked locking on this instance. Both share that one monitor, so concurrent first
 * calls to different accessors wait on each other. Later calls read the volatile field without
 * locking. A null result throws NullPointerException and leaves the field null, so the next call
 * tries again.
 */
package com.google.cloud.datastore.core.rep;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMultiset;
import com.google.common.collect.ImmutableSet;
import com.google.errorprone.annotations.concurrent.LazyInit;

final class AutoValue_KindIndexGroupSubset extends $AutoValue_KindIndexGroupSubset {

  /**
   * Transient and null until first use; a deserialized instance recomputes it from the superclass.
   */
  @LazyInit
  @SuppressWarnings("Immutable")
  private transient volatile ImmutableMultiset<CompositeIndex> compositeIndexes;

  @LazyInit
  @SuppressWarnings("Immutable")
  private transient volatile ImmutableMultiset<CompositeIndex> stbtiIndexes;

  AutoValue_KindIndexGroupSubset(
      String kind,
      ImmutableMultiset<SingleFieldIndexingRule> singleFieldIndexingRules,
      ImmutableList<ExpirationRule> expirationRules,
      KindIndexGroupSubset.TrieNode singleFieldIndexingTrie,
      Iterable<PropertyPath> indexedSubtrees,
      ImmutableSet<PropertyPath> unindexedSubtrees,
      ImmutableSet<DatastoreBuiltinIndex.Mode> datastoreBuiltins,
      ImmutableMultiset<CompositeIndex> compositeAndStbtiIndexes) {
    super(
        kind,
        singleFieldIndexingRules,
        expirationRules,
        singleFieldIndexingTrie,
        indexedSubtrees,
        unindexedSubtrees,
        datastoreBuiltins,
        compositeAndStbtiIndexes);
  }

  @Override
  public ImmutableMultiset<CompositeIndex> compositeIndexes() {
    // Unlocked fast path; the second check inside the lock keeps the superclass computation to one
    // run when threads race.
    if (compositeIndexes == null) {
      synchronized (this) {
        if (compositeIndexes == null) {
          compositeIndexes = super.compositeIndexes();
          if (compositeIndexes == null) {
            throw new NullPointerException("compositeIndexes() cannot return null");
          }
        }
      }
    }
    return compositeIndexes;
  }

  @Override
  public ImmutableMultiset<CompositeIndex> stbtiIndexes() {
    if (stbtiIndexes == null) {
      synchronized (this) {
        if (stbtiIndexes == null) {
          stbtiIndexes = super.stbtiIndexes();
          if (stbtiIndexes == null) {
            throw new NullPointerException("stbtiIndexes() cannot return null");
          }
        }
      }
    }
    return stbtiIndexes;
  }

}
