package com.google.cloud.datastore.core.rep;

import com.google.apphosting.logs.DatastoreServiceLogPb;
import com.google.auto.value.AutoOneOf;
import com.google.auto.value.AutoValue;
import com.google.common.annotations.Beta;
import com.google.common.base.Preconditions;

import java.time.Instant;
import java.util.Optional;

import javax.annotation.Nullable;

/** Describes a change to a resource ref in a Datastore namespace. */
@Beta
@AutoValue
public abstract class EntityChange {
  /** The type of change to a resource. */
  public static enum ChangeType {
    /** Indicates the entity doesn't exist and is inserted with some properties. */
    INSERT,
    /** Indicates the entity exists but is updated with different properties. */
    UPDATE,
    /** Indicates the entity exists and is deleted. */
    DELETE;

    /**
     * Null and any unmatched type both map to UNSPECIFIED_CHANGE, so log writing never fails on a
     * missing type.
     */
    public static DatastoreServiceLogPb.Key.AccessType toLogKeyAccessType(
        @Nullable ChangeType changeType) {
      if (changeType == null) {
        return DatastoreServiceLogPb.Key.AccessType.UNSPECIFIED_CHANGE;
      }

      switch (changeType) {
        case INSERT:
          return DatastoreServiceLogPb.Key.AccessType.INSERT;
        case UPDATE:
          return DatastoreServiceLogPb.Key.AccessType.UPDATE;
        case DELETE:
          return DatastoreServiceLogPb.Key.AccessType.DELETE;
        default:
          return DatastoreServiceLogPb.Key.AccessType.UNSPECIFIED_CHANGE;
      }
    }
  }

  /** The change to apply to a resource. Use of {@link AutoOneOf} provides type-safety. */
  @AutoOneOf(ChangeType.class)
  abstract static class Change {
    public abstract ChangeType type();

    public abstract Entity insert();

    public abstract VersionedEntity delete();

    public abstract Update update();
  }

  /** The change type and properties of this change. */
  abstract Change change();

  /** Returns the change type. */
  public final ChangeType type() {
    return change().type();
  }

  /**
   * Returns The inserted resource for this change.
   *
   * @throws java.lang.IllegalStateException if {@link #type()} is not {@link
   *                                         ChangeType#INSERT}.
   */
  public final Entity insert() {
    return change().insert();
  }

  /**
   * Returns the resource that is deleted for this change.
   *
   * @throws java.lang.IllegalStateException if {@link #type()} is not {@link
   *                                         ChangeType#DELETE}.
   */
  public final VersionedEntity delete() {
    return change().delete();
  }

  /**
   * Returns the resource to be updated for this change.
   *
   * @throws java.lang.IllegalStateException if {@link #type()} is not {@link
   *                                         ChangeType#UPDATE}.
   */
  public final Update update() {
    return change().update();
  }

  /** Create time to overwrite when committing the change. */
  abstract Optional<Instant> createTimeOverwrite();

  /** Whether to reset the create time when committing the change. */
  public abstract boolean resetCreateTime();

  /** An entity update. */
  @AutoValue
  public abstract static class Update {
    /** Before the update is applied. */
    public abstract VersionedEntity before();

    /** After the update is applied. */
    public abstract Entity after();

    /**
     * Precomputed diff between the before and after Entity, will be {@link Optional#empty()} if the
     * two entities are identical.
     */
    public abstract Optional<EntityDiff> diff();

    /** Creates an {@link Update} from before and after entity. */
    public static Update of(VersionedEntity before, Entity after) {
      // Before and after must describe the same ref. before is dereferenced here, so the null
      // check on the next line never takes effect.
      Preconditions.checkArgument(before.entity().ref().equals(after.ref()));
      // The diff is null when the two entities are identical, which gives an empty Optional.
      EntityDiff diff = EntityDiffer.diff(before == null ? null : before.entity(), after);
      return new AutoValue_EntityChange_Update(before, after, Optional.ofNullable(diff));
    }
  }

  /** A versioned entity. */
  @AutoValue
  public abstract static class VersionedEntity {
    public abstract Entity entity();
    public abstract Instant createTime();
    public abstract Instant updateTime();

    public static VersionedEntity of(Entity entity, Instant createTime, Instant updateTime) {
      Preconditions.checkArgument(entity != null, "Entity must be non-null");
      // Create time must be strictly after the epoch, while update time may equal it.
      Preconditions.checkArgument(createTime.isAfter(Instant.EPOCH),
          "create_time must be after the epoch: %s", createTime);
      Preconditions.checkArgument(updateTime.isAfter(Instant.EPOCH)
              || updateTime.equals(Instant.EPOCH),
          "update_time (%s) must be greater-than-or-equal to the epoch", updateTime);
      return new AutoValue_EntityChange_VersionedEntity(entity, createTime, updateTime);
    }
  }

