package com.google.cloud.datastore.core.rep;

import com.google.auto.value.AutoValue;
import com.google.auto.value.extension.memoized.Memoized;
import com.google.common.collect.ImmutableList;

import java.time.Instant;

/** The result of the execution of a list of {@link com.google.cloud.datastore.core.rep.Mutation}. */
@AutoValue
public abstract class WriteResult {

  public abstract Builder toBuilder();

  /**
   * Built through builder(), so every property holds its default: epoch commit time, empty stats
   * and two empty lists.
   */
  public static final WriteResult EMPTY = builder().build();

  public abstract Instant commitTime();

  /**
   * The results of the commit for each mutation. Results are for entity-collapsed mutations. List
   * may be empty.
   */
  public abstract ImmutableList<MutationResult> collapsedMutationResults();

  /**
   * Info of the mutations before collapsing the mutations. Info index matches the mutation index.
   * List may be empty if only dealing with collapsed mutations.
   */
  public abstract ImmutableList<OriginalMutationInfo> originalMutationInfos();

  /**
   * The result of the mutations. Result index matches the mutation index.
   *
   * <p>Results are for the original mutations prior to entity-collapsing. If entity collapsing
   * occurred, for the result of the collapsed mutations see {@code collapsedMutationResults()}.
   */
  @Memoized
  public ImmutableList<MutationResult> mutationResults() {
    // With no pre-collapse info the collapsed results already line up one to one with the
    // mutations, so they are returned as they stand.
    if (originalMutationInfos().isEmpty()) {
      return collapsedMutationResults();
    }

    var ret = ImmutableList.<MutationResult>builder();
    for (var originalMutationInfo : originalMutationInfos()) {
      // Several original mutations may share one collapsed index; each gets the same result, so
      // the output length equals the original mutation count. An index outside the collapsed list
      // makes get throw.
      int collapsedIdx = originalMutationInfo.collapsedMutationIndex();
      ret.add(collapsedMutationResults().get(collapsedIdx));
    }
    return ret.build();
  }

  public abstract WriteStats stats();

  /** A builder for {@link com.google.cloud.datastore.core.rep.WriteResult}. */
  @AutoValue.Builder
  public abstract static class Builder {
    public abstract Builder commitTime(Instant commitTime);

    public abstract Builder collapsedMutationResults(
        Iterable<MutationResult> collapsedMutationResults);

    public abstract Builder originalMutationInfos(
        ImmutableList<OriginalMutationInfo> originalMutationInfos);

    public abstract Builder stats(WriteStats stats);

    public abstract WriteResult build();
  }

  /**
   * Starts from defaults so build() never fails on an unset property; callers override only what
   * they know.
   */
  public static Builder builder() {
    return new $AutoValue_WriteResult.Builder()
        .commitTime(Instant.EPOCH)
        .stats(WriteStats.EMPTY)
        .collapsedMutationResults(ImmutableList.of())
        .originalMutationInfos(ImmutableList.of());
  }
}
