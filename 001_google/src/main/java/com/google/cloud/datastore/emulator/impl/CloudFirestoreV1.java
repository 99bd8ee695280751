/*
 * Serves the Firestore v1 emulator RPCs against a local entity store. Each request is checked by
 * the validator, turned into internal lookups, queries or writes by the shared converters, and run
 * under a transaction from the transaction manager. Reads go to a snapshot at a read time or to an
 * open read-write transaction, depending on how that transaction folds. Writes go through
 * internalCommit or internalBatchWrite into commitHelper. commitHelper replays sub-mutations,
 * checks security rules, preconditions and limits, commits, and then tells listen streams and the
 * event manager. The compiled rules and the trigger map sit in atomic references, and each is
 * swapped as a whole; every check reads whichever value is current at that moment.
 */
package com.google.cloud.datastore.emulator.impl;

import com.google.apphosting.client.adminjobsv3.EntitySetSpec;
import com.google.apphosting.datastore.DatastoreV3Pb;
import com.google.auto.value.AutoValue;
import com.google.cloud.datastore.core.exception.DatastoreException;
import com.google.cloud.datastore.core.exception.DatastoreExceptionHelper;
import com.google.cloud.datastore.core.exception.ValidationException;
import com.google.cloud.datastore.core.firestorev1.FirestoreV1AutoIdGenerator;
import com.google.cloud.datastore.core.firestorev1.validator.FirestoreV1ServiceValidator;
import com.google.cloud.datastore.core.rep.DatabaseRef;
import com.google.cloud.datastore.core.rep.Entity;
import com.google.cloud.datastore.core.rep.EntityRef;
import com.google.cloud.datastore.core.rep.EntityTransformation;
import com.google.cloud.datastore.core.rep.IndexDef;
import com.google.cloud.datastore.core.rep.Lookup;
import com.google.cloud.datastore.core.rep.Mutation;
import com.google.cloud.datastore.core.rep.MutationResult;
import com.google.cloud.datastore.core.rep.PropertyMask;
import com.google.cloud.datastore.core.rep.Query;
import com.google.cloud.datastore.core.rep.ReadResult;
import com.google.cloud.datastore.core.rep.V3Paths;
import com.google.cloud.datastore.core.rep.Value;
import com.google.cloud.datastore.core.rep.Write;
import com.google.cloud.datastore.core.rep.WriteResult;
import com.google.cloud.datastore.emulator.impl.context.EmulatorAuthorization;
import com.google.cloud.datastore.emulator.impl.context.FirestoreEmulatorRequestContext;
import com.google.cloud.datastore.emulator.impl.events.EventManager;
import com.google.cloud.datastore.emulator.impl.proto.ListCollectionIdsPageToken;
import com.google.cloud.datastore.emulator.impl.proto.ListDocumentsPageToken;
import com.google.cloud.datastore.emulator.impl.queries.FirestoreEmulatorIndexNormalizer;
import com.google.cloud.datastore.emulator.impl.queries.FirestoreEmulatorQuerySemantics;
import com.google.cloud.datastore.emulator.impl.rules.EmulatorRulesCompiler;
import com.google.cloud.datastore.emulator.impl.storage.FirestoreEmulatorLookupHandler;
import com.google.cloud.datastore.emulator.impl.storage.FlatLocalEntityStore;
import com.google.cloud.datastore.emulator.impl.storage.LocalEntityStore;
import com.google.cloud.datastore.emulator.impl.transactions.EmulatorTransactionManager;
import com.google.cloud.datastore.emulator.impl.transactions.TransactionUtils;
import com.google.cloud.datastore.emulator.impl.util.EmulatorComparators;
import com.google.cloud.datastore.emulator.impl.util.EmulatorPageTokens;
import com.google.cloud.datastore.emulator.impl.util.EmulatorRequestsListener;
import com.google.cloud.datastore.emulator.impl.util.EntityReadResult;
import com.google.cloud.datastore.emulator.impl.util.FirestoreEmulatorConverters;
import com.google.cloud.datastore.emulator.impl.util.FirestoreEmulatorLimits;
import com.google.cloud.datastore.emulator.impl.watch.FirestoreSyncManager;
import com.google.cloud.datastore.emulator.impl.watch.ListenStreamManager;
import com.google.cloud.datastore.emulator.impl.watch.StreamId;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Pair;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Streams;
import com.google.common.time.TimeSource;
import com.google.firebase.rules.runtime.v1.RulesetAst;
import com.google.firebase.rules.utils.ResourceNameUtils;
import com.google.firebase.rules.v1.Source;
import com.google.firestore.emulator.v1.ClearDataRequest;
import com.google.firestore.emulator.v1.CreateTriggerRequest;
import com.google.firestore.emulator.v1.CreateTriggerResponse;
import com.google.firestore.emulator.v1.EventTrigger;
import com.google.firestore.emulator.v1.ExportDataRequest;
import com.google.firestore.emulator.v1.GetIndexUsageRequest;
import com.google.firestore.emulator.v1.GetIndexUsageResponse;
import com.google.firestore.emulator.v1.GetRuleCoverageRequest;
import com.google.firestore.emulator.v1.GetSecurityRulesRequest;
import com.google.firestore.emulator.v1.GetSecurityRulesResponse;
import com.google.firestore.emulator.v1.RuleCoverageReport;
import com.google.firestore.emulator.v1.SetSecurityRulesRequest;
import com.google.firestore.emulator.v1.SetSecurityRulesResponse;
import com.google.firestore.v1.BatchGetDocumentsRequest;
import com.google.firestore.v1.BatchGetDocumentsResponse;
import com.google.firestore.v1.BatchWriteRequest;
import com.google.firestore.v1.BatchWriteResponse;
import com.google.firestore.v1.BeginTransactionRequest;
import com.google.firestore.v1.BeginTransactionResponse;
import com.google.firestore.v1.CommitRequest;
import com.google.firestore.v1.CommitResponse;
import com.google.firestore.v1.CreateDocumentRequest;
import com.google.firestore.v1.DeleteDocumentRequest;
import com.google.firestore.v1.Document;
import com.google.firestore.v1.GetDocumentRequest;
import com.google.firestore.v1.ListCollectionIdsRequest;
import com.google.firestore.v1.ListCollectionIdsResponse;
import com.google.firestore.v1.ListDocumentsRequest;
import com.google.firestore.v1.ListDocumentsResponse;
import com.google.firestore.v1.ListenRequest;
import com.google.firestore.v1.ListenResponse;
import com.google.firestore.v1.RollbackRequest;
import com.google.firestore.v1.RunQueryRequest;
import com.google.firestore.v1.RunQueryResponse;
import com.google.firestore.v1.UpdateDocumentRequest;
import com.google.firestore.v1.WriteRequest;
import com.google.firestore.v1.WriteResponse;
import com.google.protobuf.Timestamp;
import com.google.protobuf.util.JavaTimeConversions;
import com.google.storage.onestore.v3.proto2api.OnestoreEntity;

import io.grpc.stub.StreamObserver;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Stream;

import javax.annotation.Nullable;

/**
 * The Cloud Firestore V1 Emulator implementation.
 */
public class CloudFirestoreV1 implements FirestoreSyncManager {

