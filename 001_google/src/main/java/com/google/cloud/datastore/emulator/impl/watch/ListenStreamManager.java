/*
 * Tracks which listen-stream targets watch which documents and collections, and pushes fresh
 * snapshots to them when entities change. addDocumentTargets and addQueryTargets register a
 * target, record its stream and return the initial snapshot. notifyListeners takes a batch of
 * changed entities and finds the affected targets through three bidirectional indexes. It re-reads
 * their data through the sync manager at the current time, then signals synced once per stream
 * that had no failure. All index state is guarded by the instance lock, which every public mutator
 * holds.
 */
package com.google.cloud.datastore.emulator.impl.watch;

import com.google.cloud.datastore.core.exception.DatastoreException;
import com.google.cloud.datastore.core.rep.EntityRef;
import com.google.cloud.datastore.core.rep.PropertyMask;
import com.google.cloud.datastore.core.rep.Query;
import com.google.cloud.datastore.core.rep.ReadResult;
import com.google.cloud.datastore.emulator.impl.util.BiSetMultimap;
import com.google.cloud.datastore.emulator.impl.util.StreamTransportClosedException;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;
import com.google.common.time.TimeSource;

import java.time.Instant;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import javax.annotation.concurrent.GuardedBy;
import javax.annotation.concurrent.ThreadSafe;

@ThreadSafe
public class ListenStreamManager<T> {
    /**
     * Maps each document ref to the targets watching it; getByValue returns a target's whole ref
     * set so it can be re-read together.
     */
    @GuardedBy("this")
    private final BiSetMultimap<EntityRef, StreamTarget> documentTargets = new BiSetMultimap<>();
    /**
     * Maps parent plus collection id to targets whose query covers only that collection; only
     * changes directly inside it match.
     */
    @GuardedBy("this")
    private final BiSetMultimap<CollectionRef, StreamTarget> collectionQueryTargets = new BiSetMultimap<>();
    /**
     * Maps collection-group targets by the ref they are rooted at; a change matches if this key is
     * any ancestor form of the changed collection.
     */
    @GuardedBy("this")
    private final BiSetMultimap<CollectionRef, StreamTarget> collectionGroupQueryTargets = new BiSetMultimap<>();
    /**
     * Holds the query to re-run for each query target; it is dropped together with the index
     * entries in removeTarget.
     */
    @GuardedBy("this")
    private final Map<StreamTarget, Query> streamTargetToQueries = new HashMap<>();
    /**
     * putIfAbsent in the add methods keeps the first object registered for a stream id.
     */
    @GuardedBy("this")
    private final Map<StreamId, ListenStream<T>> streamIdToStream = new HashMap<>();
    private final FirestoreSyncManager syncManager;
    private final TimeSource timeSource;

    public ListenStreamManager(FirestoreSyncManager syncManager, TimeSource timeSource) {
        this.syncManager = syncManager;
        this.timeSource = timeSource;
    }

    public TimeSource timeSource() {
        return this.timeSource;
    }

    public synchronized void notifyListeners(ImmutableMap<EntityRef, ReadResult> readResults) {
        // Both passes run before notifyListenersSynced, documents first, and their stream-id sets
        // are unioned. A stream that failed in one pass but succeeded in the other is still
        // synced.
        notifyListenersSynced(Sets.union(notifyDocumentListeners(readResults), notifyQueryListeners(readResults)));
    }

    public synchronized ImmutableList<ReadResult> addDocumentTargets(ListenStream<T> stream, TargetId targetId, ImmutableSet<EntityRef> refs, Instant readTime) throws DatastoreException {
        var streamTarget = StreamTarget.of(stream.streamId(), targetId);
        // Registering the stream here lets notifications find it by id later.
        streamIdToStream.putIfAbsent(stream.streamId(), stream);
        documentTargets.addKeysByValue(streamTarget, refs);

        return syncManager.snapshotLookup(stream.context(), refs, PropertyMask.FULL, readTime);
    }

    public synchronized ImmutableList<ReadResult> addQueryTargets(ListenStream<T> stream, TargetId targetId, Query query, EntityRef parent, CollectionSelector collectionSelector, Instant readTime) throws DatastoreException {
        var streamTarget = StreamTarget.of(stream.streamId(), targetId);
        streamIdToStream.putIfAbsent(stream.streamId(), stream);
        // HashMap.put means a repeat call with the same stream and target id replaces the stored
        // query.
        streamTargetToQueries.put(streamTarget, query);
        // The flag chooses the index, but the key is always the parent plus the selector's
        // collection id, which may be null.
        if (collectionSelector.allDescendants()) {
            collectionGroupQueryTargets.addEntry(CollectionRef.of(parent, collectionSelector.collectionId()), streamTarget);
        } else {
            collectionQueryTargets.addEntry(CollectionRef.of(parent, collectionSelector.collectionId()), streamTarget);
        }
        return syncManager.snapshotQuery(stream.context(), query, readTime);
    }

    /**
     * Clears the target from all four target maps but leaves its stream in streamIdToStream, so
     * other targets of that stream still resolve.
     */
    public synchronized void removeTarget(StreamTarget streamTarget) {
        documentTargets.removeByValue(streamTarget);
        streamTargetToQueries.remove(streamTarget);
        collectionQueryTargets.removeByValue(streamTarget);
        collectionGroupQueryTargets.removeByValue(streamTarget);
    }

