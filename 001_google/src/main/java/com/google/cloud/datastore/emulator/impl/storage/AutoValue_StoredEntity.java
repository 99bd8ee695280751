/*
 * Immutable value form of a StoredEntity. It holds the commit time of one version of a row, the
 * entity at that version (empty when the row is absent), and the row's creation time. The
 * constructor rejects null references for every field. equals and hashCode cover all three fields.
 */
package com.google.cloud.datastore.emulator.impl.storage;

import com.google.cloud.datastore.core.rep.Entity;

import java.time.Instant;
import java.util.Optional;

import org.jspecify.nullness.Nullable;

final class AutoValue_StoredEntity extends StoredEntity {

  private final Instant commitTimestamp;

  private final Optional<Entity> entity;

  private final Optional<Instant> createdAt;

  AutoValue_StoredEntity(
      Instant commitTimestamp,
      Optional<Entity> entity,
      Optional<Instant> createdAt) {
    // The fields are checked in declaration order, so the exception names the first null argument.
    if (commitTimestamp == null) {
      throw new NullPointerException("Null commitTimestamp");
    }
    this.commitTimestamp = commitTimestamp;
    if (entity == null) {
      throw new NullPointerException("Null entity");
    }
    this.entity = entity;
    if (createdAt == null) {
      throw new NullPointerException("Null createdAt");
    }
    this.createdAt = createdAt;
  }

  @Override
  Instant commitTimestamp() {
    return commitTimestamp;
  }

  @Override
  Optional<Entity> entity() {
    return entity;
  }

  @Override
  Optional<Instant> createdAt() {
    return createdAt;
  }

  @Override
  public String toString() {
    return "StoredEntity{"
        + "commitTimestamp=" + commitTimestamp + ", "
        + "entity=" + entity + ", "
        + "createdAt=" + createdAt
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof StoredEntity) {
      StoredEntity that = (StoredEntity) o;
      // Equality includes the commit timestamp, so the same entity and creation time committed at
      // two instants gives two unequal values.
      return this.commitTimestamp.equals(that.commitTimestamp())
          && this.entity.equals(that.entity())
          && this.createdAt.equals(that.createdAt());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Uses the same multiply-then-XOR mix as the other value class, applied over the three fields
    // in declaration order.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= commitTimestamp.hashCode();
    h$ *= 1000003;
    h$ ^= entity.hashCode();
    h$ *= 1000003;
    h$ ^= createdAt.hashCode();
    return h$;
  }

}
