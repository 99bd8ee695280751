/*
 * Holds an EntityRef's partitionRef and its list of path elements immutably, and rejects null for
 * either. Equality, hashing and toString cover both values, and equals accepts any EntityRef
 * through its accessors. The final AutoValue_EntityRef subclass adds the cached derived values.
 */
package com.google.cloud.datastore.core.rep;

import com.google.common.collect.ImmutableList;

import org.jspecify.nullness.Nullable;

abstract class $AutoValue_EntityRef extends EntityRef {

  private final PartitionRef partitionRef;

  private final ImmutableList<EntityRef.PathElement> pathElements;

  /**
   * partitionRef is checked before pathElements, so when both are null the exception names
   * partitionRef.
   */
  $AutoValue_EntityRef(
      PartitionRef partitionRef,
      ImmutableList<EntityRef.PathElement> pathElements) {
    if (partitionRef == null) {
      throw new NullPointerException("Null partitionRef");
    }
    this.partitionRef = partitionRef;
    if (pathElements == null) {
      throw new NullPointerException("Null pathElements");
    }
    this.pathElements = pathElements;
  }

  @Override
  public PartitionRef partitionRef() {
    return partitionRef;
  }

  @Override
  public ImmutableList<EntityRef.PathElement> pathElements() {
    return pathElements;
  }

  @Override
  public String toString() {
    return "EntityRef{"
        + "partitionRef=" + partitionRef + ", "
        + "pathElements=" + pathElements
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // pathElements are compared with list equality, so the order of elements matters as well as
    // their values.
    if (o instanceof EntityRef) {
      EntityRef that = (EntityRef) o;
      return this.partitionRef.equals(that.partitionRef())
          && this.pathElements.equals(that.pathElements());
    }
    return false;
  }

  /**
   * Mixes in partitionRef first and pathElements second, multiplying by 1000003 before each XOR,
   * so swapping the two hashes would usually give a different result.
   */
  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= partitionRef.hashCode();
    h$ *= 1000003;
    h$ ^= pathElements.hashCode();
    return h$;
  }

}
