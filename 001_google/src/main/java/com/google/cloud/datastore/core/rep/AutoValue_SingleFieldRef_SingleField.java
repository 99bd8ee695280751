/*
 * Immutable pairing of a kind name with a property path, created through the nested Builder, which
 * requires both. The setters reject null at once, and build reports every unset field in a single
 * exception, so a caller sees all gaps together. Equality compares the kind strings and the paths
 * of any SingleFieldRef.SingleField.
 */
package com.google.cloud.datastore.core.rep;

import org.jspecify.nullness.Nullable;

final class AutoValue_SingleFieldRef_SingleField extends SingleFieldRef.SingleField {

  private final String kind;

  private final PropertyPath path;

  /**
   * Reached only from build, after both fields have been confirmed non-null.
   */
  private AutoValue_SingleFieldRef_SingleField(
      String kind,
      PropertyPath path) {
    this.kind = kind;
    this.path = path;
  }

  @Override
  public String kind() {
    return kind;
  }

  @Override
  public PropertyPath path() {
    return path;
  }

  @Override
  public String toString() {
    String kind = this.kind;
    String pathString = String.valueOf(path);
    // 25 is the fixed text "SingleField{", "kind=", ", ", "path=" and "}".
    int capacity = 25 + String.valueOf(kind).length() + String.valueOf(pathString).length();
    StringBuilder builder = new StringBuilder(capacity);
    builder.append("SingleField").append("{");
    builder.append("kind").append("=").append(kind).append(", ");
    builder.append("path").append("=").append(pathString);
    return builder.append("}").toString();
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof SingleFieldRef.SingleField) {
      SingleFieldRef.SingleField that = (SingleFieldRef.SingleField) o;
      return this.kind.equals(that.kind())
          && this.path.equals(that.path());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= kind.hashCode();
    h$ *= 1000003;
    h$ ^= path.hashCode();
    return h$;
  }

  static final class Builder extends SingleFieldRef.SingleField.Builder {
    private String kind;
    private PropertyPath path;
    @Override
    public SingleFieldRef.SingleField.Builder kind(String kind) {
      if (kind == null) {
        throw new NullPointerException("Null kind");
      }
      this.kind = kind;
      return this;
    }
    @Override
    public SingleFieldRef.SingleField.Builder path(PropertyPath path) {
      if (path == null) {
        throw new NullPointerException("Null path");
      }
      this.path = path;
      return this;
    }
    @Override
    public SingleFieldRef.SingleField build() {
      // Each missing field is appended with a leading space, so a builder with neither field set
      // throws "Missing required properties: kind path"; the 28 in the capacity is the length of
      // that prefix.
      if (this.kind == null || this.path == null) {
        StringBuilder missing = new StringBuilder();
        if (this.kind == null) {
          missing.append(" kind");
        }
        if (this.path == null) {
          missing.append(" path");
        }
        String missingString = String.valueOf(missing);
        int capacity = 28 + String.valueOf(missingString).length();
        StringBuilder builder = new StringBuilder(capacity);
        builder.append("Missing required properties:");
        builder.append(missingString);
        throw new IllegalStateException(builder.toString());
      }
      return new AutoValue_SingleFieldRef_SingleField(
          this.kind,
          this.path);
    }
  }

}
