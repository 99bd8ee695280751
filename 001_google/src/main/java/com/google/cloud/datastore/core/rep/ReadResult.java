package com.google.cloud.datastore.core.rep;

import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;
import com.google.storage.onestore.v3.OnestoreEntity;

import java.time.Instant;

import javax.annotation.Nullable;

/** The result of reading one entity: the entity, or why there is none. */
@AutoValue
public abstract class ReadResult {

  /** Why a read has no entity. */
  public enum MissingEntityReason {
    /** The entity does not exist. */
    MISSING,
    /** The entity was not read; it is to be read later. */
    DEFERRED
  }

  @Nullable
  public abstract EntityRef entityRef();

  /** The entity in the format without nested values, where it was read in that format. */
  @Nullable
  public abstract OnestoreEntity.EntityProto sideChannelEntityProto();

  @Nullable
  public abstract Entity repEntity();

  @Nullable
  public abstract MissingEntityReason missingEntityReason();

  /** The version the entity was created at, or -1. */
  public abstract long createVersion();

  /** The version the entity was last written at (for a missing one, deleted at), or -1. */
  public abstract long updateVersion();

  @Nullable
  public abstract Instant readTime();

  /** Where a query continues after this result, or null. */
  @Nullable
  public abstract Cursor cursor();

  abstract Builder toBuilder();

  /** The read of an existing entity. */
  public static ReadResult create(
      Entity entity, @Nullable Cursor cursor, long createVersion, long updateVersion,
      Instant readTime) {
    return new AutoValue_ReadResult.Builder()
        .entityRef(entity.ref())
        .repEntity(entity)
        .cursor(cursor)
        .createVersion(createVersion)
        .updateVersion(updateVersion)
        .readTime(readTime)
        .build();
  }

  /** The read of a missing entity. */
  public static ReadResult createMissing(EntityRef ref, long updateVersion, Instant readTime) {
    return new AutoValue_ReadResult.Builder()
        .entityRef(ref)
        .missingEntityReason(MissingEntityReason.MISSING)
        .createVersion(Entity.ENTITY_VERSION_NONE)
        .updateVersion(updateVersion)
        .readTime(readTime)
        .build();
  }

  /** Whether an entity was read. */
  public boolean exists() {
    return repEntity() != null || sideChannelEntityProto() != null;
  }

  /** The result with only the masked properties of the entity. */
  public ReadResult withMask(PropertyMask mask) {
    Preconditions.checkState(repEntity() != null, "no entity to mask: %s", this);
    return toBuilder().repEntity(mask.mask(repEntity())).build();
  }

  /** A builder of {@link ReadResult}; the versions are required. */
  @AutoValue.Builder
  public abstract static class Builder {
    public abstract Builder entityRef(@Nullable EntityRef entityRef);

    public abstract Builder sideChannelEntityProto(
        @Nullable OnestoreEntity.EntityProto sideChannelEntityProto);

    public abstract Builder repEntity(@Nullable Entity repEntity);

    public abstract Builder missingEntityReason(
        @Nullable MissingEntityReason missingEntityReason);

    public abstract Builder createVersion(long createVersion);

    public abstract Builder updateVersion(long updateVersion);

    public abstract Builder readTime(@Nullable Instant readTime);

    public abstract Builder cursor(@Nullable Cursor cursor);

    public abstract ReadResult build();
  }
}
