/*
 * Immutable snapshot of an Entity together with its create time and update time. The constructor
 * rejects null in the order entity, createTime, updateTime, and does not check that the update
 * time is at or after the create time. Equality and hashing cover all three fields, so the same
 * entity content at two different update times gives unequal values.
 */
package com.google.cloud.datastore.core.rep;

import java.time.Instant;

import org.jspecify.nullness.Nullable;

final class AutoValue_EntityChange_VersionedEntity extends EntityChange.VersionedEntity {

  private final Entity entity;

  private final Instant createTime;

  private final Instant updateTime;

  AutoValue_EntityChange_VersionedEntity(
      Entity entity,
      Instant createTime,
      Instant updateTime) {
    if (entity == null) {
      throw new NullPointerException("Null entity");
    }
    this.entity = entity;
    if (createTime == null) {
      throw new NullPointerException("Null createTime");
    }
    this.createTime = createTime;
    if (updateTime == null) {
      throw new NullPointerException("Null updateTime");
    }
    this.updateTime = updateTime;
  }

  @Override
  public Entity entity() {
    return entity;
  }

  @Override
  public Instant createTime() {
    return createTime;
  }

  @Override
  public Instant updateTime() {
    return updateTime;
  }

  @Override
  public String toString() {
    // Instants print through Instant.toString in ISO-8601 form, e.g.
    // "createTime=2000-01-01T00:00:00Z".
    return "VersionedEntity{"
        + "entity=" + entity + ", "
        + "createTime=" + createTime + ", "
        + "updateTime=" + updateTime
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof EntityChange.VersionedEntity) {
      EntityChange.VersionedEntity that = (EntityChange.VersionedEntity) o;
      return this.entity.equals(that.entity())
          && this.createTime.equals(that.createTime())
          && this.updateTime.equals(that.updateTime());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Same multiply-then-XOR chain over entity, createTime and updateTime, in the order equals
    // compares them; int overflow wraps silently.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= entity.hashCode();
    h$ *= 1000003;
    h$ ^= createTime.hashCode();
    h$ *= 1000003;
    h$ ^= updateTime.hashCode();
    return h$;
  }

}