  /**
   * Handed to the transaction manager as the timeout for the transactions it creates.
   */
  private static final Duration TRANSACTION_TIME_OUT = Duration.ofMinutes(5);
  /**
   * Single multimap key for exports: every exported entity is filed under this one spec, which
   * covers all kinds in all namespaces.
   */
  private static final EntitySetSpec ALL_KINDS_ALL_NAMESPACES_SPEC =
      EntitySetSpec.newBuilder()
          .setKindType(EntitySetSpec.KindType.ALL_KINDS)
          .setNamespaceType(EntitySetSpec.NamespaceType.ALL_NAMESPACES)
          .build();

  private final DatabaseRef databaseRef;
  private final TimeSource timeSource;
  private final FirestoreEmulatorLimits limits;
  private final EmulatorTransactionManager transactionManager;
  private final LocalEntityStore localEntityStore;
  private final FirestoreV1ServiceValidator validator;
  private final FirestoreEmulatorConverters converters;
  private final ListenStreamManager<ListenRequest> listenStreamManager;
  /**
   * Set by the constructor and replaced by setSecurityRules. Each rules check calls rules.get() at
   * that point, so a swap affects later checks but not one already under way.
   */
  private final AtomicReference<EmulatorRulesCompiler.EmulatorCompilationResult> rules;
  /**
   * Starts empty and is replaced, never mutated, by createTrigger. commitHelper reads one
   * consistent map per commit.
   */
  private final AtomicReference<ImmutableMap<String, EventTrigger>> triggers;
  private final EventManager eventManager;
  private final FirestoreEmulatorQuerySemantics queryManager;
  /**
   * One counter serves both write and listen streams, so no two streams of either type get the
   * same id.
   */
  private final AtomicLong nextStreamId = new AtomicLong();
  /**
   * Taken from the config and used only to generate auto-ids for keys that need allocation.
   */
  private final Random random;
  /**
   * Null when built through the two-argument constructor; notifyRequestsListener checks for null
   * before each use.
   */
  @Nullable private final EmulatorRequestsListener requestsListener;

  /**
   * Builds an emulator with no requests listener.
   */
  public CloudFirestoreV1(FirestoreEmulatorConfig config, DatabaseRef databaseRef) {
    this(config, databaseRef, null);
  }

  /**
   * Order matters: converters must exist before the default rules are compiled, because the
   * compiler is given them. seedData runs last because it needs the converters, the transaction
   * manager and the store.
   */
  public CloudFirestoreV1(
      FirestoreEmulatorConfig config,
      DatabaseRef databaseRef,
      @Nullable EmulatorRequestsListener requestsListener) {
    this.databaseRef = databaseRef;
    this.timeSource = config.timeSource();
    this.requestsListener = requestsListener;
    this.transactionManager = new EmulatorTransactionManager(timeSource, TRANSACTION_TIME_OUT);
    this.limits = FirestoreEmulatorLimits.create(config.datastoreConfig());
    this.localEntityStore = new FlatLocalEntityStore(timeSource, Duration.ofMinutes(5));
    this.validator = new FirestoreV1ServiceValidator(false);
    this.converters = new FirestoreEmulatorConverters(databaseRef.partitionId(), Preconditions.checkNotNull(config).datastoreConfig());
    Source defaultRules = config.defaultRules();
    EmulatorRulesCompiler.EmulatorCompilationResult compilationResult = EmulatorRulesCompiler.makeAuthorizer(
        defaultRules,
        converters,
        requestsListener);
    this.rules = new AtomicReference<>(compilationResult);
    this.listenStreamManager = new ListenStreamManager<>(this, timeSource);
    this.eventManager = new EventManager(databaseRef.projectId(), config.eventPublisher(), converters);
    this.triggers = new AtomicReference<>(ImmutableMap.of());
    this.queryManager = new FirestoreEmulatorQuerySemantics(config.datastoreConfig());
    this.random = config.random();
    // The listener learns about the default rules at construction, before any setSecurityRules
    // call.
    notifyRequestsListener(defaultRules, compilationResult);
    // Seed entities are written straight to the store, so they are readable as soon as the
    // constructor returns.
    seedData(config.seedData());
  }

  /**
   * Reads one document through lookUp, so the request's consistency choice decides between a
   * snapshot read and a read inside a transaction.
   */
  public Document getDocument(FirestoreEmulatorRequestContext context, GetDocumentRequest request)
      throws DatastoreException {
    validator.validateGetDocumentRequest(request);
    Lookup lookup = converters.toLookup(request);
    try (EmulatorTransactionManager.EmulatorTransaction txn = transactionManager.create(request)) {
      ImmutableList<ReadResult> readResults =
          lookUp(context, lookup.distinctKeys(), lookup.propertyMask(), txn);
      // A lookup built from a single document name has one distinct key, so exactly one read
      // result is expected here.
      ReadResult readResult = Iterables.getOnlyElement(readResults);
      // A missing document still comes back as a read result, with exists() false, and is turned
      // into a NOT_FOUND error here.
      if (!readResult.exists()) {
        throw new DatastoreException(
            String.format("Document (%s) not found.", request.getName()),
            DatastoreV3Pb.Error.ErrorCode.NOT_FOUND,
            null);
      }
      return converters.toDocument(readResult);
    }
  }

  public ListDocumentsResponse listDocuments(
      FirestoreEmulatorRequestContext context, ListDocumentsRequest request)
      throws DatastoreException {
    validator.validateListDocumentsRequest(request);
    try (EmulatorTransactionManager.EmulatorTransaction txn = transactionManager.create(request)) {
      // Only a read-only transaction is supported; its snapshot read time is used, and a
      // read-write transaction throws UnsupportedOperationException.
      Instant readTime =
          txn.fold(
              EmulatorTransactionManager.ReadOnlyTransaction::snapshotReadTime,
              readWriteTransaction -> {
                throw new UnsupportedOperationException("transactional listDocuments not implemented");
              });
      Query listDocumentsQuery = converters.toListDocumentsQuery(context.databaseRef(), request);
      // Parent document path plus an incomplete element for the collection.
      // showMissingListDocuments uses it as the prefix and the truncation length.
      EntityRef parent =
          converters
              .parseParent(request.getParent())
              .append(EntityRef.PathElement.createIncomplete(request.getCollectionId()));
      // The page token carries the name of the last document on the previous page. An empty token
      // means start from the beginning.
      Optional<EntityRef> lastRef = request.getPageToken().isEmpty()
          ? Optional.empty()
          : Optional.of(
              converters.toEntityRef(
                  EmulatorPageTokens.ListDocuments.deserialize(request.getPageToken())
                      .getDocumentName()));

      ImmutableList<ReadResult> documents;
      // With show_missing, every stored row is scanned, so ancestor documents that have no data of
      // their own also appear. Otherwise this is an ordinary snapshot query, which also checks the
      // read time.
      if (request.getShowMissing()) {
        documents = showMissingListDocuments(
            context,
            parent,
            lastRef,
            listDocumentsQuery.limit(),
            readTime);
      } else {
        documents = snapshotQuery(context, listDocumentsQuery, readTime);
      }
      ListDocumentsResponse.Builder builder = ListDocumentsResponse.newBuilder();
      // A token is issued whenever the page comes back full. For example, with a limit of 3 and 3
      // documents returned, the token points at the third, even if nothing follows, and the next
      // call then returns an empty page.
      if (documents.size() == listDocumentsQuery.limit()) {
        ListDocumentsPageToken pageToken =
            FirestoreEmulatorConverters.toDocumentPageToken(
                Iterables.getLast(documents).cursor());
        builder.setNextPageToken(EmulatorPageTokens.ListDocuments.serialize(pageToken));
      }
      documents.stream().map(converters::toDocument).forEach(builder::addDocuments);
      return builder.build();
    }
  }

