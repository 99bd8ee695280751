package com.google.cloud.datastore.core.rep;

import com.google.common.base.Preconditions;
import com.google.errorprone.annotations.Immutable;

/**
 * One step of a {@link PropertyPath}: a named member of a map or entity, one element of an array,
 * or all elements of an array. Segments order by kind in that order, then by name or index.
 */
@Immutable
public abstract class PropertyPathSegment implements Comparable<PropertyPathSegment> {

  private PropertyPathSegment() {}

  /** The member of a map or entity value with a given name. */
  public static final class Member extends PropertyPathSegment {
    private final PropertyName name;

    private Member(PropertyName name) {
      this.name = Preconditions.checkNotNull(name);
    }

    public static Member create(PropertyName name) {
      return new Member(name);
    }

    public PropertyName name() {
      return name;
    }

    @Override
    int kind() {
      return 0;
    }

    @Override
    public int compareTo(PropertyPathSegment other) {
      return other instanceof Member ? name.compareTo(((Member) other).name) : compareKinds(other);
    }

    @Override
    public boolean equals(Object o) {
      return o instanceof Member && name.equals(((Member) o).name);
    }

    @Override
    public int hashCode() {
      return name.hashCode();
    }

    @Override
    public String toString() {
      return name.string();
    }
  }

  /** The element of an array value at a given position. */
  public static final class Index extends PropertyPathSegment {
    private final int index;

    private Index(int index) {
      Preconditions.checkArgument(index >= 0, "negative array index %s", index);
      this.index = index;
    }

    public static Index create(int index) {
      return new Index(index);
    }

    public int index() {
      return index;
    }

    @Override
    int kind() {
      return 1;
    }

    @Override
    public int compareTo(PropertyPathSegment other) {
      return other instanceof Index
          ? Integer.compare(index, ((Index) other).index)
          : compareKinds(other);
    }

    @Override
    public boolean equals(Object o) {
      return o instanceof Index && index == ((Index) o).index;
    }

    @Override
    public int hashCode() {
      return index;
    }

    @Override
    public String toString() {
      return "[" + index + "]";
    }
  }

  /** Every element of an array value, as array-contains filters and indexes address them. */
  public static final class AllArrayElements extends PropertyPathSegment {
    public static final AllArrayElements INSTANCE = new AllArrayElements();

    private AllArrayElements() {}

    @Override
    int kind() {
      return 2;
    }

    @Override
    public int compareTo(PropertyPathSegment other) {
      return compareKinds(other);
    }

    @Override
    public String toString() {
      return "[*]";
    }
  }

  abstract int kind();

  final int compareKinds(PropertyPathSegment other) {
    return Integer.compare(kind(), other.kind());
  }
}
