package com.google.cloud.datastore.core.rep;

import com.google.auto.value.AutoValue;
import com.google.auto.value.extension.memoized.Memoized;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import java.time.Instant;

import javax.annotation.Nullable;

/** A read of entities by key. */
@AutoValue
public abstract class Lookup {

  public abstract ImmutableList<EntityRef> keys();

  public abstract PropertyMask propertyMask();

  /** The snapshot to read, or null for the latest. */
  @Nullable
  public abstract Instant readTime();

  /** Whether the read sees every write committed before it. */
  public abstract boolean isStrong();

  /** Whether some keys may be left to a later read. */
  public abstract boolean allowDefer();

  /** Whether a stale replica may serve the read. */
  public abstract boolean allowFailover();

  public abstract boolean allowUnrestrictedStaleSnapshot();

  public abstract Builder toBuilder();

  /** The keys, each once, in the order first given. */
  @Memoized
  public ImmutableSet<EntityRef> distinctKeys() {
    return ImmutableSet.copyOf(keys());
  }

  /** A builder of a read of whole entities at the latest snapshot, not strong. */
  public static Builder builder() {
    return new $AutoValue_Lookup.Builder()
        .propertyMask(PropertyMask.FULL)
        .isStrong(false)
        .allowDefer(false)
        .allowFailover(false)
        .allowUnrestrictedStaleSnapshot(false);
  }

  /** A builder of {@link Lookup}; the keys are required. */
  @AutoValue.Builder
  public abstract static class Builder {
    public abstract Builder keys(Iterable<EntityRef> keys);

    public abstract Builder propertyMask(PropertyMask propertyMask);

    public abstract Builder readTime(@Nullable Instant readTime);

    public abstract Builder isStrong(boolean isStrong);

    public abstract Builder allowDefer(boolean allowDefer);

    public abstract Builder allowFailover(boolean allowFailover);

    public abstract Builder allowUnrestrictedStaleSnapshot(boolean allowUnrestrictedStaleSnapshot);

    public abstract Lookup build();
  }
}
