/*
 * Immutable value class for one matched path variable: its name, an index and the Path it matched.
 * The constructor rejects null for any of the three, so the accessors, equality, hashing and
 * string form can use the fields without null checks.
 */
package com.google.firebase.rules.eventflow.client.path;

import org.jspecify.nullness.Nullable;

final class AutoValue_PathMatcher_Variable extends PathMatcher.Variable {

  private final String name;
  /**
   * Boxed Integer, so equality relies on Integer.equals comparing values, not references.
   */
  private final Integer index;
  private final Path value;

  AutoValue_PathMatcher_Variable(
      String name,
      Integer index,
      Path value) {
    if (name == null) {
      throw new NullPointerException("Null name");
    }
    this.name = name;
    if (index == null) {
      throw new NullPointerException("Null index");
    }
    this.index = index;
    if (value == null) {
      throw new NullPointerException("Null value");
    }
    this.value = value;
  }

  @Override
  public String name() {
    return name;
  }

  @Override
  public Integer index() {
    return index;
  }

  @Override
  public Path value() {
    return value;
  }

  @Override
  public String toString() {
    // The 31 extra characters are the fixed text "Variable{name=, index=, value=}". String.valueOf
    // sizes each field's text.
    return new StringBuilder(31 + String.valueOf(name).length()
            + String.valueOf(index).length()
            + String.valueOf(value).length())
        .append("Variable")
        .append("{")
        .append("name=")
        .append(name)
        .append(", ")
        .append("index=")
        .append(index)
        .append(", ")
        .append("value=")
        .append(value)
        .append("}")
        .toString();
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof PathMatcher.Variable) {
      PathMatcher.Variable that = (PathMatcher.Variable) o;
      // All three fields must match. Path equality compares segments, so two variables with equal
      // names, indexes and segment lists are equal.
      return this.name.equals(that.name())
          && this.index.equals(that.index())
          && this.value.equals(that.value());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field is folded in by multiplying by 1000003 and XORing its hash, so field order
    // affects the result.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= name.hashCode();
    h$ *= 1000003;
    h$ ^= index.hashCode();
    h$ *= 1000003;
    h$ ^= value.hashCode();
    return h$;
  }

}
