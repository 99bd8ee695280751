/*
 * Builds App Engine V3 response protos from the internal result types for lookups, commits, puts,
 * deletes and query batches. Stored entities are taken from the side-channel proto when one is
 * present; otherwise they are converted from the internal representation. Cursors, indexes and
 * compiled queries are converted by the sibling converters. An update version of -1 is treated as
 * "no version" and is left out. Query results are first built by toV3QueryResultBatch, and then
 * toV3NextResult or toV3RunQueryResult adds the continuation cursor for the response.
 */
package com.google.cloud.datastore.core.appengv3.converter;

import com.google.apphosting.datastore.DatastoreV3Pb;
import com.google.apphosting.datastore.DatastoreV3Pb.CommitResponse;
import com.google.apphosting.datastore.DatastoreV3Pb.CompiledQuery;
import com.google.apphosting.datastore.DatastoreV3Pb.Cost;
import com.google.apphosting.datastore.DatastoreV3Pb.DeleteResponse;
import com.google.apphosting.datastore.DatastoreV3Pb.GetResponse;
import com.google.apphosting.datastore.DatastoreV3Pb.GetResponse.Entity;
import com.google.apphosting.datastore.DatastoreV3Pb.PutResponse;
import com.google.apphosting.datastore.DatastoreV3Pb.Query;
import com.google.cloud.datastore.core.appengv3.AppEngV3DatabaseRefExtractor;
import com.google.cloud.datastore.core.exception.InvalidConversionException;
import com.google.cloud.datastore.core.rep.BufferedWriteResult;
import com.google.cloud.datastore.core.rep.DatabaseRef;
import com.google.cloud.datastore.core.rep.LookupResults;
import com.google.cloud.datastore.core.rep.MutationResult;
import com.google.cloud.datastore.core.rep.PrepareQueryResult;
import com.google.cloud.datastore.core.rep.QueryResults;
import com.google.cloud.datastore.core.rep.ReadResult;
import com.google.cloud.datastore.core.rep.ServingIndex;
import com.google.cloud.datastore.core.rep.WriteResult;
import com.google.cloud.datastore.core.rep.WriteStats;
import com.google.datastore.v1.QueryResultBatch;
import com.google.storage.onestore.v3.OnestoreEntity.EntityProto;
import com.google.storage.onestore.v3.OnestoreEntity.Path;

public class AppEngV3FromRepConverter {
  public static final AppEngV3FromRepConverter INSTANCE = new AppEngV3FromRepConverter();

  private AppEngV3FromRepConverter() {}

  public GetResponse toV3GetResponse(LookupResults lookupResults) {
    GetResponse response = new GetResponse();
    // Each lookup result becomes either a deferred key or an entity entry, so the deferred keys
    // and the entity list together account for every result.
    response.setInOrder(lookupResults.inOrder());
    for (ReadResult readResult : lookupResults.results()) {
      if (readResult.missingEntityReason()
          == ReadResult.MissingEntityReason.DEFERRED) {
        response.addDeferred(AppEngV3ResourceRefFromRepConverter.INSTANCE
            .convertEntityRefUnchecked(readResult.entityRef()));
      } else {
        Entity entity = response.addEntity();
        // A found entity gets its full body, while a missing one gets only its key, which lets
        // callers tell the two apart.
        if (readResult.exists()) {
          if (readResult.sideChannelEntityProto() != null) {
            entity.setEntity(readResult.sideChannelEntityProto());
          } else {
            entity.setEntity(
                AppEngV3EntityFromRepConverter.INSTANCE.convertEntityUnchecked(
                    readResult.repEntity()));
          }
        } else {
          entity.setKey(AppEngV3ResourceRefFromRepConverter.INSTANCE
              .convertEntityRefUnchecked(readResult.entityRef()));
        }
        // -1 marks a result with no version, so no version is set for it.
        if (readResult.updateVersion() != -1) {
          entity.setVersion(readResult.updateVersion());
        }
      }
    }
    return response;
  }

  public CommitResponse toV3CommitResponse(WriteResult writeResult) {
    // Commit cost is included here only; put and delete responses pass false.
    CommitResponse res = new CommitResponse()
        .setCost(toV3Cost(writeResult.stats(), true));
    // Collapsed results give one version per root entity key rather than one per mutation.
    for (MutationResult result : writeResult.collapsedMutationResults()) {
      res.addVersion().setRootEntityKey(result.key()).setVersion(result.updateVersion());
    }
    return res;
  }

  public PutResponse toV3PutResponse(WriteResult writeResult) {
    PutResponse response = new PutResponse();
    // Keys and versions are added in pairs, so the index of a key matches the index of its
    // version.
    for (MutationResult result : writeResult.mutationResults()) {
      response.mutableKeys().add(result.key());
      response.addVersion(result.updateVersion());
    }
    response.setCost(toV3Cost(writeResult.stats(), false));
    return response;
  }

  public PutResponse toV3PutResponse(BufferedWriteResult result) {
    PutResponse response = new PutResponse();
    // A buffered write returns keys alone, with no versions or cost.
    response.mutableKeys().addAll(result.keys());
    return response;
  }

  public DeleteResponse toV3DeleteResponse(WriteResult writeResult) {
    DeleteResponse response = new DeleteResponse();
    response.setCost(toV3Cost(writeResult.stats(), false));
    for (MutationResult result : writeResult.mutationResults()) {
      response.addVersion(result.updateVersion());
    }
    return response;
  }

