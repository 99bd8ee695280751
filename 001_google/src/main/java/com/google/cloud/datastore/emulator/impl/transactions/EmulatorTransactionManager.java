/*
 * Creates, registers and hands back emulator transactions for each Firestore request type. A
 * per-request consistency selector picks a fresh snapshot read, a read at a given time, a new
 * transaction, or reuse of a registered handle. Handles come from one shared counter. Only
 * transactions begun explicitly go into the concurrent map that reuse looks up. A read-write
 * transaction's lock is taken each time it is handed out, and the caller must close the result on
 * the same thread to release it. Read-only close does nothing.
 */
package com.google.cloud.datastore.emulator.impl.transactions;

import com.google.auto.value.AutoValue;
import com.google.cloud.datastore.core.exception.DatastoreException;
import com.google.cloud.datastore.core.internal.Transactions;
import com.google.common.base.Preconditions;
import com.google.common.context.NonThrowingAutoCloseable;
import com.google.common.time.TimeSource;
import com.google.errorprone.annotations.MustBeClosed;
import com.google.firestore.v1.BatchGetDocumentsRequest;
import com.google.firestore.v1.CommitRequest;
import com.google.firestore.v1.GetDocumentRequest;
import com.google.firestore.v1.ListDocumentsRequest;
import com.google.firestore.v1.RollbackRequest;
import com.google.firestore.v1.RunQueryRequest;
import com.google.firestore.v1.TransactionOptions;
import com.google.protobuf.util.JavaTimeConversions;

import java.time.Duration;
import java.time.Instant;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Consumer;

import javax.annotation.concurrent.ThreadSafe;

@ThreadSafe
public final class EmulatorTransactionManager {

  /**
   * Handles start at 1 because incrementAndGet runs before the first use. Snapshot reads also draw
   * from it, so registered handles can skip numbers.
   */
  private final AtomicLong counter = new AtomicLong();
  /**
   * Only transactions registered here can be resumed by handle. Nothing shown removes entries.
   */
  private final ConcurrentMap<Long, EmulatorTransaction> transactions =
      new ConcurrentHashMap<>();
  private final Duration transactionTimeout;
  private final TimeSource timeSource;

  public EmulatorTransactionManager(TimeSource timeSource, Duration transactionTimeout) {
    this.timeSource = timeSource;
    this.transactionTimeout = transactionTimeout;
  }

  /**
   * The transaction is registered before its lock is taken, so another thread may find the handle
   * and then block in reuseExisting until this caller closes it.
   */
  @MustBeClosed
  public ReadWriteTransaction nextReadWrite() {
    ReadWriteTransaction transactionHandle =
        ReadWriteTransaction.create(timeSource.now(), nextTransactionHandle());
    transactions.put(transactionHandle.handle(), transactionHandle);
    transactionHandle.lock().lock();
    return transactionHandle;
  }

  @MustBeClosed
  public EmulatorTransaction create(GetDocumentRequest request) throws DatastoreException {
    // With no selector the read sees the state at the current time. A read-time selector pins the
    // snapshot to the given instant instead.
    switch (request.getConsistencySelectorCase()) {
      case CONSISTENCYSELECTOR_NOT_SET:
        return snapshotRead();
      case TRANSACTION:
        return reuseExisting(Transactions.getTransactionHandle(request.getTransaction()));
      case READ_TIME:
        return snapshotRead(JavaTimeConversions.toJavaInstant(request.getReadTime()));
      default:
        throw new AssertionError("unreachable");
    }
  }

  @MustBeClosed
  public EmulatorTransaction create(ListDocumentsRequest request) throws DatastoreException {
    switch (request.getConsistencySelectorCase()) {
      case CONSISTENCYSELECTOR_NOT_SET:
        return snapshotRead();
      case TRANSACTION:
        return reuseExisting(Transactions.getTransactionHandle(request.getTransaction()));
      case READ_TIME:
        return snapshotRead(JavaTimeConversions.toJavaInstant(request.getReadTime()));
      default:
        throw new AssertionError("unreachable");
    }
  }

  @MustBeClosed
  public EmulatorTransaction create(BatchGetDocumentsRequest request) throws DatastoreException {
    switch (request.getConsistencySelectorCase()) {
      case CONSISTENCYSELECTOR_NOT_SET:
        return snapshotRead();
      // A new transaction on a read is created from its options, so it may be registered read-only
      // or read-write.
      case NEW_TRANSACTION:
        return create(request.getNewTransaction());
      case TRANSACTION:
        return reuseExisting(Transactions.getTransactionHandle(request.getTransaction()));
      case READ_TIME:
        return snapshotRead(JavaTimeConversions.toJavaInstant(request.getReadTime()));
      default:
        throw new AssertionError("unreachable");
    }
  }

  @MustBeClosed
  public EmulatorTransaction create(CommitRequest request) throws DatastoreException {
    // A commit without a transaction id runs in a fresh, locked read-write transaction that is
    // never seen by earlier calls.
    if (request.getTransaction().isEmpty()) {
      return nextReadWrite();
    }
    return reuseExisting(Transactions.getTransactionHandle(request.getTransaction()));
  }

  @MustBeClosed
  public EmulatorTransaction create(RollbackRequest request) throws DatastoreException {
    // Rollback always names an existing transaction, so an unknown or expired handle fails here.
    return reuseExisting(Transactions.getTransactionHandle(request.getTransaction()));
  }

