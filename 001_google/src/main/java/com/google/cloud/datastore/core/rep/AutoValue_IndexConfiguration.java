/*
 * Adds lazy caching on top of the superclass, which holds the built-in indexes and the field
 * configuration. Two derived values are computed by the superclass on first request and then kept
 * for the object's life. Each cache uses double-checked locking on this instance over a volatile
 * field, so concurrent first calls compute a value only once. The caches are transient, so they
 * are refilled after deserialization.
 */
package com.google.cloud.datastore.core.rep;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableMultiset;
import com.google.errorprone.annotations.concurrent.LazyInit;

import java.time.Instant;

import javax.annotation.Nullable;

final class AutoValue_IndexConfiguration extends $AutoValue_IndexConfiguration {

  @LazyInit
  @SuppressWarnings("Immutable")
  private transient volatile ImmutableMap<DatastoreBuiltinIndex.Mode, DatastoreBuiltinIndex> datastoreBuiltinIndexesByMode;

  AutoValue_IndexConfiguration(
      ImmutableMultiset<DatastoreBuiltinIndex> datastoreBuiltinIndexes,
      FieldConfiguration fieldConfiguration) {
    super(
        datastoreBuiltinIndexes,
        fieldConfiguration);
  }

  @Override
  public ImmutableMap<DatastoreBuiltinIndex.Mode, DatastoreBuiltinIndex> datastoreBuiltinIndexesByMode() {
    // Null marks "not yet computed". If the superclass returns null, this throws and leaves the
    // field null, so the next call tries again.
    if (datastoreBuiltinIndexesByMode == null) {
      synchronized (this) {
        if (datastoreBuiltinIndexesByMode == null) {
          datastoreBuiltinIndexesByMode = super.datastoreBuiltinIndexesByMode();
          if (datastoreBuiltinIndexesByMode == null) {
            throw new NullPointerException("datastoreBuiltinIndexesByMode() cannot return null");
          }
        }
      }
    }
    return datastoreBuiltinIndexesByMode;
  }

  @LazyInit
  @SuppressWarnings("Immutable")
  private transient volatile boolean lastUpdated$Memoized;

  @LazyInit
  @SuppressWarnings("Immutable")
  private transient volatile Instant lastUpdated;

  @Override
  @Nullable
  public Instant lastUpdated() {
    if (!lastUpdated$Memoized) {
      synchronized (this) {
        if (!lastUpdated$Memoized) {
          lastUpdated = super.lastUpdated();
          // The flag is written after the value, so a thread that reads the volatile flag as true
          // also sees the stored value.
          lastUpdated$Memoized = true;
        }
      }
    }
    return lastUpdated;
  }

}
