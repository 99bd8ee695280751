/*
 * Starts a separate emulator that sends its function calls to a local HTTP server, registers
 * document triggers, commits writes and checks the event posts the server receives. The server
 * turns each POST into one line holding the path, event type, document name, and the old and new
 * values of n. The test compares the six expected lines as a set, since the posts may arrive in
 * any order. A short final poll then checks that nothing beyond those six is sent.
 */
package com.google.cloud.datastore.emulator.firestore;

import static com.google.cloud.datastore.emulator.firestore.TestEmulator.as;
import static com.google.cloud.datastore.emulator.firestore.TestEmulator.database;
import static com.google.cloud.datastore.emulator.firestore.TestEmulator.document;
import static com.google.cloud.datastore.emulator.firestore.TestEmulator.failure;
import static com.google.cloud.datastore.emulator.firestore.TestEmulator.update;
import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.google.firestore.emulator.v1.CreateTriggerRequest;
import com.google.firestore.emulator.v1.EventTrigger;
import com.google.firestore.emulator.v1.FirestoreEmulatorGrpc;
import com.google.firestore.v1.CommitRequest;
import com.google.firestore.v1.Write;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import io.grpc.Status;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import org.junit.jupiter.api.Test;

class TriggerEventsTest {
  /**
   * Resource pattern for documents in the users collection of project events; {uid} matches any
   * document ID.
   */
  private static final String USERS = "projects/events/databases/(default)/documents/users/{uid}";

  @Test
  void changesReachTheFunctionsEmulatorWithTheirDocuments() throws Exception {
    BlockingQueue<String> posts = new LinkedBlockingQueue<>();
    // Bound to a system-chosen loopback port; a backlog of 0 leaves the queue size to the system.
    HttpServer functions =
        HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    functions.createContext(
        "/functions/",
        exchange -> {
          // Runs for each POST on the server's thread; the event's data carries oldValue and value
          // documents, either of which may be absent.
          JsonObject body =
              JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), UTF_8))
                  .getAsJsonObject();
          JsonObject context = body.getAsJsonObject("context");
          posts.add(
              String.join(
                  " ",
                  exchange.getRequestURI().getPath(),
                  context.get("eventType").getAsString(),
                  context.getAsJsonObject("resource").get("name").getAsString(),
                  n(body.getAsJsonObject("data"), "oldValue"),
                  n(body.getAsJsonObject("data"), "value")));
          // Answers 200 with no body (length -1) and closes the exchange so the emulator's call
          // completes.
          exchange.sendResponseHeaders(200, -1);
          exchange.close();
        });
    functions.start();
    try {
      // This test starts its own emulator with the functions address; the shared emulator is not
      // given this address and runs without it.
      TestEmulator emulator =
          TestEmulator.start(
              "--functions_emulator", "127.0.0.1:" + functions.getAddress().getPort());
      FirestoreEmulatorGrpc.FirestoreEmulatorBlockingStub api =
          FirestoreEmulatorGrpc.newBlockingStub(emulator.channel);
      // Two triggers watch users, one for every write and one only for creates; onPost watches
      // posts, which no write here touches, so it must not fire.
      api.createTrigger(trigger("onWrite", "write", USERS));
      api.createTrigger(trigger("onCreate", "create", USERS));
      api.createTrigger(
          trigger("onPost", "write", "projects/events/databases/(default)/documents/posts/{p}"));
      // An event type outside the document events used above is refused as an invalid argument.
      assertEquals(
          Status.Code.INVALID_ARGUMENT,
          failure(() -> api.createTrigger(trigger("onTouch", "touch", USERS))));
      // Creating alice and bob at n = 1 fires both users triggers for each, giving four posts with
      // no old value.
      commit(emulator, update(user("alice"), 1), update(user("bob"), 1));
      // Updating alice to 2 and deleting bob fire onWrite only, with old and new values "1 2" and
      // "1 -"; deleting carol, who never existed, fires nothing.
      commit(
          emulator,
          update(user("alice"), 2),
          Write.newBuilder().setDelete(user("bob")).build(),
          Write.newBuilder().setDelete(user("carol")).build());

      Set<String> received = new HashSet<>();
      // Six polls of up to 10 seconds each; a timeout adds null, which makes the set comparison
      // fail.
      for (int i = 0; i < 6; i++) {
        received.add(posts.poll(10, SECONDS));
      }
      String type = "providers/cloud.firestore/eventTypes/document.";
      assertEquals(
          Set.of(
              "/functions/onWrite " + type + "write " + user("alice") + " - 1",
              "/functions/onCreate " + type + "create " + user("alice") + " - 1",
              "/functions/onWrite " + type + "write " + user("bob") + " - 1",
              "/functions/onCreate " + type + "create " + user("bob") + " - 1",
              "/functions/onWrite " + type + "write " + user("alice") + " 1 2",
              "/functions/onWrite " + type + "write " + user("bob") + " 1 -"),
          received);
      // Waits half a second for a seventh post, such as a create event for the update or one for
      // carol, which must not come.
      assertNull(posts.poll(500, MILLISECONDS));
    } finally {
      // The server is stopped even when an assertion fails, while the emulator's daemon thread is
      // left running.
      functions.stop(0);
    }
  }

  private static String user(String id) {
    return document("events", "users/" + id);
  }

  private static CreateTriggerRequest trigger(String name, String type, String resource) {
    return CreateTriggerRequest.newBuilder()
        .setDatabase(database("events"))
        .setName(name)
        .setEventTrigger(
            EventTrigger.newBuilder()
                .setEventType("providers/cloud.firestore/eventTypes/document." + type)
                .setService("firestore.googleapis.com")
                .setResource(resource))
        .build();
  }

  /**
   * Commits all the writes together in project events, sending the owner header.
   */
  private static void commit(TestEmulator emulator, Write... writes) {
    as(emulator.firestore, "Bearer owner")
        .commit(
            CommitRequest.newBuilder()
                .setDatabase(database("events"))
                .addAllWrites(List.of(writes))
                .build());
  }

  /** The field {@code n} of the document, or "-" where there is none. */
  private static String n(JsonObject data, String document) {
    // Reads fields.n.integerValue of the named entry, for example "1" for oldValue after the
    // update; a missing key, as for oldValue on create or value on delete, gives "-".
    return data.has(document)
        ? data.getAsJsonObject(document)
            .getAsJsonObject("fields")
            .getAsJsonObject("n")
            .get("integerValue")
            .getAsString()
        : "-";
  }
}
