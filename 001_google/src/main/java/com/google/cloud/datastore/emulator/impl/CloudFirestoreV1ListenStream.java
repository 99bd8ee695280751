/*
 * Serves one client's Listen stream: each request adds or removes a target, and every reply goes
 * back through one response observer. Adding a target registers it with the shared
 * ListenStreamManager and reads its first documents while holding the manager's monitor; the
 * manager then calls this stream's notify methods from its own side. The client's thread and the
 * manager's can both reach this object, so the target ids sit in a concurrent set and each
 * response passes through one synchronized send. Ending the stream, by error or by completion,
 * takes it out of the manager.
 */
package com.google.cloud.datastore.emulator.impl;

import com.google.cloud.datastore.core.exception.DatastoreException;
import com.google.cloud.datastore.core.exception.InvalidConversionException;
import com.google.cloud.datastore.core.rep.EntityRef;
import com.google.cloud.datastore.core.rep.Query;
import com.google.cloud.datastore.core.rep.ReadResult;
import com.google.cloud.datastore.emulator.impl.context.FirestoreEmulatorRequestContext;
import com.google.cloud.datastore.emulator.impl.util.FirestoreEmulatorConverters;
import com.google.cloud.datastore.emulator.impl.watch.CollectionSelector;
import com.google.cloud.datastore.emulator.impl.watch.ListenStream;
import com.google.cloud.datastore.emulator.impl.watch.ListenStreamManager;
import com.google.cloud.datastore.emulator.impl.watch.StreamId;
import com.google.cloud.datastore.emulator.impl.watch.StreamTarget;
import com.google.cloud.datastore.emulator.impl.watch.TargetId;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.firestore.v1.DocumentChange;
import com.google.firestore.v1.DocumentDelete;
import com.google.firestore.v1.ListenRequest;
import com.google.firestore.v1.ListenResponse;
import com.google.firestore.v1.StructuredQuery;
import com.google.firestore.v1.Target;
import com.google.firestore.v1.TargetChange;
import com.google.protobuf.ByteString;
import com.google.protobuf.util.JavaTimeConversions;

import io.grpc.stub.StreamObserver;

import java.time.Instant;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A Listen stream. A target added is answered with ADD, the documents that match it, CURRENT and a
 * NO_CHANGE that marks the stream in sync; a resumed target is RESET first, as every document is
 * sent again. After that the {@link ListenStreamManager} sends the changes of each commit. A target
 * that fails is removed with the status of its error as cause.
 */
public final class CloudFirestoreV1ListenStream implements ListenStream<ListenRequest> {

  private final FirestoreEmulatorRequestContext context;
  private final StreamId streamId;
  private final FirestoreEmulatorConverters converters;
  private final ListenStreamManager<ListenRequest> manager;
  private final StreamObserver<ListenResponse> responses;
  /**
   * The targets this stream now listens on; it is a concurrent key set because the client's adds
   * and removes and the manager's removals and copies can run at once.
   */
  private final Set<TargetId> targetIds = ConcurrentHashMap.newKeySet();

  private CloudFirestoreV1ListenStream(
      FirestoreEmulatorRequestContext context,
      StreamId streamId,
      FirestoreEmulatorConverters converters,
      ListenStreamManager<ListenRequest> manager,
      StreamObserver<ListenResponse> responses) {
    this.context = context;
    this.streamId = streamId;
    this.converters = converters;
    this.manager = manager;
    this.responses = responses;
  }

  static CloudFirestoreV1ListenStream create(
      FirestoreEmulatorRequestContext context,
      StreamId streamId,
      FirestoreEmulatorConverters converters,
      ListenStreamManager<ListenRequest> manager,
      StreamObserver<ListenResponse> responses) {
    return new CloudFirestoreV1ListenStream(context, streamId, converters, manager, responses);
  }

  @Override
  public void onNext(ListenRequest request) {
    // A request that neither adds nor removes a target is ignored.
    if (request.hasAddTarget()) {
      addTarget(request.getAddTarget());
    } else if (request.getTargetChangeCase() == ListenRequest.TargetChangeCase.REMOVE_TARGET) {
      // The target leaves the manager before the REMOVE is sent, so the manager has already
      // dropped it when the client sees the REMOVE.
      TargetId targetId = TargetId.of(request.getRemoveTarget());
      manager.removeTarget(StreamTarget.of(streamId, targetId));
      targetIds.remove(targetId);
      send(change(TargetChange.TargetChangeType.REMOVE, targetId));
    }
  }

