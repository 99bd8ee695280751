/*
 * Converts internal rep results (reads, writes, query and shard query results) into Firestore V1
 * response protos. Documents and values are built by the entity converter, and collection IDs by
 * the resource-ref converter. Paging tokens are built as QueryResumeToken protos, encrypted by the
 * keystore client, then Base64-URL encoded. Write conversions create a fresh key-to-index map per
 * WriteResult and pass it through every mutation in order, so several mutations on one key each
 * take their own slice of the transformed values.
 */
package com.google.cloud.datastore.core.firestorev1.converter;

import com.google.apphosting.datastore.DatastoreV3Pb;
import com.google.cloud.datastore.core.appengv3.converter.AppEngV3QueryFromRepConverter;
import com.google.cloud.datastore.core.config.proto1api.DatastoreCustomizableConfigPb;
import com.google.cloud.datastore.core.exception.DatastoreException;
import com.google.cloud.datastore.core.exception.DatastoreExceptionHelper;
import com.google.cloud.datastore.core.exception.InvalidConversionException;
import com.google.cloud.datastore.core.rep.Cursor;
import com.google.cloud.datastore.core.rep.Direction;
import com.google.cloud.datastore.core.rep.LookupResults;
import com.google.cloud.datastore.core.rep.MutationResult;
import com.google.cloud.datastore.core.rep.QueryResults;
import com.google.cloud.datastore.core.rep.ReadResult;
import com.google.cloud.datastore.core.rep.ShardQueryResult;
import com.google.cloud.datastore.core.rep.Value;
import com.google.cloud.datastore.core.rep.WriteResult;
import com.google.cloud.datastore.core.rep.converter.ConverterHelper;
import com.google.cloud.datastore.core.rep.converter.EquivalentMessageConverter;
import com.google.cloud.datastore.core.rep.proto.QueryResumeToken;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.io.BaseEncoding;
import com.google.datastore.v1.QueryResultBatch;
import com.google.firestore.v1.BatchGetDocumentsResponse;
import com.google.firestore.v1.BatchWriteResponse;
import com.google.firestore.v1.CommitResponse;
import com.google.firestore.v1.Document;
import com.google.firestore.v1.ListCollectionIdsResponse;
import com.google.firestore.v1.ListDocumentsResponse;
import com.google.firestore.v1.PartitionQueryResponse;
import com.google.firestore.v1.RunQueryResponse;
import com.google.protobuf.Empty;
import com.google.protobuf.Timestamp;
import com.google.protobuf.util.JavaTimeConversions;
import com.google.rpc.Status;
import com.google.storage.onestore.v3.proto2api.OnestoreEntity;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

import javax.annotation.Nullable;

/**
 * Helper for converting response rep objects into Firestore V1 response protos.
 */
public class NewFirestoreV1ResponseFromRepConverter {

  /** Converts Index Postfixes from the proto1 format to the proto2 format. */
  private static final Function<
          com.google.storage.onestore.v3.OnestoreEntity.IndexPostfix,
          OnestoreEntity.IndexPostfix>
      INDEX_POSTFIX_PROTO_1_TO_2_CONVERTER =
          EquivalentMessageConverter.create(OnestoreEntity.IndexPostfix.parser());

  private final FirestoreV1EntityFromRepConverter entityFromRepConverter;

  /**
   * Used only for collection IDs; missing-document names in batch gets go through the shared
   * INSTANCE instead.
   */
  private final FirestoreV1ResourceRefFromRepConverter resourceRefFromRepConverter;

  /**
   * Used only to encrypt next-page tokens before they are encoded.
   */
  private final FirestoreV1KeystoreClient firestoreV1KeystoreClient;

  /** Constructs a new {@link NewFirestoreV1ResponseFromRepConverter}. */
  public NewFirestoreV1ResponseFromRepConverter(
      FirestoreV1EntityFromRepConverter entityFromRepConverter,
      FirestoreV1ResourceRefFromRepConverter resourceRefFromRepConverter,
      FirestoreV1KeystoreClient firestoreV1KeystoreClient) {
    // Null collaborators fail at construction rather than at the first conversion.
    this.entityFromRepConverter = Preconditions.checkNotNull(entityFromRepConverter);
    this.resourceRefFromRepConverter = Preconditions.checkNotNull(resourceRefFromRepConverter);
    this.firestoreV1KeystoreClient = Preconditions.checkNotNull(firestoreV1KeystoreClient);
  }

