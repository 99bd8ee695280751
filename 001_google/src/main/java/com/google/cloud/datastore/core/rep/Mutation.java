package com.google.cloud.datastore.core.rep;

import com.google.auto.value.AutoValue;
import com.google.auto.value.extension.memoized.Memoized;
import com.google.common.collect.ImmutableList;
import com.google.storage.onestore.v3.OnestoreEntity;

import java.util.List;

import javax.annotation.Nullable;

/**
 * A change to one entity: a write (insert, update or upsert), a delete, or a verify of its
 * existence, with the preconditions it carries. Mutations of one entity in a write are collapsed
 * into one whose {@link #subMutations()} apply in order.
 */
@AutoValue
public abstract class Mutation {

  /** The operation of a mutation, with the existence it requires of the entity. */
  public enum Op {
    INSERT,
    UPDATE,
    UPSERT,
    DELETE,
    DELETE_MUST_EXIST,
    DELETE_MUST_NOT_EXIST,
    VERIFY_MUST_EXIST,
    VERIFY_MUST_NOT_EXIST;

    /** The operation of this kind that requires the entity to exist or not. */
    public static Op from(Operation operation, ExistencePrecondition precondition) {
      boolean mustExist = precondition == ExistencePrecondition.MUST_EXIST;
      switch (operation) {
        case WRITE:
          return mustExist ? UPDATE : INSERT;
        case VERIFY:
          return mustExist ? VERIFY_MUST_EXIST : VERIFY_MUST_NOT_EXIST;
      }
      throw new AssertionError(operation);
    }
  }

  /** What a mutation does to the entity. */
  public enum Operation {
    WRITE,
    VERIFY
  }

  /** Whether a mutation requires the entity to exist. */
  public enum ExistencePrecondition {
    MUST_EXIST,
    MUST_NOT_EXIST
  }

  /** How a mutation whose base version is not the entity's version is resolved. */
  public enum ConflictResolutionStrategy {
    STRATEGY_UNSPECIFIED,
    SERVER_VALUE,
    CLIENT_VALUE,
    /** The mutation fails. */
    FAIL
  }

  /** Whether the server allocates the id of the key's last element. */
  public abstract boolean allocateKey();

  public abstract Op op();

  protected abstract ImmutableList<Mutation> subMutationsInternal();

  /** The entity to write, in the format without nested values. */
  @Nullable
  public abstract OnestoreEntity.EntityProto entity();

  /** The entity to write. */
  @Nullable
  public abstract Entity repEntity();

  @Nullable
  public abstract EntityMetadata entityMetadata();

  /** The properties the write sets; the others keep their stored values. */
  @Nullable
  public abstract PropertyMask writePropertyMask();

  /** The properties of the written entity that the result returns. */
  @Nullable
  public abstract PropertyMask readPropertyMask();

  /** The server transforms applied after the write. */
  @Nullable
  public abstract EntityTransformation transformation();

  @Nullable
  public abstract EntityTransformation preTransforms();

  /** Whether the mutation only applies its transformation. */
  public abstract boolean transformationOnly();

  public abstract OnestoreEntity.Reference key();

  @Nullable
  public abstract EntityRef repKey();

  /** The version of the entity the mutation was made against, 0 for an absent one, or null. */
  @Nullable
  public abstract Long baseVersion();

  @Nullable
  public abstract ConflictResolutionStrategy conflictResolutionStrategy();

  /** Whether the entity is written as new, even if it exists. */
  public abstract boolean recreateEntity();

  public abstract long sequenceNumber();

  abstract Builder toBuilder();

  /** The mutations this one applies, in order: those collapsed into it, or just itself. */
  @Memoized
  public ImmutableList<Mutation> subMutations() {
    return subMutationsInternal().isEmpty() ? ImmutableList.of(this) : subMutationsInternal();
  }

  public boolean isDelete() {
    return op() == Op.DELETE || op() == Op.DELETE_MUST_EXIST || op() == Op.DELETE_MUST_NOT_EXIST;
  }

  public boolean isVerify() {
    return op() == Op.VERIFY_MUST_EXIST || op() == Op.VERIFY_MUST_NOT_EXIST;
  }

  /** Whether the server has allocated the id of the key, which it writes into the key. */
  public boolean autoIdInserted() {
    return allocateKey() && V3Paths.isComplete(key());
  }

  /**
   * Whether the base version differs from the stored version, {@link Entity#ENTITY_VERSION_NONE}
   * standing for an absent entity, whose base version is 0.
   */
  public boolean conflictsWith(long persistedVersion) {
    long version = persistedVersion == Entity.ENTITY_VERSION_NONE ? 0 : persistedVersion;
    return baseVersion() != null && baseVersion() != version;
  }

