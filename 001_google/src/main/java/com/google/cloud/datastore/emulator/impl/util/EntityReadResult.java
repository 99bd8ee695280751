package com.google.cloud.datastore.emulator.impl.util;

import com.google.auto.value.AutoValue;
import com.google.cloud.datastore.core.rep.Entity;
import com.google.cloud.datastore.core.rep.EntityRef;
import com.google.cloud.datastore.core.rep.PropertyMask;

import java.time.Instant;
import java.util.Optional;

import javax.annotation.Nullable;

/**
 * One row as read from the store: the document at {@code ref}, if it exists, with its create and
 * last update times, and the time the row was read at.
 */
@AutoValue
public abstract class EntityReadResult {
  public abstract EntityRef ref();

  public abstract Optional<Entity> entity();

  public abstract Optional<Instant> createdAt();

  public abstract Optional<Instant> updatedAt();

  public abstract Instant readAt();

  public static Builder builder() {
    return new AutoValue_EntityReadResult.Builder();
  }

  public abstract Builder toBuilder();

  /** Returns this row with its entity cut down to {@code mask}; a null mask keeps it whole. */
  public EntityReadResult masked(@Nullable PropertyMask mask) {
    return mask == null ? this : toBuilder().entity(entity().map(mask::mask)).build();
  }

  /** A builder of {@link EntityReadResult}; the absent times and entity default to empty. */
  @AutoValue.Builder
  public abstract static class Builder {
    public abstract Builder ref(EntityRef ref);

    public abstract Builder entity(Optional<Entity> entity);

    public abstract Builder createdAt(Optional<Instant> createdAt);

    public abstract Builder updatedAt(Instant updatedAt);

    public abstract Builder readAt(Instant readAt);

    public abstract EntityReadResult build();
  }
}
