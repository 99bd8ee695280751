/*
 * Exercises the Firestore v1 gRPC service of the shared emulator end to end: document reads and
 * batch reads, paged listing with missing documents and collection IDs, writes with masks,
 * transforms, preconditions and generated IDs, transactions, a filtered and ordered query with the
 * emulator's index-usage report, batch writes, and malformed names and tokens. Each test writes to
 * a project of its own through the TestEmulator helpers, so tests do not see each other's
 * documents. Two stubs share one channel: one sends no Authorization header and one sends "Bearer
 * owner". Here listCollectionIds and batchWrite are refused with PERMISSION_DENIED on the first
 * stub and succeed on the second.
 */
package com.google.cloud.datastore.emulator.firestore;

import static com.google.cloud.datastore.emulator.firestore.TestEmulator.as;
import static com.google.cloud.datastore.emulator.firestore.TestEmulator.commit;
import static com.google.cloud.datastore.emulator.firestore.TestEmulator.database;
import static com.google.cloud.datastore.emulator.firestore.TestEmulator.document;
import static com.google.cloud.datastore.emulator.firestore.TestEmulator.failure;
import static com.google.cloud.datastore.emulator.firestore.TestEmulator.integer;
import static com.google.cloud.datastore.emulator.firestore.TestEmulator.update;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.google.common.collect.ImmutableList;
import com.google.firestore.emulator.v1.FirestoreEmulatorGrpc;
import com.google.firestore.emulator.v1.GetIndexUsageRequest;
import com.google.firestore.emulator.v1.GetIndexUsageResponse;
import com.google.firestore.v1.BatchGetDocumentsRequest;
import com.google.firestore.v1.BatchGetDocumentsResponse;
import com.google.firestore.v1.BatchWriteRequest;
import com.google.firestore.v1.BeginTransactionRequest;
import com.google.firestore.v1.CommitRequest;
import com.google.firestore.v1.CreateDocumentRequest;
import com.google.firestore.v1.Cursor;
import com.google.firestore.v1.DeleteDocumentRequest;
import com.google.firestore.v1.Document;
import com.google.firestore.v1.DocumentMask;
import com.google.firestore.v1.DocumentTransform.FieldTransform;
import com.google.firestore.v1.FirestoreGrpc;
import com.google.firestore.v1.GetDocumentRequest;
import com.google.firestore.v1.ListCollectionIdsRequest;
import com.google.firestore.v1.ListDocumentsRequest;
import com.google.firestore.v1.ListDocumentsResponse;
import com.google.firestore.v1.Precondition;
import com.google.firestore.v1.RollbackRequest;
import com.google.firestore.v1.RunQueryRequest;
import com.google.firestore.v1.RunQueryResponse;
import com.google.firestore.v1.StructuredQuery;
import com.google.firestore.v1.StructuredQuery.FieldFilter;
import com.google.firestore.v1.StructuredQuery.FieldReference;
import com.google.firestore.v1.UpdateDocumentRequest;
import com.google.firestore.v1.Value;
import com.google.firestore.v1.Write;
import com.google.protobuf.ByteString;
import com.google.protobuf.Empty;
import io.grpc.Status;
import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Reads, lists, writes, transactions and queries of the Firestore v1 API over gRPC. */
class FirestoreV1Test {
  /**
   * Stub with no Authorization header, set once in start and used by every test.
   */
  private static FirestoreGrpc.FirestoreBlockingStub firestore;
  /**
   * Same channel as firestore, but each call carries "Bearer owner", which listCollectionIds and
   * batchWrite need here.
   */
  private static FirestoreGrpc.FirestoreBlockingStub owner;
  /**
   * Stub for the emulator-only service, used here to read index-usage reports.
   */
  private static FirestoreEmulatorGrpc.FirestoreEmulatorBlockingStub emulatorApi;

