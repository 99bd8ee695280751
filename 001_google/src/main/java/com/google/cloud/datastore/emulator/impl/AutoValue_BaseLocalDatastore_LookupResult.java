/*
 * Immutable value implementation of BaseLocalDatastore.LookupResult, holding an entity proto, a
 * version, create and update times, the key reference and a read time. The entity, version and the
 * two times may be null, while ref and readTime are required and the constructor throws
 * NullPointerException if either is null. equals accepts any LookupResult and compares it through
 * its getters, and hashCode mixes all six fields.
 */
package com.google.cloud.datastore.emulator.impl;

import com.google.storage.onestore.v3.OnestoreEntity;

import org.checkerframework.checker.nullness.qual.Nullable;

final class AutoValue_BaseLocalDatastore_LookupResult extends BaseLocalDatastore.LookupResult {

  private final OnestoreEntity.@Nullable EntityProto entityProto;

  private final @Nullable Long version;

  private final @Nullable Long createTime;

  private final @Nullable Long updateTime;

  private final OnestoreEntity.Reference ref;

  private final Long readTime;

  AutoValue_BaseLocalDatastore_LookupResult(
      OnestoreEntity.@Nullable EntityProto entityProto, 
      @Nullable Long version, 
      @Nullable Long createTime, 
      @Nullable Long updateTime, 
      OnestoreEntity.Reference ref, 
      Long readTime) {
    this.entityProto = entityProto;
    this.version = version;
    this.createTime = createTime;
    this.updateTime = updateTime;
    // The null checks on ref and readTime run before assignment, so a half-built instance never
    // escapes the constructor.
    if (ref == null) {
      throw new NullPointerException("Null ref");
    }
    this.ref = ref;
    if (readTime == null) {
      throw new NullPointerException("Null readTime");
    }
    this.readTime = readTime;
  }

  @Override
  OnestoreEntity.@Nullable EntityProto getEntityProto() {
    return entityProto;
  }

  @Nullable
  @Override
  Long getVersion() {
    return version;
  }

  @Nullable
  @Override
  Long getCreateTime() {
    return createTime;
  }

  @Nullable
  @Override
  Long getUpdateTime() {
    return updateTime;
  }

  @Override
  OnestoreEntity.Reference getRef() {
    return ref;
  }

  @Override
  Long getReadTime() {
    return readTime;
  }

  @Override
  public String toString() {
    return "LookupResult{"
        + "entityProto=" + entityProto + ", "
        + "version=" + version + ", "
        + "createTime=" + createTime + ", "
        + "updateTime=" + updateTime + ", "
        + "ref=" + ref + ", "
        + "readTime=" + readTime
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Matches on the abstract type, not this class, so any LookupResult whose getters return equal
    // values compares equal.
    if (o instanceof BaseLocalDatastore.LookupResult) {
      BaseLocalDatastore.LookupResult that = (BaseLocalDatastore.LookupResult) o;
      // Nullable fields are equal when both are null or when equals holds; ref and readTime are
      // compared directly because they are never null.
      return ((this.entityProto == null) ? (that.getEntityProto() == null) : this.entityProto.equals(that.getEntityProto()))
          && ((this.version == null) ? (that.getVersion() == null) : this.version.equals(that.getVersion()))
          && ((this.createTime == null) ? (that.getCreateTime() == null) : this.createTime.equals(that.getCreateTime()))
          && ((this.updateTime == null) ? (that.getUpdateTime() == null) : this.updateTime.equals(that.getUpdateTime()))
          && this.ref.equals(that.getRef())
          && this.readTime.equals(that.getReadTime());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Six rounds of multiplying by 1000003 and XOR-ing one field's hash; int overflow simply
    // wraps. A null field contributes 0.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (entityProto == null) ? 0 : entityProto.hashCode();
    h$ *= 1000003;
    h$ ^= (version == null) ? 0 : version.hashCode();
    h$ *= 1000003;
    h$ ^= (createTime == null) ? 0 : createTime.hashCode();
    h$ *= 1000003;
    h$ ^= (updateTime == null) ? 0 : updateTime.hashCode();
    h$ *= 1000003;
    h$ ^= ref.hashCode();
    h$ *= 1000003;
    h$ ^= readTime.hashCode();
    return h$;
  }

}
