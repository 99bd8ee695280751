package com.google.cloud.datastore.core.rep;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableList;

/** A prepared query: the handle that runs it, and the indexes that serve it. */
@AutoValue
public abstract class PrepareQueryResult {

  public abstract long handle();

  public abstract ImmutableList<ServingIndex> indexes();
}