  /**
   * Runs once before all tests; TestEmulator.shared starts the emulator only on its first call, so
   * another class may already have started it.
   */
  @BeforeAll
  static void start() throws Exception {
    TestEmulator emulator = TestEmulator.shared();
    firestore = emulator.firestore;
    owner = as(firestore, "Bearer owner");
    emulatorApi = FirestoreEmulatorGrpc.newBlockingStub(emulator.channel);
  }

  private static GetDocumentRequest get(String name) {
    return GetDocumentRequest.newBuilder().setName(name).build();
  }

  /**
   * The regex is greedy, so it strips everything through the last "/documents/" and leaves the
   * path inside the database: "projects/read/databases/(default)/documents/a/1" becomes "a/1".
   */
  private static List<String> names(List<Document> documents) {
    return documents.stream().map(d -> d.getName().replaceAll(".*/documents/", "")).toList();
  }

  @Test
  void getsAndBatchGetsDocuments() {
    // The write has no mask or precondition, so it creates a/1 as {n: 1}; a/2 is never written in
    // project "read".
    commit("read", update(document("read", "a/1"), 1));
    assertEquals(
        1,
        firestore
            .getDocument(get(document("read", "a/1")))
            .getFieldsOrThrow("n")
            .getIntegerValue());
    // The test expects the streamed responses in the order the names were requested: a/1 found,
    // then a/2 reported as missing.
    ImmutableList<BatchGetDocumentsResponse> batch =
        ImmutableList.copyOf(
            firestore.batchGetDocuments(
                BatchGetDocumentsRequest.newBuilder()
                    .setDatabase(database("read"))
                    .addDocuments(document("read", "a/1"))
                    .addDocuments(document("read", "a/2"))
                    .build()));
    assertEquals(document("read", "a/1"), batch.get(0).getFound().getName());
    assertEquals(document("read", "a/2"), batch.get(1).getMissing());
    // A single get of a missing document fails with NOT_FOUND instead of returning an empty
    // document.
    assertEquals(
        Status.Code.NOT_FOUND, failure(() -> firestore.getDocument(get(document("read", "a/2")))));
  }

  @Test
  void listsDocumentsByPageWithMissingOnesAndCollectionIds() {
    // a/3/b/1 lives in a subcollection of a/3, so a/3 has no document of its own and a plain
    // listing leaves it out.
    commit(
        "list",
        update(document("list", "a/1"), 1),
        update(document("list", "a/2"), 2),
        update(document("list", "a/3/b/1"), 3),
        update(document("list", "a/4"), 4));
    ListDocumentsRequest list =
        ListDocumentsRequest.newBuilder()
            .setParent(database("list") + "/documents")
            .setCollectionId("a")
            .setPageSize(2)
            .build();
    // With a page size of 2 the first page holds a/1 and a/2 and returns a token; the second page
    // skips the nonexistent a/3 and ends with a/4.
    ListDocumentsResponse page = firestore.listDocuments(list);
    assertEquals(List.of("a/1", "a/2"), names(page.getDocumentsList()));
    list = list.toBuilder().setPageToken(page.getNextPageToken()).build();
    assertEquals(List.of("a/4"), names(firestore.listDocuments(list).getDocumentsList()));

    // The token is cleared so the listing restarts from the beginning; with showMissing the
    // nonexistent a/3 appears between a/2 and a/4 as a bare name with no create time.
    list = list.toBuilder().clearPageToken().setPageSize(5).setShowMissing(true).build();
    List<Document> all = owner.listDocuments(list).getDocumentsList();
    assertEquals(List.of("a/1", "a/2", "a/3", "a/4"), names(all));
    assertFalse(all.get(2).hasCreateTime());

    // a/3 has no document, yet its subcollection b is still reported as a collection ID under it.
    ListCollectionIdsRequest ids =
        ListCollectionIdsRequest.newBuilder().setParent(document("list", "a/3")).build();
    assertEquals(List.of("b"), owner.listCollectionIds(ids).getCollectionIdsList());
    // The same request without the owner header is refused.
    assertEquals(Status.Code.PERMISSION_DENIED, failure(() -> firestore.listCollectionIds(ids)));
  }

