package com.google.cloud.datastore.core.rep;

import com.google.auto.value.AutoValue;
import com.google.cloud.datastore.core.exception.DatastoreException;
import com.google.common.collect.ImmutableList;
import com.google.storage.onestore.v3.OnestoreEntity;

import javax.annotation.Nullable;

/** The result of one (collapsed) mutation: the entity written, or the error that stopped it. */
@AutoValue
public abstract class MutationResult {

  public abstract OnestoreEntity.Reference key();

  /** The entity as written, masked by the mutation's read mask; null after a delete. */
  @Nullable
  public abstract Entity entity();

  public abstract boolean isDelete();

  /** The version the entity was created at, or -1. */
  public abstract long createVersion();

  /** The version the entity was last written at, or -1. */
  public abstract long updateVersion();

  /** The write result values of the mutation's transformations, in order. */
  @Nullable
  public abstract ImmutableList<Value> transformedValues();

  /** The error of a mutation that failed on its own, e.g. in a batch write. */
  @Nullable
  public abstract DatastoreException exception();

  /** A builder of a result with no entity, transforms or error, and unknown versions. */
  public static Builder builder() {
    return new AutoValue_MutationResult.Builder()
        .isDelete(false)
        .createVersion(Entity.ENTITY_VERSION_NONE)
        .updateVersion(Entity.ENTITY_VERSION_NONE);
  }

  /** A builder of {@link MutationResult}. */
  @AutoValue.Builder
  public abstract static class Builder {
    public abstract Builder key(OnestoreEntity.Reference key);

    public abstract Builder entity(@Nullable Entity entity);

    public abstract Builder isDelete(boolean isDelete);

    public abstract Builder createVersion(long createVersion);

    public abstract Builder updateVersion(long updateVersion);

    public abstract Builder transformedValues(@Nullable ImmutableList<Value> transformedValues);

    public abstract Builder exception(@Nullable DatastoreException exception);

    public abstract MutationResult build();
  }
}
