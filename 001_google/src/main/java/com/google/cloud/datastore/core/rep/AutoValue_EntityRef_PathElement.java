/*
 * Describes one step of an entity path as a required collection id and an optional resource id,
 * with value-based equality and hashing. A null collection id is rejected at construction, while a
 * null resource id is kept as is.
 */
package com.google.cloud.datastore.core.rep;

import javax.annotation.Nullable;

final class AutoValue_EntityRef_PathElement extends EntityRef.PathElement {

  private final String collectionId;

  private final EntityRef.ResourceId resourceId;

  AutoValue_EntityRef_PathElement(
      String collectionId,
      @Nullable EntityRef.ResourceId resourceId) {
    if (collectionId == null) {
      throw new NullPointerException("Null collectionId");
    }
    this.collectionId = collectionId;
    this.resourceId = resourceId;
  }

  @Override
  public String collectionId() {
    return collectionId;
  }

  @Nullable
  @Override
  public EntityRef.ResourceId resourceId() {
    return resourceId;
  }

  @Override
  public String toString() {
    return "PathElement{"
        + "collectionId=" + collectionId + ", "
        + "resourceId=" + resourceId
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.nullness.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof EntityRef.PathElement) {
      EntityRef.PathElement that = (EntityRef.PathElement) o;
      // Two elements match only when their collection ids are equal and their resource ids are
      // both null or equal; collectionId can be dereferenced directly because the constructor
      // forbids null.
      return this.collectionId.equals(that.collectionId())
          && (resourceId == null ? that.resourceId() == null : this.resourceId.equals(that.resourceId()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    final int prime = 1000003;
    int h = 1;
    h *= prime;
    h ^= collectionId.hashCode();
    h *= prime;
    // A missing resource id hashes as 0, so an element without one still gets a stable hash.
    h ^= resourceId == null ? 0 : this.resourceId.hashCode();
    return h;
  }

}
