package com.google.cloud.datastore.core.rep;

import com.google.auto.value.AutoValue;

/** Where a mutation of a request went when mutations of one entity were collapsed. */
@AutoValue
public abstract class OriginalMutationInfo {

  /** The index of the collapsed mutation that applies it. */
  public abstract int collapsedMutationIndex();

  /** The number of transformations it holds, whose results it takes in order. */
  public abstract int transformationSize();

  public static OriginalMutationInfo create(int collapsedMutationIndex, int transformationSize) {
    return new AutoValue_OriginalMutationInfo(collapsedMutationIndex, transformationSize);
  }
}
