/*
 * Serves the Firestore v1 gRPC methods by handing each request to the emulator's router. For most
 * methods it passes the resource name the request carries (a document name, parent or database)
 * along with a CloudFirestoreV1 method to run. The work is given as a supplier to respond, or to
 * respondAll for the two server-streaming methods, rather than run here. The bidirectional write
 * and listen streams are opened by the router itself. If opening throws, the client gets the error
 * as a gRPC status and a stream that drops whatever it sends.
 */
package com.google.cloud.datastore.emulator.firestore.v1;

import static com.google.cloud.datastore.emulator.impl.CloudFirestoreV1Router.respond;
import static com.google.cloud.datastore.emulator.impl.CloudFirestoreV1Router.respondAll;

import com.google.cloud.datastore.core.exception.DatastoreException;
import com.google.cloud.datastore.emulator.firestore.FirestoreEmulator;
import com.google.cloud.datastore.emulator.impl.CloudFirestoreV1;
import com.google.cloud.datastore.emulator.impl.CloudFirestoreV1Router;
import com.google.cloud.datastore.emulator.impl.util.WrappedStreamObserver;
import com.google.firestore.v1.BatchGetDocumentsRequest;
import com.google.firestore.v1.BatchGetDocumentsResponse;
import com.google.firestore.v1.BatchWriteRequest;
import com.google.firestore.v1.BatchWriteResponse;
import com.google.firestore.v1.BeginTransactionRequest;
import com.google.firestore.v1.BeginTransactionResponse;
import com.google.firestore.v1.CommitRequest;
import com.google.firestore.v1.CommitResponse;
import com.google.firestore.v1.CreateDocumentRequest;
import com.google.firestore.v1.DeleteDocumentRequest;
import com.google.firestore.v1.Document;
import com.google.firestore.v1.FirestoreGrpc;
import com.google.firestore.v1.GetDocumentRequest;
import com.google.firestore.v1.GetOrListDocumentsRequest;
import com.google.firestore.v1.GetOrListDocumentsResponse;
import com.google.firestore.v1.ListCollectionIdsRequest;
import com.google.firestore.v1.ListCollectionIdsResponse;
import com.google.firestore.v1.ListDocumentsRequest;
import com.google.firestore.v1.ListDocumentsResponse;
import com.google.firestore.v1.ListenRequest;
import com.google.firestore.v1.ListenResponse;
import com.google.firestore.v1.RollbackRequest;
import com.google.firestore.v1.RunQueryRequest;
import com.google.firestore.v1.RunQueryResponse;
import com.google.firestore.v1.UpdateDocumentRequest;
import com.google.firestore.v1.WriteRequest;
import com.google.firestore.v1.WriteResponse;
import com.google.protobuf.Empty;

import io.grpc.ServerServiceDefinition;
import io.grpc.stub.StreamObserver;

/** Serves the Firestore v1 API over gRPC through the router of an emulator. */
public final class FirestoreV1GrpcAdapter extends FirestoreGrpc.FirestoreImplBase {

  /**
   * Set once in the constructor and shared by every method; no method replaces it.
   */
  private final CloudFirestoreV1Router router;

  private FirestoreV1GrpcAdapter(CloudFirestoreV1Router router) {
    this.router = router;
  }

  /**
   * The returned definition is what a gRPC server registers, and the v1beta1 adapter reuses its
   * methods under new names.
   */
  public static ServerServiceDefinition build(FirestoreEmulator emulator) {
    return new FirestoreV1GrpcAdapter(emulator.firestoreV1Router()).bindService();
  }

  @Override
  public void getDocument(GetDocumentRequest request, StreamObserver<Document> responses) {
    // Routes on the document's name.
    respond(
        responses, () -> router.call(request.getName(), request, CloudFirestoreV1::getDocument));
  }

  @Override
  public void listDocuments(
      ListDocumentsRequest request, StreamObserver<ListDocumentsResponse> responses) {
    // Routes on the parent rather than on any document name.
    respond(
        responses,
        () -> router.call(request.getParent(), request, CloudFirestoreV1::listDocuments));
  }

  @Override
  public void getOrListDocuments(
      GetOrListDocumentsRequest request, StreamObserver<GetOrListDocumentsResponse> responses) {
    // This is the only unary method that uses a router method of its own instead of call, and it
    // passes no routing name here.
    respond(responses, () -> router.getOrListDocuments(request));
  }

  @Override
  public void createDocument(CreateDocumentRequest request, StreamObserver<Document> responses) {
    // Routes on the parent, since the request names where the document is to be created.
    respond(
        responses,
        () -> router.call(request.getParent(), request, CloudFirestoreV1::createDocument));
  }

