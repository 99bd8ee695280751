/*
 * In-memory entity store that keeps a History of timestamped versions per entity reference in one
 * concurrent map. Snapshot views read the version visible at a fixed instant without locking.
 * Strongly consistent views take READ locks from a ReactiveLockManager before reading the latest
 * version. Read-write views lock every hinted entity and its kind when they are built, then apply
 * mutations through updateRow. Closing a locked view closes its lock evidence.
 */
package com.google.cloud.datastore.emulator.impl.storage;

import static com.google.common.collect.ImmutableMap.toImmutableMap;

import com.google.cloud.datastore.core.rep.EntityRef;
import com.google.cloud.datastore.emulator.impl.storage.StoredEntity.History;
import com.google.cloud.datastore.emulator.impl.transactions.EmulatorTransactionManager.EmulatorTransaction;
import com.google.cloud.datastore.emulator.impl.transactions.LockType;
import com.google.cloud.datastore.emulator.impl.transactions.ReactiveLockManager;
import com.google.cloud.datastore.emulator.impl.transactions.ReactiveLockManager.ReactiveTransactionEvidence;
import com.google.cloud.datastore.emulator.impl.transactions.Resource;
import com.google.cloud.datastore.emulator.impl.util.EntityReadResult;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;
import com.google.common.time.TimeSource;

import java.time.Duration;
import java.time.Instant;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentMap;

public final class FlatLocalEntityStore extends LocalEntityStore {
  /**
   * Rows are created lazily by historyFor, including on plain reads. Reading an unknown key
   * therefore adds a History seeded with an absent row.
   */
  private final ConcurrentMap<EntityRef, History> rows = Maps.newConcurrentMap();

  private final ReactiveLockManager lockManager;
  private final TimeSource clock;
  /**
   * Retention window handed to every new History.
   */
  private final Duration historyThreshold;

  public FlatLocalEntityStore(TimeSource clock, Duration historyThreshold) {
    this.clock = clock;
    this.historyThreshold = historyThreshold;
    // The lock manager reads the same clock as the store.
    this.lockManager = new ReactiveLockManager(clock);
  }

  @Override
  public LocalEntityStore.ReadView snapshot(Instant time) {
    return new HistoricalSnapshotReadView(time);
  }

  @Override
  public LocalEntityStore.ReadView read(EmulatorTransaction txn) {
    return new StronglyConsistentReadView(txn);
  }

  @Override
  public LocalEntityStore.ReadWriteView readWrite(EmulatorTransaction txn, ImmutableSet<EntityRef> writeHint) {
    return new StronglyConsistentReadWriteView(txn, writeHint);
  }

  /**
   * Returns the row as it stands after the mutation, or the unchanged row when the write is
   * skipped, with readAt set to now.
   */
  private EntityReadResult updateRow(EntityRef ref, EntityMutation entityToPut, Instant now) {
    History history = historyFor(ref);
    StoredEntity cur = history.latest();

    // A new history entry is only recorded if either of the following is true; otherwise the
    // existing row is left untouched.
    //
    // (1) The new entity state is different from the existing state
    // (2) The resetCreateTime flag is set
    //
    // This avoids fake writes of data that isn't changing, while a new commit can still be forced
    // by setting the flag.
    if (!cur.entity().equals(entityToPut.entity()) || entityToPut.resetCreateTime()) {
      // History is immutable, so the updated copy replaces the map entry. withNewState throws
      // unless now is strictly after the latest commit timestamp.
      cur = cur.updated(entityToPut, now);
      rows.put(ref, history.withNewState(cur));
    }
    // For example, putting an unchanged entity without the flag writes nothing, so updatedAt keeps
    // the old commit time while readAt is now.
    return readResult(ref, cur, now);
  }

  private History historyFor(EntityRef ref) {
    // computeIfAbsent makes creation atomic per key, so concurrent callers share one seeded
    // History.
    return rows.computeIfAbsent(ref, x -> new History(historyThreshold));
  }

  /**
   * Read view fixed at one instant that takes no locks and has nothing to release on close.
   */
  private final class HistoricalSnapshotReadView implements ReadView {
    private final Instant timestamp;

    HistoricalSnapshotReadView(Instant timestamp) {
      this.timestamp = timestamp;
    }

    @Override
    public ImmutableMap<EntityRef, EntityReadResult> get(Set<EntityRef> keys) {
      return keys.stream().collect(toImmutableMap(key -> key, key -> {
        // atInstant throws GarbageCollectedException if the timestamp is older than the retained
        // history.
        StoredEntity row = historyFor(key).atInstant(timestamp);
        return readResult(key, row, timestamp);
      }));
    }

