package com.google.cloud.datastore.emulator.impl;

import com.google.cloud.datastore.core.exception.DatastoreException;
import com.google.cloud.datastore.emulator.impl.context.FirestoreEmulatorRequestContext;
import com.google.common.time.TimeSource;
import com.google.firestore.v1.WriteRequest;
import com.google.firestore.v1.WriteResponse;
import com.google.protobuf.ByteString;

import io.grpc.stub.StreamObserver;

import javax.annotation.concurrent.GuardedBy;

/**
 * A Write stream. Its first request opens it and is answered with the id of the stream; each
 * request after that commits its writes, at the time it comes in, and is answered with their
 * results. Every response carries a new stream token. A failed commit ends the stream.
 */
public final class CloudFirestoreV1WriteStream implements StreamObserver<WriteRequest> {

  private final CloudFirestoreV1 firestore;
  private final TimeSource timeSource;
  private final StreamObserver<WriteResponse> responses;
  private final String streamId;
  private final FirestoreEmulatorRequestContext context;

  @GuardedBy("this")
  private long responseCount;

  @GuardedBy("this")
  private boolean closed;

  private CloudFirestoreV1WriteStream(
      CloudFirestoreV1 firestore,
      TimeSource timeSource,
      StreamObserver<WriteResponse> responses,
      String streamId,
      FirestoreEmulatorRequestContext context) {
    this.firestore = firestore;
    this.timeSource = timeSource;
    this.responses = responses;
    this.streamId = streamId;
    this.context = context;
  }

  static CloudFirestoreV1WriteStream create(
      CloudFirestoreV1 firestore,
      TimeSource timeSource,
      StreamObserver<WriteResponse> responses,
      String streamId,
      FirestoreEmulatorRequestContext context) {
    return new CloudFirestoreV1WriteStream(firestore, timeSource, responses, streamId, context);
  }

  @Override
  public synchronized void onNext(WriteRequest request) {
    if (closed) {
      return;
    }
    WriteResponse.Builder response;
    if (responseCount == 0) {
      response = WriteResponse.newBuilder().setStreamId(streamId);
    } else {
      try {
        response =
            firestore
                .write(context.toBuilder().requestTime(timeSource.now()).build(), request)
                .toBuilder();
      } catch (DatastoreException | RuntimeException e) {
        closed = true;
        responses.onError(CloudFirestoreV1Router.toStatus(e).asException());
        return;
      }
    }
    responseCount++;
    responses.onNext(
        response.setStreamToken(ByteString.copyFromUtf8(Long.toString(responseCount))).build());
  }

  /** The client went away: there is nobody to answer. */
  @Override
  public void onError(Throwable t) {}

  @Override
  public synchronized void onCompleted() {
    if (!closed) {
      responses.onCompleted();
    }
  }
}
