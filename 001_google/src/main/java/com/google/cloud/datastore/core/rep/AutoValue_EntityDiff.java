/*
 * Holds an immutable map from property name to PropertyDiff as the whole content of an EntityDiff,
 * with value-based equality and hashing. The package-private constructor is the only way in, and
 * it rejects a null map so later calls never need a null check.
 */
package com.google.cloud.datastore.core.rep;

import com.google.common.collect.ImmutableMap;

import org.jspecify.nullness.Nullable;

final class AutoValue_EntityDiff extends EntityDiff {

  private final ImmutableMap<String, PropertyDiff> propertyDiffs;

  AutoValue_EntityDiff(
      ImmutableMap<String, PropertyDiff> propertyDiffs) {
    if (propertyDiffs == null) {
      throw new NullPointerException("Null propertyDiffs");
    }
    this.propertyDiffs = propertyDiffs;
  }

  @Override
  public ImmutableMap<String, PropertyDiff> propertyDiffs() {
    return propertyDiffs;
  }

  @Override
  public String toString() {
    return "EntityDiff{"
        + "propertyDiffs=" + propertyDiffs
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof EntityDiff) {
      EntityDiff that = (EntityDiff) o;
      // Reads the other side through propertyDiffs() rather than a field, so any EntityDiff
      // implementation with an equal map counts as equal.
      return this.propertyDiffs.equals(that.propertyDiffs());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    // With a single field this gives 1000003 XOR the map's hash, following the same
    // multiply-then-XOR scheme used by the multi-field types.
    h$ *= 1000003;
    h$ ^= this.propertyDiffs.hashCode();
    return h$;
  }

}
