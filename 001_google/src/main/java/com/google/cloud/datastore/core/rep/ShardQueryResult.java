package com.google.cloud.datastore.core.rep;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableList;

import javax.annotation.Nullable;

/** The cursors at which the shards of a query start, and where a next request resumes. */
@AutoValue
public abstract class ShardQueryResult {

  public abstract ImmutableList<Cursor> cursors();

  public abstract int remainingShardCount();

  /** Null once every shard has been returned. */
  @Nullable
  public abstract Cursor resumeCursor();
}
