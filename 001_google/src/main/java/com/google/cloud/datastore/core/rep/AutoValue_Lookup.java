/*
 * Forwards keys, property mask, read time and four boolean flags to the superclass and memoizes
 * distinctKeys. The set is computed once by the superclass under double-checked locking on this
 * instance and kept in a transient volatile field. A null result throws NullPointerException and
 * leaves the field unset.
 */
package com.google.cloud.datastore.core.rep;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.errorprone.annotations.concurrent.LazyInit;

import java.time.Instant;

final class AutoValue_Lookup extends $AutoValue_Lookup {

  @LazyInit
  @SuppressWarnings("Immutable")
  private transient volatile ImmutableSet<EntityRef> distinctKeys;

  AutoValue_Lookup(
      ImmutableList<EntityRef> keys,
      PropertyMask propertyMask,
      Instant readTime,
      boolean isStrong,
      boolean allowDefer,
      boolean allowFailover,
      boolean allowUnrestrictedStaleSnapshot) {
    super(
        keys,
        propertyMask,
        readTime,
        isStrong,
        allowDefer,
        allowFailover,
        allowUnrestrictedStaleSnapshot);
  }

  @Override
  public ImmutableSet<EntityRef> distinctKeys() {
    if (distinctKeys == null) {
      synchronized (this) {
        // Re-checked under the lock, so racing first callers all end up returning the same set
        // instance.
        if (distinctKeys == null) {
          distinctKeys = super.distinctKeys();
          if (distinctKeys == null) {
            throw new NullPointerException("distinctKeys() cannot return null");
          }
        }
      }
    }
    return distinctKeys;
  }

}
