/*
 * Bundles the entity produced by applying a transformation with the list of values that came out
 * of it, with value-based equality and hashing over both. The constructor rejects a null entity or
 * a null list; an empty list is accepted.
 */
package com.google.cloud.datastore.core.rep;

import com.google.common.collect.ImmutableList;

import org.jspecify.nullness.Nullable;

final class AutoValue_EntityTransformation_TransformationResult extends EntityTransformation.TransformationResult {

  private final Entity transformedEntity;

  private final ImmutableList<Value> transformedValues;

  AutoValue_EntityTransformation_TransformationResult(
      Entity transformedEntity,
      ImmutableList<Value> transformedValues) {
    // Checks and assigns each field in order; a null in either argument throws
    // NullPointerException naming that field.
    if (transformedEntity == null) {
      throw new NullPointerException("Null transformedEntity");
    }
    this.transformedEntity = transformedEntity;
    if (transformedValues == null) {
      throw new NullPointerException("Null transformedValues");
    }
    this.transformedValues = transformedValues;
  }

  @Override
  public Entity transformedEntity() {
    return transformedEntity;
  }

  @Override
  public ImmutableList<Value> transformedValues() {
    return transformedValues;
  }

  @Override
  public String toString() {
    return "TransformationResult{"
        + "transformedEntity=" + transformedEntity + ", "
        + "transformedValues=" + transformedValues
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof EntityTransformation.TransformationResult) {
      EntityTransformation.TransformationResult that = (EntityTransformation.TransformationResult) o;
      // Entities and value lists must both be equal, and the value list is compared by position.
      return this.transformedEntity.equals(that.transformedEntity())
          && this.transformedValues.equals(that.transformedValues());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= transformedEntity.hashCode();
    h$ *= 1000003;
    // Each field is folded in by multiplying by 1000003 and XORing its hash, so swapping the two
    // fields' hashes would change the result.
    h$ ^= transformedValues.hashCode();
    return h$;
  }

}