  /**
   * Lists documents directly under the collection, including ones that exist only as ancestors of
   * deeper documents. Such documents come back as empty entities built from their ref. Access is
   * checked as a metadata operation, not per document.
   */
  private ImmutableList<ReadResult> showMissingListDocuments(
      FirestoreEmulatorRequestContext context,
      EntityRef parent,
      Optional<EntityRef> lastRef,
      int limit,
      Instant readTime) throws DatastoreException {
    ImmutableMap<EntityRef, EntityReadResult> rows;
    // The metadata check runs while the snapshot is open. The rows map is immutable, so it is used
    // after the view closes.
    try (LocalEntityStore.ReadView readView = localEntityStore.snapshot(readTime)) {
      rules.get().getAuthorizer().checkMetadataOperation(context);
      rows = readView.all();
    }
    // Example with parent "coll" (one path element): the stored entity coll/a/sub/x passes the
    // prefix filter and is truncated to coll/a. With a page token naming coll/a, only refs that
    // sort after it remain.
    return rows.values().stream()
          .flatMap(row -> Streams.stream(row.entity()))
          .map(Entity::ref)
          .filter(ref -> parent.path().isPrefixOf(ref.path()))
          // Cut descendants down to the path length of the parent collection
          .map(ref -> ref.truncate(parent.path().size()))
          // Only return refs after the provided lastRef
          .filter(ref -> lastRef.map(lr -> EmulatorComparators.ENTITY_REF_COMPARATOR.compare(lr, ref) < 0).orElse(true))
          .sorted(EmulatorComparators.ENTITY_REF_COMPARATOR)
          // Might duplicate on entities that only differ in the last path element
          // ex. coll/doc/coll/doc/coll1/doc
          // coll/doc has descendants coll/doc/coll/doc coll/doc/coll1/doc
          .distinct()
          .limit(limit)
          .map(ref -> {
            // A truncated ancestor ref may have no row at all, so an empty row is made at the read
            // time. A row may also exist with its entity absent; both cases get an empty entity
            // below.
            EntityReadResult readResult = rows.getOrDefault(ref,
              EntityReadResult.builder()
                  .ref(ref)
                  .readAt(readTime)
                  .build());
            if (!readResult.entity().isPresent()) {
              readResult = readResult.toBuilder()
                  .entity(Optional.of(Entity.createFromRef(ref)))
                  .build();
            }
            // Present documents keep their stored data; ancestor-only documents come back holding
            // just their ref.
            return converters.rowToReadResult(readResult);
          })
          .collect(ImmutableList.toImmutableList());
  }

  /**
   * Single-document writes run in their own fresh read-write transaction through the two-argument
   * internalCommit, not a client transaction.
   */
  public Document createDocument(
      FirestoreEmulatorRequestContext context, CreateDocumentRequest request)
      throws DatastoreException {
    validator.validateCreateDocumentRequest(request);
    return converters.toCreateResponse(internalCommit(context, converters.toWrite(request)));
  }

  public Document updateDocument(
      FirestoreEmulatorRequestContext context, UpdateDocumentRequest request)
      throws DatastoreException {
    validator.validateUpdateDocumentRequest(request);
    return converters.toUpdateResponse(internalCommit(context, converters.toWrite(request)));
  }

  public void deleteDocument(FirestoreEmulatorRequestContext context, DeleteDocumentRequest request)
      throws DatastoreException {
    validator.validateDeleteDocumentRequest(request);
    // The commit result is discarded; a delete returns nothing to the caller, though failed checks
    // still throw.
    internalCommit(context, converters.toWrite(request));
  }

  /**
   * If the request starts a new transaction, the first response carries only the transaction
   * bytes. One response per looked-up distinct key follows, so repeated names in the request
   * collapse into one result.
   */
  public ImmutableList<BatchGetDocumentsResponse> batchGetDocuments(
      FirestoreEmulatorRequestContext context, BatchGetDocumentsRequest request)
      throws DatastoreException {
    validator.validateBatchGetDocumentsRequest(request);
    Lookup lookup = converters.toLookup(request);
    try (EmulatorTransactionManager.EmulatorTransaction transactionHandle =
        transactionManager.create(request)) {

      List<BatchGetDocumentsResponse> batchGetDocumentsResponses = new ArrayList<>();

      ImmutableList<ReadResult> readResults =
          lookUp(context, lookup.distinctKeys(), lookup.propertyMask(), transactionHandle);
      // Only a request that begins a transaction gets the handle back; a request that reuses an
      // existing transaction or a read time does not.
      if (TransactionUtils.isNewTransaction(request.getConsistencySelectorCase())) {
        batchGetDocumentsResponses.add(
            BatchGetDocumentsResponse.newBuilder()
                .setTransaction(converters.toTransactionBytes(transactionHandle.handle()))
                .build());
      }
      batchGetDocumentsResponses.addAll(readResults
          .stream()
          .map(converters::toBatchGetDocumentResponse)
          .collect(ImmutableList.toImmutableList()));
      return ImmutableList.copyOf(batchGetDocumentsResponses);
    }
  }

  public BeginTransactionResponse beginTransaction(
      FirestoreEmulatorRequestContext context, BeginTransactionRequest request)
      throws DatastoreException {
    validator.validateBeginTransactionRequest(request);
    // The transaction is created from the request's options; the client refers to it later through
    // the returned handle bytes.
    try (EmulatorTransactionManager.EmulatorTransaction txn =
        transactionManager.create(request.getOptions())) {
      return BeginTransactionResponse.newBuilder()
          .setTransaction(converters.toTransactionBytes(txn.handle()))
          .build();
    }
  }

  public CommitResponse commit(FirestoreEmulatorRequestContext context, CommitRequest request)
      throws DatastoreException {
    validator.validateCommitRequest(request);
    try (EmulatorTransactionManager.EmulatorTransaction txn = transactionManager.create(request)) {
      // A commit with no writes still runs an empty commit for the transaction and returns a
      // response with no commit time.
      if (request.getWritesCount() == 0) {
        commitWithoutMutations(txn);
        return CommitResponse.getDefaultInstance();
      }
      // Writes are converted with the request time as a proto timestamp and committed inside the
      // request's own transaction, not a fresh one.
      return converters.toCommitResponse(
          internalCommit(
              context,
              converters.toWrite(
                  request, JavaTimeConversions.toProtoTimestamp(context.requestTime())),
              txn));
    }
  }

  public void rollback(FirestoreEmulatorRequestContext context, RollbackRequest request)
      throws DatastoreException {
    validator.validateRollbackRequest(request);
    // Rollback runs the same empty commit that a zero-write commit uses.
    try (EmulatorTransactionManager.EmulatorTransaction txn = transactionManager.create(request)) {
      commitWithoutMutations(txn);
    }
  }

