/*
 * Immutable pairing of a lock type with the resource it targets, and both are required. Equality
 * needs both fields equal. Hashing mixes the lock type first and then the resource, using the
 * 1000003 multiplier.
 */
package com.google.cloud.datastore.emulator.impl.transactions;

import org.jspecify.nullness.Nullable;

final class AutoValue_ReactiveLockManager_OwnerRequest extends ReactiveLockManager.OwnerRequest {

  private final LockType lockType;
  private final Resource resource;

  AutoValue_ReactiveLockManager_OwnerRequest(LockType lockType, Resource resource) {
    if (lockType == null) {
      throw new NullPointerException("Null lockType");
    }
    this.lockType = lockType;
    if (resource == null) {
      throw new NullPointerException("Null resource");
    }
    this.resource = resource;
  }

  @Override
  LockType lockType() {
    return lockType;
  }

  @Override
  Resource resource() {
    return resource;
  }

  @Override
  public String toString() {
    return "OwnerRequest{lockType=" + lockType + ", resource=" + resource + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ReactiveLockManager.OwnerRequest) {
      ReactiveLockManager.OwnerRequest that = (ReactiveLockManager.OwnerRequest) o;
      // Resource equality compares the variant type before the payload, so a kind request never
      // matches an entity request.
      return lockType.equals(that.lockType()) && resource.equals(that.resource());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= lockType.hashCode();
    h *= 1000003;
    h ^= resource.hashCode();
    return h;
  }
}
