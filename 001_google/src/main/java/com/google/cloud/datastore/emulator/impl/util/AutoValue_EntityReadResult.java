/*
 * Holds one read row as an immutable value: the builder collects the reference, the read time and
 * the optional entity and times, build() checks that the two required ones are set and passes them
 * to the private constructor, and toBuilder() seeds a new builder from an existing row so that a
 * copy can differ in one field. Equality and hashing use all five properties.
 */
package com.google.cloud.datastore.emulator.impl.util;

import com.google.cloud.datastore.core.rep.Entity;
import com.google.cloud.datastore.core.rep.EntityRef;

import java.time.Instant;
import java.util.Optional;

import org.jspecify.nullness.Nullable;

final class AutoValue_EntityReadResult extends EntityReadResult {

  private final EntityRef ref;

  private final Optional<Entity> entity;

  private final Optional<Instant> createdAt;

  private final Optional<Instant> updatedAt;

  private final Instant readAt;

  private AutoValue_EntityReadResult(
      EntityRef ref,
      Optional<Entity> entity,
      Optional<Instant> createdAt,
      Optional<Instant> updatedAt,
      Instant readAt) {
    this.ref = ref;
    this.entity = entity;
    this.createdAt = createdAt;
    this.updatedAt = updatedAt;
    this.readAt = readAt;
  }

  @Override
  public EntityRef ref() {
    return ref;
  }

  @Override
  public Optional<Entity> entity() {
    return entity;
  }

  @Override
  public Optional<Instant> createdAt() {
    return createdAt;
  }

  @Override
  public Optional<Instant> updatedAt() {
    return updatedAt;
  }

  @Override
  public Instant readAt() {
    return readAt;
  }

  @Override
  public String toString() {
    return "EntityReadResult{"
        + "ref=" + ref + ", "
        + "entity=" + entity + ", "
        + "createdAt=" + createdAt + ", "
        + "updatedAt=" + updatedAt + ", "
        + "readAt=" + readAt
        + "}";
  }

  /**
   * Compares property by property through the other object's accessors, so any EntityReadResult
   * with the same five values is equal; no field is null here because build() and the setters
   * refuse null.
   */
  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof EntityReadResult) {
      EntityReadResult that = (EntityReadResult) o;
      return this.ref.equals(that.ref())
          && this.entity.equals(that.entity())
          && this.createdAt.equals(that.createdAt())
          && this.updatedAt.equals(that.updatedAt())
          && this.readAt.equals(that.readAt());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Folds in each property in declared order: multiply by 1000003, then XOR in its hash, so
    // equal rows, having equal properties, hash alike.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= ref.hashCode();
    h$ *= 1000003;
    h$ ^= entity.hashCode();
    h$ *= 1000003;
    h$ ^= createdAt.hashCode();
    h$ *= 1000003;
    h$ ^= updatedAt.hashCode();
    h$ *= 1000003;
    h$ ^= readAt.hashCode();
    return h$;
  }

  @Override
  public EntityReadResult.Builder toBuilder() {
    return new AutoValue_EntityReadResult.Builder(this);
  }

  /**
   * The entity and both times start as empty Optionals, so only ref and readAt can still be unset
   * at build().
   */
  static final class Builder extends EntityReadResult.Builder {
    private EntityRef ref;
    private Optional<Entity> entity = Optional.empty();
    private Optional<Instant> createdAt = Optional.empty();
    private Optional<Instant> updatedAt = Optional.empty();
    private Instant readAt;

    Builder() {
    }

    /**
     * Copies all five properties, so a row from toBuilder() that changes nothing builds equal to
     * its source.
     */
    private Builder(EntityReadResult source) {
      this.ref = source.ref();
      this.entity = source.entity();
      this.createdAt = source.createdAt();
      this.updatedAt = source.updatedAt();
      this.readAt = source.readAt();
    }

    @Override
    public EntityReadResult.Builder ref(EntityRef ref) {
      if (ref == null) {
        throw new NullPointerException("Null ref");
      }
      this.ref = ref;
      return this;
    }

    @Override
    public EntityReadResult.Builder entity(Optional<Entity> entity) {
      if (entity == null) {
        throw new NullPointerException("Null entity");
      }
      this.entity = entity;
      return this;
    }

    @Override
    public EntityReadResult.Builder createdAt(Optional<Instant> createdAt) {
      if (createdAt == null) {
        throw new NullPointerException("Null createdAt");
      }
      this.createdAt = createdAt;
      return this;
    }

    /**
     * Takes a bare Instant and wraps it, so this setter always makes the time present; a null
     * throws from Optional.of.
     */
    @Override
    public EntityReadResult.Builder updatedAt(Instant updatedAt) {
      this.updatedAt = Optional.of(updatedAt);
      return this;
    }

    @Override
    public EntityReadResult.Builder readAt(Instant readAt) {
      if (readAt == null) {
        throw new NullPointerException("Null readAt");
      }
      this.readAt = readAt;
      return this;
    }

    @Override
    public EntityReadResult build() {
      // Collects every missing name before failing; with neither set, the message reads "Missing
      // required properties: ref readAt".
      if (this.ref == null
          || this.readAt == null) {
        String missing = "";
        if (this.ref == null) {
          missing += " ref";
        }
        if (this.readAt == null) {
          missing += " readAt";
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_EntityReadResult(
          this.ref,
          this.entity,
          this.createdAt,
          this.updatedAt,
          this.readAt);
    }
  }

}
