/*
 * Versioned row storage. A StoredEntity is one version of a row at a commit time, where an empty
 * entity stands for absence. History is an immutable set of versions ordered by timestamp. Writers
 * build the next version with updated and append it with withNewState, which returns a new History
 * trimmed to the retention window. Readers take latest, or the version visible at a given instant.
 */
package com.google.cloud.datastore.emulator.impl.storage;

import static com.google.common.base.Preconditions.checkArgument;
import static java.util.Comparator.comparing;

import com.google.auto.value.AutoValue;
import com.google.cloud.datastore.core.rep.Entity;
import com.google.common.collect.ImmutableSortedSet;

import java.time.Duration;
import java.time.Instant;
import java.util.Comparator;
import java.util.Optional;

import javax.annotation.CheckReturnValue;

@AutoValue
abstract class StoredEntity {
  abstract Instant commitTimestamp();

  abstract Optional<Entity> entity();

  abstract Optional<Instant> createdAt();

  private static StoredEntity createPresent(Instant commitTime, Entity entity, Instant createdAt) {
    return new AutoValue_StoredEntity(commitTime, Optional.of(entity), Optional.of(createdAt));
  }

  private static StoredEntity missing(Instant commitTime) {
    return new AutoValue_StoredEntity(commitTime, Optional.empty(), Optional.empty());
  }

  /**
   * The creation time carries over unless the flag is set. A write onto an absent row uses time as
   * its creation time, so after a delete the next write starts a fresh creation time.
   */
  final StoredEntity updated(LocalEntityStore.EntityMutation newEntity, Instant time) {
    return newEntity.entity()
        .map(e -> createPresent(time, e, newEntity.resetCreateTime() ? time : createdAt().orElse(time)))
        .orElseGet(() -> missing(time));
  }

  static final class History {
    /**
     * Ordering looks only at the commit timestamp, so two versions with equal timestamps count as
     * one element in the set.
     */
    private static final Comparator<StoredEntity> BY_TIMESTAMP = comparing(StoredEntity::commitTimestamp);

    private final ImmutableSortedSet<StoredEntity> snapshots;
    private final Duration historyThreshold;

    History(Duration historyThreshold) {
      this.historyThreshold = historyThreshold;

      // Seed the history with an absent row so that missing rows need less edge casing.
      snapshots = ImmutableSortedSet.orderedBy(BY_TIMESTAMP)
          .add(missing(Instant.EPOCH))
          .build();
    }

    private History(Duration historyThreshold, ImmutableSortedSet<StoredEntity> snapshots) {
      checkArgument(!snapshots.isEmpty());

      this.historyThreshold = historyThreshold;
      this.snapshots = snapshots;
    }

    final StoredEntity latest() {
      return snapshots.last();
    }

    final StoredEntity atInstant(Instant t) {
      // The probe carries only t, so floor finds the newest version committed at or before t.
      StoredEntity storedEntity = snapshots.floor(missing(t));
      // Null means t lies before the oldest retained version, because older versions were trimmed
      // by withNewState.
      if (storedEntity == null) {
        throw new GarbageCollectedException();
      }
      return storedEntity;
    }

    @CheckReturnValue
    final History withNewState(StoredEntity storedEntity) {
      // Commit timestamps must strictly increase. A version at an equal timestamp would collide in
      // the set.
      checkArgument(storedEntity.commitTimestamp().isAfter(latest().commitTimestamp()));

      // Keep only the snapshot visible at the history threshold and everything after it.
      ImmutableSortedSet<StoredEntity> recentHistory = snapshots.tailSet(atInstant(storedEntity.commitTimestamp().minus(historyThreshold)));

      return new History(historyThreshold, ImmutableSortedSet.orderedBy(BY_TIMESTAMP)
          .addAll(recentHistory)
          .add(storedEntity)
          .build());
    }

    static class GarbageCollectedException extends RuntimeException {}
  }
}