    public synchronized void removeStream(StreamId streamId) {
        // Ids that are unknown or already removed are ignored, so repeat calls do nothing.
        if (!streamIdToStream.containsKey(streamId)) {
            return;
        }
        var stream = streamIdToStream.remove(streamId);
        // Which targets are unregistered is decided by the stream's own targetIds() at the time of
        // removal.
        for (var targetId : stream.targetIds()) {
            var streamTarget = StreamTarget.of(streamId, targetId);
            removeTarget(streamTarget);
        }
    }


    @GuardedBy("this")
    private Set<StreamId> notifyDocumentListeners(ImmutableMap<EntityRef, ReadResult> readResults) {
        // Every target watching at least one changed ref is affected, and each is re-read over all
        // refs it watches, not only the changed ones.
        var impactedStreamTargets = documentTargets.getByKeys(readResults.keySet());
        var removedStreamIds = new HashSet<StreamId>();
        for (var streamTarget : impactedStreamTargets) {
            var stream = streamIdToStream.get(streamTarget.streamId());
            var refsForStream = documentTargets.getByValue(streamTarget);

            try {
                // Reads at timeSource.now() under the listening stream's own request context.
                var readResultsWithAuth = syncManager.snapshotLookup(stream.context(), refsForStream, PropertyMask.FULL, timeSource.now());
                stream.notify(streamTarget.targetId(), readResultsWithAuth);
            } catch (DatastoreException e) {
                removeTarget(streamTarget);
                removedStreamIds.add(streamTarget.streamId());
                stream.notifyTargetRemove(streamTarget.targetId(), e);
            } catch (StreamTransportClosedException e) {
                removeTarget(streamTarget);
                removedStreamIds.add(streamTarget.streamId());
            }
        }

        return compareImpactedStreamTargetsWithRemoved(impactedStreamTargets, removedStreamIds);
    }

    @GuardedBy("this")
    private Set<StreamId> notifyQueryListeners(ImmutableMap<EntityRef, ReadResult> readResults) {
        var impactedStreamTargets = getImpactedQueryStreamTargets(readResults);
        var removedStreamIds = new HashSet<StreamId>();
        for (var streamTarget : impactedStreamTargets) {
            var stream = streamIdToStream.get(streamTarget.streamId());
            // The stored query was recorded by addQueryTargets under this same key.
            var query = streamTargetToQueries.get(streamTarget);
            try {
                // The full fresh result is sent between reset and current, rather than only the
                // changed entities.
                stream.notifyReset(streamTarget.targetId());
                var newQueryResults = syncManager.snapshotQuery(stream.context(), query, timeSource.now());
                stream.notify(streamTarget.targetId(), newQueryResults);
                stream.notifyCurrent(streamTarget.targetId());
            } catch (DatastoreException e) {
                removeTarget(streamTarget);
                removedStreamIds.add(streamTarget.streamId());
                stream.notifyTargetRemove(streamTarget.targetId(), e);
            } catch (StreamTransportClosedException e) {
                removeTarget(streamTarget);
                removedStreamIds.add(streamTarget.streamId());
            }
        }

        return compareImpactedStreamTargetsWithRemoved(impactedStreamTargets, removedStreamIds);
    }

    @GuardedBy("this")
    private Sets.SetView<StreamTarget> getImpactedQueryStreamTargets(ImmutableMap<EntityRef, ReadResult> readResults) {
        // the set of collections we see a direct change for
        var directlyModified =
                readResults.keySet()
                        .stream()
                        .map(CollectionRef::from)
                        .collect(ImmutableSet.toImmutableSet());

        // the same collection ids placed under every ancestor of the modified collections' parents
        var descendantModified =
                directlyModified
                        .stream()
                        .flatMap(ListenStreamManager::ancestors)
                        .collect(ImmutableSet.toImmutableSet());

        // stream targets registered for a query on one of the directly modified collections
        // or for a collection group query on one of the ancestor collections
        return Sets.union(
                collectionQueryTargets.getByKeys(directlyModified),
                collectionGroupQueryTargets.getByKeys(descendantModified)
        );
    }

    /**
     * For a parent with path elements [e1, e2] the prefixes are [], [e1] and [e1, e2]. This yields
     * three refs with the same collection id, so a group query rooted at any of them matches a
     * change in the collection.
     */
    private static Stream<CollectionRef> ancestors(CollectionRef cr) {
        // path elements of the document the collection `cr` sits under
        var pathElements = cr.parent().pathElements();

        var prefixes =
                // all integers from 0 up to and including the length of the document's pathElements
                IntStream.range(0, pathElements.size() + 1)
                        // sublist of pathElements with elements from 0 to i (exclusive)
                        .mapToObj(i -> pathElements.subList(0, i));

        return prefixes.map(prefix -> {
            var parent =
                    // create ancestor document ref from existing partitionRef & pathElement prefix
                    EntityRef.create(
                            cr.parent().partitionRef(),
                            prefix
                    );
            return CollectionRef.of(parent, cr.collectionId());
        });
    }

    @GuardedBy("this")
    private Set<StreamId> compareImpactedStreamTargetsWithRemoved(Set<StreamTarget> impactedStreamTargets, Set<StreamId> removedStreamIds) {
        // Reduces the affected targets to their distinct stream ids, minus any stream with a
        // failed target in this pass. The result is a live view over both sets.
        return Sets.difference(impactedStreamTargets.stream().map(StreamTarget::streamId).collect(ImmutableSet.toImmutableSet()), removedStreamIds);
    }

    @GuardedBy("this")
    private void notifyListenersSynced(Set<StreamId> streamIds) {
        for (var streamId : streamIds) {
            // removeTarget never touches streamIdToStream, so streams whose targets failed in the
            // other pass are still found here.
            var stream = streamIdToStream.get(streamId);
            stream.notifySynced();
        }
    }
}