  /** Returns a copy of {@code this} with changed created timestamp overwrite. */
  public EntityChange withCreateTimeOverwrite(Instant createTimeOverwrite) {
    // Overwrite and reset are exclusive and each may be set only once, so a second call on either
    // one throws.
    Preconditions.checkState(!createTimeOverwrite().isPresent() && !resetCreateTime());
    return new AutoValue_EntityChange(change(), Optional.of(createTimeOverwrite), false);
  }

  /** Returns a copy of {@code this} that resets created timestamp. */
  public EntityChange withResetCreateTime() {
    Preconditions.checkState(!createTimeOverwrite().isPresent() && !resetCreateTime());
    return new AutoValue_EntityChange(change(), Optional.empty(), true);
  }

  /** Returns the create time of this entity after the change. */
  public final Optional<Instant> createTime() {
    // Create time overwrite takes priority
    if (createTimeOverwrite().isPresent()) {
      return createTimeOverwrite();
    } else if (resetCreateTime()) {
      return Optional.empty();
    }
    // With neither override set, the create time carries over from the before entity and is empty
    // for inserts.
    return before().map(VersionedEntity::createTime);
  }

  /**
   * Returns the create time of the entity before the change. This value must be ignored if {@link
   * #type()} is {@link ChangeType#INSERT}.
   */
  public final Optional<Instant> beforeCreateTime() {
    return before().map(VersionedEntity::createTime);
  }

  /**
   * Returns the update time of the entity before the change. This value must be ignored if {@link
   * #type()} is {@link ChangeType#INSERT}.
   */
  public final Optional<Instant> beforeUpdateTime() {
    return before().map(VersionedEntity::updateTime);
  }

  /** Returns the key. */
  public EntityRef key() {
    switch (type()) {
      case INSERT:
        return insert().ref();
      case UPDATE:
        return update().after().ref();
      case DELETE:
        return delete().entity().ref();
      default:
        // Invalid ChangeType!
        throw new AssertionError("unreachable");
    }
  }

  /** Returns entity before the change is applied. */
  public Optional<VersionedEntity> before() {
    switch (type()) {
      case INSERT:
        return Optional.empty();
      case UPDATE:
        return Optional.of(update().before());
      case DELETE:
        return Optional.of(delete());
      default:
        // Invalid ChangeType!
        throw new AssertionError("unreachable");
    }
  }

  /** Returns entity after the change is applied. */
  public Optional<Entity> after() {
    switch (type()) {
      case INSERT:
        return Optional.of(change().insert());
      case UPDATE:
        return Optional.of(update().after());
      case DELETE:
        return Optional.empty();
      default:
        // Invalid ChangeType!
        throw new AssertionError("unreachable");
    }
  }

  /** Creates a delete change. */
  public static EntityChange ofDelete(VersionedEntity before) {
    // A new change starts with no create-time overwrite and no reset.
    return new AutoValue_EntityChange(AutoOneOf_EntityChange_Change.delete(before),
        Optional.empty(), false);
  }

  /** Creates an insert change. */
  public static EntityChange ofInsert(Entity after) {
    return new AutoValue_EntityChange(AutoOneOf_EntityChange_Change.insert(after),
        Optional.empty(), false);
  }

  /** Creates a change from before and after entity which can be {@code null}. */
  public static EntityChange of(@Nullable VersionedEntity before, @Nullable Entity after) {
    // Both present means update, only after means insert, only before means delete.
    if ((before != null) && (after != null)) {
      return new AutoValue_EntityChange(AutoOneOf_EntityChange_Change.update(
          Update.of(before, after)), Optional.empty(), false);
    } else if ((before == null) && (after != null)) {
      return ofInsert(after);
    } else if ((before != null) && (after == null)) {
      return ofDelete(before);
    } else {
      throw new IllegalArgumentException(
          "before and update cannot be both null for entity change.");
    }
  }

  /** Change to an entity with commit timestamp. */
  @AutoValue
  public abstract static class CommittedEntityChange {
    /** The change that was committed. */
    public abstract EntityChange change();

    /** Timestamp of the commit operation that committed the change. */
    public abstract Instant commitTime();

    public static CommittedEntityChange of(EntityChange change, Instant commitTime) {
      Preconditions.checkArgument(change != null, "Entity change must be non-null");
      // The commit time must be strictly after the epoch, and it becomes the create time for
      // inserts and resets.
      Preconditions.checkArgument(commitTime.isAfter(Instant.EPOCH),
          "%s must be after the epoch", commitTime);
      return new AutoValue_EntityChange_CommittedEntityChange(change, commitTime);
    }

    /** Returns new create time for the entity. */
    public Optional<Instant> createTime() {
      if (change().createTime().isPresent()) {
        return change().createTime();
      }
      // Without a create time, the change must be an insert or a reset.
      Preconditions.checkState(change().resetCreateTime()
          || change().type().equals(ChangeType.INSERT));
      // Inserts and resets take the commit time as their create time.
      return Optional.of(commitTime());
    }
  }
}
