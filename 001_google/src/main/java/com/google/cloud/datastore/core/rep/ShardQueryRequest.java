package com.google.cloud.datastore.core.rep;

import com.google.auto.value.AutoValue;

import javax.annotation.Nullable;

/** A request to split the results of a query into shards, each starting at a cursor. */
@AutoValue
public abstract class ShardQueryRequest {

  public abstract Query query();

  /** The number of shards asked for in all. */
  public abstract int maxShardCount();

  /** The number of shards still to return. */
  public abstract int remainingShardCount();

  /** The number of shards to return for this request. */
  public abstract int currentRequestShardCount();

  /** Where a request resumed from a token continues, or null. */
  @Nullable
  public abstract Cursor resumeCursor();

  public abstract Builder toBuilder();

  /** The first request of a split: no shard returned yet. */
  public static ShardQueryRequest create(
      Query query, int maxShardCount, int currentRequestShardCount) {
    return new AutoValue_ShardQueryRequest.Builder()
        .query(query)
        .maxShardCount(maxShardCount)
        .remainingShardCount(maxShardCount)
        .currentRequestShardCount(currentRequestShardCount)
        .build();
  }

  /** A builder of {@link ShardQueryRequest}. */
  @AutoValue.Builder
  public abstract static class Builder {
    public abstract Builder query(Query query);

    public abstract Builder maxShardCount(int maxShardCount);

    public abstract Builder remainingShardCount(int remainingShardCount);

    public abstract Builder currentRequestShardCount(int currentRequestShardCount);

    public abstract Builder resumeCursor(@Nullable Cursor resumeCursor);

    public abstract ShardQueryRequest build();
  }
}
