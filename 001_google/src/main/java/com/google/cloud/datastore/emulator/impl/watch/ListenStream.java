/*
 * Contract for one client listen connection: a gRPC StreamObserver that also exposes its request
 * context, id and target ids, and receives per-target callbacks. ListenStreamManager sends notify
 * for document changes; for query changes it sends notifyReset, notify and notifyCurrent; on read
 * failures it sends notifyTargetRemove; and it sends notifySynced per stream.
 */
package com.google.cloud.datastore.emulator.impl.watch;

import com.google.cloud.datastore.core.exception.DatastoreException;
import com.google.cloud.datastore.core.exception.InvalidConversionException;
import com.google.cloud.datastore.core.rep.ReadResult;
import com.google.cloud.datastore.emulator.impl.context.FirestoreEmulatorRequestContext;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import io.grpc.stub.StreamObserver;

public interface ListenStream<T> extends StreamObserver<T> {
    FirestoreEmulatorRequestContext context();

    void notify(TargetId targetId, ImmutableList<ReadResult> docs) throws InvalidConversionException;
    void notifyReset(TargetId targetId);
    void notifyCurrent(TargetId targetId);
    void notifySynced();
    void notifyTargetRemove(TargetId targetId, DatastoreException error);
    ImmutableSet<TargetId> targetIds();
    StreamId streamId();
}
