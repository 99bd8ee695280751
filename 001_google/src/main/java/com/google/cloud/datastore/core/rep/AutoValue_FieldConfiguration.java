/*
 * Holds a sorted map of single-field rules, passed up to the superclass, and caches views derived
 * from it. Each derived accessor asks the superclass to compute its value on the first call and
 * stores the result. It uses double-checked locking on this instance with volatile fields, so
 * later calls return the stored object without locking. The caches are transient, so a
 * deserialized copy starts empty and recomputes. Every cached view except lastUpdated must be
 * non-null; lastUpdated may be null and tracks its state with a separate flag.
 */
package com.google.cloud.datastore.core.rep;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.ImmutableSortedMap;
import com.google.errorprone.annotations.concurrent.LazyInit;

import java.time.Instant;

import javax.annotation.Nullable;

final class AutoValue_FieldConfiguration extends $AutoValue_FieldConfiguration {

  /**
   * A null cache field means "not yet computed"; volatile lets a thread that reads a non-null
   * reference also see the fully built map.
   */
  @LazyInit
  @SuppressWarnings("Immutable")
  private transient volatile ImmutableSortedMap<SingleFieldRef, SingleFieldIndexingRule> indexingRules;

  @LazyInit
  @SuppressWarnings("Immutable")
  private transient volatile ImmutableSortedMap<SingleFieldRef, ExpirationRule> expirationRules;

  @LazyInit
  @SuppressWarnings("Immutable")
  private transient volatile SingleFieldIndexingRule databaseDefaultIndexingRule;

  @LazyInit
  @SuppressWarnings("Immutable")
  private transient volatile ImmutableMultimap<String, SingleFieldConfiguration> singleFieldRulesByKind;

  @LazyInit
  @SuppressWarnings("Immutable")
  private transient volatile ImmutableMultimap<String, SingleFieldIndexingRule> indexingRulesByKind;

  @LazyInit
  @SuppressWarnings("Immutable")
  private transient volatile ImmutableMultimap<String, ExpirationRule> expirationRulesByKind;

  /**
   * lastUpdated can legitimately be null, so a null field cannot signal "not computed"; this flag
   * carries that state instead.
   */
  @LazyInit
  @SuppressWarnings("Immutable")
  private transient volatile boolean lastUpdated$Memoized;

  @LazyInit
  @SuppressWarnings("Immutable")
  private transient volatile Instant lastUpdated;

  AutoValue_FieldConfiguration(
      ImmutableSortedMap<SingleFieldRef, SingleFieldConfiguration> singleFieldRules) {
    super(
        singleFieldRules);
  }

  @Override
  public ImmutableSortedMap<SingleFieldRef, SingleFieldIndexingRule> indexingRules() {
    // This first check runs without the lock, so calls after initialization never contend on this
    // instance's monitor.
    if (indexingRules == null) {
      synchronized (this) {
        // Re-checks under the lock because another thread may have filled the field while this one
        // waited; without it the superclass computation could run twice.
        if (indexingRules == null) {
          indexingRules = super.indexingRules();
          // A null from the superclass throws here and leaves the field null, so the next call
          // computes again rather than caching the failure.
          if (indexingRules == null) {
            throw new NullPointerException("indexingRules() cannot return null");
          }
        }
      }
    }
    return indexingRules;
  }

  @Override
  public ImmutableSortedMap<SingleFieldRef, ExpirationRule> expirationRules() {
    if (expirationRules == null) {
      synchronized (this) {
        if (expirationRules == null) {
          expirationRules = super.expirationRules();
          if (expirationRules == null) {
            throw new NullPointerException("expirationRules() cannot return null");
          }
        }
      }
    }
    return expirationRules;
  }

  @Override
  public SingleFieldIndexingRule databaseDefaultIndexingRule() {
    if (databaseDefaultIndexingRule == null) {
      synchronized (this) {
        if (databaseDefaultIndexingRule == null) {
          databaseDefaultIndexingRule = super.databaseDefaultIndexingRule();
          if (databaseDefaultIndexingRule == null) {
            throw new NullPointerException("databaseDefaultIndexingRule() cannot return null");
          }
        }
      }
    }
    return databaseDefaultIndexingRule;
  }

  @Override
  public ImmutableMultimap<String, SingleFieldConfiguration> singleFieldRulesByKind() {
    if (singleFieldRulesByKind == null) {
      synchronized (this) {
        if (singleFieldRulesByKind == null) {
          singleFieldRulesByKind = super.singleFieldRulesByKind();
          if (singleFieldRulesByKind == null) {
            throw new NullPointerException("singleFieldRulesByKind() cannot return null");
          }
        }
      }
    }
    return singleFieldRulesByKind;
  }

  @Override
  public ImmutableMultimap<String, SingleFieldIndexingRule> indexingRulesByKind() {
    if (indexingRulesByKind == null) {
      synchronized (this) {
        if (indexingRulesByKind == null) {
          indexingRulesByKind = super.indexingRulesByKind();
          if (indexingRulesByKind == null) {
            throw new NullPointerException("indexingRulesByKind() cannot return null");
          }
        }
      }
    }
    return indexingRulesByKind;
  }

  @Override
  public ImmutableMultimap<String, ExpirationRule> expirationRulesByKind() {
    if (expirationRulesByKind == null) {
      synchronized (this) {
        if (expirationRulesByKind == null) {
          expirationRulesByKind = super.expirationRulesByKind();
          if (expirationRulesByKind == null) {
            throw new NullPointerException("expirationRulesByKind() cannot return null");
          }
        }
      }
    }
    return expirationRulesByKind;
  }

  @Override
  @Nullable
  public Instant lastUpdated() {
    if (!lastUpdated$Memoized) {
      synchronized (this) {
        if (!lastUpdated$Memoized) {
          // The value is written before the flag. A thread that sees the volatile flag set to true
          // is therefore also guaranteed to see the value, even when that value is null.
          lastUpdated = super.lastUpdated();
          lastUpdated$Memoized = true;
        }
      }
    }
    return lastUpdated;
  }

}