  /** A builder with no sub-mutations, masks or base version, allocating no key. */
  public static Builder builder() {
    return new $AutoValue_Mutation.Builder()
        .allocateKey(false)
        .subMutationsInternal(ImmutableList.of())
        .transformationOnly(false)
        .recreateEntity(false)
        .sequenceNumber(0);
  }

  /** Inserts an entity; a key without the last id allocates it. */
  public static Builder insert(OnestoreEntity.EntityProto entity) {
    return write(Op.INSERT, entity);
  }

  /** Inserts an entity whole; a key without the last id allocates it. */
  public static Builder insert(Entity repEntity, OnestoreEntity.EntityProto entity) {
    return builder()
        .op(Op.INSERT)
        .entityAndFullMask(repEntity, entity)
        .allocateKey(!V3Paths.isComplete(entity.getKey()));
  }

  public static Builder update(OnestoreEntity.EntityProto entity) {
    return write(Op.UPDATE, entity);
  }

  /** Writes an entity whether or not it exists; a key without the last id allocates it. */
  public static Builder upsert(OnestoreEntity.EntityProto entity) {
    return write(Op.UPSERT, entity);
  }

  public static Builder delete(OnestoreEntity.Reference key) {
    return builder().op(Op.DELETE).key(key);
  }

  public static Builder delete(EntityRef repKey, OnestoreEntity.Reference key) {
    return delete(key).repKey(repKey);
  }

  public static Builder deleteMustExist(EntityRef repKey, OnestoreEntity.Reference key) {
    return delete(repKey, key).op(Op.DELETE_MUST_EXIST);
  }

  public static Builder deleteMustNotExist(EntityRef repKey, OnestoreEntity.Reference key) {
    return delete(repKey, key).op(Op.DELETE_MUST_NOT_EXIST);
  }

  private static Builder write(Op op, OnestoreEntity.EntityProto entity) {
    OnestoreEntity.Reference key = entity.getKey();
    return builder()
        .op(op)
        .entity(entity)
        .key(key)
        .writePropertyMask(PropertyMask.FULL)
        .allocateKey(op != Op.UPDATE && !V3Paths.isComplete(key));
  }

  /** A builder of {@link Mutation}. */
  @AutoValue.Builder
  public abstract static class Builder {
    abstract Builder allocateKey(boolean allocateKey);

    public abstract Builder op(Op op);

    public abstract Op op();

    public abstract Builder subMutationsInternal(List<Mutation> subMutationsInternal);

    public abstract Builder entity(@Nullable OnestoreEntity.EntityProto entity);

    @Nullable
    public abstract OnestoreEntity.EntityProto entity();

    public abstract Builder repEntity(@Nullable Entity repEntity);

    @Nullable
    public abstract Entity repEntity();

    public abstract Builder entityMetadata(@Nullable EntityMetadata entityMetadata);

    @Nullable
    public abstract EntityMetadata entityMetadata();

    public abstract Builder writePropertyMask(@Nullable PropertyMask writePropertyMask);

    @Nullable
    public abstract PropertyMask writePropertyMask();

    public abstract Builder readPropertyMask(@Nullable PropertyMask readPropertyMask);

    @Nullable
    public abstract PropertyMask readPropertyMask();

    public abstract Builder transformation(@Nullable EntityTransformation transformation);

    @Nullable
    public abstract EntityTransformation transformation();

    public abstract Builder preTransforms(@Nullable EntityTransformation preTransforms);

    @Nullable
    public abstract EntityTransformation preTransforms();

    public abstract Builder transformationOnly(boolean transformationOnly);

    public abstract Builder key(OnestoreEntity.Reference key);

    public abstract OnestoreEntity.Reference key();

    public abstract Builder repKey(@Nullable EntityRef repKey);

    public abstract Builder baseVersion(@Nullable Long baseVersion);

    @Nullable
    public abstract Long baseVersion();

    public abstract Builder conflictResolutionStrategy(
        @Nullable ConflictResolutionStrategy conflictResolutionStrategy);

    @Nullable
    public abstract ConflictResolutionStrategy conflictResolutionStrategy();

    public abstract Builder recreateEntity(boolean recreateEntity);

    public abstract boolean recreateEntity();

    public abstract Builder sequenceNumber(long sequenceNumber);

    abstract Mutation autoBuild();

    /** Writes the entity, in both formats, with its key, setting every property. */
    public Builder entityAndFullMask(Entity repEntity, OnestoreEntity.EntityProto entity) {
      return repEntity(repEntity)
          .entity(entity)
          .key(entity.getKey())
          .repKey(repEntity.ref())
          .writePropertyMask(PropertyMask.FULL);
    }

    public Mutation build() {
      return autoBuild();
    }
  }
}