  @Test
  void writesWithPreconditionsTransformsAndAutoIds() {
    // No document ID is given, so the service picks one; the test expects it to be 20 characters
    // after the last slash.
    Document created =
        firestore.createDocument(
            CreateDocumentRequest.newBuilder()
                .setParent(database("write") + "/documents")
                .setCollectionId("c")
                .setDocument(Document.newBuilder().putFields("n", integer(1)))
                .build());
    assertEquals(20, created.getName().replaceAll(".*/", "").length());
    // The mask names only m, so m is added and the existing n is kept, leaving two fields.
    Document updated =
        firestore.updateDocument(
            UpdateDocumentRequest.newBuilder()
                .setDocument(
                    Document.newBuilder().setName(created.getName()).putFields("m", integer(2)))
                .setUpdateMask(DocumentMask.newBuilder().addFieldPaths("m"))
                .build());
    assertEquals(2, updated.getFieldsCount());

    // The empty mask makes the update part change no fields, leaving only the transform: n goes
    // from 1 to 1 + 5 = 6. The exists precondition holds because the document was just created.
    Write increment =
        Write.newBuilder()
            .setUpdate(Document.newBuilder().setName(created.getName()))
            .setUpdateMask(DocumentMask.getDefaultInstance())
            .addUpdateTransforms(
                FieldTransform.newBuilder().setFieldPath("n").setIncrement(integer(5)))
            .setCurrentDocument(Precondition.newBuilder().setExists(true))
            .build();
    assertEquals(
        6, commit("write", increment).getWriteResults(0).getTransformResults(0).getIntegerValue());
    // Reuses the created name with an exists-false precondition, which fails because the document
    // is already there.
    Write create =
        update(created.getName(), 0).toBuilder()
            .setCurrentDocument(Precondition.newBuilder().setExists(false))
            .build();
    assertEquals(Status.Code.ALREADY_EXISTS, failure(() -> commit("write", create)));

    // After the delete, a get of the same name fails with NOT_FOUND.
    firestore.deleteDocument(DeleteDocumentRequest.newBuilder().setName(created.getName()).build());
    assertEquals(
        Status.Code.NOT_FOUND, failure(() -> firestore.getDocument(get(created.getName()))));
  }

  @Test
  void transactionsCommitAndRollBackByHandle() {
    BeginTransactionRequest begin =
        BeginTransactionRequest.newBuilder().setDatabase(database("txn")).build();
    // The returned handle ties the following read and commit together.
    ByteString transaction = firestore.beginTransaction(begin).getTransaction();
    BatchGetDocumentsRequest read =
        BatchGetDocumentsRequest.newBuilder()
            .setDatabase(database("txn"))
            .addDocuments(document("txn", "t/1"))
            .setTransaction(transaction)
            .build();
    // t/1 does not exist yet, so the first response of the transactional read carries no found
    // document.
    assertFalse(firestore.batchGetDocuments(read).next().hasFound());
    // Committing with the handle applies the write, and a plain get afterwards sees n = 1.
    firestore.commit(
        CommitRequest.newBuilder()
            .setDatabase(database("txn"))
            .setTransaction(transaction)
            .addWrites(update(document("txn", "t/1"), 1))
            .build());
    assertEquals(
        1,
        firestore.getDocument(get(document("txn", "t/1"))).getFieldsOrThrow("n").getIntegerValue());

    // A second transaction is begun only to be rolled back, and the rollback returns an empty
    // message.
    RollbackRequest rollback =
        RollbackRequest.newBuilder()
            .setDatabase(database("txn"))
            .setTransaction(firestore.beginTransaction(begin).getTransaction())
            .build();
    assertEquals(Empty.getDefaultInstance(), firestore.rollback(rollback));
    // A handle the emulator never issued is rejected as an invalid argument.
    RollbackRequest unknown =
        rollback.toBuilder().setTransaction(ByteString.copyFromUtf8("?")).build();
    assertEquals(Status.Code.INVALID_ARGUMENT, failure(() -> firestore.rollback(unknown)));
  }

