package com.google.cloud.datastore.core.rep;

import com.google.apphosting.datastore.DatastoreV3Pb;
import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableList;

import java.time.Instant;

import javax.annotation.Nullable;

/** Where and how a query reads: its namespace, snapshot, consistency and batching. */
@AutoValue
public abstract class QueryScope {

  public abstract String namespace();

  /** The replicas a stale read may use, or null for any. */
  @Nullable
  public abstract ImmutableList<String> safeReplicaNames();

  /** The snapshot to read, or null for the latest. */
  @Nullable
  public abstract Instant readTime();

  /** The snapshot to read, whatever its age, or null. */
  @Nullable
  public abstract Instant unrestrictedReadTime();

  /** Whether the query sees every write committed before it. */
  public abstract boolean isStrong();

  /** Whether the query may read from any replica, however stale. */
  public abstract boolean isVeryInconsistent();

  @Nullable
  public abstract DatastoreV3Pb.Query.Hint hint();

  /** How many results to return at once, or null for the default. */
  @Nullable
  public abstract Integer batchSize();

  public abstract Builder toBuilder();

  /** A builder of the default namespace, neither strong nor very inconsistent. */
  public static Builder builder() {
    return new AutoValue_QueryScope.Builder()
        .namespace("")
        .isStrong(false)
        .isVeryInconsistent(false);
  }

  /** A builder of {@link QueryScope}. */
  @AutoValue.Builder
  public abstract static class Builder {
    public abstract Builder namespace(String namespace);

    public abstract Builder safeReplicaNames(@Nullable Iterable<String> safeReplicaNames);

    public abstract Builder readTime(@Nullable Instant readTime);

    public abstract Builder unrestrictedReadTime(@Nullable Instant unrestrictedReadTime);

    public abstract Builder isStrong(boolean isStrong);

    public abstract Builder isVeryInconsistent(boolean isVeryInconsistent);

    public abstract Builder hint(@Nullable DatastoreV3Pb.Query.Hint hint);

    public abstract Builder batchSize(@Nullable Integer batchSize);

    abstract QueryScope autoBuild();

    public QueryScope build() {
      return autoBuild();
    }
  }
}
