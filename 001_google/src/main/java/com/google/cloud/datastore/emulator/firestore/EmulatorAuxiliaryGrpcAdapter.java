/*
 * Exposes the emulator's own gRPC API, covering security rules, clearing and exporting data, index
 * usage, rule coverage and triggers. Each handler passes the database named in the request, the
 * request itself and a CloudFirestoreV1 method to the router captured at build time. The router's
 * call is wrapped in a lambda and handed to respond together with the response observer, so the
 * call runs inside respond. Instances come only from build, because the constructor is private.
 */
package com.google.cloud.datastore.emulator.firestore;

import static com.google.cloud.datastore.emulator.impl.CloudFirestoreV1Router.respond;

import com.google.cloud.datastore.emulator.impl.CloudFirestoreV1;
import com.google.cloud.datastore.emulator.impl.CloudFirestoreV1Router;
import com.google.firestore.emulator.v1.ClearDataRequest;
import com.google.firestore.emulator.v1.CreateTriggerRequest;
import com.google.firestore.emulator.v1.CreateTriggerResponse;
import com.google.firestore.emulator.v1.ExportDataRequest;
import com.google.firestore.emulator.v1.FirestoreEmulatorGrpc;
import com.google.firestore.emulator.v1.GetIndexUsageRequest;
import com.google.firestore.emulator.v1.GetIndexUsageResponse;
import com.google.firestore.emulator.v1.GetRuleCoverageRequest;
import com.google.firestore.emulator.v1.GetSecurityRulesRequest;
import com.google.firestore.emulator.v1.GetSecurityRulesResponse;
import com.google.firestore.emulator.v1.RuleCoverageReport;
import com.google.firestore.emulator.v1.SetSecurityRulesRequest;
import com.google.firestore.emulator.v1.SetSecurityRulesResponse;
import com.google.protobuf.Empty;

import io.grpc.ServerServiceDefinition;
import io.grpc.stub.StreamObserver;

/** Serves the emulator's own API over gRPC through the router of an emulator. */
final class EmulatorAuxiliaryGrpcAdapter extends FirestoreEmulatorGrpc.FirestoreEmulatorImplBase {

  /**
   * Taken from the emulator once, when build runs; every handler routes through it.
   */
  private final CloudFirestoreV1Router router;

  private EmulatorAuxiliaryGrpcAdapter(CloudFirestoreV1Router router) {
    this.router = router;
  }

  /**
   * Returns the bound service definition, ready to add to a gRPC server.
   */
  static ServerServiceDefinition build(FirestoreEmulator emulator) {
    return new EmulatorAuxiliaryGrpcAdapter(emulator.firestoreV1Router()).bindService();
  }

  @Override
  public void setSecurityRules(
      SetSecurityRulesRequest request, StreamObserver<SetSecurityRulesResponse> responses) {
    // Routes by request.getDatabase(); the router picks the emulated database and calls
    // setSecurityRules on it.
    respond(
        responses,
        () -> router.call(request.getDatabase(), request, CloudFirestoreV1::setSecurityRules));
  }

  @Override
  public void getSecurityRules(
      GetSecurityRulesRequest request, StreamObserver<GetSecurityRulesResponse> responses) {
    respond(
        responses,
        () -> router.call(request.getDatabase(), request, CloudFirestoreV1::getSecurityRules));
  }

  @Override
  public void clearData(ClearDataRequest request, StreamObserver<Empty> responses) {
    // Routes by request.getName(), whereas the other handlers here use getDatabase().
    respond(
        responses,
        () ->
            router.call(
                request.getName(),
                request,
                (firestore, context, q) -> {
                  // clearData returns nothing, so the lambda returns Empty so that the router's
                  // call has a response to give respond.
                  firestore.clearData(context, q);
                  return Empty.getDefaultInstance();
                }));
  }

  @Override
  public void exportData(ExportDataRequest request, StreamObserver<Empty> responses) {
    respond(
        responses,
        () ->
            router.call(
                request.getDatabase(),
                request,
                (firestore, context, q) -> {
                  // Like clearData, exportData returns nothing and the handler answers with Empty.
                  firestore.exportData(context, q);
                  return Empty.getDefaultInstance();
                }));
  }

  @Override
  public void getIndexUsage(
      GetIndexUsageRequest request, StreamObserver<GetIndexUsageResponse> responses) {
    respond(
        responses,
        () -> router.call(request.getDatabase(), request, CloudFirestoreV1::getIndexUsage));
  }

  @Override
  public void getRuleCoverage(
      GetRuleCoverageRequest request, StreamObserver<RuleCoverageReport> responses) {
    // The CloudFirestoreV1 method is ruleCoverageReport, and its report goes straight to the
    // observer as the response type.
    respond(
        responses,
        () -> router.call(request.getDatabase(), request, CloudFirestoreV1::ruleCoverageReport));
  }

  @Override
  public void createTrigger(
      CreateTriggerRequest request, StreamObserver<CreateTriggerResponse> responses) {
    // Routes the trigger to the named database; the response comes from createTrigger on the
    // routed instance.
    respond(
        responses,
        () -> router.call(request.getDatabase(), request, CloudFirestoreV1::createTrigger));
  }
}
