/*
 * Tests the bidirectional Write and Listen streams of the Firestore v1 API. Most tests use gRPC
 * blocking V2 stubs on the shared emulator; one goes over WebChannel HTTP on the same port. A
 * write stream takes a handshake request, then gives one response per commit, and ends on the
 * first failed commit. The listen test follows targets as they are added, become current, reset
 * after a change and are removed. read turns each response into a short string so that whole
 * sequences compare at once.
 */
package com.google.cloud.datastore.emulator.firestore;

import static com.google.cloud.datastore.emulator.firestore.TestEmulator.commit;
import static com.google.cloud.datastore.emulator.firestore.TestEmulator.database;
import static com.google.cloud.datastore.emulator.firestore.TestEmulator.document;
import static com.google.cloud.datastore.emulator.firestore.TestEmulator.update;
import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.cloud.datastore.emulator.impl.CloudFirestoreV1Router;
import com.google.cloud.datastore.emulator.impl.FirestoreEmulatorConfig;
import com.google.firestore.v1.FirestoreGrpc;
import com.google.firestore.v1.ListenRequest;
import com.google.firestore.v1.ListenResponse;
import com.google.firestore.v1.Precondition;
import com.google.firestore.v1.StructuredQuery;
import com.google.firestore.v1.Target;
import com.google.firestore.v1.TargetChange;
import com.google.firestore.v1.WriteRequest;
import com.google.firestore.v1.WriteResponse;
import io.grpc.Status;
import io.grpc.StatusException;
import io.grpc.stub.BlockingClientCall;
import io.grpc.stub.StreamObserver;
import java.io.InputStream;
import java.net.URLEncoder;
import java.net.http.HttpResponse.BodyHandlers;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** The Write and Listen streams of the Firestore v1 API over gRPC. */
class FirestoreV1StreamsTest {
  /**
   * Blocking V2 stub on the shared emulator's channel, built once before the tests.
   */
  private static FirestoreGrpc.FirestoreBlockingV2Stub streams;

  @BeforeAll
  static void start() throws Exception {
    streams = FirestoreGrpc.newBlockingV2Stub(TestEmulator.shared().channel);
  }

  @Test
  void writeStreamOpensThenCommitsEachRequest() throws Exception {
    // The first request carries only the database; it is the handshake that opens the stream.
    BlockingClientCall<WriteRequest, WriteResponse> call = streams.write();
    call.write(WriteRequest.newBuilder().setDatabase(database("wstream")).build());
    // The handshake reply carries a stream id and a token for the next request.
    WriteResponse opened = call.read(5, SECONDS);
    assertFalse(opened.getStreamId().isEmpty());

    // Commit request passing back the token; one write gives one write result and a new token.
    call.write(
        WriteRequest.newBuilder()
            .setStreamToken(opened.getStreamToken())
            .addWrites(update(document("wstream", "w/1"), 1))
            .build());
    WriteResponse written = call.read(5, SECONDS);
    assertEquals(1, written.getWriteResultsCount());
    assertNotEquals(opened.getStreamToken(), written.getStreamToken());

    // Precondition exists=true on a missing document makes the commit fail. The stream then closes
    // with NOT_FOUND, which read throws as a StatusException. This request sends no stream token.
    call.write(
        WriteRequest.newBuilder()
            .addWrites(
                update(document("wstream", "w/2"), 2).toBuilder()
                    .setCurrentDocument(Precondition.newBuilder().setExists(true)))
            .build());
    StatusException failure = assertThrows(StatusException.class, () -> call.read(5, SECONDS));
    assertEquals(Status.Code.NOT_FOUND, failure.getStatus().getCode());
  }

  @Test
  void writeStreamTakesNoRequestAfterAFailedCommit() throws Exception {
    // Records each callback in order, to show what the stream emits after a failure.
    List<String> answers = new ArrayList<>();
    // Router built straight from a default config and driven through its request observer, with no
    // network.
    StreamObserver<WriteRequest> stream =
        new CloudFirestoreV1Router(FirestoreEmulatorConfig.builder().build())
            .writeStream(
                new StreamObserver<WriteResponse>() {
                  @Override
                  public void onNext(WriteResponse response) {
                    answers.add("next");
                  }

                  @Override
                  public void onError(Throwable t) {
                    answers.add(Status.fromThrowable(t).getCode().toString());
                  }

                  @Override
                  public void onCompleted() {
                    answers.add("completed");
                  }
                });
    // The handshake gives "next" and the failing commit gives onError with NOT_FOUND. The commit
    // after it and onCompleted add nothing.
    stream.onNext(WriteRequest.newBuilder().setDatabase(database("wfail")).build());
    stream.onNext(
        WriteRequest.newBuilder()
            .addWrites(
                update(document("wfail", "w/1"), 1).toBuilder()
                    .setCurrentDocument(Precondition.newBuilder().setExists(true)))
            .build());
    stream.onNext(WriteRequest.newBuilder().addWrites(update(document("wfail", "w/2"), 2)).build());
    stream.onCompleted();
    // Only two entries: no response to the third request and no completion after the error.
    assertEquals(List.of("next", "NOT_FOUND"), answers);
  }

