/*
 * Immutable value pairing a ProblemCode with the EntityRef it concerns. The constructor rejects
 * null for either part, so every accessor returns non-null. Equality, hashing and the text form
 * are all built from exactly these two fields.
 */
package com.google.cloud.datastore.core.rep;

import com.google.cloud.datastore.logs.ProblemCode;

import org.jspecify.nullness.Nullable;

final class AutoValue_EntityRefProblem extends EntityRefProblem {

  private final ProblemCode problemCode;

  private final EntityRef entityRef;

  AutoValue_EntityRefProblem(
      ProblemCode problemCode,
      EntityRef entityRef) {
    if (problemCode == null) {
      throw new NullPointerException("Null problemCode");
    }
    this.problemCode = problemCode;
    if (entityRef == null) {
      throw new NullPointerException("Null entityRef");
    }
    this.entityRef = entityRef;
  }

  @Override
  public ProblemCode problemCode() {
    return problemCode;
  }

  @Override
  public EntityRef entityRef() {
    return entityRef;
  }

  @Override
  public String toString() {
    return "EntityRefProblem{"
        + "problemCode=" + problemCode + ", "
        + "entityRef=" + entityRef
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof EntityRefProblem) {
      EntityRefProblem that = (EntityRefProblem) o;
      // Accepts any EntityRefProblem, not only this class, and compares through the other object's
      // accessors, so equal parts mean equal values.
      return this.problemCode.equals(that.problemCode())
          && this.entityRef.equals(that.entityRef());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    // Each field's hash is mixed in by multiplying the running value by 1000003 and then XOR-ing
    // in the field's hash, so swapping the two fields' hashes changes the result.
    h$ *= 1000003;
    h$ ^= problemCode.hashCode();
    h$ *= 1000003;
    h$ ^= entityRef.hashCode();
    return h$;
  }

}