  /**
   * A found result carries the converted document, and a MISSING result carries the
   * service-relative document name; both are stamped with the result's read time.
   */
  public BatchGetDocumentsResponse toBatchGetDocumentsResponse(
      ReadResult readResult,
      @Nullable DatastoreCustomizableConfigPb.DatastoreCustomizableConfig configOverrides)
      throws DatastoreException {
    if (readResult.exists()) {
      return BatchGetDocumentsResponse.newBuilder()
          .setFound(entityFromRepConverter.convertReadResultToDocument(readResult, configOverrides))
          .setReadTime(JavaTimeConversions.toProtoTimestamp(readResult.readTime()))
          .build();
    } else if (readResult.missingEntityReason() == ReadResult.MissingEntityReason.MISSING) {
      return BatchGetDocumentsResponse.newBuilder()
          .setMissing(
              FirestoreV1ResourceRefFromRepConverter.INSTANCE.convertEntityRefServiceRelative(
                  readResult.entityRef()))
          .setReadTime(JavaTimeConversions.toProtoTimestamp(readResult.readTime()))
          .build();
    } else {
      // Reached when the entity does not exist and the missing reason is anything other than
      // MISSING.
      throw DatastoreExceptionHelper.internalError("unexpected read result", null);
    }
  }

  public CommitResponse toCommitResponse(WriteResult writeResult) throws InvalidConversionException {
    CommitResponse.Builder builder = CommitResponse.newBuilder();
    // A commit time equal to Instant.EPOCH is treated as unset, so commitTime is left absent from
    // the proto.
    if (!writeResult.commitTime().equals(Instant.EPOCH)) {
      builder.setCommitTime(JavaTimeConversions.toProtoTimestamp(writeResult.commitTime()));
    }
    // Shared by all mutations of this commit so that repeated keys consume consecutive slices of
    // transformed values.
    Map<com.google.storage.onestore.v3.OnestoreEntity.Reference, Integer> transformStartIndexByKey =
        new HashMap<>();
    // One write result per mutation result, in order; the transformation size comes from the
    // original mutation info at the same index.
    for (int i = 0; i < writeResult.mutationResults().size(); i++) {
      MutationResult mutationResult = writeResult.mutationResults().get(i);
      builder.addWriteResults(
          toWriteResult(mutationResult, transformStartIndexByKey, toTransformationSize(writeResult, i)));
    }
    return builder.build();
  }

  /**
   * The response has no document; it reports only the skip count and a read time taken from the
   * snapshot version in microseconds.
   */
  public RunQueryResponse toNonDocumentRunQueryResponse(QueryResults results)
      throws InvalidConversionException {
    return RunQueryResponse.newBuilder()
        .setSkippedResults(results.skippedResults())
        .setReadTime(ConverterHelper.microsecondsToTimestamp(results.query().snapshotVersion()))
        .build();
  }

  public Collection<RunQueryResponse> toRunQueryResponse(
      QueryResults results,
      @Nullable DatastoreCustomizableConfigPb.DatastoreCustomizableConfig configOverrides)
      throws InvalidConversionException {
    List<RunQueryResponse> buffer = new ArrayList<RunQueryResponse>(results.readResults().size());

    // The skip-count response goes first and only when positive; with zero skipped and no read
    // results the returned collection is empty.
    if (results.skippedResults() > 0) {
      buffer.add(toNonDocumentRunQueryResponse(results));
    }
    if (!results.readResults().isEmpty()) {
      buffer.addAll(toDocumentRunQueryResponses(results, configOverrides));
    }

    return buffer;
  }

  /**
   * The read time is passed in so that every document of one batch shares a single timestamp.
   */
  public RunQueryResponse toRunQueryResponse(
      Timestamp readTimestamp,
      ReadResult readResult,
      @Nullable DatastoreCustomizableConfigPb.DatastoreCustomizableConfig configOverrides)
      throws InvalidConversionException {
    return RunQueryResponse.newBuilder()
        .setReadTime(readTimestamp)
        .setDocument(entityFromRepConverter.convertReadResultToDocument(readResult, configOverrides))
        .build();
  }