  public ImmutableList<RunQueryResponse> runQuery(
      FirestoreEmulatorRequestContext context, RunQueryRequest request) throws DatastoreException {
    validator.validateRunQueryRequest(request);

    try (EmulatorTransactionManager.EmulatorTransaction transactionHandle =
        transactionManager.create(request)) {
      // A handle is passed to the query only when this request begins the transaction; otherwise 0
      // is passed.
      Query query =
          converters.toQuery(
              request,
              TransactionUtils.isNewTransaction(request.getConsistencySelectorCase())
                  ? transactionHandle.handle()
                  : 0L);
      List<RunQueryResponse> runQueryResponses = new ArrayList<>();

      if (TransactionUtils.isNewTransaction(request.getConsistencySelectorCase())) {
        runQueryResponses.add(
            RunQueryResponse.newBuilder()
                .setTransaction(converters.toTransactionBytes(transactionHandle.handle()))
                .build());
      }
      ImmutableList<ReadResult> readResults = query(context, query, transactionHandle);
      // A read-only transaction reports its snapshot time; a read-write transaction reports the
      // request time.
      Timestamp timestamp =
          JavaTimeConversions.toProtoTimestamp(
              transactionHandle.fold(
                  EmulatorTransactionManager.ReadOnlyTransaction::snapshotReadTime,
                  rw -> context.requestTime()));
      // With no matches, one response carrying only the read time is still returned (after the
      // transaction response, if any), so the client always gets a read time.
      if (readResults.isEmpty()) {
        runQueryResponses.add(RunQueryResponse.newBuilder().setReadTime(timestamp).build());
        return ImmutableList.copyOf(runQueryResponses);
      }
      readResults.forEach(
          readResult -> {
            runQueryResponses.add(
                RunQueryResponse.newBuilder()
                    .setDocument(converters.toDocument(readResult))
                    .setReadTime(timestamp)
                    .build());
          });
      return ImmutableList.copyOf(runQueryResponses);
    }
  }

  /**
   * Write streams get the counter value as a decimal string, while listen streams below wrap the
   * same counter in a StreamId.
   */
  public CloudFirestoreV1WriteStream writeStream(
      FirestoreEmulatorRequestContext context, StreamObserver<WriteResponse> responseObserver) {
    return CloudFirestoreV1WriteStream.create(
        this, timeSource, responseObserver, Long.toString(nextStreamId.getAndIncrement()), context);
  }

  public CloudFirestoreV1ListenStream listenStream(
      FirestoreEmulatorRequestContext context, StreamObserver<ListenResponse> responseObserver) {
    return CloudFirestoreV1ListenStream.create(
        context,
        StreamId.of(nextStreamId.getAndIncrement()),
        converters,
        listenStreamManager,
        responseObserver);
  }

  /**
   * Reads at the request time, not at a client-chosen read time, after a metadata-level rules
   * check. Only rows with a present entity count, so a subcollection whose documents are all
   * deleted is not listed.
   */
  public ListCollectionIdsResponse listCollectionIds(
      FirestoreEmulatorRequestContext context, ListCollectionIdsRequest request)
      throws DatastoreException {
    validator.validateListCollectionIdsRequest(request);
    EntityRef parent = converters.parseParent(request.getParent());
    ListCollectionIdsResponse.Builder builder = ListCollectionIdsResponse.newBuilder();

    ListCollectionIdsPageToken pageToken =
        EmulatorPageTokens.ListCollectionIds.deserialize(request.getPageToken());
    rules.get().getAuthorizer().checkMetadataOperation(context);
    ImmutableList<String> collectionIds;
    try (LocalEntityStore.ReadView readView = localEntityStore.snapshot(context.requestTime())) {
      // Example with parent a/1 (one element): the entity a/1/b/2/c/3 has parent path a/1/b/2,
      // which starts with a/1. Its element at index 1 is b/2, so "b" is emitted. Ids are
      // deduplicated and then sorted as strings.
      Stream<String> collectionIdStream =
          readView.all().entrySet().stream()
              .filter(
                  entry ->
                      parent.path().isPrefixOf(entry.getKey().path().parent())
                          && entry.getValue().entity().isPresent())
              .map(entry -> entry.getKey().pathElements().get(parent.path().size()).collectionId())
              .distinct()
              .sorted();

      // Keeps only ids strictly after the last id of the previous page, so that boundary id is not
      // repeated.
      if (!request.getPageToken().isEmpty()) {
        collectionIdStream =
            collectionIdStream.filter(
                collectionId -> collectionId.compareTo(pageToken.getCollectionId()) > 0);
      }
      // A page size of zero or less means no limit and, further down, no next-page token.
      if (request.getPageSize() > 0) {
        collectionIdStream = collectionIdStream.limit(request.getPageSize());
      }

      collectionIds = collectionIdStream.collect(ImmutableList.toImmutableList());
    }

    // A token is issued only when a positive page size is exactly filled, and it holds the last id
    // returned.
    if (request.getPageSize() > 0 && collectionIds.size() == request.getPageSize()) {
      ListCollectionIdsPageToken nextPageToken =
          EmulatorPageTokens.ListCollectionIds.create(Iterables.getLast(collectionIds));
      builder.setNextPageToken(EmulatorPageTokens.ListCollectionIds.serialize(nextPageToken));
    }
    collectionIds.forEach(builder::addCollectionIds);
    return builder.build();
  }

  /**
   * Unlike commit, each mutation is applied on its own. A failure is reported for that document
   * instead of failing the whole batch.
   */
  public BatchWriteResponse batchWrite(
      FirestoreEmulatorRequestContext context, BatchWriteRequest request) throws DatastoreException {
    validator.validateBatchWriteRequest(request);
    return converters.toBatchWriteResponse(
        internalBatchWrite(
            context,
            converters.toWrite(request, JavaTimeConversions.toProtoTimestamp(context.requestTime()))));
  }

  public SetSecurityRulesResponse setSecurityRules(
      FirestoreEmulatorRequestContext context, SetSecurityRulesRequest request)
      throws DatastoreException {
    // Admin calls work only on the database this instance was built for; any other database raises
    // IllegalArgumentException.
    Preconditions.checkArgument(context.databaseRef().equals(databaseRef));
    Source source = request.getRules();
    EmulatorRulesCompiler.EmulatorCompilationResult compilation =
        EmulatorRulesCompiler.makeAuthorizer(
            source,
            converters,
            requestsListener);
    // Without ignore_errors, a failed compilation throws before the swap, so the old rules stay in
    // force. With ignore_errors, the new result is installed even if it failed, and its issues are
    // returned.
    if (!request.getIgnoreErrors()) {
      compilation.checkCompilationSucceeded();
    }
    rules.set(compilation);
    notifyRequestsListener(source, compilation);
    return SetSecurityRulesResponse.newBuilder().addAllIssues(compilation.issues()).build();
  }

  public GetSecurityRulesResponse getSecurityRules(
      FirestoreEmulatorRequestContext context, GetSecurityRulesRequest request) {
    Preconditions.checkArgument(context.databaseRef().equals(databaseRef));
    // Returns the source and issues of whatever rules are current, including the defaults from
    // construction.
    EmulatorRulesCompiler.EmulatorCompilationResult compilation = rules.get();
    return GetSecurityRulesResponse.newBuilder()
        .setRules(compilation.source())
        .addAllIssues(compilation.issues())
        .build();
  }

