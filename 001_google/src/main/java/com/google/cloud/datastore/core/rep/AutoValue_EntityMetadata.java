/*
 * Stores an entity's created and updated versions as nullable Long values, with value-based
 * equality and hashing over both. Either version may be absent, and the constructor accepts nulls
 * without checking.
 */
package com.google.cloud.datastore.core.rep;

import javax.annotation.Nullable;

final class AutoValue_EntityMetadata extends EntityMetadata {

  private final Long createdVersion;

  private final Long updatedVersion;

  AutoValue_EntityMetadata(
      @Nullable Long createdVersion,
      @Nullable Long updatedVersion) {
    this.createdVersion = createdVersion;
    this.updatedVersion = updatedVersion;
  }

  @Nullable
  @Override
  public Long createdVersion() {
    return createdVersion;
  }

  @Nullable 
  @Override
  public Long updatedVersion() {
    return updatedVersion;
  }

  @Override
  public String toString() {
    return "EntityMetadata{"
        + "createdVersion=" + createdVersion + ", "
        + "updatedVersion=" + updatedVersion
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.nullness.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof EntityMetadata) {
      EntityMetadata that = (EntityMetadata) o;
      // Uses Long.equals rather than ==, so two separately boxed Longs holding the same number
      // compare equal; a null version matches only another null version.
      return (createdVersion == null ? that.createdVersion() == null : this.createdVersion.equals(that.createdVersion()))
          && (updatedVersion == null ? that.updatedVersion() == null : this.updatedVersion.equals(that.updatedVersion()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    final int prime = 1000003;
    int h = 1;
    h *= prime;
    // A null version contributes 0 to the hash, keeping hashCode consistent with equals treating
    // both nulls as equal.
    h ^= createdVersion == null ? 0 : this.createdVersion.hashCode();
    h *= prime;
    h ^= updatedVersion == null ? 0 : this.updatedVersion.hashCode();
    return h;
  }

}
