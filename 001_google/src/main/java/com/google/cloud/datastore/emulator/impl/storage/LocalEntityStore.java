/*
 * Storage contract for the emulator. Callers open a ReadView, either a past snapshot or a
 * transactional read, or a ReadWriteView. They read rows keyed by EntityRef and close the view
 * when done. Writes are EntityMutation values. The final commit method opens a read-write view
 * hinted with exactly the keys being written, commits, and closes it.
 */
package com.google.cloud.datastore.emulator.impl.storage;

import com.google.auto.value.AutoValue;
import com.google.cloud.datastore.core.rep.Entity;
import com.google.cloud.datastore.core.rep.EntityRef;
import com.google.cloud.datastore.emulator.impl.transactions.EmulatorTransactionManager.EmulatorTransaction;
import com.google.cloud.datastore.emulator.impl.util.EntityReadResult;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.context.NonThrowingAutoCloseable;

import java.time.Instant;
import java.util.Optional;
import java.util.Set;

public abstract class LocalEntityStore {
  public interface ReadWriteView extends ReadView {
    /**
     * Applies each mutation and returns the resulting row for each key written.
     */
    ImmutableMap<EntityRef, EntityReadResult> commit(ImmutableMap<EntityRef, EntityMutation> entitiesToPut);
  }

  public interface ReadView extends NonThrowingAutoCloseable {
    ImmutableMap<EntityRef, EntityReadResult> get(Set<EntityRef> keys);

    ImmutableMap<EntityRef, EntityReadResult> get(String kind);

    ImmutableMap<EntityRef, EntityReadResult> all();
  }

  @AutoValue
  public abstract static class EntityMutation {
    public abstract Optional<Entity> entity();

    public abstract boolean resetCreateTime();

    public static EntityMutation create(Optional<Entity> entity, boolean resetCreateTime) {
      // Resetting the creation time needs an entity to write, so a delete with the flag set throws
      // IllegalArgumentException.
      Preconditions.checkArgument(!resetCreateTime || entity.isPresent());
      return new AutoValue_LocalEntityStore_EntityMutation(entity, resetCreateTime);
    }

    public static EntityMutation of(Entity entity) {
      return create(Optional.of(entity), false);
    }

    public static EntityMutation delete() {
      return create(Optional.empty(), false);
    }
  }

  public abstract ReadView snapshot(Instant time);

  public abstract ReadView read(EmulatorTransaction txn);

  public abstract ReadWriteView readWrite(EmulatorTransaction txn, ImmutableSet<EntityRef> writeHint);

  public final ImmutableMap<EntityRef, EntityReadResult> commit(EmulatorTransaction txn, ImmutableMap<EntityRef, EntityMutation> entitiesToPut) {
    // try-with-resources closes the view even when commit throws.
    try (ReadWriteView rw = readWrite(txn, entitiesToPut.keySet())) {
      return rw.commit(entitiesToPut);
    }
  }
}
