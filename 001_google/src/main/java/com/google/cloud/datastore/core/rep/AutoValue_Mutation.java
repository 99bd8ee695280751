/*
 * Forwards seventeen construction values to the superclass and memoizes subMutations. The list is
 * computed by the superclass on the first call, under double-checked locking on this instance, and
 * stored in a transient volatile field. Later calls, including from other threads, return that
 * same list without locking. A null result throws NullPointerException and leaves the field null,
 * so the following call recomputes.
 */
package com.google.cloud.datastore.core.rep;

import com.google.common.collect.ImmutableList;
import com.google.errorprone.annotations.concurrent.LazyInit;
import com.google.storage.onestore.v3.OnestoreEntity;

final class AutoValue_Mutation extends $AutoValue_Mutation {

  @LazyInit
  @SuppressWarnings("Immutable")
  private transient volatile ImmutableList<Mutation> subMutations;

  AutoValue_Mutation(
      boolean allocateKey,
      Mutation.Op op,
      ImmutableList<Mutation> subMutationsInternal,
      OnestoreEntity.EntityProto entity,
      Entity repEntity,
      EntityMetadata entityMetadata,
      PropertyMask writePropertyMask,
      PropertyMask readPropertyMask,
      EntityTransformation transformation,
      EntityTransformation preTransforms,
      boolean transformationOnly,
      OnestoreEntity.Reference key,
      EntityRef repKey,
      Long baseVersion,
      Mutation.ConflictResolutionStrategy conflictResolutionStrategy,
      boolean recreateEntity,
      long sequenceNumber) {
    super(
        allocateKey,
        op,
        subMutationsInternal,
        entity,
        repEntity,
        entityMetadata,
        writePropertyMask,
        readPropertyMask,
        transformation,
        preTransforms,
        transformationOnly,
        key,
        repKey,
        baseVersion,
        conflictResolutionStrategy,
        recreateEntity,
        sequenceNumber);
  }

  @Override
  public ImmutableList<Mutation> subMutations() {
    if (subMutations == null) {
      synchronized (this) {
        if (subMutations == null) {
          // Stores the superclass result before the null check; on null the field stays null and
          // the exception propagates to the caller.
          subMutations = super.subMutations();
          if (subMutations == null) {
            throw new NullPointerException("subMutations() cannot return null");
          }
        }
      }
    }
    return subMutations;
  }

}