  /**
   * Only the first mutation result is used; an empty mutation list makes get(0) throw
   * IndexOutOfBoundsException.
   */
  public Document toCreateResponse(WriteResult writeResult) throws DatastoreException {
    return toWrittenDocument(writeResult.mutationResults().get(0));
  }

  public Collection<RunQueryResponse> toDocumentRunQueryResponses(final QueryResults queryResults,
      @Nullable DatastoreCustomizableConfigPb.DatastoreCustomizableConfig configOverrides)
      throws InvalidConversionException {
    // Computed once and reused for every document response below.
    Timestamp readTimestamp = ConverterHelper.microsecondsToTimestamp(
        queryResults.query().snapshotVersion());

    List<RunQueryResponse> responses = new ArrayList<>(queryResults.readResults().size());
    for (ReadResult readResult : queryResults.readResults()) {
      responses.add(toRunQueryResponse(readTimestamp, readResult, configOverrides));
    }
    return responses;
  }

  /**
   * Same conversion as a create: the first mutation's entity with its create and update versions.
   */
  public Document toUpdateResponse(WriteResult writeResult) throws DatastoreException {
    return toWrittenDocument(writeResult.mutationResults().get(0));
  }

  public Optional<Document> toGetResponse(LookupResults response,
      @Nullable DatastoreCustomizableConfigPb.DatastoreCustomizableConfig configOverrides)
      throws InvalidConversionException {
    List<ReadResult> results = response.results();
    // Only the first lookup result is converted; an empty list, or a null document from the
    // converter, yields Optional.empty().
    return results.isEmpty()
        ? Optional.empty()
        : Optional.ofNullable(entityFromRepConverter.convertReadResultToDocument(results.get(0),
          configOverrides));
  }

  public Empty toDeleteResponse(WriteResult writeResult) {
    // Nothing to return.
    return Empty.getDefaultInstance();
  }

  public ListDocumentsResponse toListDocumentsResponse(
      long queryFingerprint,
      QueryResults results,
      @Nullable DatastoreCustomizableConfigPb.DatastoreCustomizableConfig configOverrides)
      throws DatastoreException {
    ListDocumentsResponse.Builder builder =
        ListDocumentsResponse.newBuilder();
    for (ReadResult result : results.readResults()) {
      builder.addDocuments(
          entityFromRepConverter.convertReadResultToDocument(result, configOverrides));
    }
    // A page token is added only when the query stopped early (NOT_FINISHED or
    // MORE_RESULTS_AFTER_LIMIT); otherwise the response has no next page.
    if (results.moreResults().equals(QueryResultBatch.MoreResultsType.NOT_FINISHED)
        || results.moreResults().equals(QueryResultBatch.MoreResultsType.MORE_RESULTS_AFTER_LIMIT)) {
      // Construct a ListDocuments token that can potentially be used to obtain more results.
      QueryResumeToken queryResumeToken = FirestoreV1QueryFromRepConverter.INSTANCE
          .convertQueryResumeState(queryFingerprint,
              results.resultSetCursor(),
              /* resumeOffset= */ 0,
              /* originalShardCount= */ -1);
      // The token binds the query fingerprint to the result-set cursor, with resume offset 0 and
      // shard count -1.
      builder.setNextPageToken(convertQueryResumeTokenToString(queryResumeToken));
    }
    return builder.build();
  }

  public ListCollectionIdsResponse toListCollectionIdsResponse(
      QueryResults results,
      @Nullable DatastoreCustomizableConfigPb.DatastoreCustomizableConfig configOverrides)
      throws DatastoreException {
    ListCollectionIdsResponse.Builder builder = ListCollectionIdsResponse.newBuilder();
    // The same two "more results" states as ListDocuments trigger a token, but this one is built
    // from the end cursor and the first sort direction.
    if (results.moreResults().equals(QueryResultBatch.MoreResultsType.NOT_FINISHED)
        || results.moreResults().equals(QueryResultBatch.MoreResultsType.MORE_RESULTS_AFTER_LIMIT)) {
      // Construct a paging token that can potentially be used to obtain more results.
      QueryResumeToken queryResumeToken = toQueryResumeTokenForListCollectionIds(
          results.endCursor(), results.query().firstSortDirection());
      builder.setNextPageToken(convertQueryResumeTokenToString(queryResumeToken));
    }

    for (ReadResult readResult : results.readResults()) {
      // Each result's entity ref holds the collection ID as its resource ID string, which is then
      // converted to the response form.
      String collectionId = readResult.entityRef().resourceId().string();
      builder.addCollectionIds(
          resourceRefFromRepConverter.convertEntityCollectionId(collectionId));
    }
    return builder.build();
  }

