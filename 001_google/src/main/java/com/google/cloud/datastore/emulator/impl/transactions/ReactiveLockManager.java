package com.google.cloud.datastore.emulator.impl.transactions;

import com.google.auto.value.AutoValue;
import com.google.cloud.datastore.emulator.impl.transactions.EmulatorTransactionManager.EmulatorTransaction;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;
import com.google.common.time.TimeSource;

import java.time.Duration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Nullable;
import javax.annotation.concurrent.GuardedBy;
import javax.annotation.concurrent.ThreadSafe;

/**
 * Pessimistic locks of transactions, by wound-wait. A transaction keeps every lock it takes until
 * it commits or rolls back. A request that conflicts with a younger transaction (a later handle)
 * which is not committing aborts that transaction and takes its locks; any other conflict waits
 * until the holders release. Waits thus only run from younger to older transactions or to
 * committing ones, which hold all their locks, so they never form a cycle. A transaction older
 * than the timeout loses its locks.
 */
@ThreadSafe
public final class ReactiveLockManager implements LockManager<Resource> {

  private static final Duration TRANSACTION_TIMEOUT = Duration.ofMinutes(5);
  /** Waiters wake at least this often to notice timeouts. */
  private static final long WAIT_MILLIS = 1000;

  private final TimeSource timeSource;

  @GuardedBy("this")
  private final Map<Long, Owner> owners = new HashMap<>();

  public ReactiveLockManager(TimeSource timeSource) {
    this.timeSource = timeSource;
  }

  @Override
  public ReactiveTransactionEvidence lockForReads(
      EmulatorTransaction txn, ImmutableSet<Resource> keys) {
    return lock(txn, keys, LockType.READ);
  }

  @Override
  public ReactiveTransactionEvidence lockForCommit(
      EmulatorTransaction txn, ImmutableSet<Resource> keys) {
    return lock(txn, keys, LockType.COMMIT);
  }

  /** Takes more locks for the transaction of {@code evidence}, waiting as the class describes. */
  public synchronized void acquireLocks(
      ReactiveTransactionEvidence evidence, ImmutableMap<Resource, LockType> locks) {
    acquire(evidence.owner, locks);
  }

  private synchronized ReactiveTransactionEvidence lock(
      EmulatorTransaction txn, ImmutableSet<Resource> keys, LockType lockType) {
    Owner owner = owners.computeIfAbsent(txn.handle(), handle -> new Owner(txn));
    boolean commit = lockType == LockType.COMMIT;
    try {
      acquire(owner, Maps.toMap(keys, key -> lockType));
    } catch (TransactionExpiredException e) {
      // A failed commit or rollback ends the transaction.
      if (commit) {
        end(owner);
      }
      throw e;
    }
    owner.committing |= commit;
    return new ReactiveTransactionEvidence(owner, commit);
  }

  @GuardedBy("this")
  private void acquire(Owner owner, Map<Resource, LockType> locks) {
    ImmutableSet<OwnerRequest> requests =
        locks.entrySet().stream()
            .map(e -> OwnerRequest.of(e.getValue(), e.getKey()))
            .collect(ImmutableSet.toImmutableSet());
    while (true) {
      expireOwners();
      if (owner.abortReason != null) {
        throw new TransactionExpiredException(owner.abortReason);
      }
      Set<Owner> blockers = blockers(owner, requests);
      if (blockers.isEmpty()) {
        owner.held.addAll(requests);
        return;
      }
      boolean mustWait = false;
      for (Owner blocker : blockers) {
        if (!blocker.committing && blocker.txn.handle() > owner.txn.handle()) {
          abort(blocker, "transaction aborted by an older transaction that needs its locks");
        } else {
          mustWait = true;
        }
      }
      if (mustWait) {
        try {
          wait(WAIT_MILLIS);
        } catch (InterruptedException e) {
          Thread.currentThread().interrupt();
          throw new TransactionExpiredException(e);
        }
      }
    }
  }

  /**
   * Returns the other holders of the resources of the requests that cannot be granted now. The
   * holds on a resource are replayed into a fresh {@link LockOwnership}, reads before commits, to
   * ask it whether the request fits.
   */
  @GuardedBy("this")
  private Set<Owner> blockers(Owner owner, Set<OwnerRequest> requests) {
    Set<Owner> blockers = new HashSet<>();
    for (OwnerRequest request : requests) {
      Resource resource = request.resource();
      List<Owner> holders =
          owners.values().stream().filter(o -> o.holds(resource)).collect(Collectors.toList());
      LockOwnership ownership = LockOwnership.empty(resource.type());
      for (LockType lockType : LockType.values()) {
        for (Owner holder : holders) {
          if (holder.held.contains(OwnerRequest.of(lockType, resource))) {
            grant(ownership, holder, lockType);
          }
        }
      }
      if (!grant(ownership, owner, request.lockType())) {
        holders.stream().filter(holder -> holder != owner).forEach(blockers::add);
      }
    }
    return blockers;
  }

  private static boolean grant(LockOwnership ownership, Owner owner, LockType lockType) {
    long id = owner.txn.handle();
    return lockType == LockType.READ ? ownership.tryAddReader(id) : ownership.tryAddWriter(id);
  }

  /** Aborts the transactions older than the timeout; those no request can still reach go. */
  @GuardedBy("this")
  private void expireOwners() {
    owners.values().removeIf(
        owner -> {
          boolean expired =
              owner.txn.creationTime().plus(TRANSACTION_TIMEOUT).isBefore(timeSource.now());
          if (expired) {
            abort(owner, "transaction timeout");
          }
          return expired;
        });
  }

  @GuardedBy("this")
  private void abort(Owner owner, String reason) {
    owner.held.clear();
    owner.abortReason = reason;
    notifyAll();
  }

  private synchronized void end(Owner owner) {
    owners.remove(owner.txn.handle(), owner);
    notifyAll();
  }

  /** The locks of one transaction. */
  private static final class Owner {
    final EmulatorTransaction txn;
    final Set<OwnerRequest> held = new HashSet<>();
    /** Set once the transaction holds its commit locks; it then waits for nobody. */
    boolean committing;
    @Nullable String abortReason;

    Owner(EmulatorTransaction txn) {
      this.txn = txn;
    }

    boolean holds(Resource resource) {
      return held.contains(OwnerRequest.of(LockType.READ, resource))
          || held.contains(OwnerRequest.of(LockType.COMMIT, resource));
    }
  }

  /** A lock of one type on one resource. */
  @AutoValue
  abstract static class OwnerRequest {
    abstract LockType lockType();

    abstract Resource resource();

    static OwnerRequest of(LockType lockType, Resource resource) {
      return new AutoValue_ReactiveLockManager_OwnerRequest(lockType, resource);
    }
  }

  /**
   * The evidence of locks held by a transaction. A transaction keeps its read locks until it
   * commits or rolls back, so closing the evidence of reads releases nothing; closing the evidence
   * of a commit (or rollback, an empty commit) ends the transaction and releases all its locks.
   */
  public final class ReactiveTransactionEvidence implements TransactionEvidence {
    private final Owner owner;
    private final boolean commit;

    private ReactiveTransactionEvidence(Owner owner, boolean commit) {
      this.owner = owner;
      this.commit = commit;
    }

    @Override
    public void close() {
      if (commit) {
        end(owner);
      }
    }
  }
}
