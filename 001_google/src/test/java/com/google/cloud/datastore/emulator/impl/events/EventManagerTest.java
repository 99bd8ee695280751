package com.google.cloud.datastore.emulator.impl.events;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.apphosting.datastore.shared.Config;
import com.google.cloud.datastore.core.rep.DatabaseRef;
import com.google.cloud.datastore.core.rep.Entity;
import com.google.cloud.datastore.core.rep.EntityRef;
import com.google.cloud.datastore.core.rep.PartitionRef;
import com.google.cloud.datastore.core.rep.Value;
import com.google.cloud.datastore.emulator.impl.util.EntityReadResult;
import com.google.cloud.datastore.emulator.impl.util.FirestoreEmulatorConverters;
import com.google.common.collect.ImmutableMap;
import com.google.common.net.HostAndPort;
import com.google.firestore.emulator.v1.EventTrigger;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Instant;
import java.util.Optional;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import org.junit.jupiter.api.Test;

class EventManagerTest {
  private static final DatabaseRef DB = DatabaseRef.createForProject("", "p", "");
  private static final String TYPE = "providers/cloud.firestore/eventTypes/document.";
  private static final String USERS = "projects/p/databases/(default)/documents/users/{uid}";

  @Test
  void changesReachTheFunctionsEmulatorWithTheirDocuments() throws Exception {
    BlockingQueue<String> posts = new LinkedBlockingQueue<>();
    HttpServer functions =
        HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    functions.createContext(
        "/functions/",
        exchange -> {
          posts.add(
              exchange.getRequestURI().getPath()
                  + " "
                  + new String(exchange.getRequestBody().readAllBytes(), UTF_8));
          exchange.sendResponseHeaders(200, -1);
          exchange.close();
        });
    functions.start();
    try {
      EventManager events =
          new EventManager(
              "p",
              new FunctionsEmulatorEventPublisher(
                  HostAndPort.fromParts("127.0.0.1", functions.getAddress().getPort()),
                  new NetHttpTransport(),
                  Executors.newSingleThreadExecutor()),
              new FirestoreEmulatorConverters(
                  DB.partitionId(), Config.DatastoreConfig.getDefaultInstance()));
      EntityRef alice = user("alice");
      EntityRef bob = user("bob");
      EntityRef carol = user("carol");
      events.reportEvents(
          ImmutableMap.of(
              "onWrite", trigger("write", USERS),
              "onCreate", trigger("create", USERS),
              "onPost", trigger("write", "projects/p/databases/(default)/documents/posts/{id}")),
          ImmutableMap.of(alice, row(alice, 1L), bob, row(bob, 1L), carol, row(carol, null)),
          ImmutableMap.of(alice, row(alice, 2L), bob, row(bob, null), carol, row(carol, null)));

      JsonObject update = body(posts.poll(10, SECONDS), "/functions/onWrite ");
      assertEquals("2", fieldX(update.getAsJsonObject("data").getAsJsonObject("value")));
      assertEquals("1", fieldX(update.getAsJsonObject("data").getAsJsonObject("oldValue")));
      JsonObject context = update.getAsJsonObject("context");
      assertEquals(TYPE + "write", context.get("eventType").getAsString());
      assertEquals(
          "projects/p/databases/(default)/documents/users/alice",
          context.getAsJsonObject("resource").get("name").getAsString());
      JsonObject delete = body(posts.poll(10, SECONDS), "/functions/onWrite ");
      assertFalse(delete.getAsJsonObject("data").has("value"));
      assertEquals("1", fieldX(delete.getAsJsonObject("data").getAsJsonObject("oldValue")));
      assertEquals(null, posts.poll(1, SECONDS));
    } finally {
      functions.stop(0);
    }
  }

  private static EntityRef user(String id) {
    return EntityRef.create(
        PartitionRef.create(DB), EntityRef.PathElement.createWithName("users", id));
  }

  private static EntityReadResult row(EntityRef ref, Long x) {
    Instant now = Instant.ofEpochSecond(7);
    EntityReadResult.Builder row = EntityReadResult.builder().ref(ref).readAt(now);
    return x == null
        ? row.build()
        : row.entity(Optional.of(Entity.create(ref, ImmutableMap.of("x", Value.createLong(x)))))
            .createdAt(Optional.of(now))
            .updatedAt(now)
            .build();
  }

  private static EventTrigger trigger(String type, String resource) {
    return EventTrigger.newBuilder()
        .setEventType(TYPE + type)
        .setService("firestore.googleapis.com")
        .setResource(resource)
        .build();
  }

  private static JsonObject body(String post, String prefix) {
    assertEquals(prefix, post.substring(0, prefix.length()));
    return JsonParser.parseString(post.substring(prefix.length())).getAsJsonObject();
  }

  private static String fieldX(JsonObject document) {
    return document
        .getAsJsonObject("fields")
        .getAsJsonObject("x")
        .get("integerValue")
        .getAsString();
  }
}