  public PartitionQueryResponse toPartitionQueryResponse(
      long requestFingerprint,
      ShardQueryResult result,
      @Nullable DatastoreCustomizableConfigPb.DatastoreCustomizableConfig configOverrides)
      throws DatastoreException {
    PartitionQueryResponse.Builder builder = PartitionQueryResponse.newBuilder();
    // A null resume cursor means no next page; otherwise the token carries the remaining shard
    // count so a later call can continue.
    if (result.resumeCursor() != null) {
      QueryResumeToken queryResumeToken = FirestoreV1QueryFromRepConverter.INSTANCE
          .convertQueryResumeState(
              requestFingerprint,
              result.resumeCursor(),
              /* resumeOffset= */ 0,
              result.remainingShardCount());
      builder.setNextPageToken(convertQueryResumeTokenToString(queryResumeToken));
    }
      // Each rep cursor becomes one partition boundary.
      for (Cursor cursor : result.cursors()) {
        builder.addPartitions(convertCursorForPartitionQuery(cursor));
      }
      return builder.build();
  }

  public BatchWriteResponse toBatchWriteResponse(
      WriteResult writeResult,
      Function<DatastoreException, Status> statusTranslator) throws InvalidConversionException{
    BatchWriteResponse.Builder builder = BatchWriteResponse.newBuilder();
    Map<com.google.storage.onestore.v3.OnestoreEntity.Reference, Integer> transformStartIndexByKey =
        new HashMap<>();
    for (int i = 0; i < writeResult.mutationResults().size(); i++) {
      MutationResult mutationResult = writeResult.mutationResults().get(i);
      // A failed mutation gets its translated status plus a default write result, so that index i
      // in both statuses and write results refers to the same mutation.
      if (mutationResult.exception() != null) {
        // Translate the exception to a status proto and return that instead.
        builder.addStatus(statusTranslator.apply(mutationResult.exception()));
        // Placeholder write result so that write results stay aligned with statuses.
        builder.addWriteResults(com.google.firestore.v1.WriteResult.getDefaultInstance());
      } else {
        // Code 0 is OK in google.rpc.Status.
        builder.addStatus(Status.newBuilder().setCode(0));
        builder.addWriteResults(
            toWriteResult(mutationResult, transformStartIndexByKey, toTransformationSize(writeResult, i)));
      }
    }
    return builder.build();
  }

  /**
   * Instance form that supplies this converter's own entity converter to the static version.
   */
  private com.google.firestore.v1.WriteResult toWriteResult(
      MutationResult mutationResult,
      Map<com.google.storage.onestore.v3.OnestoreEntity.Reference, Integer> transformStartIndexByKey,
      int transformationSize)
      throws InvalidConversionException {
    return toWriteResult(mutationResult, transformStartIndexByKey, transformationSize,
        entityFromRepConverter);
  }

  /**
   * Similar to {@link #toWriteResult(MutationResult, Map, int)} but uses the provided {@link
   * FirestoreV1EntityFromRepConverter} to convert values.
   */
  private static com.google.firestore.v1.WriteResult toWriteResult(
      MutationResult mutationResult,
      Map<com.google.storage.onestore.v3.OnestoreEntity.Reference, Integer> transformStartIndexByKey,
      int transformationSize,
      FirestoreV1EntityFromRepConverter entityFromRepConverter)
      throws InvalidConversionException {
    com.google.firestore.v1.WriteResult.Builder result =
        com.google.firestore.v1.WriteResult.newBuilder();
    // Deletes get no update time; every other mutation reports its update version as a timestamp.
    if (!mutationResult.isDelete()) {
      result.setUpdateTime(ConverterHelper.microsecondsToTimestamp(mutationResult.updateVersion()));
    }
    // Transforms are read as consecutive slices of the transformed values, tracked per key.
    // Example: two mutations on one key with sizes 2 and 3; the first takes subList(0, 2) and
    // stores 2, the second takes subList(2, 5) and stores 5.
    if (mutationResult.transformedValues() != null && transformationSize > 0) {
      int startIndex = transformStartIndexByKey.getOrDefault(mutationResult.key(), 0);
      int endIndex = startIndex + transformationSize;
      transformStartIndexByKey.put(mutationResult.key(), endIndex);
      // subList throws IndexOutOfBoundsException if endIndex exceeds the number of transformed
      // values.
      for (Value value : mutationResult.transformedValues().subList(startIndex, endIndex)) {
        result.addTransformResults(entityFromRepConverter.convertValue(value));
      }
    }

    return result.build();
  }