  @Test
  void runsQueriesAndReportsTheIndexesTheyUse() {
    // Writes q/1 to q/4 with n = i, each in its own commit; c is true for 1 to 3 and false for
    // q/4, so q/4 fails the filter.
    for (int i = 1; i <= 4; i++) {
      Write.Builder write = update(document("query", "q/" + i), i).toBuilder();
      write.getUpdateBuilder().putFields("c", Value.newBuilder().setBooleanValue(i < 4).build());
      commit("query", write.build());
    }
    // The query filters on c == true, orders by n descending and starts at n = 2 with before set.
    // The cursor therefore sits just before 2 and includes it, so the descending run q/3, q/2, q/1
    // becomes q/2, q/1.
    StructuredQuery query =
        StructuredQuery.newBuilder()
            .addFrom(StructuredQuery.CollectionSelector.newBuilder().setCollectionId("q"))
            .setWhere(
                StructuredQuery.Filter.newBuilder()
                    .setFieldFilter(
                        FieldFilter.newBuilder()
                            .setField(FieldReference.newBuilder().setFieldPath("c"))
                            .setOp(FieldFilter.Operator.EQUAL)
                            .setValue(Value.newBuilder().setBooleanValue(true))))
            .addOrderBy(
                StructuredQuery.Order.newBuilder()
                    .setField(FieldReference.newBuilder().setFieldPath("n"))
                    .setDirection(StructuredQuery.Direction.DESCENDING))
            .setStartAt(Cursor.newBuilder().addValues(integer(2)).setBefore(true))
            .build();
    RunQueryRequest request =
        RunQueryRequest.newBuilder()
            .setParent(database("query") + "/documents")
            .setStructuredQuery(query)
            .build();
    List<Document> found =
        ImmutableList.copyOf(firestore.runQuery(request)).stream()
            .map(RunQueryResponse::getDocument)
            .toList();
    assertEquals(List.of("q/2", "q/1"), names(found));

    // The single query above gives one report for this project, whose index has two fields.
    GetIndexUsageResponse usage =
        emulatorApi.getIndexUsage(
            GetIndexUsageRequest.newBuilder().setDatabase(database("query")).build());
    assertEquals(1, usage.getReports(0).getNumQueries());
    assertEquals(2, usage.getReports(0).getIndex().getFieldsCount());
  }

  @Test
  void batchWritesApplyEachWriteAlone() {
    // The first write creates b/1; the second deletes b/2 with an exists precondition, and since
    // b/2 was never written only that write fails.
    BatchWriteRequest request =
        BatchWriteRequest.newBuilder()
            .setDatabase(database("batch"))
            .addWrites(update(document("batch", "b/1"), 1))
            .addWrites(
                Write.newBuilder()
                    .setDelete(document("batch", "b/2"))
                    .setCurrentDocument(Precondition.newBuilder().setExists(true)))
            .build();
    // The owner call succeeds as a whole and returns one status per write, in order: OK for the
    // update and NOT_FOUND for the delete. com.google.rpc.Status is qualified because
    // io.grpc.Status is imported.
    assertEquals(
        List.of(Status.Code.OK.value(), Status.Code.NOT_FOUND.value()),
        owner.batchWrite(request).getStatusList().stream()
            .map(com.google.rpc.Status::getCode)
            .toList());
    // Without the owner header the whole call fails with PERMISSION_DENIED instead of returning
    // per-write statuses.
    assertEquals(Status.Code.PERMISSION_DENIED, failure(() -> firestore.batchWrite(request)));
  }

  @Test
  void refusesBadDatabaseNamesAndTokens() {
    // "projects/p" lacks the database and document parts of a name, and "Bearer x" is a token the
    // emulator does not accept; both fail as invalid arguments rather than as not found or denied.
    assertEquals(
        Status.Code.INVALID_ARGUMENT, failure(() -> firestore.getDocument(get("projects/p"))));
    assertEquals(
        Status.Code.INVALID_ARGUMENT,
        failure(() -> as(firestore, "Bearer x").getDocument(get(document("p", "a/1")))));
  }
}
