/*
 * Drives the shared emulator from the outside. It checks the startup banner, the plain HTTP root
 * and gRPC server reflection, then the REST endpoints with CORS preflight. It also checks that the
 * v1beta1 gRPC API reaches the same data as v1, and that an unknown command-line flag is refused.
 * Each test calls TestEmulator.shared() and writes under its own database name.
 */
package com.google.cloud.datastore.emulator.firestore;

import static com.google.cloud.datastore.emulator.firestore.TestEmulator.database;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.firestore.v1.GetDocumentRequest;
import com.google.firestore.v1beta1.CreateDocumentRequest;
import com.google.firestore.v1beta1.Document;
import com.google.firestore.v1beta1.FirestoreGrpc;
import com.google.firestore.v1beta1.Value;
import io.grpc.reflection.v1alpha.ServerReflectionGrpc;
import io.grpc.reflection.v1alpha.ServerReflectionRequest;
import io.grpc.reflection.v1alpha.ServerReflectionResponse;
import io.grpc.reflection.v1alpha.ServiceResponse;
import io.grpc.stub.BlockingClientCall;
import java.net.http.HttpResponse;
import java.util.stream.Collectors;
import org.junit.jupiter.api.Test;

class CloudFirestoreTest {

  @Test
  void startsWithItsBannerAndServesOkAndReflection() throws Exception {
    TestEmulator emulator = TestEmulator.shared();
    // The banner must name the port actually bound, both in the endpoint line and in an export
    // line a shell can use.
    assertTrue(emulator.banner.contains("API endpoint: http://localhost:" + emulator.port + "\n"));
    assertTrue(
        emulator.banner.contains("export FIRESTORE_EMULATOR_HOST=localhost:" + emulator.port));
    // A GET on "/" answers "Ok" followed by a newline.
    assertEquals("Ok\n", emulator.http("GET", "/", null).body());

    // Bidirectional reflection stream; each write below is answered by one read.
    BlockingClientCall<ServerReflectionRequest, ServerReflectionResponse> reflection =
        ServerReflectionGrpc.newBlockingV2Stub(emulator.channel).serverReflectionInfo();
    reflection.write(ServerReflectionRequest.newBuilder().setListServices("").build());
    // Service names are sorted before joining, so the comparison does not depend on the server's
    // listing order.
    assertEquals(
        "google.firestore.emulator.v1.FirestoreEmulator google.firestore.v1.Firestore"
            + " google.firestore.v1beta1.Firestore grpc.reflection.v1alpha.ServerReflection",
        reflection.read(5, SECONDS).getListServicesResponse().getServiceList().stream()
            .map(ServiceResponse::getName)
            .sorted()
            .collect(Collectors.joining(" ")));
    // Asking for the file that defines the v1beta1 service must return a file descriptor, not an
    // error response.
    reflection.write(
        ServerReflectionRequest.newBuilder()
            .setFileContainingSymbol("google.firestore.v1beta1.Firestore")
            .build());
    assertTrue(reflection.read(5, SECONDS).hasFileDescriptorResponse());
  }

  @Test
  void servesRestWithCorsPreflightAndPlainTextBodies() throws Exception {
    TestEmulator emulator = TestEmulator.shared();
    String documents = "/v1/" + database("rest") + "/documents";
    // A preflight from a browser origin asking to POST; any origin must be allowed.
    HttpResponse<String> preflight =
        emulator.http(
            "OPTIONS",
            documents,
            null,
            "Origin",
            "http://app",
            "Access-Control-Request-Method",
            "POST");
    assertEquals("*", preflight.headers().firstValue("Access-Control-Allow-Origin").get());

    // The body is JSON but sent as text/plain, which browsers may post without a preflight; the
    // REST layer must still parse it.
    HttpResponse<String> created =
        emulator.http(
            "POST",
            documents + "/cities?documentId=SF",
            "{\"fields\": {\"name\": {\"stringValue\": \"San Francisco\"}}}",
            "Content-Type",
            "text/plain");
    assertEquals(200, created.statusCode());
    // Read back by itself and by listing the collection; the listing contains the document's name.
    assertTrue(emulator.http("GET", documents + "/cities/SF", null).body().contains("Francisco"));
    assertTrue(emulator.http("GET", documents + "/cities", null).body().contains("cities/SF"));
    // A missing document gives HTTP 404 with a JSON error whose status is NOT_FOUND.
    HttpResponse<String> missing = emulator.http("GET", documents + "/cities/LA", null);
    assertEquals(404, missing.statusCode());
    assertTrue(missing.body().contains("\"status\":\"NOT_FOUND\""));
  }

  @Test
  void servesV1beta1AsV1() throws Exception {
    TestEmulator emulator = TestEmulator.shared();
    // Created through the v1beta1 stub; the returned name is then read through the v1 stub and
    // through the v1beta1 REST path.
    Document created =
        FirestoreGrpc.newBlockingStub(emulator.channel)
            .createDocument(
                CreateDocumentRequest.newBuilder()
                    .setParent(database("beta") + "/documents")
                    .setCollectionId("c")
                    .setDocumentId("d")
                    .setDocument(
                        Document.newBuilder()
                            .putFields("n", Value.newBuilder().setIntegerValue(7).build()))
                    .build());
    GetDocumentRequest get = GetDocumentRequest.newBuilder().setName(created.getName()).build();
    assertEquals(7, emulator.firestore.getDocument(get).getFieldsOrThrow("n").getIntegerValue());
    // REST JSON writes 64-bit integers as strings, hence the quoted "7".
    assertTrue(
        emulator.http("GET", "/v1beta1/" + created.getName(), null).body().contains("\"7\""));
  }

  @Test
  void refusesAnUnknownFlag() {
    // An unknown flag fails in main instead of being ignored.
    assertThrows(
        IllegalArgumentException.class, () -> CloudFirestore.main(new String[] {"--bogus=1"}));
  }
}