  /**
   * For each mutation results in the {@link WriteResult}, converts it to {@link
   * com.google.firestore.v1.WriteResult}.
   */
  public static ImmutableList<com.google.firestore.v1.WriteResult> toWriteResults(
      WriteResult writeResult, FirestoreV1EntityFromRepConverter entityFromRepConverter)
      throws InvalidConversionException {
    // Fresh per call and shared across this WriteResult's mutations, with the same slicing as
    // toCommitResponse.
    Map<com.google.storage.onestore.v3.OnestoreEntity.Reference, Integer> transformStartIndexByKey =
        new HashMap<>();
    ImmutableList.Builder<com.google.firestore.v1.WriteResult> res = ImmutableList.builder();
    for (int i = 0; i < writeResult.mutationResults().size(); i++) {
      MutationResult mutationResult = writeResult.mutationResults().get(i);
      res.add(
          toWriteResult(
              mutationResult,
              transformStartIndexByKey,
              toTransformationSize(writeResult, i),
              entityFromRepConverter));
    }
    return res.build();
  }

  private static int toTransformationSize(WriteResult writeResult, int originalIndex) {
    // Indexes past the original mutation infos get 0, so that mutation adds no transform results.
    // Example: three mutation results with two infos leave the third at 0.
    return originalIndex < writeResult.originalMutationInfos().size() ? writeResult
        .originalMutationInfos().get(originalIndex).transformationSize() : 0;
  }

  /**
   * Helper for converting a {@link QueryResumeToken} into a "next page token" string for communication with
   * customer.
   */
  private String convertQueryResumeTokenToString(QueryResumeToken queryResumeToken)
      throws DatastoreException {
    // Encrypt.
    byte[] encryptedBytes = firestoreV1KeystoreClient.encrypt(queryResumeToken);
    // Encode as a String using URL-safe Base64 encoding without padding.
    return BaseEncoding.base64Url().omitPadding().encode(encryptedBytes);
  }

  /**
   * Turns the rep end cursor into a v3 compiled cursor and stores its postfix position, converted
   * from the proto1 to the proto2 message, as the token's legacy cursor.
   */
  private QueryResumeToken toQueryResumeTokenForListCollectionIds(
      Cursor cursor, @Nullable Direction direction) throws DatastoreException {
    DatastoreV3Pb.CompiledCursor v3EndCursor = AppEngV3QueryFromRepConverter.INSTANCE.convertCursor(
        cursor, direction);
    // A cursor without a postfix position fails with IllegalStateException instead of producing an
    // empty token.
    Preconditions.checkState(v3EndCursor.hasPostfixPosition());
    return QueryResumeToken.newBuilder()
        .setDatastoreLegacyCursor(INDEX_POSTFIX_PROTO_1_TO_2_CONVERTER.apply(
            v3EndCursor.getPostfixPosition()))
        .build();
  }

  /**
   * The written document is rebuilt from the mutation's entity together with its create and update
   * versions.
   */
  private Document toWrittenDocument(MutationResult mutationResult) throws DatastoreException {
    return entityFromRepConverter.convertEntityToDocument(
        mutationResult.entity(),
        mutationResult.createVersion(),
        mutationResult.updateVersion());
  }

  /**
   * A partition cursor holds the before flag and exactly one value, the cursor key as an entity
   * reference.
   */
  private com.google.firestore.v1.Cursor convertCursorForPartitionQuery(Cursor cursor)
      throws DatastoreException {
    com.google.firestore.v1.Cursor.Builder builder = com.google.firestore.v1.Cursor.newBuilder();
    builder.setBefore(cursor.before());
    builder.addValues(entityFromRepConverter.convertValue(
        Value.createEntityRef(cursor.key())));
    return builder.build();
  }
}
