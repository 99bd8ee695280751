/*
 * Wraps an entity proto with three long values: version, createTime and updateTime. The proto must
 * be non-null, and the longs are stored unchecked. Equality requires all four values to match
 * exactly. Hashing combines the proto's hash with each long folded to 32 bits.
 */
package com.google.cloud.datastore.emulator.impl;

import com.google.storage.onestore.v3.OnestoreEntity;

import org.jspecify.nullness.Nullable;

final class AutoValue_VersionedEntity extends VersionedEntity {

  private final OnestoreEntity.EntityProto entityProto;

  private final long version;

  private final long createTime;

  private final long updateTime;

  /**
   * Only the proto is null-checked; zero or negative versions and times are kept as given.
   */
  AutoValue_VersionedEntity(
      OnestoreEntity.EntityProto entityProto,
      long version,
      long createTime,
      long updateTime) {
    if (entityProto == null) {
      throw new NullPointerException("Null entityProto");
    }
    this.entityProto = entityProto;
    this.version = version;
    this.createTime = createTime;
    this.updateTime = updateTime;
  }

  @Override
  public OnestoreEntity.EntityProto entityProto() {
    return entityProto;
  }

  @Override
  public long version() {
    return version;
  }

  @Override
  public long createTime() {
    return createTime;
  }

  @Override
  public long updateTime() {
    return updateTime;
  }

  @Override
  public String toString() {
    String entityProtoText = String.valueOf(entityProto);
    long version = this.version;
    long createTime = this.createTime;
    long updateTime = this.updateTime;
    // 125 is 65 fixed characters from the labels and braces, plus 20 for each of the three longs,
    // the most characters a long can print.
    int length = 125 + String.valueOf(entityProtoText).length();
    return new StringBuilder(length)
        .append("VersionedEntity{entityProto=").append(entityProtoText).append(", version=")
        .append(version).append(", createTime=").append(createTime).append(", updateTime=").append(updateTime)
        .append("}")
        .toString();
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof VersionedEntity) {
      VersionedEntity that = (VersionedEntity) o;
      return this.entityProto.equals(that.entityProto())
          && this.version == that.version()
          && this.createTime == that.createTime()
          && this.updateTime == that.updateTime();
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= entityProto.hashCode();
    h$ *= 1000003;
    // Each long becomes its high 32 bits XOR its low 32 bits, matching Long.hashCode. For example,
    // a time of 4294967297 (2^32 + 1) folds to 1 ^ 1 = 0.
    h$ ^= (int) ((version >>> 32) ^ version);
    h$ *= 1000003;
    h$ ^= (int) ((createTime >>> 32) ^ createTime);
    h$ *= 1000003;
    h$ ^= (int) ((updateTime >>> 32) ^ updateTime);
    return h$;
  }

}
