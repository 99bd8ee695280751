/*
 * Caches isSingleFieldAscOnScatter(). The first call computes the superclass result under the
 * instance lock, and later calls return the stored value without locking.
 */
package com.google.cloud.datastore.core.rep;

import com.google.errorprone.annotations.concurrent.LazyInit;

final class AutoValue_ServingIndex extends $AutoValue_ServingIndex {
  /**
   * Transient, so a deserialized instance starts with the flag false and recomputes on first use.
   */
  @LazyInit private transient volatile boolean isSingleFieldAscOnScatter;
  @LazyInit private transient volatile boolean isSingleFieldAscOnScatterMemoized;

  AutoValue_ServingIndex(
      IndexDef definition, CompositeIndex.StorageVersion storageVersion, long id, boolean isAcrossNamespace) {
    super(definition, storageVersion, id, isAcrossNamespace);
  }

  @Override
  public boolean isSingleFieldAscOnScatter() {
    // The volatile flag is written after the value, so a thread that sees the flag true also sees
    // the computed result.
    if (!isSingleFieldAscOnScatterMemoized) {
      synchronized (this) {
        if (!isSingleFieldAscOnScatterMemoized) {
          this.isSingleFieldAscOnScatter = super.isSingleFieldAscOnScatter();
          this.isSingleFieldAscOnScatterMemoized = true;
        }
      }
    }
    return this.isSingleFieldAscOnScatter;
  }
}
