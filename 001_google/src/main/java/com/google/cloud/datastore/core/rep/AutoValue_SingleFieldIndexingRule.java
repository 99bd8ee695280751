/*
 * Forwards state, update time, ref, id and the index-by-mode map to the superclass and memoizes
 * lastUpdated. The first call computes it once under a lock on this instance. A separate volatile
 * flag records completion, so a null result is cached too.
 */
package com.google.cloud.datastore.core.rep;

import com.google.common.collect.ImmutableMap;
import com.google.errorprone.annotations.concurrent.LazyInit;

import java.time.Instant;

import javax.annotation.Nullable;

final class AutoValue_SingleFieldIndexingRule extends $AutoValue_SingleFieldIndexingRule {

  @LazyInit
  @SuppressWarnings("Immutable")
  private transient volatile boolean lastUpdated$Memoized;

  @LazyInit
  @SuppressWarnings("Immutable")
  private transient volatile Instant lastUpdated;

  AutoValue_SingleFieldIndexingRule(
      SchemaChangeState state,
      Instant updateTime,
      SingleFieldRef ref,
      Long id,
      ImmutableMap<SingleFieldIndex.Mode, SingleFieldIndex> indexes) {
    super(
        state,
        updateTime,
        ref,
        id,
        indexes);
  }

  @Override
  @Nullable
  public Instant lastUpdated() {
    if (!lastUpdated$Memoized) {
      synchronized (this) {
        if (!lastUpdated$Memoized) {
          // The value is assigned before the flag is set, so any reader that sees the flag as true
          // reads the matching value.
          lastUpdated = super.lastUpdated();
          lastUpdated$Memoized = true;
        }
      }
    }
    return lastUpdated;
  }

}
