/*
 * Records what a single entity mutation produced: an Optional holding the resulting entity, which
 * may be empty, and the ordered list of values produced by transforms. Both parts are non-null, so
 * an absent entity is an empty Optional rather than null. Equality, hashing and the text form are
 * built from exactly these two values.
 */
package com.google.cloud.datastore.emulator.impl;

import com.google.cloud.datastore.core.rep.Entity;
import com.google.cloud.datastore.core.rep.Value;
import com.google.common.collect.ImmutableList;

import java.util.Optional;

import org.jspecify.nullness.Nullable;

final class AutoValue_CloudFirestoreV1_EntityMutationResult extends CloudFirestoreV1.EntityMutationResult {

  private final Optional<Entity> newEntity;

  private final ImmutableList<Value> transformedValues;

  /**
   * A null Optional or a null list throws NullPointerException with the field name. Callers
   * express "no entity" with Optional.empty().
   */
  AutoValue_CloudFirestoreV1_EntityMutationResult(
      Optional<Entity> newEntity,
      ImmutableList<Value> transformedValues) {
    if (newEntity == null) {
      throw new NullPointerException("Null newEntity");
    }
    this.newEntity = newEntity;
    if (transformedValues == null) {
      throw new NullPointerException("Null transformedValues");
    }
    this.transformedValues = transformedValues;
  }

  @Override
  public Optional<Entity> newEntity() {
    return newEntity;
  }

  @Override
  public ImmutableList<Value> transformedValues() {
    return transformedValues;
  }

  @Override
  public String toString() {
    String newEntityText = String.valueOf(newEntity);
    String transformedValuesText = String.valueOf(transformedValues);
    // 52 is the fixed text: 31 for "EntityMutationResult{newEntity=", 20 for ",
    // transformedValues=" and 1 for "}".
    int length = 52 + String.valueOf(newEntityText).length() + String.valueOf(transformedValuesText).length();
    return new StringBuilder(length)
        .append("EntityMutationResult{newEntity=").append(newEntityText)
        .append(", transformedValues=").append(transformedValuesText).append("}")
        .toString();
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Compares against any implementation of the abstract type through its accessors. List
    // equality is order-sensitive, so the same values in another order are unequal.
    if (o instanceof CloudFirestoreV1.EntityMutationResult) {
      CloudFirestoreV1.EntityMutationResult that = (CloudFirestoreV1.EntityMutationResult) o;
      return this.newEntity.equals(that.newEntity())
          && this.transformedValues.equals(that.transformedValues());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Uses the same mixing as the other value types: multiply by 1000003, then XOR in each field's
    // hash in declaration order.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= newEntity.hashCode();
    h$ *= 1000003;
    h$ ^= transformedValues.hashCode();
    return h$;
  }

}
