package com.google.cloud.datastore.core.rep;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableList;

import javax.annotation.Nullable;

/** A row of an index: the values it holds for an entity, in the index's order. */
@AutoValue
public abstract class IndexEntry {

  public abstract ServingIndex index();

  /** The ancestor the row is under, for an ancestor index; null otherwise. */
  @Nullable
  public abstract IndexValue ancestorValue();

  public abstract ImmutableList<IndexValue> values();

  public abstract EntityRef entityRef();
}
