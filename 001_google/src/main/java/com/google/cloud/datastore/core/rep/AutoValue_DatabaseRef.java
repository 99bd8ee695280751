/*
 * Adds a lazily computed, cached appId on top of the stored DatabaseRef values, so the superclass
 * computation runs only until it first succeeds.
 */
package com.google.cloud.datastore.core.rep;

import com.google.errorprone.annotations.concurrent.LazyInit;

final class AutoValue_DatabaseRef extends $AutoValue_DatabaseRef {

  /**
   * volatile so that a value written under the lock is seen by threads that read it outside the
   * lock. transient, so it is not serialized and is computed again after deserialization.
   */
  @LazyInit
  @SuppressWarnings("Immutable")
  private transient volatile String appId;

  AutoValue_DatabaseRef(
      DatabaseRef.Directory directory,
      String autoPartitionId,
      String rawProjectId,
      String databaseId) {
    super(
        directory,
        autoPartitionId,
        rawProjectId,
        databaseId);
  }

  /**
   * Double-checked locking: the unlocked check serves cached reads, and the second check inside
   * the lock stops two threads from both computing the value. A null result throws
   * NullPointerException and leaves the cache empty, so the next call tries again.
   */
  @Override
  public String appId() {
    if (appId == null) {
      synchronized (this) {
        if (appId == null) {
          appId = super.appId();
          if (appId == null) {
            throw new NullPointerException("appId() cannot return null");
          }
        }
      }
    }
    return appId;
  }

}
