/*
 * Checks the two reports the emulator gives on security-rule evaluations. The first is an HTML
 * coverage page per database that counts how often each expression took each value. The second is
 * a WebSocket stream, found through /ws/discovery, that sends JSON frames for rules releases and
 * evaluations. Both tests install RULES through the emulator's gRPC API and then read documents
 * under users so the rules run. setRules must come before the reads being checked, and the stream
 * test drops frames from other projects because the emulator is shared.
 */
package com.google.cloud.datastore.emulator.firestore;

import static com.google.cloud.datastore.emulator.firestore.TestEmulator.database;
import static com.google.cloud.datastore.emulator.firestore.TestEmulator.document;
import static com.google.cloud.datastore.emulator.firestore.TestEmulator.failure;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.firebase.rules.v1.File;
import com.google.firebase.rules.v1.Source;
import com.google.firestore.emulator.v1.FirestoreEmulatorGrpc;
import com.google.firestore.emulator.v1.SetSecurityRulesRequest;
import com.google.firestore.v1.GetDocumentRequest;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import io.grpc.Status;
import io.grpc.StatusRuntimeException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.LinkedBlockingQueue;
import org.junit.jupiter.api.Test;

/** The reports of the rules' evaluations: the coverage page and the WebSocket request stream. */
class RuleEvaluationReportsTest {
  private static final String RULES =
      "service cloud.firestore { match /databases/{d}/documents {\n"
          + "  match /users/{uid} { allow read: if uid == 'alice'; } } }";

  private final TestEmulator emulator = TestEmulator.shared();

  /**
   * ignoreErrors is set, so source that does not compile is still accepted by the call, and its
   * errors show on the coverage page instead.
   */
  private void setRules(String project, String rules) {
    FirestoreEmulatorGrpc.newBlockingStub(emulator.channel)
        .setSecurityRules(
            SetSecurityRulesRequest.newBuilder()
                .setDatabase(database(project))
                .setRules(
                    Source.newBuilder().addFiles(File.newBuilder().setName("f").setContent(rules)))
                .setIgnoreErrors(true)
                .build());
  }

  /** Reads a user's document, which does not exist. */
  private Status.Code read(String project, String uid) {
    // Every read here throws: alice is allowed but has no document, giving NOT_FOUND, while other
    // uids are refused by the rules.
    return failure(
        () ->
            emulator.firestore.getDocument(
                GetDocumentRequest.newBuilder()
                    .setName(document(project, "users/" + uid))
                    .build()));
  }

  @Test
  void coveragePageShowsTheValuesOfTheEvaluations() throws Exception {
    // Two reads of alice evaluate the condition to true twice, which the page shows as a count of
    // 2 for the value true.
    setRules("coverage", RULES);
    read("coverage", "alice");
    read("coverage", "alice");
    String page =
        emulator
            .http("GET", "/emulator/v1/" + database("coverage") + ":ruleCoverage.html", null)
            .body();
    assertTrue(page.contains("const report = {"), page);
    assertTrue(page.contains("\"value\": true,\n      \"count\": 2"), page);

    // After source that does not compile is set, the same page answers with a 400 INVALID_ARGUMENT
    // error page that names the compile error and its line.
    setRules("coverage", "service <");
    String error =
        emulator
            .http("GET", "/emulator/v1/" + database("coverage") + ":ruleCoverage.html", null)
            .body();
    assertTrue(
        error.contains("<h1>400 INVALID_ARGUMENT</h1>\n<p>Error compiling rules:\nL1:"), error);
  }

  @Test
  void webSocketClientsGetAFrameForEachEvaluation() throws Exception {
    JsonObject discovery =
        JsonParser.parseString(emulator.http("GET", "/ws/discovery", null).body())
            .getAsJsonObject();
    // Filled on the WebSocket listener's thread and drained by the test thread with timed polls.
    BlockingQueue<JsonObject> frames = new LinkedBlockingQueue<>();
    // Connects to the discovered URL plus a trailing slash and waits up to 10 seconds for the
    // handshake before any rules are set, so the frames produced later reach this client.
    HttpClient.newHttpClient()
        .newWebSocketBuilder()
        .buildAsync(
            URI.create(discovery.get("url").getAsString() + "/"),
            new WebSocket.Listener() {
              @Override
              public CompletionStage<?> onText(WebSocket ws, CharSequence text, boolean last) {
                JsonObject frame = JsonParser.parseString(text.toString()).getAsJsonObject();
                // Only frames mentioning this test's project are kept, since the shared emulator
                // also streams the evaluations of other tests.
                if (frame.toString().contains("projects/stream/")) {
                  frames.add(frame);
                }
                // Asks for the next message, because the WebSocket delivers no further text
                // without a new request.
                ws.request(1);
                return null;
              }
            })
        .get(10, SECONDS);

    setRules("stream", RULES);
    assertEquals(Status.Code.NOT_FOUND, read("stream", "alice"));
    StatusRuntimeException denied =
        assertThrows(
            StatusRuntimeException.class,
            () ->
                emulator.firestore.getDocument(
                    GetDocumentRequest.newBuilder()
                        .setName(document("stream", "users/bob"))
                        .build()));
    assertEquals("\nfalse for 'read' @ L2", denied.getStatus().getDescription());

    // The database starts with the emulator's rules, then gets its own.
    assertEquals(TestEmulator.RULES, rulesOf(frames.poll(10, SECONDS)));
    JsonObject rules = frames.poll(10, SECONDS);
    assertEquals(RULES, rulesOf(rules));
    // The ALLOW frame names the release it ran under, which must match the preceding rules frame;
    // its context path is relative to the database and has no project part.
    JsonObject allowed = frames.poll(10, SECONDS);
    assertEquals("ALLOW", allowed.get("outcome").getAsString());
    assertEquals(rules.get("releaseName"), allowed.get("rulesReleaseName"));
    assertEquals(
        "/databases/(default)/documents/users/alice",
        allowed.getAsJsonArray("contexts").get(0).getAsJsonObject().get("path").getAsString());
    JsonObject refused = frames.poll(10, SECONDS);
    assertEquals("DENY", refused.get("outcome").getAsString());
    assertEquals(
        "{\"method\":\"read\",\"line\":2}", refused.getAsJsonArray("traces").get(0).toString());
  }

  /**
   * Asserts that the frame announces rules, then returns the content of the first source file it
   * carries.
   */
  private static String rulesOf(JsonObject frame) {
    assertEquals("rules", frame.get("type").getAsString());
    JsonObject file =
        frame.getAsJsonObject("source").getAsJsonArray("files").get(0).getAsJsonObject();
    return file.get("content").getAsString();
  }
}