  public void clearData(FirestoreEmulatorRequestContext context, ClearDataRequest request)
      throws DatastoreException {
    Preconditions.checkArgument(context.databaseRef().equals(databaseRef));
    EntityRef.Path parentPath;
    Optional<String> collectionId;
    // An empty name clears every stored document. Otherwise the name gives a parent and,
    // optionally, a collection id.
    if (request.getName().isEmpty()) {
      parentPath = EntityRef.Path.EMPTY;
      collectionId = Optional.empty();
    } else {
      Pair<EntityRef, Optional<String>> pair =
          converters.parseParentAndOptionalCollectionId(request.getName());
      parentPath = pair.first.path();
      collectionId = pair.second;
    }

    ImmutableMap<EntityRef, EntityReadResult> rows;
    // Rows are read at the request time; the deletes below are separate commits made after this
    // snapshot is closed.
    try (LocalEntityStore.ReadView readView = localEntityStore.snapshot(context.requestTime())) {
      rows = readView.all();
    }

    ImmutableList<EntityRef> entitiesToDelete =
        rows.entrySet()
            .stream()
            .filter(
                entry -> {
                  if (!entry.getValue().entity().isPresent()) {
                    return false;
                  }
                  if (!parentPath.isPrefixOf(entry.getKey().path())) {
                    return false;
                  }
                  if (!collectionId.isPresent()) {
                    // We are clearing all entities in the namespace with the right parent
                    return true;
                  }
                  // When we have a collection id, we only want to delete entities that are directly
                  // within the specified parent and have the specified collectionID (AKA kind).
                  ImmutableList<EntityRef.PathElement> elements = entry.getKey().pathElements();
                  if (elements.size() <= parentPath.size()) {
                    // If this can't be true, entry.getKey().path() couldn't have
                    // parentPath as a prefix
                    return false;
                  }
                  return elements.get(parentPath.size()).collectionId().equals(collectionId.get());
                })
            .map(Map.Entry::getKey)
            .collect(ImmutableList.toImmutableList());

    // Chunks of 500 stay within internalCommit's 500-mutation cap. For example, 1,234 refs become
    // three commits of 500, 500 and 234, so a failure in a later chunk leaves earlier chunks
    // deleted. Each chunk goes through commitHelper, so listeners and triggers see the deletes.
    for (List<EntityRef> chunk : Lists.partition(entitiesToDelete, 500)) {
      ImmutableList<Mutation> mutations = chunk.stream()
          .map(ref -> Mutation.delete(FirestoreEmulatorConverters.toReference(ref)).build())
          .collect(ImmutableList.toImmutableList());
      Write write = Write.builder()
          .mutations(mutations)
          .build();
      // We allow security rules to be skipped on clearData() so we always use an
      // elevated context with this method to allow access
      FirestoreEmulatorRequestContext elevatedContext = context.toBuilder()
          .auth(Optional.of(EmulatorAuthorization.ofAdmin(EmulatorAuthorization.AdminRole.OWNER)))
          .build();

      internalCommit(elevatedContext, write);
    }
  }

  public void exportData(FirestoreEmulatorRequestContext context, ExportDataRequest request)
      throws DatastoreException {
    Preconditions.checkArgument(context.databaseRef().equals(databaseRef));
    // The export directory must already exist as a directory; nothing is created here.
    File rootDir = new File(request.getExportDirectory());
    ValidationException.validatePrecondition(
        rootDir.isDirectory(), "export_directory must be a directory");

    String exportName = request.getExportName();
    // A missing export name falls back to the time source's epoch second. For example, epoch
    // second 1000 gives firestore_export_1000.
    if (exportName.isEmpty()) {
      exportName = String.format("firestore_export_%d", timeSource.now().getEpochSecond());
    }

    // Every present entity at the current time is converted to the proto2 form and filed under the
    // single all-kinds, all-namespaces spec.
    ImmutableMultimap<EntitySetSpec, OnestoreEntity.EntityProto> allEntities =
        ImmutableMultimap.<EntitySetSpec, OnestoreEntity.EntityProto>builder()
            .putAll(
                ALL_KINDS_ALL_NAMESPACES_SPEC,
                getAllEntities()
                    .stream()
                    .map(rr -> converters.entityToProto2(rr.repEntity()))
                    .collect(ImmutableList.toImmutableList()))
            .build();

    try {
      // A failure while writing is reported as an INTERNAL_ERROR DatastoreException, with the
      // IOException as its cause.
      ExportImportUtil.exportEntities(rootDir, exportName, allEntities);
    } catch (IOException e) {
      throw new DatastoreException(
          "failed to write export", DatastoreV3Pb.Error.ErrorCode.INTERNAL_ERROR, e);
    }
  }

  public GetIndexUsageResponse getIndexUsage(
      FirestoreEmulatorRequestContext context, GetIndexUsageRequest request)
      throws DatastoreException {
    Preconditions.checkArgument(context.databaseRef().equals(databaseRef));

    GetIndexUsageResponse.Builder builder = GetIndexUsageResponse.newBuilder();
    // Usage counts come from the query semantics object, which is shared by every query this
    // instance runs. Each index is normalized, and only user-defined ones are reported.
    for (Map.Entry<IndexDef, Long> entry : queryManager.indexUsage().entrySet()) {
      IndexDef index = FirestoreEmulatorIndexNormalizer.normalize(entry.getKey());
      if (index.isUserDefined()) {
        builder.addReports(
            GetIndexUsageResponse.IndexUsageReport.newBuilder()
                .setIndex(converters.toRecommendedIndexProto(databaseRef, index))
                .setNumQueries(entry.getValue()));
      }
    }
    return builder.build();
  }

  public RuleCoverageReport ruleCoverageReport(
      FirestoreEmulatorRequestContext unusedContext, GetRuleCoverageRequest unusedRequest)
      throws DatastoreException {
    // Context and request are ignored; coverage comes from the authorizer of the current rules, so
    // installing new rules changes what is reported.
    return rules.get().getAuthorizer().ruleCoverageReport();
  }

  public CreateTriggerResponse createTrigger(
      FirestoreEmulatorRequestContext context, CreateTriggerRequest request)
      throws DatastoreException {
    EventTrigger eventTrigger = request.getEventTrigger();
    String eventType = eventTrigger.getEventType();
    // The service must be exactly firestore.googleapis.com, and the event type must be one
    // EventManager supports. Otherwise IllegalArgumentException is thrown and the trigger map is
    // left as it was.
    Preconditions.checkArgument(
        eventTrigger.getService().equals("firestore.googleapis.com"),
        "EventTrigger service must be: %s",
        "firestore.googleapis.com");
    Preconditions.checkArgument(EventManager.SUPPORTED_EVENT_TYPES.contains(eventType), "Unsupported eventType: %s", eventType);
    // Copy-on-write keyed by trigger name: a second trigger with the same name replaces the first.
    // updateAndGet reapplies the function if another update lands first, so concurrent additions
    // are not lost.
    triggers.updateAndGet(current -> {
      HashMap<String, EventTrigger> hashMap = new HashMap<>(current);
      hashMap.put(request.getName(), eventTrigger);
      return ImmutableMap.copyOf(hashMap);
    });
    return CreateTriggerResponse.getDefaultInstance();
  }

