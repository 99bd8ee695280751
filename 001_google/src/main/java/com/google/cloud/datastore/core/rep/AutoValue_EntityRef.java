/*
 * Caches three values derived from an EntityRef, its path, parent and entity group, computing each
 * from the superclass on first use. Each cache is filled under double-checked locking, and each
 * cache is filled independently of the others.
 */
package com.google.cloud.datastore.core.rep;

import com.google.common.collect.ImmutableList;
import com.google.errorprone.annotations.concurrent.LazyInit;

final class AutoValue_EntityRef extends $AutoValue_EntityRef {

  /**
   * volatile for publication across threads; transient, so after deserialization the value is
   * computed again on first use.
   */
  @LazyInit
  @SuppressWarnings("Immutable")
  private transient volatile EntityRef.Path path;

  @LazyInit
  @SuppressWarnings("Immutable")
  private transient volatile EntityRef parent;

  @LazyInit
  @SuppressWarnings("Immutable")
  private transient volatile EntityRef entityGroup;

  AutoValue_EntityRef(
      PartitionRef partitionRef,
      ImmutableList<EntityRef.PathElement> pathElements) {
    super(
        partitionRef,
        pathElements);
  }

  /**
   * The first caller inside the lock computes the value and later callers read the cached field
   * without locking. A null result throws NullPointerException and leaves the cache null, so the
   * next call retries.
   */
  @Override
  public EntityRef.Path path() {
    if (path == null) {
      synchronized (this) {
        if (path == null) {
          path = super.path();
          if (path == null) {
            throw new NullPointerException("path() cannot return null");
          }
        }
      }
    }
    return path;
  }

  /**
   * Same locking pattern as path(). A null result throws NullPointerException rather than being
   * cached.
   */
  @Override
  public EntityRef parent() {
    if (parent == null) {
      synchronized (this) {
        if (parent == null) {
          parent = super.parent();
          if (parent == null) {
            throw new NullPointerException("parent() cannot return null");
          }
        }
      }
    }
    return parent;
  }

  /**
   * Same locking pattern as path() and parent(), and it locks on this instance just as they do, so
   * the three computations never run at the same time for one EntityRef.
   */
  @Override
  public EntityRef entityGroup() {
    if (entityGroup == null) {
      synchronized (this) {
        if (entityGroup == null) {
          entityGroup = super.entityGroup();
          if (entityGroup == null) {
            throw new NullPointerException("entityGroup() cannot return null");
          }
        }
      }
    }
    return entityGroup;
  }

}
