package com.google.cloud.datastore.core.rep;

import com.google.auto.value.AutoValue;
import com.google.auto.value.extension.memoized.Memoized;

/** An index that serves queries, with its id and storage format. */
@AutoValue
public abstract class ServingIndex {

  public abstract IndexDef definition();

  public abstract CompositeIndex.StorageVersion storageVersion();

  public abstract long id();

  /** Whether the index holds the entities of every namespace. */
  public abstract boolean isAcrossNamespace();

  /** Whether the index orders a kind's entities by scatter property alone, ascending. */
  @Memoized
  public boolean isSingleFieldAscOnScatter() {
    return definition().isStbti();
  }
}
