/*
 * Immutable pair of two int values, collapsedMutationIndex and transformationSize. The constructor
 * does no validation, so negative numbers are accepted. Equality and hashing compare both ints
 * directly.
 */
package com.google.cloud.datastore.core.rep;

import org.jspecify.nullness.Nullable;

final class AutoValue_OriginalMutationInfo extends OriginalMutationInfo {

  private final int collapsedMutationIndex;

  private final int transformationSize;

  AutoValue_OriginalMutationInfo(
      int collapsedMutationIndex,
      int transformationSize) {
    this.collapsedMutationIndex = collapsedMutationIndex;
    this.transformationSize = transformationSize;
  }

  @Override
  public int collapsedMutationIndex() {
    return collapsedMutationIndex;
  }

  @Override
  public int transformationSize() {
    return transformationSize;
  }

  @Override
  public String toString() {
    return "OriginalMutationInfo{"
        + "collapsedMutationIndex=" + collapsedMutationIndex + ", "
        + "transformationSize=" + transformationSize
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof OriginalMutationInfo) {
      OriginalMutationInfo that = (OriginalMutationInfo) o;
      // Primitive comparison, accepting any OriginalMutationInfo as a peer, not only this class.
      return this.collapsedMutationIndex == that.collapsedMutationIndex()
          && this.transformationSize == that.transformationSize();
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // Ints are XOR-ed in without conversion. Order matters: (1, 2) and (2, 1) hash differently
    // because the first field is multiplied once more than the second.
    h$ ^= collapsedMutationIndex;
    h$ *= 1000003;
    h$ ^= transformationSize;
    return h$;
  }

}
