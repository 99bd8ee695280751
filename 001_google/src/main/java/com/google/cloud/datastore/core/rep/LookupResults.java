package com.google.cloud.datastore.core.rep;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableList;

/** The results of a {@link Lookup}, one for each key. */
@AutoValue
public abstract class LookupResults {

  public abstract ImmutableList<ReadResult> results();

  /** Whether the results are in the order of the lookup's keys. */
  public abstract boolean inOrder();
}