    @Override
    public ImmutableMap<EntityRef, EntityReadResult> get(String kind) {
      // Only refs already in the map appear in the result. A deleted row still yields a result,
      // with an empty entity.
      return rows.entrySet().stream()
          .filter(e -> e.getKey().collectionId().equals(kind))
          .collect(toImmutableMap(Map.Entry::getKey,
              e -> readResult(e.getKey(), e.getValue().atInstant(timestamp), timestamp)));
    }

    @Override
    public ImmutableMap<EntityRef, EntityReadResult> all() {
      return rows.entrySet().stream()
          .collect(toImmutableMap(Map.Entry::getKey,
              e -> readResult(e.getKey(), e.getValue().atInstant(timestamp), timestamp)));
    }

    @Override
    public void close() {}
  }

  /**
   * Reads latest versions under READ locks recorded in the transaction's evidence, which close
   * then closes.
   */
  private class StronglyConsistentReadView implements ReadView {
    private final ReactiveTransactionEvidence evidence;

    private StronglyConsistentReadView(ReactiveTransactionEvidence evidence) {
      this.evidence = evidence;
    }

    StronglyConsistentReadView(EmulatorTransaction txn) {
      // Starts with no resources; each get call adds the locks it needs.
      this(lockManager.lockForReads(txn, ImmutableSet.of()));
    }

    @Override
    public ImmutableMap<EntityRef, EntityReadResult> get(Set<EntityRef> keys) {
      // Locks are acquired before the clock is read, so readAt is taken after the locks are held.
      lockManager.acquireLocks(evidence, keys.stream().collect(toImmutableMap(Resource::entity, k -> LockType.READ)));
      Instant now = clock.now();

      return keys.stream().collect(toImmutableMap(key -> key,
          key -> readResult(key, historyFor(key).latest(), now)));
    }

    @Override
    public ImmutableMap<EntityRef, EntityReadResult> get(String kind) {
      // A kind-level READ lock covers the whole collection scan. Commit views lock the same kind
      // resource for every ref they write.
      lockManager.acquireLocks(evidence, ImmutableMap.of(Resource.kind(kind), LockType.READ));
      Instant now = clock.now();

      return rows.entrySet().stream()
          .filter(e -> e.getKey().collectionId().equals(kind))
          .collect(toImmutableMap(Map.Entry::getKey,
              e -> readResult(e.getKey(), e.getValue().latest(), now)));
    }

    @Override
    public ImmutableMap<EntityRef, EntityReadResult> all() {
      // Full scans are offered only by the snapshot view.
      throw new UnsupportedOperationException();
    }

    @Override
    public void close() {
      evidence.close();
    }
  }

  /**
   * All commit locks come from the write hints at construction, so commit may only touch hinted
   * refs.
   */
  private final class StronglyConsistentReadWriteView extends StronglyConsistentReadView implements ReadWriteView {
    private final ImmutableSet<EntityRef> writeHints;

    StronglyConsistentReadWriteView(EmulatorTransaction txn, ImmutableSet<EntityRef> writeHints) {
      super(lockManager.lockForCommit(txn, computeLocksForCommit(writeHints)));
      this.writeHints = writeHints;
    }

    @Override
    public ImmutableMap<EntityRef, EntityReadResult> commit(ImmutableMap<EntityRef, EntityMutation> entitiesToPut) {
      // Throws IllegalArgumentException if any ref to write was not among the hints, since such
      // refs hold no commit lock.
      Preconditions.checkArgument(writeHints.containsAll(entitiesToPut.keySet()));
      // One instant serves the whole batch, so every row written here gets the same commit
      // timestamp.
      Instant now = clock.now();

      return entitiesToPut.entrySet().stream()
          .collect(toImmutableMap(Map.Entry::getKey, e -> updateRow(e.getKey(), e.getValue(), now)));
    }
  }

  /**
   * Each ref contributes its entity and its kind, and duplicates collapse. For example, refs a and
   * b of kind K give {a, b, K}.
   */
  private static ImmutableSet<Resource> computeLocksForCommit(Set<EntityRef> refs) {
    ImmutableSet.Builder<Resource> resources = ImmutableSet.builder();
    for (EntityRef ref : refs) {
      resources.add(Resource.entity(ref));
      resources.add(Resource.kind(ref.collectionId()));
    }
    return resources.build();
  }

  /**
   * updatedAt is the commit time of the returned version and readAt is the time of the read. For
   * an absent row, the entity and createdAt are both empty.
   */
  private static EntityReadResult readResult(EntityRef ref, StoredEntity row, Instant now) {
    return EntityReadResult.builder()
        .ref(ref)
        .entity(row.entity())
        .createdAt(row.createdAt())
        .updatedAt(row.commitTimestamp())
        .readAt(now)
        .build();
  }
}