  @Test
  void listenStreamSendsTheDocumentsOfItsTargetsAndTheirChanges() throws Exception {
    // One document exists before listening, so the query target starts with it.
    commit("listen", update(document("listen", "l/1"), 1));
    BlockingClientCall<ListenRequest, ListenResponse> call = streams.listen();
    StructuredQuery.Builder query =
        StructuredQuery.newBuilder()
            .addFrom(StructuredQuery.CollectionSelector.newBuilder().setCollectionId("l"));
    Target.QueryTarget.Builder queryTarget =
        Target.QueryTarget.newBuilder()
            .setParent(database("listen") + "/documents")
            .setStructuredQuery(query);
    // Query target over collection "l": ADD, the existing document, CURRENT, then a global
    // NO_CHANGE with no target ids.
    listen(call, Target.newBuilder().setTargetId(1).setQuery(queryTarget));
    assertEquals(
        List.of("ADD [1]", "change l/1 [1]", "CURRENT [1]", "NO_CHANGE []"), read(call, 4));
    // Documents target for l/2, which does not exist yet, so a delete for it is reported before
    // CURRENT.
    listen(
        call,
        Target.newBuilder()
            .setTargetId(2)
            .setDocuments(
                Target.DocumentsTarget.newBuilder().addDocuments(document("listen", "l/2"))));
    assertEquals(
        List.of("ADD [2]", "delete l/2 [2]", "CURRENT [2]", "NO_CHANGE []"), read(call, 4));

    // Writing l/2 sends its change to target 2, while query target 1 is RESET and resent in full
    // with both documents.
    commit("listen", update(document("listen", "l/2"), 2));
    assertEquals(
        List.of(
            "change l/2 [2]",
            "RESET [1]",
            "change l/1 [1]",
            "change l/2 [1]",
            "CURRENT [1]",
            "NO_CHANGE []"),
        read(call, 6));

    // Removing target 1 is answered with a REMOVE for it.
    call.write(ListenRequest.newBuilder().setRemoveTarget(1).build());
    assertEquals(List.of("REMOVE [1]"), read(call, 1));
    // query.clearFrom() leaves a query with no collection; the target is added, then removed with
    // a cause code attached.
    listen(
        call,
        Target.newBuilder()
            .setTargetId(3)
            .setQuery(queryTarget.setStructuredQuery(query.clearFrom())));
    assertEquals(List.of("ADD [3]", "REMOVE [3] 3"), read(call, 2));
  }

  @Test
  @Timeout(10)
  void listenStreamRunsOverWebChannelOnTheMainPort() throws Exception {
    commit("webchannel", update(document("webchannel", "w/1"), 1));
    TestEmulator emulator = TestEmulator.shared();
    // Listen path on the main port, with WebChannel version 8 and the database as a URL parameter.
    String channel =
        "/google.firestore.v1.Firestore/Listen/channel?VER=8&database="
            + URLEncoder.encode(database("webchannel"), UTF_8);
    // The first POST, with RID=0, opens a session; the regex captures the session id from its
    // ["c","..." entry.
    Matcher session =
        Pattern.compile(".*\\[\"c\",\"([^\"]+)\".*", Pattern.DOTALL)
            .matcher(emulator.http("POST", channel + "&RID=0", "count=0").body());
    assertTrue(session.matches());
    channel += "&SID=" + session.group(1);
    // The GET with RID=rpc is the back channel; its body stays open and is read as a stream.
    InputStream back =
        emulator
            .http("GET", channel + "&RID=rpc&AID=0&CI=0", null, BodyHandlers.ofInputStream())
            .body();
    String listen =
        "{\"addTarget\": {\"targetId\": 1, \"documents\": {\"documents\": [\""
            + document("webchannel", "w/1")
            + "\"]}}}";
    // Forward-channel POST with one form-encoded message, req0___data__, holding the JSON
    // addTarget request.
    emulator.http(
        "POST",
        channel + "&RID=1",
        "count=1&ofs=0&req0___data__=" + URLEncoder.encode(listen, UTF_8));
    StringBuilder received = new StringBuilder();
    byte[] buffer = new byte[4096];
    // Appends chunks until the text contains CURRENT; by then the document must have arrived, with
    // its integer written as the JSON string "1".
    while (!received.toString().contains("CURRENT")) {
      received.append(new String(buffer, 0, back.read(buffer), UTF_8));
    }
    assertTrue(received.toString().contains("\"integerValue\":\"1\""));
  }

  /**
   * Adds a target to the "listen" database on an open Listen stream.
   */
  private static void listen(BlockingClientCall<ListenRequest, ?> call, Target.Builder target)
      throws Exception {
    call.write(
        ListenRequest.newBuilder().setDatabase(database("listen")).setAddTarget(target).build());
  }

  /** The next responses, each as its kind, document and targets. */
  private static List<String> read(BlockingClientCall<?, ListenResponse> call, int count)
      throws Exception {
    List<String> responses = new ArrayList<>();
    // Each read waits at most 5 seconds, so a missing response fails the test instead of hanging
    // it.
    for (int i = 0; i < count; i++) {
      ListenResponse response = call.read(5, SECONDS);
      // Fetched before the switch but used only when the response is a target change.
      TargetChange change = response.getTargetChange();
      responses.add(
          switch (response.getResponseTypeCase()) {
            // For example "ADD [1]", or "REMOVE [3] " followed by the cause code when a cause is
            // set.
            case TARGET_CHANGE ->
                change.getTargetChangeType()
                    + " "
                    + change.getTargetIdsList()
                    + (change.hasCause() ? " " + change.getCause().getCode() : "");
            // Document names lose everything up to "/documents/", leaving for example "l/1",
            // followed by the ids of the targets the document matches.
            case DOCUMENT_CHANGE ->
                "change "
                    + response
                        .getDocumentChange()
                        .getDocument()
                        .getName()
                        .replaceAll(".*/documents/", "")
                    + " "
                    + response.getDocumentChange().getTargetIdsList();
            // Any other case is read as a document delete, printed with its removed target ids.
            default ->
                "delete "
                    + response.getDocumentDelete().getDocument().replaceAll(".*/documents/", "")
                    + " "
                    + response.getDocumentDelete().getRemovedTargetIdsList();
          });
    }
    return responses;
  }
}
