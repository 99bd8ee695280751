package com.google.cloud.datastore.core.rep;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

/** A write stream: when it was created, the results of its writes by version, and resumes. */
@AutoValue
public abstract class WriteStream {

  public abstract WriteStreamRef ref();

  public abstract long createdVersion();

  public abstract ImmutableMap<Long, WriteResult> writeResults();

  public abstract ImmutableSet<Long> resumeVersions();
}
