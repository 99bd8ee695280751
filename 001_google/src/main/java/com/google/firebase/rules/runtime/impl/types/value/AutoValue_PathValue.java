/*
 * Wraps an immutable list of path segments as a value object whose equality, hashing and string
 * form come only from that ordered list.
 */
package com.google.firebase.rules.runtime.impl.types.value;

import com.google.common.collect.ImmutableList;

import org.jspecify.nullness.Nullable;

final class AutoValue_PathValue extends PathValue {

  private final ImmutableList<PathSegmentValue> segments;

  AutoValue_PathValue(
      final ImmutableList<PathSegmentValue> segments) {
    // Null is rejected up front so that segments() can be relied on as non-null.
    if (segments == null) {
      throw new NullPointerException("Null segments");
    }
    this.segments = segments;
  }

  @Override
  public ImmutableList<PathSegmentValue> segments() {
    return segments;
  }

  @Override
  public String toString() {
    return "PathValue{"
        + "segments=" + segments()
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Equality follows list equality, so order matters: segments [a, b] and [b, a] give unequal
    // paths.
    if (o instanceof PathValue) {
      PathValue that = (PathValue) o;
      return this.segments().equals(that.segments());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= segments().hashCode();
    return h$;
  }

}
