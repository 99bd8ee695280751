package com.google.cloud.datastore.core.rep;

import com.google.apphosting.datastore.DatastoreV3Pb;
import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableList;
import com.google.datastore.v1.QueryResultBatch;

import javax.annotation.Nullable;

/** A batch of the results of a query, and where the query stands after it. */
@AutoValue
public abstract class QueryResults {

  /** A query as it ran: the snapshot it read and how it was served. */
  @AutoValue
  public abstract static class ExecutedQuery {
    public abstract Query query();

    /** The version of the snapshot read, in microseconds. */
    public abstract long snapshotVersion();

    /** The query in the form that continues it without preparing it again, or null. */
    @Nullable
    public abstract DatastoreV3Pb.CompiledQuery compiledQuery();

    /** Whether the results were read from an index alone. */
    public abstract boolean isIndexOnly();

    /** Whether the query is billed as small operations. */
    public abstract boolean isSmallOps();

    /** Whether the results are keys alone. */
    public boolean hasOnlyKeys() {
      return query().selectOnlyKeys();
    }

    /** The direction of the first order, or null if the query has none. */
    @Nullable
    public Direction firstSortDirection() {
      return query().orderBy().isEmpty() ? null : query().orderBy().get(0).direction();
    }
  }

  public abstract ExecutedQuery query();

  public abstract ImmutableList<ReadResult> readResults();

  /** The number of results skipped for the query's offset. */
  public abstract int skippedResults();

  /** Where the skipped results end, or null. */
  @Nullable
  public abstract Cursor skippedCursor();

  /** Where the batch ends, or null. */
  @Nullable
  public abstract Cursor endCursor();

  /** Where the whole result set stands, for resuming it. */
  public abstract Cursor resultSetCursor();

  public abstract QueryResultBatch.MoreResultsType moreResults();
}
