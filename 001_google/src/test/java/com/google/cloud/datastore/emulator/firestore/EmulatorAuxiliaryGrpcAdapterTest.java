/*
 * Uses the emulator's own FirestoreEmulator service alongside the Firestore API. It reads and
 * replaces security rules and checks that reads obey them. It clears one collection or a whole
 * database, and exports a database to a folder that seeds a new emulator. The static fields are
 * set once in start from the shared emulator, and each test works in its own named database.
 */
package com.google.cloud.datastore.emulator.firestore;

import static com.google.cloud.datastore.emulator.firestore.TestEmulator.as;
import static com.google.cloud.datastore.emulator.firestore.TestEmulator.commit;
import static com.google.cloud.datastore.emulator.firestore.TestEmulator.database;
import static com.google.cloud.datastore.emulator.firestore.TestEmulator.document;
import static com.google.cloud.datastore.emulator.firestore.TestEmulator.failure;
import static com.google.cloud.datastore.emulator.firestore.TestEmulator.update;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.firebase.rules.v1.File;
import com.google.firebase.rules.v1.Source;
import com.google.firestore.emulator.v1.ClearDataRequest;
import com.google.firestore.emulator.v1.ExportDataRequest;
import com.google.firestore.emulator.v1.FirestoreEmulatorGrpc;
import com.google.firestore.emulator.v1.GetSecurityRulesRequest;
import com.google.firestore.emulator.v1.SetSecurityRulesRequest;
import com.google.firestore.v1.CommitRequest;
import com.google.firestore.v1.FirestoreGrpc;
import com.google.firestore.v1.GetDocumentRequest;
import io.grpc.Status;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Security rules, clearing and exporting data through the emulator's own API. */
class EmulatorAuxiliaryGrpcAdapterTest {
  /**
   * Shared emulator and a blocking stub of its emulator-only service, both set once before any
   * test runs.
   */
  private static TestEmulator emulator;
  private static FirestoreEmulatorGrpc.FirestoreEmulatorBlockingStub emulatorApi;

  @BeforeAll
  static void start() throws Exception {
    emulator = TestEmulator.shared();
    emulatorApi = FirestoreEmulatorGrpc.newBlockingStub(emulator.channel);
  }

  /**
   * Get request for a document path within the named project's database.
   */
  private static GetDocumentRequest get(String project, String path) {
    return GetDocumentRequest.newBuilder().setName(document(project, path)).build();
  }

  /**
   * Builds a token of three dot-separated parts: a header with "alg" "none", a payload whose "sub"
   * is the given uid, and an empty signature. Both encoded parts are base64url without padding.
   */
  private static String jwt(String uid) {
    Base64.Encoder base64 = Base64.getUrlEncoder().withoutPadding();
    return base64.encodeToString("{\"alg\":\"none\"}".getBytes(UTF_8))
        + "."
        + base64.encodeToString(("{\"sub\":\"" + uid + "\"}").getBytes(UTF_8))
        + ".";
  }

