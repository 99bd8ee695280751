package com.google.cloud.datastore.emulator.firestore;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.apphosting.datastore.shared.Config;
import com.google.cloud.datastore.core.exception.DatastoreException;
import com.google.cloud.datastore.core.rep.DatabaseRef;
import com.google.cloud.datastore.core.rep.EntityRef;
import com.google.cloud.datastore.core.rep.PartitionRef;
import com.google.cloud.datastore.emulator.firestore.websocket.WebSocketServer;
import com.google.cloud.datastore.emulator.impl.context.FirestoreEmulatorRequestContext;
import com.google.cloud.datastore.emulator.impl.rules.EmulatorRulesAuthorizer;
import com.google.cloud.datastore.emulator.impl.rules.EmulatorRulesCompiler;
import com.google.cloud.datastore.emulator.impl.storage.FlatLocalEntityStore;
import com.google.cloud.datastore.emulator.impl.util.EmulatorRequestsListener;
import com.google.cloud.datastore.emulator.impl.util.FirestoreEmulatorConverters;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.time.TimeSource;
import com.google.firebase.rules.v1.File;
import com.google.firebase.rules.v1.Source;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import io.gapi.emulators.grpc.GrpcServer;
import io.grpc.Status;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse.BodyHandlers;
import java.net.http.WebSocket;
import java.time.Duration;
import java.time.Instant;
import java.util.Optional;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.LinkedBlockingQueue;
import org.junit.jupiter.api.Test;

class RuleEvaluationReportsTest {
  private static final DatabaseRef DB = DatabaseRef.createForProject("", "p", "");
  private static final String RULES =
      "rules_version = '2';\n"
          + "service cloud.firestore {\n"
          + "  match /databases/{database}/documents {\n"
          + "    match /users/{uid} {\n"
          + "      allow read: if uid == 'alice';\n"
          + "    }\n"
          + "  }\n"
          + "}\n";

  private static EmulatorRulesAuthorizer authorizer(EmulatorRequestsListener listener)
      throws DatastoreException {
    return EmulatorRulesCompiler.makeAuthorizer(
            Source.newBuilder()
                .addFiles(File.newBuilder().setName("firestore.rules").setContent(RULES))
                .build(),
            new FirestoreEmulatorConverters(
                DB.partitionId(), Config.DatastoreConfig.getDefaultInstance()),
            listener)
        .getAuthorizer();
  }

  private static void read(EmulatorRulesAuthorizer authorizer, String uid)
      throws DatastoreException {
    authorizer.checkLookup(
        FirestoreEmulatorRequestContext.builder()
            .databaseRef(DB)
            .requestTime(Instant.now())
            .auth(Optional.empty())
            .build(),
        null,
        ImmutableSet.of(
            EntityRef.create(
                PartitionRef.create(DB), EntityRef.PathElement.createWithName("users", uid))),
        new FlatLocalEntityStore(TimeSource.system(), Duration.ofMinutes(5))
            .snapshot(Instant.now()));
  }

  @Test
  void coveragePageShowsTheValuesOfTheEvaluations() throws Exception {
    EmulatorRulesAuthorizer authorizer = authorizer(null);
    read(authorizer, "alice");
    read(authorizer, "alice");
    String page =
        FirestoreRuleCoverageHandler.RuleCoverageReportPage.create()
            .build(authorizer.ruleCoverageReport());
    assertTrue(page.contains("const report = {"), page);
    assertTrue(page.contains("\"value\": true,\n      \"count\": 2"), page);
    assertTrue(page.contains("match /users/{uid}"), page);
    String error =
        FirestoreRuleCoverageHandler.ErrorPage.create()
            .build(Status.NOT_FOUND.withDescription("<none>"));
    assertTrue(error.contains("<h1>404 NOT_FOUND</h1>\n<p>&lt;none&gt;</p>"), error);
  }

  @Test
  void webSocketClientsGetAFrameForEachEvaluation() throws Exception {
    int port;
    int websocketPort;
    try (ServerSocket a = new ServerSocket(0);
        ServerSocket b = new ServerSocket(0)) {
      port = a.getLocalPort();
      websocketPort = b.getLocalPort();
    }
    WebSocketServer websocket =
        new WebSocketServer("127.0.0.1", websocketPort, TimeSource.system());
    websocket.start();
    GrpcServer server = new GrpcServer("127.0.0.1", port, ImmutableList.of());
    server.addHttpHandler(websocket.getDiscoveryHandler("/ws/discovery"));
    server.start();
    HttpClient client = HttpClient.newHttpClient();
    String url =
        JsonParser.parseString(
                client
                    .send(
                        HttpRequest.newBuilder(
                                URI.create("http://127.0.0.1:" + port + "/ws/discovery"))
                            .build(),
                        BodyHandlers.ofString())
                    .body())
            .getAsJsonObject()
            .get("url")
            .getAsString();
    assertEquals("ws://127.0.0.1:" + websocketPort, url);
    BlockingQueue<JsonObject> frames = new LinkedBlockingQueue<>();
    client
        .newWebSocketBuilder()
        .buildAsync(
            URI.create(url + "/"),
            new WebSocket.Listener() {
              @Override
              public CompletionStage<?> onText(WebSocket ws, CharSequence text, boolean last) {
                frames.add(JsonParser.parseString(text.toString()).getAsJsonObject());
                ws.request(1);
                return null;
              }
            })
        .get(10, SECONDS);

    EmulatorRulesAuthorizer authorizer = authorizer(websocket.getRequestsListener());
    read(authorizer, "alice");
    DatastoreException denied =
        assertThrows(DatastoreException.class, () -> read(authorizer, "bob"));
    assertEquals("\nfalse for 'read' @ L5", denied.getMessage());
    JsonObject allowed = frames.poll(10, SECONDS);
    assertEquals("request", allowed.get("type").getAsString());
    assertEquals("ALLOW", allowed.get("outcome").getAsString());
    assertEquals(
        "/databases/(default)/documents/users/alice",
        allowed.getAsJsonArray("contexts").get(0).getAsJsonObject().get("path").getAsString());
    JsonObject refused = frames.poll(10, SECONDS);
    assertEquals("DENY", refused.get("outcome").getAsString());
    assertEquals(
        "{\"method\":\"read\",\"line\":5}", refused.getAsJsonArray("traces").get(0).toString());
  }
}
