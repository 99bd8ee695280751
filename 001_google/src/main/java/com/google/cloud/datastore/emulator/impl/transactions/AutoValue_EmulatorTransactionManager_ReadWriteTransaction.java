/*
 * Immutable value that holds a read-write transaction's creation time, handle and the lock that
 * serializes its use. Null time or lock is rejected with a message naming the field. Equality and
 * hashing cover all three fields, so two transactions with the same time and handle but different
 * lock objects are unequal.
 */
package com.google.cloud.datastore.emulator.impl.transactions;

import java.time.Instant;
import java.util.concurrent.locks.Lock;

import org.jspecify.nullness.Nullable;

final class AutoValue_EmulatorTransactionManager_ReadWriteTransaction
    extends EmulatorTransactionManager.ReadWriteTransaction {

  private final Instant creationTime;
  private final long handle;
  private final Lock lock;

  AutoValue_EmulatorTransactionManager_ReadWriteTransaction(
      Instant creationTime, long handle, Lock lock) {
    if (creationTime == null) {
      throw new NullPointerException("Null creationTime");
    }
    this.creationTime = creationTime;
    this.handle = handle;
    // The time is checked and stored first, so a null time is reported even when the lock is also
    // null.
    if (lock == null) {
      throw new NullPointerException("Null lock");
    }
    this.lock = lock;
  }

  @Override
  public Instant creationTime() {
    return creationTime;
  }

  @Override
  public long handle() {
    return handle;
  }

  @Override
  Lock lock() {
    return lock;
  }

  @Override
  public String toString() {
    return "ReadWriteTransaction{creationTime=" + creationTime + ", handle=" + handle
        + ", lock=" + lock + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof EmulatorTransactionManager.ReadWriteTransaction) {
      EmulatorTransactionManager.ReadWriteTransaction that =
          (EmulatorTransactionManager.ReadWriteTransaction) o;
      // ReentrantLock keeps Object identity equality, so this clause holds only when both values
      // share the very same lock instance.
      return creationTime.equals(that.creationTime())
          && handle == that.handle()
          && lock.equals(that.lock());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Same 1000003 multiply-then-XOR mixing as the read-only value, with the lock's identity hash
    // folded in last.
    int h = 1;
    h *= 1000003;
    h ^= creationTime.hashCode();
    h *= 1000003;
    h ^= (int) ((handle >>> 32) ^ handle);
    h *= 1000003;
    h ^= lock.hashCode();
    return h;
  }
}
