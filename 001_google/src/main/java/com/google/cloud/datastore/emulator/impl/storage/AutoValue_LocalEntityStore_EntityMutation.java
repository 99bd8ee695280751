/*
 * Immutable value holder for an EntityMutation: an optional entity, where empty means deletion,
 * plus a flag that forces the creation time to reset. Equality and hashing are value-based.
 */
package com.google.cloud.datastore.emulator.impl.storage;

import com.google.cloud.datastore.core.rep.Entity;

import java.util.Optional;

import org.jspecify.nullness.Nullable;

final class AutoValue_LocalEntityStore_EntityMutation extends LocalEntityStore.EntityMutation {

  private final Optional<Entity> entity;

  private final boolean resetCreateTime;

  AutoValue_LocalEntityStore_EntityMutation(Optional<Entity> entity, boolean resetCreateTime) {
    // Only the Optional reference itself is checked for null. An empty Optional is accepted, and
    // it is how a deletion is expressed.
    if (entity == null) {
      throw new NullPointerException("Null entity");
    }
    this.entity = entity;
    this.resetCreateTime = resetCreateTime;
  }

  @Override
  public Optional<Entity> entity() {
    return entity;
  }

  @Override
  public boolean resetCreateTime() {
    return resetCreateTime;
  }

  @Override
  public String toString() {
    return "EntityMutation{"
        + "entity=" + entity + ", "
        + "resetCreateTime=" + resetCreateTime
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof LocalEntityStore.EntityMutation) {
      LocalEntityStore.EntityMutation that = (LocalEntityStore.EntityMutation) o;
      // Reads the other side through its accessors, so any EntityMutation with equal fields counts
      // as equal, not only this class.
      return this.entity.equals(that.entity())
          && this.resetCreateTime == that.resetCreateTime();
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    // Each field is mixed in by multiplying by 1000003 and then XOR-ing. 1231 and 1237 are the
    // values Boolean.hashCode uses for true and false.
    h$ *= 1000003;
    h$ ^= entity.hashCode();
    h$ *= 1000003;
    h$ ^= resetCreateTime ? 1231 : 1237;
    return h$;
  }

}