  /**
   * One write-stream request becomes one commit in a fresh read-write transaction, stamped with
   * the request time.
   */
  public WriteResponse write(FirestoreEmulatorRequestContext context, WriteRequest request)
      throws DatastoreException {
    Timestamp requestTime = JavaTimeConversions.toProtoTimestamp(context.requestTime());
    return converters.toWriteResponse(internalCommit(context, converters.toWrite(request, requestTime)));
  }

  /**
   * Commits an empty mutation map so the store finishes the transaction without changing any
   * document.
   */
  private void commitWithoutMutations(EmulatorTransactionManager.EmulatorTransaction txn) {
    localEntityStore.commit(txn, ImmutableMap.of());
  }

  /** Wraps {@link #internalCommit(FirestoreEmulatorRequestContext, Write, EmulatorTransactionManager.EmulatorTransaction)} in a transaction scope */
  private WriteResult internalCommit(FirestoreEmulatorRequestContext context, Write write)
      throws DatastoreException {
    // The transaction is opened only for this one commit and closed as soon as the result is
    // built.
    try (EmulatorTransactionManager.EmulatorTransaction txn = transactionManager.nextReadWrite()) {
      return internalCommit(context, write, txn);
    }
  }

  private WriteResult internalCommit(
      FirestoreEmulatorRequestContext context,
      Write write,
      EmulatorTransactionManager.EmulatorTransaction txn)
      throws DatastoreException {
    // No more than 500 mutations may be committed at once; larger writes fail with a request error
    // before anything is read.
    DatastoreExceptionHelper.checkRequest(
        write.mutations().size() <= 500,
        "cannot write more than %d entities in a single call",
        500);

    // Auto-ids must be filled in before the mutations are indexed by ref, because a key still
    // awaiting allocation has no final last element.
    allocateAutoIds(write);
    // Maps.uniqueIndex throws IllegalArgumentException if two mutations resolve to the same
    // document, so each document appears at most once per write.
    ImmutableMap<EntityRef, Mutation> mutationsByRef =
        Maps.uniqueIndex(write.mutations(), m -> FirestoreEmulatorConverters.toEntityRef(m.key()));

    CommitResult result = commitHelper(context, write, txn, mutationsByRef);
    // Results are put back into the order of write.mutations(), whatever order the ref-keyed map
    // uses.
    return WriteResult.builder()
        .commitTime(result.commitTime())
        .originalMutationInfos(write.originalMutationInfos())
        .collapsedMutationResults(
            write.mutations().stream()
                .map(m -> result.mutationResults().get(FirestoreEmulatorConverters.toEntityRef(m.key())))
                .collect(ImmutableList.toImmutableList()))
        .build();
  }

  private WriteResult internalBatchWrite(FirestoreEmulatorRequestContext context, Write write)
      throws DatastoreException {
    // The same 500-mutation cap and auto-id step as internalCommit, applied to the whole batch.
    DatastoreExceptionHelper.checkRequest(
        write.mutations().size() <= 500,
        "cannot write more than %d entities in a single call",
        500);

    allocateAutoIds(write);
    ImmutableMap<EntityRef, Mutation> mutationsByRef =
        Maps.uniqueIndex(write.mutations(), m -> FirestoreEmulatorConverters.toEntityRef(m.key()));

    // Batch-level authorization runs once, before any mutation is applied; if it fails, nothing is
    // written.
    rules.get().getAuthorizer().checkBatchWrite(context);

    Map<EntityRef, MutationResult> results = new HashMap<>();
    // Each document gets its own transaction and commitHelper call, so one document's failure
    // leaves the others committed.
    for (Map.Entry<EntityRef, Mutation> entry : mutationsByRef.entrySet()) {
      try (EmulatorTransactionManager.EmulatorTransaction txn = transactionManager.nextReadWrite()) {
        CommitResult result =
            commitHelper(
                context,
                write,
                txn,
                ImmutableMap.of(entry.getKey(), entry.getValue()));
        // A single-entry mutation map must yield exactly one result.
        Preconditions.checkState(result.mutationResults().size() == 1);
        results.putAll(result.mutationResults());
      } catch (DatastoreException e) {
        results.put(
            entry.getKey(),
            MutationResult.builder()
                .key(FirestoreEmulatorConverters.toReference(entry.getKey()))
                .exception(e)
                .build());
      }
    }
    // No commit time is set on a batch-write result, because each document was committed at its
    // own moment.
    return WriteResult.builder()
        .originalMutationInfos(write.originalMutationInfos())
        .collapsedMutationResults(
            write.mutations().stream()
                .map(m -> results.get(FirestoreEmulatorConverters.toEntityRef(m.key())))
                .collect(ImmutableList.toImmutableList()))
        .build();
  }

  /** Commit some mutations. */
  private CommitResult commitHelper(
      FirestoreEmulatorRequestContext context,
      Write write, // This is used by the authorizer
      EmulatorTransactionManager.EmulatorTransaction txn,
      ImmutableMap<EntityRef, Mutation> mutationsByRef) throws DatastoreException {
    // Rejects a request context that names a different database with IllegalArgumentException.
    Preconditions.checkArgument(context.databaseRef().equals(databaseRef));

    // The read-write view covers exactly the refs being mutated.
    try (LocalEntityStore.ReadWriteView rw = localEntityStore.readWrite(txn, mutationsByRef.keySet())) {
      // Current rows for those refs; they are both the starting point for the new entities and the
      // "before" state passed to events.
      ImmutableMap<EntityRef, EntityReadResult> rows = rw.get(mutationsByRef.keySet());

      // Each ref's new entity is computed by replaying its sub-mutations on the stored entity;
      // transform outputs are kept for the response.
      final ImmutableMap<EntityRef, EntityMutationResult> mutationResults =
          ImmutableMap.copyOf(Maps.transformEntries(rows,
              (ref, row) -> computeNewEntityViaSubMutations(row, mutationsByRef.get(ref))));

      final ImmutableMap<EntityRef, Optional<Entity>> newEntities =
          ImmutableMap.copyOf(Maps.transformValues(mutationResults, EntityMutationResult::newEntity));
      // Pairs each proposed entity (empty for a delete) with the mutation's recreate flag, in the
      // form the store's commit expects.
      ImmutableMap<EntityRef, LocalEntityStore.EntityMutation> mutationToCommit =
          ImmutableMap.copyOf(
              Maps.transformEntries(
                  mutationsByRef,
                  (ref, mutation) ->
                      LocalEntityStore.EntityMutation.create(
                          mutationResults.get(ref).newEntity(),
                          mutation.recreateEntity())));

      // Rules see the write and the proposed new entities before anything is stored. A denial
      // throws here, and nothing is committed.
      rules.get().getAuthorizer().checkCommit(
          context,
          txn.handle(),
          write,
          rw,
          newEntities);
      for (Map.Entry<EntityRef, EntityReadResult> entry : rows.entrySet()) {
        EntityReadResult row = entry.getValue();
        // Preconditions are checked against whether the document exists and its update time in
        // microseconds, using -1 when it has none.
        FirestoreEmulatorConverters.checkMutation(
            mutationsByRef.get(entry.getKey()),
            row.entity().isPresent(),
            row.updatedAt().map(FirestoreEmulatorConverters::toMicroseconds).orElse(-1L));

        // Limits apply to the proposed entity, not the stored one, so an oversized result fails
        // before the commit.
        limits.checkMutationLimits(newEntities.get(entry.getKey()));
      }

      // The store write happens only after the rules, precondition and limit checks have passed
      // for every ref.
      ImmutableMap<EntityRef, EntityReadResult> results = rw.commit(mutationToCommit);
      // Listen streams are notified with the committed rows while the read-write view is still
      // open.
      listenStreamManager.notifyListeners(
          ImmutableMap.copyOf(Maps.transformValues(results, converters::rowToReadResult)));
      // Events compare the rows before the write with the rows after it, using the trigger map
      // current at this moment.
      eventManager.reportEvents(
          triggers.get(),
          rows,
          results);

      // The commit time is the readAt of whichever committed row findAny returns, or the request
      // time when there are none.
      return CommitResult.create(
          results.values().stream()
              .map(EntityReadResult::readAt)
              .findAny()
              .orElse(context.requestTime()),
          mutationsByRef.entrySet().stream()
              .collect(
                  ImmutableMap.toImmutableMap(
                      Map.Entry::getKey,
                      e ->
                          constructMutationResult(
                              e.getValue(), results.get(e.getKey()), mutationResults.get(e.getKey())))));
    }
  }

