/*
 * Holds the immutable outcome of a write: a commit time, a list of collapsed mutation results, a
 * list of original mutation infos and write statistics. All four are required and none may be
 * null, so equals and hashCode need no null branches. The Builder collects the values in any
 * order. build lists every value still unset, or else passes them to AutoValue_WriteResult, and
 * toBuilder reopens an existing result so a new one can be built from it.
 */
package com.google.cloud.datastore.core.rep;

import com.google.common.collect.ImmutableList;

import java.time.Instant;

import org.jspecify.nullness.Nullable;

abstract class $AutoValue_WriteResult extends WriteResult {

  private final Instant commitTime;

  private final ImmutableList<MutationResult> collapsedMutationResults;

  private final ImmutableList<OriginalMutationInfo> originalMutationInfos;

  private final WriteStats stats;

  $AutoValue_WriteResult(
      Instant commitTime,
      ImmutableList<MutationResult> collapsedMutationResults,
      ImmutableList<OriginalMutationInfo> originalMutationInfos,
      WriteStats stats) {
    // Each argument is null-checked in turn, so the exception names the first null one in
    // parameter order.
    if (commitTime == null) {
      throw new NullPointerException("Null commitTime");
    }
    this.commitTime = commitTime;
    if (collapsedMutationResults == null) {
      throw new NullPointerException("Null collapsedMutationResults");
    }
    this.collapsedMutationResults = collapsedMutationResults;
    if (originalMutationInfos == null) {
      throw new NullPointerException("Null originalMutationInfos");
    }
    this.originalMutationInfos = originalMutationInfos;
    if (stats == null) {
      throw new NullPointerException("Null stats");
    }
    this.stats = stats;
  }

  @Override
  public Instant commitTime() {
    return commitTime;
  }

  @Override
  public ImmutableList<MutationResult> collapsedMutationResults() {
    return collapsedMutationResults;
  }

  @Override
  public ImmutableList<OriginalMutationInfo> originalMutationInfos() {
    return originalMutationInfos;
  }

  @Override
  public WriteStats stats() {
    return stats;
  }

  @Override
  public String toString() {
    return "WriteResult{"
        + "commitTime=" + commitTime + ", "
        + "collapsedMutationResults=" + collapsedMutationResults + ", "
        + "originalMutationInfos=" + originalMutationInfos + ", "
        + "stats=" + stats
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Compares with any WriteResult through its accessors; ImmutableList equality is positional,
    // so both lists must hold the same elements in the same order.
    if (o instanceof WriteResult) {
      WriteResult that = (WriteResult) o;
      return this.commitTime.equals(that.commitTime())
          && this.collapsedMutationResults.equals(that.collapsedMutationResults())
          && this.originalMutationInfos.equals(that.originalMutationInfos())
          && this.stats.equals(that.stats());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1 and, for each value in declaration order, multiplies by 1000003 and XORs in that
    // value's hash, letting int overflow wrap. Equal results therefore hash alike, since equals
    // uses the same four values.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= commitTime.hashCode();
    h$ *= 1000003;
    h$ ^= collapsedMutationResults.hashCode();
    h$ *= 1000003;
    h$ ^= originalMutationInfos.hashCode();
    h$ *= 1000003;
    h$ ^= stats.hashCode();
    return h$;
  }

  @Override
  public WriteResult.Builder toBuilder() {
    return new $AutoValue_WriteResult.Builder(this);
  }

  /**
   * Setters may be called in any order and repeatedly; the values are only checked together at
   * build.
   */
  static class Builder extends WriteResult.Builder {
    private Instant commitTime;
    private ImmutableList<MutationResult> collapsedMutationResults;
    private ImmutableList<OriginalMutationInfo> originalMutationInfos;
    private WriteStats stats;
    Builder() {
    }
    /**
     * Seeds the builder from a finished result that already passed the constructor's null checks,
     * so build succeeds straight away.
     */
    private Builder(WriteResult source) {
      this.commitTime = source.commitTime();
      this.collapsedMutationResults = source.collapsedMutationResults();
      this.originalMutationInfos = source.originalMutationInfos();
      this.stats = source.stats();
    }
    @Override
    public WriteResult.Builder commitTime(Instant commitTime) {
      if (commitTime == null) {
        throw new NullPointerException("Null commitTime");
      }
      this.commitTime = commitTime;
      return this;
    }
    @Override
    public WriteResult.Builder collapsedMutationResults(Iterable<MutationResult> collapsedMutationResults) {
      // Accepts any Iterable and stores an ImmutableList made from it by Guava's copyOf, keeping
      // iteration order. copyOf throws NullPointerException for a null iterable or a null element,
      // so this setter rejects null too, just without a named message.
      this.collapsedMutationResults = ImmutableList.copyOf(collapsedMutationResults);
      return this;
    }
    @Override
    public WriteResult.Builder originalMutationInfos(ImmutableList<OriginalMutationInfo> originalMutationInfos) {
      if (originalMutationInfos == null) {
        throw new NullPointerException("Null originalMutationInfos");
      }
      this.originalMutationInfos = originalMutationInfos;
      return this;
    }
    @Override
    public WriteResult.Builder stats(WriteStats stats) {
      if (stats == null) {
        throw new NullPointerException("Null stats");
      }
      this.stats = stats;
      return this;
    }
    @Override
    public WriteResult build() {
      if (this.commitTime == null
          || this.collapsedMutationResults == null
          || this.originalMutationInfos == null
          || this.stats == null) {
        // All four are checked before throwing, so one message lists every gap, e.g. "Missing
        // required properties: commitTime stats".
        StringBuilder missing = new StringBuilder();
        if (this.commitTime == null) {
          missing.append(" commitTime");
        }
        if (this.collapsedMutationResults == null) {
          missing.append(" collapsedMutationResults");
        }
        if (this.originalMutationInfos == null) {
          missing.append(" originalMutationInfos");
        }
        if (this.stats == null) {
          missing.append(" stats");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_WriteResult(
          this.commitTime,
          this.collapsedMutationResults,
          this.originalMutationInfos,
          this.stats);
    }
  }

}
