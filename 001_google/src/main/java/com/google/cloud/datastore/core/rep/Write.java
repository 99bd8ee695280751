package com.google.cloud.datastore.core.rep;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableList;

import javax.annotation.Nullable;

/** A collection of {@link Mutation} objects. */
@AutoValue
public abstract class Write {

  /**
   * Information from a streaming write request that needs to be returned in the same streaming
   * write response.
   */
  @Nullable
  public abstract WriteStreamContext writeStreamContext();

  /** The actual mutations to apply. */
  public abstract ImmutableList<Mutation> mutations();

  /** The original mutation info for each mutation in mutations. */
  public abstract ImmutableList<OriginalMutationInfo> originalMutationInfos();

  /** Whether the Write has trusted user provided mutations. */
  public abstract boolean isTrusted();

  /** Whether the Write should have {@link Mutation#changes()} populated before resolution. */
  public abstract boolean markChanges();

  /**
   * If set, we may need to allocate keys before executing this Write. If not set, then we do not
   * need to allocate keys before executing the Write.
   */
  @Nullable
  public abstract IdAllocationPolicy idPolicy();

  /** Creates a newly initialized {@link Builder}. */
  public static Builder builder() {
    // The defaults make isTrusted and markChanges false and originalMutationInfos empty.
    // writeStreamContext and idPolicy default to null. mutations has no default, so build() throws
    // IllegalStateException until it is set.
    return new AutoValue_Write.Builder()
        .isTrusted(false)
        .markChanges(false)
        .originalMutationInfos(ImmutableList.of());
  }

  /**
   * Starts from this Write's current values, so the defaults from builder() do not apply.
   */
  public abstract Builder toBuilder();

  /** A builder for {@link Write}. */
  @AutoValue.Builder
  public abstract static class Builder {

    public abstract Builder writeStreamContext(@Nullable WriteStreamContext writeStreamContext);

    /**
     * AutoValue copies the Iterable into an ImmutableList, so later changes to the argument do not
     * reach the Write.
     */
    public abstract Builder mutations(Iterable<Mutation> mutations);

    /** Gets the mutations set in a previous call of {@link #mutations}. */
    public abstract ImmutableList<Mutation> mutations();

    public abstract Builder originalMutationInfos(
        ImmutableList<OriginalMutationInfo> originalMutationInfos);

    public abstract Builder isTrusted(boolean isTrusted);

    public abstract Builder markChanges(boolean markChanges);

    public abstract Builder idPolicy(@Nullable IdAllocationPolicy idPolicy);

    public abstract Write build();
  }
}