  /**
   * Versions are microsecond timestamps, with -1 for a missing create or update time. The returned
   * entity is masked by the mutation's read mask and is null when no entity remains.
   */
  private static MutationResult constructMutationResult(
      Mutation m, EntityReadResult readResult, EntityMutationResult mutationResult) {
    return MutationResult.builder()
        .key(m.key())
        .transformedValues(mutationResult.transformedValues())
        .entity(readResult.masked(m.readPropertyMask()).entity().orElse(null))
        .isDelete(m.isDelete())
        .createVersion(
            readResult
                .createdAt()
                .map(FirestoreEmulatorConverters::toMicroseconds)
                .orElse(-1L))
         .updateVersion(
             readResult
                 .updatedAt()
                 .map(FirestoreEmulatorConverters::toMicroseconds)
                 .orElse(-1L))
        .build();
  }

  /**
   * Looks up the keys at the snapshot of a read-only transaction, or within a read-write
   * transaction.
   */
  private ImmutableList<ReadResult> lookUp(
      FirestoreEmulatorRequestContext context,
      ImmutableSet<EntityRef> keys,
      PropertyMask mask,
      EmulatorTransactionManager.EmulatorTransaction transactionHandle)
      throws DatastoreException {
    // Read-only transactions read at their snapshot time; read-write transactions read inside the
    // transaction.
    return transactionHandle.fold(
        ro -> snapshotLookup(context, keys, mask, ro.snapshotReadTime()),
        rw -> transactionalLookup(context, keys, mask, rw));
  }

  private ImmutableList<ReadResult> transactionalLookup(
      FirestoreEmulatorRequestContext context,
      ImmutableSet<EntityRef> keys,
      PropertyMask mask,
      EmulatorTransactionManager.EmulatorTransaction txn) throws DatastoreException {
    Preconditions.checkArgument(context.databaseRef().equals(databaseRef));
    // Rules are checked with the transaction handle, after the read view opens and before the
    // batch lookup runs.
    try (LocalEntityStore.ReadView readView = localEntityStore.read(txn)) {
      FirestoreEmulatorLookupHandler handler =
          new FirestoreEmulatorLookupHandler(converters, readView);
      rules.get().getAuthorizer().checkLookup(context, txn.handle(), ImmutableSet.copyOf(keys), readView);
      // The property mask is applied only to documents that exist; missing results pass through
      // unchanged.
      return handler.batchLookup(keys).stream()
          .map(readResult -> readResult.exists() ? readResult.withMask(mask) : readResult)
          .collect(ImmutableList.toImmutableList());
    }
  }

  /**
   * A read time is accepted when it is no older than the maximum staleness and no further ahead
   * than the allowed future skew. For example, with 60s staleness and now at 100s, 30s is rejected
   * (90 is before 100), while 40s is accepted (100 is not before 100).
   */
  private void checkValidReadTime(Instant readTime) throws DatastoreException {
    Instant now = timeSource.now();
    if (readTime.plus(limits.maxReadStaleness()).isBefore(now)) {
      throw DatastoreExceptionHelper.badRequest("The requested snapshot version is too old.");
    }
    if (readTime.minus(FirestoreEmulatorLimits.MAX_FUTURE_SNAPSHOT_READ_SKEW).isAfter(now)) {
      throw DatastoreExceptionHelper.badRequest("The requested snapshot version is invalid.");
    }
  }

  /**
   * For each mutation flagged to allocate a key, the last path element is given a generated name
   * from the shared random.
   */
  private void allocateAutoIds(Write write) {
    for (Mutation mutation : write.mutations()) {
      if (!mutation.allocateKey()) {
        continue;
      }
      com.google.storage.onestore.v3.OnestoreEntity.Path.Element lastElement = V3Paths.lastElement(mutation.key());
      lastElement.setName(FirestoreV1AutoIdGenerator.generate(random));
    }
  }

  /**
   * Snapshot reads for this service and for FirestoreSyncManager callers. The read time is
   * validated first, and rules are checked with no transaction handle.
   */
  @Override
  public ImmutableList<ReadResult> snapshotLookup(
      FirestoreEmulatorRequestContext context,
      ImmutableSet<EntityRef> keys,
      PropertyMask mask,
      Instant readTime)
      throws DatastoreException {
    Preconditions.checkArgument(context.databaseRef().equals(databaseRef));
    checkValidReadTime(readTime);

    try (LocalEntityStore.ReadView readView = localEntityStore.snapshot(readTime)) {
      FirestoreEmulatorLookupHandler handler =
          new FirestoreEmulatorLookupHandler(converters, readView);
      rules.get().getAuthorizer().checkLookup(context, null, keys, readView);
      return handler.batchLookup(keys).stream()
          .map(readResult -> readResult.exists() ? readResult.withMask(mask) : readResult)
          .collect(ImmutableList.toImmutableList());
    }
  }

  public ImmutableList<ReadResult> query(
      FirestoreEmulatorRequestContext context,
      Query query,
      EmulatorTransactionManager.EmulatorTransaction transactionHandle)
      throws DatastoreException {
    // Same dispatch as lookUp: snapshot query for read-only, in-transaction query for read-write.
    return transactionHandle.fold(
        readOnly -> snapshotQuery(context, query, readOnly.snapshotReadTime()),
        readWrite -> transactionalQuery(context, query, readWrite));
  }

  @Override
  public ImmutableList<ReadResult> snapshotQuery(
      FirestoreEmulatorRequestContext context, Query query, Instant readTime)
       throws DatastoreException {
    Preconditions.checkArgument(context.databaseRef().equals(databaseRef));
    checkValidReadTime(readTime);
    ImmutableMap<EntityRef, EntityReadResult> rows;
    try (LocalEntityStore.ReadView readView = localEntityStore.snapshot(readTime)) {
      rules.get().getAuthorizer().checkQuery(context, query, readView);
      // A query with no kind scans every row; otherwise only rows of that kind are read.
      rows = query.kind() == null ? readView.all() : readView.get(query.kind());
    }
    return performQueryOnRows(context.databaseRef(), rows, query);
  }