  @MustBeClosed
  public EmulatorTransaction create(RunQueryRequest request) throws DatastoreException {
    switch (request.getConsistencySelectorCase()) {
      case CONSISTENCYSELECTOR_NOT_SET:
        return snapshotRead();
      case NEW_TRANSACTION:
        return create(request.getNewTransaction());
      case TRANSACTION:
        return reuseExisting(Transactions.getTransactionHandle(request.getTransaction()));
      case READ_TIME:
        return snapshotRead(JavaTimeConversions.toJavaInstant(request.getReadTime()));
      default:
        throw new AssertionError("unreachable");
    }
  }

  @MustBeClosed
  public EmulatorTransaction create(TransactionOptions options) {
    switch (options.getModeCase()) {
      case READ_ONLY:
        return nextReadOnly();
      // An absent mode is treated the same as an explicit read-write request.
      case MODE_NOT_SET:
      case READ_WRITE:
        return nextReadWrite();
      default:
        throw new AssertionError("unreachable");
    }
  }

  private long nextTransactionHandle() {
    return counter.incrementAndGet();
  }

  /**
   * Unlike snapshot reads, this registers the transaction so later requests can reuse it.
   */
  private ReadOnlyTransaction nextReadOnly() {
    ReadOnlyTransaction transactionHandle =
        ReadOnlyTransaction.create(timeSource.now(), nextTransactionHandle());
    transactions.put(transactionHandle.handle(), transactionHandle);
    return transactionHandle;
  }

  /**
   * Fails with IllegalStateException when the handle is unknown or creationTime plus the timeout
   * is not strictly after now. For example, created at 10:00:00 with a 30s timeout and checked at
   * 10:00:30, it fails. A read-write transaction is then locked, blocking while another holder has
   * it open. Because the lock is reentrant, the same thread may take it again, and each
   * acquisition needs its own close.
   */
  private EmulatorTransaction reuseExisting(long handle) {
    EmulatorTransaction txn = transactions.get(handle);
    Preconditions.checkState(
        txn != null && txn.creationTime().plus(transactionTimeout).isAfter(timeSource.now()));
    txn.perform(ro -> {}, rw -> rw.lock().lock());
    return txn;
  }

  /**
   * Not registered, so its handle can never be reused, and the given read time doubles as its
   * creation time.
   */
  private ReadOnlyTransaction snapshotRead(Instant readTime) {
    return ReadOnlyTransaction.create(readTime, nextTransactionHandle());
  }

  private ReadOnlyTransaction snapshotRead() {
    return snapshotRead(timeSource.now());
  }

  /**
   * Like a Function, but its body may throw the checked DatastoreException.
   */
  @FunctionalInterface
  public static interface DatastoreFunction<T, R> {
    R apply(T t) throws DatastoreException;
  }

  /**
   * fold and perform dispatch to the branch that matches the concrete kind, without instanceof
   * checks. fold returns a value and may throw, while perform only runs side effects.
   */
  public static interface EmulatorTransaction extends NonThrowingAutoCloseable {
    Instant creationTime();

    long handle();

    <R> R fold(
        DatastoreFunction<ReadOnlyTransaction, R> readOnly,
        DatastoreFunction<ReadWriteTransaction, R> readWrite)
        throws DatastoreException;

    void perform(Consumer<ReadOnlyTransaction> readOnly, Consumer<ReadWriteTransaction> readWrite);
  }

  @AutoValue
  public abstract static class ReadOnlyTransaction implements EmulatorTransaction {

    static ReadOnlyTransaction create(Instant creationTime, long handle) {
      return new AutoValue_EmulatorTransactionManager_ReadOnlyTransaction(creationTime, handle);
    }

    /**
     * A read-only transaction reads at the instant it was created, or at the requested read time
     * for snapshot reads.
     */
    public final Instant snapshotReadTime() {
      return creationTime();
    }

    @Override
    public final <R> R fold(
        DatastoreFunction<ReadOnlyTransaction, R> ro, DatastoreFunction<ReadWriteTransaction, R> rw)
        throws DatastoreException {
      return ro.apply(this);
    }

    @Override
    public final void perform(
        Consumer<ReadOnlyTransaction> ro, Consumer<ReadWriteTransaction> rw) {
      ro.accept(this);
    }

    @Override
    public void close() {}
  }

  @AutoValue
  public abstract static class ReadWriteTransaction implements EmulatorTransaction {

    /**
     * A fresh ReentrantLock per transaction, shared by every request that reuses the same handle.
     */
    abstract Lock lock();

    static ReadWriteTransaction create(Instant creationTime, long handle) {
      return new AutoValue_EmulatorTransactionManager_ReadWriteTransaction(
          creationTime, handle, new ReentrantLock());
    }

    @Override
    public <R> R fold(
        DatastoreFunction<ReadOnlyTransaction, R> ro, DatastoreFunction<ReadWriteTransaction, R> rw)
        throws DatastoreException {
      return rw.apply(this);
    }

    @Override
    public final void perform(
        Consumer<ReadOnlyTransaction> ro, Consumer<ReadWriteTransaction> rw) {
      rw.accept(this);
    }

    /**
     * Releases one acquisition of the lock. A ReentrantLock throws IllegalMonitorStateException if
     * the calling thread does not hold it.
     */
    @Override
    public void close() {
      lock().unlock();
    }
  }
}
