package com.google.cloud.datastore.core.rep;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableList;

/** The results of the writes committed on a write stream, in order. */
@AutoValue
public abstract class WriteStreamCommitHistory {

  public abstract WriteStreamRef ref();

  public abstract ImmutableList<WriteResult> writeResults();
}
