/*
 * Immutable value that holds a read-only transaction's creation time and numeric handle, and
 * rejects a null time when it is built. Equality accepts any ReadOnlyTransaction whose two fields
 * match.
 */
package com.google.cloud.datastore.emulator.impl.transactions;

import java.time.Instant;

import org.jspecify.nullness.Nullable;

final class AutoValue_EmulatorTransactionManager_ReadOnlyTransaction
    extends EmulatorTransactionManager.ReadOnlyTransaction {

  private final Instant creationTime;
  private final long handle;

  AutoValue_EmulatorTransactionManager_ReadOnlyTransaction(Instant creationTime, long handle) {
    if (creationTime == null) {
      throw new NullPointerException("Null creationTime");
    }
    this.creationTime = creationTime;
    this.handle = handle;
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
  public String toString() {
    return "ReadOnlyTransaction{creationTime=" + creationTime + ", handle=" + handle + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof EmulatorTransactionManager.ReadOnlyTransaction) {
      EmulatorTransactionManager.ReadOnlyTransaction that =
          (EmulatorTransactionManager.ReadOnlyTransaction) o;
      return creationTime.equals(that.creationTime()) && handle == that.handle();
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field is mixed in by multiplying by 1000003 and then XOR-ing. The long handle is folded
    // to an int by XOR-ing its upper and lower 32 bits, so handle 5 contributes 5 and handle 2^32
    // contributes 1.
    int h = 1;
    h *= 1000003;
    h ^= creationTime.hashCode();
    h *= 1000003;
    h ^= (int) ((handle >>> 32) ^ handle);
    return h;
  }
}