  /**
   * Holds the manager's lock from registering the target to sending its documents, so that no
   * change of a commit in between reaches the client before them.
   */
  private void addTarget(Target target) {
    // The id is recorded before the lock is taken; if the read below fails, notifyTargetRemove
    // takes it out again.
    TargetId targetId = TargetId.of(target.getTargetId());
    targetIds.add(targetId);
    synchronized (manager) {
      send(change(TargetChange.TargetChangeType.ADD, targetId));
      // A non-empty resume token or a read time marks a resumed target. Neither value is used to
      // read at an earlier time: RESET only tells the client that the full set of documents
      // follows.
      if (!target.getResumeToken().isEmpty() || target.hasReadTime()) {
        notifyReset(targetId);
      }
      // One instant, taken under the lock, is given to the manager for the target's first read.
      Instant readTime = manager.timeSource().now();
      try {
        ImmutableList<ReadResult> documents;
        if (target.hasQuery()) {
          Query query = converters.toQuery(target.getQuery());
          // Only the first collection selector of the structured query is used; an empty
          // collection id is passed as null.
          StructuredQuery.CollectionSelector from =
              target.getQuery().getStructuredQuery().getFrom(0);
          documents =
              manager.addQueryTargets(
                  this,
                  targetId,
                  query,
                  converters.parseParent(target.getQuery().getParent()),
                  CollectionSelector.of(
                      Strings.emptyToNull(from.getCollectionId()), from.getAllDescendants()),
                  readTime);
        } else {
          ImmutableSet.Builder<EntityRef> refs = ImmutableSet.builder();
          for (String name : target.getDocuments().getDocumentsList()) {
            refs.add(converters.toEntityRef(name));
          }
          documents = manager.addDocumentTargets(this, targetId, refs.build(), readTime);
        }
        // The order is fixed: the documents, then CURRENT with a resume token, then the synced
        // marker, all under the manager's lock.
        notify(targetId, documents);
        notifyCurrent(targetId);
        notifySynced();
      } catch (DatastoreException e) {
        manager.removeTarget(StreamTarget.of(streamId, targetId));
        notifyTargetRemove(targetId, e);
      }
    }
  }

  @Override
  public void onError(Throwable t) {
    // The stream is only taken out of the manager; nothing is written to the responses.
    manager.removeStream(streamId);
  }

  @Override
  public void onCompleted() {
    // The stream leaves the manager before completing, and it completes under this object's
    // monitor, so it cannot overlap a send in progress.
    manager.removeStream(streamId);
    synchronized (this) {
      responses.onCompleted();
    }
  }

  @Override
  public FirestoreEmulatorRequestContext context() {
    return context;
  }

  /** Sends the documents that exist as changes and those that do not as deletes. */
  @Override
  public void notify(TargetId targetId, ImmutableList<ReadResult> docs)
      throws InvalidConversionException {
    for (ReadResult doc : docs) {
      send(
          doc.exists()
              ? ListenResponse.newBuilder()
                  .setDocumentChange(
                      DocumentChange.newBuilder()
                          .setDocument(converters.toDocument(doc))
                          .addTargetIds(targetId.id()))
                  .build()
              : ListenResponse.newBuilder()
                  .setDocumentDelete(
                      DocumentDelete.newBuilder()
                          .setDocument(FirestoreEmulatorConverters.toDocumentName(doc.entityRef()))
                          .addRemovedTargetIds(targetId.id()))
                  .build());
    }
  }

  @Override
  public void notifyReset(TargetId targetId) {
    send(change(TargetChange.TargetChangeType.RESET, targetId));
  }

  /** Marks the target current, with a resume token of the time it is current at. */
  @Override
  public void notifyCurrent(TargetId targetId) {
    // The token is the ISO-8601 text of Instant.toString; addTarget only checks whether a token is
    // present and never parses it.
    send(
        change(TargetChange.TargetChangeType.CURRENT, targetId)
            .setResumeToken(ByteString.copyFromUtf8(manager.timeSource().now().toString())));
  }

  @Override
  public void notifySynced() {
    // With no type set, the change has the enum's zero value, NO_CHANGE, and with no target ids it
    // covers the whole stream; its read time comes from the manager's clock.
    send(
        TargetChange.newBuilder()
            .setReadTime(JavaTimeConversions.toProtoTimestamp(manager.timeSource().now())));
  }

  @Override
  public void notifyTargetRemove(TargetId targetId, DatastoreException error) {
    // The id leaves the local set before the REMOVE is sent; addTarget calls this on a failed
    // read, as does the manager.
    targetIds.remove(targetId);
    send(
        change(TargetChange.TargetChangeType.REMOVE, targetId)
            .setCause(FirestoreEmulatorConverters.toStatus(error)));
  }

  @Override
  public ImmutableSet<TargetId> targetIds() {
    // A copy, so the caller holds a snapshot that later adds and removes do not change.
    return ImmutableSet.copyOf(targetIds);
  }

  @Override
  public StreamId streamId() {
    return streamId;
  }

  private static TargetChange.Builder change(
      TargetChange.TargetChangeType type, TargetId targetId) {
    // Each change built here names exactly one target.
    return TargetChange.newBuilder().setTargetChangeType(type).addTargetIds(targetId.id());
  }

  private void send(TargetChange.Builder change) {
    // Wraps a target change in a response so that it too goes through the synchronized send.
    send(ListenResponse.newBuilder().setTargetChange(change).build());
  }

  /** Sends one response; the manager's thread and the client's may both be sending. */
  private synchronized void send(ListenResponse response) {
    responses.onNext(response);
  }
}
