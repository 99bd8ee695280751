/*
 * Holds the outcome of a commit as an immutable pair: the commit instant and a map from entity
 * reference to that entity's mutation result. The constructor rejects null for both parts. The
 * accessors return the stored objects, and equals, hashCode and toString are built from only these
 * two values.
 */
package com.google.cloud.datastore.emulator.impl;

import com.google.cloud.datastore.core.rep.EntityRef;
import com.google.cloud.datastore.core.rep.MutationResult;
import com.google.common.collect.ImmutableMap;

import java.time.Instant;

import org.jspecify.nullness.Nullable;

final class AutoValue_CloudFirestoreV1_CommitResult extends CloudFirestoreV1.CommitResult {

  private final Instant commitTime;

  private final ImmutableMap<EntityRef, MutationResult> mutationResults;

  /**
   * Both arguments are required. A null throws NullPointerException naming the field, so no
   * instance exists with a missing part.
   */
  AutoValue_CloudFirestoreV1_CommitResult(
      Instant commitTime,
      ImmutableMap<EntityRef, MutationResult> mutationResults) {
    if (commitTime == null) {
      throw new NullPointerException("Null commitTime");
    }
    this.commitTime = commitTime;
    if (mutationResults == null) {
      throw new NullPointerException("Null mutationResults");
    }
    this.mutationResults = mutationResults;
  }

  @Override
  public Instant commitTime() {
    return commitTime;
  }

  @Override
  public ImmutableMap<EntityRef, MutationResult> mutationResults() {
    return mutationResults;
  }

  @Override
  public String toString() {
    String commitTimeText = String.valueOf(commitTime);
    String mutationResultsText = String.valueOf(mutationResults);
    // 43 counts the fixed text: 24 for "CommitResult{commitTime=", 18 for ", mutationResults=" and
    // 1 for the closing brace, so the builder is sized for the whole result.
    int length = 43 + String.valueOf(commitTimeText).length() + String.valueOf(mutationResultsText).length();
    return new StringBuilder(length)
        .append("CommitResult{commitTime=").append(commitTimeText).append(", mutationResults=")
        .append(mutationResultsText).append("}")
        .toString();
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Any implementation of the abstract result type can compare equal, because the other side is
    // read through its accessors. Map equality ignores entry order.
    if (o instanceof CloudFirestoreV1.CommitResult) {
      CloudFirestoreV1.CommitResult that = (CloudFirestoreV1.CommitResult) o;
      return this.commitTime.equals(that.commitTime())
          && this.mutationResults.equals(that.mutationResults());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1, then for each field multiplies by 1000003 and XORs in that field's hash. With
    // field hashes a and b the result is ((1000003 ^ a) * 1000003) ^ b.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= commitTime.hashCode();
    h$ *= 1000003;
    h$ ^= mutationResults.hashCode();
    return h$;
  }

}
