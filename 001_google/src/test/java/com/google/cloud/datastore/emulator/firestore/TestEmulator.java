/*
 * Starts the emulator in-process for tests and gives them a plaintext gRPC channel, a Firestore
 * stub and an HTTP/1.1 client on the same port. It also offers helpers that build names, values,
 * writes and commits and that turn failing calls into status codes. shared() starts one emulator
 * lazily with permissive RULES, while start() can bring up separate emulators with other flags.
 * Names always use the (default) database of the given project, and commit() always goes to the
 * shared emulator without an Authorization header.
 */
package com.google.cloud.datastore.emulator.firestore;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.google.firestore.v1.CommitRequest;
import com.google.firestore.v1.CommitResponse;
import com.google.firestore.v1.Document;
import com.google.firestore.v1.FirestoreGrpc;
import com.google.firestore.v1.Value;
import com.google.firestore.v1.Write;
import io.grpc.ManagedChannel;
import io.grpc.ManagedChannelBuilder;
import io.grpc.Metadata;
import io.grpc.Status;
import io.grpc.StatusRuntimeException;
import io.grpc.stub.AbstractStub;
import io.grpc.stub.MetadataUtils;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

/**
 * An emulator started by {@link CloudFirestore#main} on a free loopback port, with {@link #RULES}
 * from a file; one is shared by the tests, each of which uses projects of its own.
 */
final class TestEmulator {
  /**
   * Lets any request read and write every document, so tests on the shared emulator are not
   * blocked by rules unless they set their own.
   */
  static final String RULES =
      "service cloud.firestore {\n"
          + "  match /databases/{database}/documents {\n"
          + "    match /{document=**} { allow read, write: if true; }\n"
          + "  }\n"
          + "}\n";

  /**
   * Set on the first successful call to shared() and kept for the rest of the JVM.
   */
  private static TestEmulator shared;

  final int port;
  /**
   * Everything the emulator printed to standard output while starting, up to and including the
   * ready line.
   */
  final String banner;
  final ManagedChannel channel;
  final FirestoreGrpc.FirestoreBlockingStub firestore;
  /**
   * HTTP/1.1 is forced for requests to the emulator's main port.
   */
  private final HttpClient http =
      HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).build();

  private TestEmulator(int port, String banner) {
    this.port = port;
    this.banner = banner;
    this.channel = ManagedChannelBuilder.forAddress("localhost", port).usePlaintext().build();
    this.firestore = FirestoreGrpc.newBlockingStub(channel);
  }

  /**
   * Synchronized so that test classes running at once start only one emulator. A failure to start
   * is rethrown unchecked, and because shared then stays null, the next call tries again.
   */
  static synchronized TestEmulator shared() {
    if (shared == null) {
      try {
        Path rules = Files.createTempFile("firestore", ".rules");
        Files.writeString(rules, RULES);
        shared = start("--rules", rules.toString());
      } catch (Exception e) {
        throw new IllegalStateException(e);
      }
    }
    return shared;
  }

  /** Runs the emulator's main with the flags, on a port of its own, until it is serving. */
  static TestEmulator start(String... flags) throws Exception {
    int port;
    // Binding port 0 lets the system pick a free port; the socket is closed again so the emulator
    // can bind that port itself.
    try (ServerSocket socket = new ServerSocket(0)) {
      port = socket.getLocalPort();
    }
    List<String> args = new ArrayList<>(Arrays.asList(flags));
    args.addAll(List.of("--host", "localhost", "--port", Integer.toString(port)));
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    PrintStream stdout = System.out;
    // System.out is swapped process-wide to capture the banner. Autoflush makes each println
    // visible to the polling loop at once, and the finally block restores the original stream even
    // if start fails.
    System.setOut(new PrintStream(out, true, UTF_8));
    try {
      Thread main =
          new Thread(
              () -> {
                try {
                  CloudFirestore.main(args.toArray(new String[0]));
                } catch (Exception e) {
                  throw new IllegalStateException(e);
                }
              });
      // A daemon thread, so the running server does not keep the JVM alive after the tests.
      main.setDaemon(true);
      main.start();
      // Polls every 20 ms for the ready line; if main returns or throws first, the thread is no
      // longer alive and start fails instead of waiting forever.
      while (!out.toString(UTF_8).contains("Dev App Server is now running.")) {
        if (!main.isAlive()) {
          throw new IllegalStateException("the emulator did not start");
        }
        Thread.sleep(20);
      }
    } finally {
      System.setOut(stdout);
    }
    return new TestEmulator(port, out.toString(UTF_8));
  }

  /** The stub, sending an {@code Authorization} header. */
  static <S extends AbstractStub<S>> S as(S stub, String authorization) {
    Metadata headers = new Metadata();
    headers.put(Metadata.Key.of("Authorization", Metadata.ASCII_STRING_MARSHALLER), authorization);
    // withInterceptors returns a new stub, so the stub passed in still sends no such header.
    return stub.withInterceptors(MetadataUtils.newAttachHeadersInterceptor(headers));
  }

  /** Sends an HTTP/1.1 request to the main port; headers come as name, value, name, value, .... */
  HttpResponse<String> http(String method, String path, String body, String... headers)
      throws Exception {
    return http(method, path, body, HttpResponse.BodyHandlers.ofString(), headers);
  }

  <T> HttpResponse<T> http(
      String method,
      String path,
      String body,
      HttpResponse.BodyHandler<T> response,
      String... headers)
      throws Exception {
    HttpRequest.Builder request =
        HttpRequest.newBuilder(URI.create("http://localhost:" + port + path))
            .method(
                method,
                body == null
                    ? HttpRequest.BodyPublishers.noBody()
                    : HttpRequest.BodyPublishers.ofString(body));
    // The builder's headers method takes name-value pairs, so it is called only when some are
    // given.
    if (headers.length > 0) {
      request.headers(headers);
    }
    return http.send(request.build(), response);
  }

  /**
   * For example, database("read") is "projects/read/databases/(default)", and document("read",
   * "a/1") appends "/documents/a/1" to it.
   */
  static String database(String project) {
    return "projects/" + project + "/databases/(default)";
  }

  static String document(String project, String path) {
    return database(project) + "/documents/" + path;
  }

  static Value integer(long n) {
    return Value.newBuilder().setIntegerValue(n).build();
  }

  /** A write that sets the document to {@code {n: n}}. */
  static Write update(String name, long n) {
    // With no mask and no precondition, the write replaces the whole document or creates it.
    return Write.newBuilder()
        .setUpdate(Document.newBuilder().setName(name).putFields("n", integer(n)))
        .build();
  }

  /**
   * Commits all the writes in one request on the shared emulator, without an Authorization header.
   */
  static CommitResponse commit(String project, Write... writes) {
    return shared()
        .firestore
        .commit(
            CommitRequest.newBuilder()
                .setDatabase(database(project))
                .addAllWrites(List.of(writes))
                .build());
  }

  /** The status code that a call fails with. */
  static Status.Code failure(Supplier<?> call) {
    // Fails the test if the call returns normally or throws anything other than a
    // StatusRuntimeException.
    return assertThrows(StatusRuntimeException.class, call::get).getStatus().getCode();
  }
}