  @Override
  public void updateDocument(UpdateDocumentRequest request, StreamObserver<Document> responses) {
    // The routing name sits inside the document being updated, not in a top-level field of the
    // request.
    respond(
        responses,
        () ->
            router.call(
                request.getDocument().getName(), request, CloudFirestoreV1::updateDocument));
  }

  @Override
  public void deleteDocument(DeleteDocumentRequest request, StreamObserver<Empty> responses) {
    respond(
        responses,
        () ->
            router.call(
                request.getName(),
                request,
                (firestore, context, q) -> {
                  // The CloudFirestoreV1 delete is called for its effect alone.
                  firestore.deleteDocument(context, q);
                  // The lambda supplies the Empty message that the gRPC answer needs as its single
                  // response.
                  return Empty.getDefaultInstance();
                }));
  }

  @Override
  public void batchGetDocuments(
      BatchGetDocumentsRequest request, StreamObserver<BatchGetDocumentsResponse> responses) {
    // respondAll is used because this method streams its responses; runQuery is the only other
    // such method here.
    respondAll(
        responses,
        () -> router.call(request.getDatabase(), request, CloudFirestoreV1::batchGetDocuments));
  }

  @Override
  public void beginTransaction(
      BeginTransactionRequest request, StreamObserver<BeginTransactionResponse> responses) {
    // Transactions are routed by database, not by any document.
    respond(
        responses,
        () -> router.call(request.getDatabase(), request, CloudFirestoreV1::beginTransaction));
  }

  @Override
  public void commit(CommitRequest request, StreamObserver<CommitResponse> responses) {
    // Routes on the database, like the other transaction calls.
    respond(responses, () -> router.call(request.getDatabase(), request, CloudFirestoreV1::commit));
  }

  @Override
  public void rollback(RollbackRequest request, StreamObserver<Empty> responses) {
    respond(
        responses,
        () ->
            router.call(
                request.getDatabase(),
                request,
                (firestore, context, q) -> {
                  // The rollback is called for its effect alone.
                  firestore.rollback(context, q);
                  // The lambda supplies the Empty answer, as deleteDocument's does.
                  return Empty.getDefaultInstance();
                }));
  }

  @Override
  public void runQuery(RunQueryRequest request, StreamObserver<RunQueryResponse> responses) {
    // Query results stream back through respondAll, routed on the parent.
    respondAll(
        responses, () -> router.call(request.getParent(), request, CloudFirestoreV1::runQuery));
  }

  @Override
  public void listCollectionIds(
      ListCollectionIdsRequest request, StreamObserver<ListCollectionIdsResponse> responses) {
    // Routes on the parent whose child collections are listed.
    respond(
        responses,
        () -> router.call(request.getParent(), request, CloudFirestoreV1::listCollectionIds));
  }

  @Override
  public void batchWrite(BatchWriteRequest request, StreamObserver<BatchWriteResponse> responses) {
    // Routes on the database, like commit.
    respond(
        responses, () -> router.call(request.getDatabase(), request, CloudFirestoreV1::batchWrite));
  }

  @Override
  public StreamObserver<WriteRequest> write(StreamObserver<WriteResponse> responses) {
    try {
      // The router gets a wrapped observer for the responses and returns the observer that will
      // receive the client's WriteRequests.
      return router.writeStream(new WrappedStreamObserver<>(responses));
    } catch (DatastoreException e) {
      // An exception while opening ends the call through the response stream instead of escaping
      // from the gRPC handler.
      return fail(responses, e);
    }
  }

  @Override
  public StreamObserver<ListenRequest> listen(StreamObserver<ListenResponse> responses) {
    try {
      // Opened the same way as write, with the router returning the observer that takes the
      // client's ListenRequests.
      return router.listenStream(new WrappedStreamObserver<>(responses));
    } catch (DatastoreException e) {
      // Failure handling is the same as for write.
      return fail(responses, e);
    }
  }

  /** Fails a stream that cannot open, and ignores what its client sends. */
  private static <Q> StreamObserver<Q> fail(StreamObserver<?> responses, DatastoreException e) {
    // The router's own mapping turns the exception into a gRPC status, which is the only event the
    // response stream gets.
    responses.onError(CloudFirestoreV1Router.toStatus(e).asException());
    // The no-op observer absorbs any requests, error or completion the client still sends after
    // the failure.
    return new StreamObserver<Q>() {
      @Override
      public void onNext(Q request) {}

      @Override
      public void onError(Throwable t) {}

      @Override
      public void onCompleted() {}
    };
  }
}