  public Cost toV3Cost(WriteStats stats, boolean includeCommitCost) {
    Cost cost = new Cost();
    cost.setIndexWrites(stats.indexWrites());
    cost.setIndexWriteBytes(stats.indexWriteBytes());
    cost.setEntityWrites(stats.entityWrites());
    cost.setEntityWriteBytes(stats.entityWriteBytes());
    if (includeCommitCost) {
      Cost.CommitCost commitCost = cost.getMutableCommitCost();
      commitCost.setRequestedEntityPuts(stats.requestedPuts());
      commitCost.setRequestedEntityDeletes(stats.requestedDeletes());
    }
    // The storage delta is cast to int before it is stored.
    cost.setApproximateStorageDelta((int) stats.approximateStorageDelta());
    cost.setIdSequenceUpdates(stats.idSequenceUpdates());
    return cost;
  }

  private CompiledQuery correctCompiledQuery(Query original, CompiledQuery compiledQuery)  {
    // Certain fields of the original query may not have propagated to the compiled query,
    // and we need those fields for correctness. Copy them from the original query.
    compiledQuery = compiledQuery.clone().clearLimit();
    // keys_only is copied unconditionally, while offset and limit are copied only when the
    // original sets them.
    compiledQuery.setKeysOnly(original.isKeysOnly());
    if (original.hasOffset()) {
      compiledQuery.setOffset(original.getOffset());
    }
    if (original.hasLimit()) {
      compiledQuery.setLimit(original.getLimit());
    }
    return compiledQuery;
  }

  /**
   * Creates a V3 QueryResult for a NextRequest from our internal QueryResults.
   */
  public DatastoreV3Pb.QueryResult toV3NextResult(
      DatastoreV3Pb.NextRequest original, QueryResults internalResult)
      throws InvalidConversionException {
    DatastoreV3Pb.QueryResult result = toV3QueryResultBatch(internalResult);
    // A NextRequest continues the same query handle, so the request's own cursor is returned when
    // more results remain.
    if (result.isMoreResults()) {
      result.setCursor(original.getCursor());
    }
    return result;
  }

  private DatastoreV3Pb.QueryResult toV3QueryResultBatch(QueryResults internalResult)
      throws InvalidConversionException {
    DatastoreV3Pb.QueryResult result = new DatastoreV3Pb.QueryResult();
    result.setSkippedResults(internalResult.skippedResults());
    // The skipped cursor, each per-result cursor and the end cursor are all converted using the
    // query's first sort direction.
    if (internalResult.skippedCursor() != null) {
      result.setSkippedResultsCompiledCursor(AppEngV3QueryFromRepConverter.INSTANCE.convertCursor(
          internalResult.skippedCursor(), internalResult.query().firstSortDirection()));
    }
    for (ReadResult readResult : internalResult.readResults()) {
      EntityProto entity;
      if (readResult.sideChannelEntityProto() != null) {
        entity = readResult.sideChannelEntityProto();
      } else {
        entity = AppEngV3EntityFromRepConverter.INSTANCE.convertEntityUnchecked(
            readResult.repEntity());
      }

      if (internalResult.query().hasOnlyKeys() || internalResult.query().isIndexOnly()) {
        // Keys-only and index-only results carry an empty entity group.
        entity.setEntityGroup(new Path());
      }

      result.addResult(entity);
      // Versions are added only for results that have one, so the version list can be shorter than
      // the result list.
      if (readResult.updateVersion() != -1) {
        result.addVersion(readResult.updateVersion());
      }
      if (readResult.cursor() != null) {
        result.addResultCompiledCursor(AppEngV3QueryFromRepConverter.INSTANCE.convertCursor(
            readResult.cursor(), internalResult.query().firstSortDirection()));
      }
    }
    if (internalResult.endCursor() != null) {
      result.setCompiledCursor(AppEngV3QueryFromRepConverter.INSTANCE.convertCursor(
          internalResult.endCursor(), internalResult.query().firstSortDirection()));
    }
    // Only NOT_FINISHED counts as "more results"; every other more-results type reports false.
    result.setMoreResults(internalResult.moreResults()
        == QueryResultBatch.MoreResultsType.NOT_FINISHED);
    result.setKeysOnly(internalResult.query().hasOnlyKeys());
    result.setIndexOnly(internalResult.query().isIndexOnly());
    result.setSmallOps(internalResult.query().isSmallOps());
    return result;
  }

  public DatastoreV3Pb.QueryResult toV3RunQueryResult(DatabaseRef databaseRef,
      DatastoreV3Pb.Query original, PrepareQueryResult prepareQueryResult,
      QueryResults queryResults)
      throws InvalidConversionException {
    DatastoreV3Pb.QueryResult result = toV3QueryResultBatch(queryResults);
    // A compiled query is attached only when the internal query produced one, after offset, limit
    // and keys_only are copied in from the original request.
    if (queryResults.query().compiledQuery() != null) {
      result.setCompiledQuery(
          correctCompiledQuery(original, queryResults.query().compiledQuery()));
    }
    for (ServingIndex index : prepareQueryResult.indexes()) {
      result.addIndex(IndexAppEngV3FromRepConverter.INSTANCE
          .convertIndex(databaseRef, index));
    }
    // When more results remain, the prepared query's handle becomes the cursor, stamped with the
    // database ref so later Next calls can locate it.
    if (result.isMoreResults()) {
      AppEngV3DatabaseRefExtractor.set(result.getMutableCursor(), databaseRef)
          .setCursor(prepareQueryResult.handle());
    }
    return result;
  }
}
