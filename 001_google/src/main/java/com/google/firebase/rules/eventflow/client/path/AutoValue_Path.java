/*
 * Immutable value class for Path, holding its segment list and giving value-based equality,
 * hashing and a readable string form. Instances are made only through the nested Builder, which
 * collects segments into a lazily created list builder and freezes them in build.
 */
package com.google.firebase.rules.eventflow.client.path;

import com.google.common.collect.ImmutableList;

import org.jspecify.nullness.Nullable;

final class AutoValue_Path extends Path {

  private final ImmutableList<CharSequence> segments;

  private AutoValue_Path(
      ImmutableList<CharSequence> segments) {
    this.segments = segments;
  }

  @Override
  public ImmutableList<CharSequence> segments() {
    return segments;
  }

  @Override
  public String toString() {
    String segmentsString = String.valueOf(segments);
    // The 15 extra characters cover the fixed text "Path{segments=}" around the list.
    return new StringBuilder(15 + String.valueOf(segmentsString).length())
        .append("Path")
        .append("{")
        .append("segments=")
        .append(segmentsString)
        .append("}")
        .toString();
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Equality accepts any Path implementation and compares segment lists element by element.
    if (o instanceof Path) {
      Path that = (Path) o;
      return this.segments.equals(that.segments());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts from 1, multiplies by 1000003 and XORs in the list hash, with int arithmetic wrapping
    // on overflow.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= segments.hashCode();
    return h$;
  }

  static final class Builder extends Path.Builder {
    private ImmutableList<CharSequence> segments;
    private ImmutableList.Builder<CharSequence> segmentsBuilder$;
    Builder() {
    }
    @Override
    public ImmutableList.Builder<CharSequence> segmentsBuilder() {
      // Created on first use, so the same builder is returned on every call and all additions
      // collect into one list.
      if (segmentsBuilder$ == null) {
        segmentsBuilder$ = ImmutableList.builder();
      }
      return segmentsBuilder$;
    }
    @Override
    public Path build() {
      // Segments added through the builder win. With nothing added, the path has an empty segment
      // list rather than null.
      if (segmentsBuilder$ != null) {
        this.segments = segmentsBuilder$.build();
      } else if (this.segments == null) {
        this.segments = ImmutableList.of();
      }
      return new AutoValue_Path(
          this.segments);
    }
  }

}
