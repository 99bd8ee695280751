package com.google.cloud.datastore.core.rep;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.base.Splitter;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.errorprone.annotations.Immutable;

import java.util.List;
import java.util.Objects;

import javax.annotation.Nullable;

/**
 * The path from an entity to one of its values, possibly nested in maps and arrays: a first
 * {@link PropertyPathSegment} followed by the path from there, or by nothing. Paths order segment
 * by segment, a path before the longer paths it starts.
 */
@Immutable
public final class PropertyPath implements Comparable<PropertyPath> {

  /** The path of an entity's key. */
  public static final PropertyPath KEY = ReservedName.KEY.asPropertyPath();

  private static final char DELIMITER = '.';

  private final PropertyPathSegment segment;
  @Nullable private final PropertyPath next;

  private PropertyPath(PropertyPathSegment segment, @Nullable PropertyPath next) {
    this.segment = Preconditions.checkNotNull(segment);
    this.next = next;
  }

  /** The path of the given segments, of which there must be at least one. */
  public static PropertyPath create(List<PropertyPathSegment> segments) {
    Preconditions.checkArgument(!segments.isEmpty(), "a property path has at least one segment");
    PropertyPath path = null;
    for (PropertyPathSegment segment : Lists.reverse(segments)) {
      path = new PropertyPath(segment, path);
    }
    return path;
  }

  /** The path of one member of the entity. */
  public static PropertyPath create(PropertyName name) {
    return new PropertyPath(PropertyPathSegment.Member.create(name), null);
  }

  /**
   * The path of members named by the parts of {@code path} between dots. A name holding a dot
   * cannot be told from two names, hence "ambiguous": {@code "a.b"} is always member b of a.
   */
  public static PropertyPath createFromAmbiguousPathString(String path) {
    ImmutableList.Builder<PropertyPathSegment> segments = ImmutableList.builder();
    for (String name : Splitter.on(DELIMITER).split(path)) {
      segments.add(PropertyPathSegment.Member.create(PropertyName.create(name)));
    }
    return create(segments.build());
  }

  /** The first segment. */
  public PropertyPathSegment segment() {
    return segment;
  }

  /** The path after the first segment, or null if there is none. */
  @Nullable
  public PropertyPath next() {
    return next;
  }

  /** The segments of the path, in order. */
  public ImmutableList<PropertyPathSegment> segments() {
    ImmutableList.Builder<PropertyPathSegment> segments = ImmutableList.builder();
    for (PropertyPath path = this; path != null; path = path.next) {
      segments.add(path.segment);
    }
    return segments.build();
  }

  /**
   * The name of the first segment.
   *
   * @throws IllegalStateException if the first segment is not a member
   */
  public String memberName() {
    Preconditions.checkState(
        segment instanceof PropertyPathSegment.Member, "not a member: %s", segment);
    return ((PropertyPathSegment.Member) segment).name().string();
  }

  public PropertyPathSegment lastSegment() {
    PropertyPath path = this;
    while (path.next != null) {
      path = path.next;
    }
    return path.segment;
  }

  /** The path without its last segment, or null if it has a single segment. */
  @Nullable
  public PropertyPath dropLastPathSegment() {
    return next == null ? null : new PropertyPath(segment, next.dropLastPathSegment());
  }

  /** Whether this is the path of the entity's key. */
  public boolean isKey() {
    return equals(KEY);
  }

  /** Whether the path ends in all elements of an array. */
  public boolean isArrayElements() {
    return lastSegment() instanceof PropertyPathSegment.AllArrayElements;
  }

  /** The value at this path in the given properties, or null if there is none. */
  @Nullable
  public Value getFrom(ImmutableMap<String, Value> properties) {
    if (!(segment instanceof PropertyPathSegment.Member)) {
      return null;
    }
    return getNextFrom(properties.get(memberName()));
  }

  /** The value at this path in the given array elements, or null if there is none. */
  @Nullable
  public Value getFrom(ImmutableList<Value> elements) {
    if (!(segment instanceof PropertyPathSegment.Index)) {
      return null;
    }
    int index = ((PropertyPathSegment.Index) segment).index();
    return index < elements.size() ? getNextFrom(elements.get(index)) : null;
  }

  @Nullable
  private Value getNextFrom(@Nullable Value value) {
    return value == null || next == null ? value : value.get(next);
  }

  /**
   * The segments joined by dots, for messages. Names are not escaped, so different paths may give
   * the same string.
   */
  public String asStringLossy() {
    return Joiner.on(DELIMITER).join(segments());
  }

  /**
   * The property name of the member names joined by dots, as the entity formats without nested
   * values name nested properties.
   *
   * @throws IllegalStateException if a segment is not a member
   */
  public PropertyName asPropertyNameWithDelimiterAmbiguity() {
    for (PropertyPathSegment s : segments()) {
      Preconditions.checkState(s instanceof PropertyPathSegment.Member, "not a member: %s", s);
    }
    return PropertyName.create(asStringLossy());
  }

  @Override
  public int compareTo(PropertyPath other) {
    int result = segment.compareTo(other.segment);
    if (result != 0 || (next == null && other.next == null)) {
      return result;
    }
    if (next == null || other.next == null) {
      return next == null ? -1 : 1;
    }
    return next.compareTo(other.next);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof PropertyPath
        && segment.equals(((PropertyPath) o).segment)
        && Objects.equals(next, ((PropertyPath) o).next);
  }

  @Override
  public int hashCode() {
    return 31 * segment.hashCode() + Objects.hashCode(next);
  }

  @Override
  public String toString() {
    return asStringLossy();
  }
}
