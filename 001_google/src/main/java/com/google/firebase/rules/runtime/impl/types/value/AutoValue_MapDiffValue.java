/*
 * Holds an immutable map from key names to KeyStatus entries as a value object, with equality and
 * hashing based only on that map.
 */
package com.google.firebase.rules.runtime.impl.types.value;

import com.google.common.collect.ImmutableMap;

import org.jspecify.nullness.Nullable;

final class AutoValue_MapDiffValue extends MapDiffValue {

  private final ImmutableMap<String, KeyStatus> keyStatuses;

  AutoValue_MapDiffValue(
      final ImmutableMap<String, KeyStatus> keyStatuses) {
    // The map is required, and rejecting null here lets equals and hashCode use it without checks.
    if (keyStatuses == null) {
      throw new NullPointerException("Null keyStatuses");
    }
    this.keyStatuses = keyStatuses;
  }

  @Override
  public ImmutableMap<String, KeyStatus> keyStatuses() {
    return keyStatuses;
  }

  @Override
  public String toString() {
    return "MapDiffValue{"
        + "keyStatuses=" + keyStatuses()
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Any MapDiffValue, not only this class, is equal when its key-status map matches.
    if (o instanceof MapDiffValue) {
      MapDiffValue that = (MapDiffValue) o;
      return this.keyStatuses().equals(that.keyStatuses());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= keyStatuses().hashCode();
    return h$;
  }

}