  @Test
  void rulesLoadAtStartAndAreSetAndEnforced() {
    // The "rules" database starts with TestEmulator.RULES.
    GetSecurityRulesRequest getRules =
        GetSecurityRulesRequest.newBuilder().setDatabase(database("rules")).build();
    assertEquals(
        TestEmulator.RULES,
        emulatorApi.getSecurityRules(getRules).getRules().getFiles(0).getContent());
    // New rules that allow reading or writing users/{uid} only when request.auth.uid equals uid.
    SetSecurityRulesRequest setRules =
        SetSecurityRulesRequest.newBuilder()
            .setDatabase(database("rules"))
            .setRules(
                Source.newBuilder()
                    .addFiles(
                        File.newBuilder()
                            .setName("users.rules")
                            .setContent(
                                "service cloud.firestore { match /databases/{d}/documents {"
                                    + " match /users/{uid} { allow read, write: if"
                                    + " request.auth.uid == uid; } } }")))
            .build();
    emulatorApi.setSecurityRules(setRules);

    // Stub that sends the token as a Bearer header, so the rules see its uid.
    FirestoreGrpc.FirestoreBlockingStub alice = as(emulator.firestore, "Bearer " + jwt("alice"));
    CommitRequest writeAlice =
        CommitRequest.newBuilder()
            .setDatabase(database("rules"))
            .addWrites(update(document("rules", "users/alice"), 1))
            .build();
    // Writes the caller's own document, which the rule allows.
    alice.commit(writeAlice);
    // The "Bearer owner" credential writes users/bob despite the rule, so that document exists for
    // the denied read below.
    as(emulator.firestore, "Bearer owner")
        .commit(
            writeAlice.toBuilder().setWrites(0, update(document("rules", "users/bob"), 2)).build());
    assertEquals(
        1, alice.getDocument(get("rules", "users/alice")).getFieldsOrThrow("n").getIntegerValue());
    // Same caller, another user's document: denied.
    assertEquals(
        Status.Code.PERMISSION_DENIED, failure(() -> alice.getDocument(get("rules", "users/bob"))));
    // The default stub sends no token, so even the first caller's document is denied.
    assertEquals(
        Status.Code.PERMISSION_DENIED,
        failure(() -> emulator.firestore.getDocument(get("rules", "users/alice"))));

    // A source whose only file contains just "service", which cannot be parsed as rules.
    SetSecurityRulesRequest broken =
        setRules.toBuilder()
            .setRules(Source.newBuilder().addFiles(File.newBuilder().setContent("service")))
            .build();
    // Invalid rules fail with INVALID_ARGUMENT and leave the previous rules in place, as the file
    // name read back shows.
    assertEquals(Status.Code.INVALID_ARGUMENT, failure(() -> emulatorApi.setSecurityRules(broken)));
    assertEquals(
        "users.rules", emulatorApi.getSecurityRules(getRules).getRules().getFiles(0).getName());
  }

  @Test
  void clearDataDeletesACollectionOrEverything() throws Exception {
    // Two documents under c, one of them in a subcollection of c/1, and one document under e.
    commit(
        "clear",
        update(document("clear", "c/1"), 1),
        update(document("clear", "c/1/d/1"), 1),
        update(document("clear", "e/1"), 1));
    // Clearing the name ending in "/documents/c" removes that collection and the nested document
    // under it, and leaves e/1.
    emulatorApi.clearData(
        ClearDataRequest.newBuilder().setName(database("clear") + "/documents/c").build());
    assertEquals(
        Status.Code.NOT_FOUND, failure(() -> emulator.firestore.getDocument(get("clear", "c/1"))));
    assertEquals(
        Status.Code.NOT_FOUND,
        failure(() -> emulator.firestore.getDocument(get("clear", "c/1/d/1"))));
    assertEquals(1, emulator.firestore.getDocument(get("clear", "e/1")).getFieldsCount());
    // A REST DELETE on the emulator path for a database's documents clears everything that is
    // left.
    assertEquals(
        200,
        emulator
            .http("DELETE", "/emulator/v1/" + database("clear") + "/documents", null)
            .statusCode());
    assertEquals(
        Status.Code.NOT_FOUND, failure(() -> emulator.firestore.getDocument(get("clear", "e/1"))));
  }

  @Test
  void exportsDataThatSeedsAnotherEmulator() throws Exception {
    // Writes one document, then exports it under the name "e" to a new temporary folder.
    commit("export", update(document("export", "x/1"), 1));
    Path folder = Files.createTempDirectory("export");
    emulatorApi.exportData(
        ExportDataRequest.newBuilder()
            .setDatabase(database("export"))
            .setExportDirectory(folder.toString())
            .setExportName("e")
            .build());
    // The export creates a subfolder named after the export, holding an overall metadata file.
    assertTrue(Files.exists(folder.resolve("e/e.overall_export_metadata")));

    // A second emulator seeded from that subfolder already has x/1, even when read under project
    // "other".
    TestEmulator seeded = TestEmulator.start("--seed_from_export", folder.resolve("e").toString());
    assertEquals(
        1,
        seeded.firestore.getDocument(get("other", "x/1")).getFieldsOrThrow("n").getIntegerValue());
  }
}
