/*
 * Adds a lazily cached mutationResults() on top of its superclass. The first call computes the
 * list through the superclass method, and later calls return the stored list.
 */
package com.google.cloud.datastore.core.rep;

import com.google.common.collect.ImmutableList;
import com.google.errorprone.annotations.concurrent.LazyInit;

import java.time.Instant;

final class AutoValue_WriteResult extends $AutoValue_WriteResult {

  private @LazyInit transient volatile ImmutableList<MutationResult> mutationResults;

  AutoValue_WriteResult(
      Instant commitTime,
      ImmutableList<MutationResult> collapsedMutationResults,
      ImmutableList<OriginalMutationInfo> originalMutationInfos,
      WriteStats stats) {
    super(commitTime, collapsedMutationResults, originalMutationInfos, stats);
  }

  @Override
  public ImmutableList<MutationResult> mutationResults() {
    // Double-checked locking: the volatile field lets threads skip the lock once it is set, and
    // the second check inside the lock stops two threads from both computing it. A null result
    // throws and leaves the field null, so the next call tries again. Because the field is
    // transient, the cache is not serialized.
    if (mutationResults == null) {
      synchronized (this) {
        if (mutationResults == null) {
          mutationResults = super.mutationResults();
          if (mutationResults == null) {
            throw new NullPointerException("mutationResults() cannot return null");
          }
        }
      }
    }
    return mutationResults;
  }

}