  public ImmutableList<ReadResult> transactionalQuery(
      FirestoreEmulatorRequestContext context, Query query, EmulatorTransactionManager.EmulatorTransaction txn)
      throws DatastoreException {
    Preconditions.checkArgument(context.databaseRef().equals(databaseRef));
    // Inside a transaction, only queries with a kind are supported; a kindless query fails with
    // NullPointerException.
    Preconditions.checkNotNull(query.kind(), "transactional kindless queries are unimplemented");
    ImmutableMap<EntityRef, EntityReadResult> rows;
    try (LocalEntityStore.ReadView readView = localEntityStore.read(txn)) {
      rules.get().getAuthorizer().checkQuery(context, query, readView);
      rows = readView.get(query.kind());
    }
    return performQueryOnRows(context.databaseRef(), rows, query);
  }

  private ImmutableList<ReadResult> performQueryOnRows(
      DatabaseRef databaseRef,
      ImmutableMap<EntityRef, EntityReadResult> rows,
      Query query) throws ValidationException {
    // Rows whose entity is absent, such as deleted documents, never reach query evaluation.
    ImmutableList<Entity> presentRows =
        rows.values().stream().flatMap(row -> Streams.stream(row.entity())).collect(ImmutableList.toImmutableList());
    // The query semantics return matching refs in result order. Each ref is mapped back to its row
    // and masked by the query's projection.
    return queryManager.runQuery(databaseRef, presentRows, query)
        .stream()
        .map(ref -> converters.rowToReadResult(rows.get(ref).masked(query.propertyMask())))
        .collect(ImmutableList.toImmutableList());
  }

  /**
   * Commit time plus per-document mutation results for one commitHelper call.
   */
  @AutoValue
  abstract static class CommitResult {

    public static CommitResult create(Instant commitTime, ImmutableMap<EntityRef, MutationResult> mutationResults) {
      return new AutoValue_CloudFirestoreV1_CommitResult(commitTime, mutationResults);
    }

    public abstract Instant commitTime();
    public abstract ImmutableMap<EntityRef, MutationResult> mutationResults();
  }

  /**
   * Seeds are committed in batches of 500, each in its own read-write transaction, straight to the
   * store. They skip rules, precondition and limit checks, listeners and events. toImmutableMap
   * throws IllegalArgumentException if a batch holds two entities with the same ref.
   */
  private final void seedData(List<OnestoreEntity.EntityProto> unsanitizedProtos) {
    for (List<OnestoreEntity.EntityProto> batch : Lists.partition(unsanitizedProtos, 500)) {
      try (EmulatorTransactionManager.EmulatorTransaction txn = transactionManager.nextReadWrite()) {
        // Rewrite the app id of each seeded entity to this database's app id
        Stream<Entity> sanitized =
            batch.stream()
                .map(unsanitized -> converters.proto2ToEntity(ExportImportUtil.updateAppId(unsanitized, databaseRef.appId())));
        localEntityStore.commit(
            txn, sanitized.collect(ImmutableMap.toImmutableMap(Entity::ref, LocalEntityStore.EntityMutation::of)));
      }
    }
  }

  /**
   * Does nothing without a listener. The release name is built from the project id and the
   * compilation's release id; the ruleset AST is passed only when compilation produced one.
   */
  private void notifyRequestsListener(
      Source source, EmulatorRulesCompiler.EmulatorCompilationResult compilationResult) {
    if (requestsListener != null) {
      Optional<RulesetAst> rulesetAst = compilationResult.rulesetAst();
      String releaseName = ResourceNameUtils.ReleaseReference.formatName(
          databaseRef.projectId(),
          compilationResult.releaseId());
      if (rulesetAst.isPresent()) {
        requestsListener.afterRulesUpdate(
            releaseName,
            source,
            rulesetAst.get(),
            compilationResult.issues());
      } else {
        requestsListener.afterRulesUpdate(
            releaseName,
            source,
            compilationResult.issues());
      }
    }
  }

  @VisibleForTesting
  ImmutableList<ReadResult> getAllEntities() {
    // Reads at the current time and keeps only present entities; exportData uses this list.
    Instant now = timeSource.now();
    try (LocalEntityStore.ReadView readView = localEntityStore.snapshot(now)) {
      Map<EntityRef, EntityReadResult> rows = readView.all();
      return rows.values().stream()
          .filter(row -> row.entity().isPresent())
          .map(converters::rowToReadResult)
          .collect(ImmutableList.toImmutableList());
    }
  }

  @VisibleForTesting
  ListenStreamManager<ListenRequest> getListenStreamManager() {
    return listenStreamManager;
  }

  @VisibleForTesting
  FirestoreEmulatorConverters getConverters() {
    return converters;
  }

  @VisibleForTesting
  ImmutableMap<String, EventTrigger> getTriggers() {
    return triggers.get();
  }

  /**
   * Computes the entity to replace the current entity in the entity store.
   */
  private EntityMutationResult computeNewEntityViaSubMutations(
      EntityReadResult row,
      Mutation m) {
    ImmutableList.Builder<Value> transformationValuesBuilder = ImmutableList.builder();
    // Replay starts from the stored entity, or from nothing when the document is absent.
    Entity currentEntity = row.entity().orElse(null);

    // Sub-mutations run in order, and each one sees the entity the previous one produced.
    for (Mutation subMutation : m.subMutations()) {
      if (subMutation.isVerify()) {
        // Verifies are ignored because they have no side effect that is visible to transform.
        continue;
      }
      // A delete wipes the entity, so a later write in the same mutation starts from nothing.
      if (subMutation.isDelete()) {
        currentEntity = null;
      } else {
        Entity subMutationEntity =
            converters.protoToEntity(subMutation.entity());
        PropertyMask writeMask = subMutation.writePropertyMask();
        // With no current entity, the write mask shapes the new entity alone; otherwise the masked
        // fields are merged into the current entity.
        if (currentEntity == null) {
          currentEntity = writeMask.mask(subMutationEntity);
        } else {
          currentEntity = writeMask.maskInto(subMutationEntity, currentEntity);
        }
        // A transform runs after its sub-mutation's write. Its output values are collected in
        // order across all sub-mutations for the response.
        if (subMutation.transformation() != null) {
          EntityTransformation.TransformationResult transformationResult = subMutation.transformation().transform(currentEntity);
          transformationValuesBuilder.addAll(transformationResult.transformedValues());
          currentEntity = transformationResult.transformedEntity();
        }
      }
    }

    // The result is empty when the last step was a delete, or when there was no stored entity and
    // nothing was written.
    return EntityMutationResult.create(
        Optional.ofNullable(currentEntity), transformationValuesBuilder.build());
  }

  /**
   * The entity that would replace the stored one, plus the values produced by transforms.
   */
  @AutoValue
  abstract static class EntityMutationResult {

    public static EntityMutationResult create(
        Optional<Entity> newEntity,
        ImmutableList<Value> transformedValues) {
      return new AutoValue_CloudFirestoreV1_EntityMutationResult(newEntity, transformedValues);
    }

    public abstract Optional<Entity> newEntity();

    public abstract ImmutableList<Value> transformedValues();
  }
}
