/*
 * Holds one property entry of an index definition: a property path, a mode and an optional
 * direction. The nested Builder rejects a null path or mode and accepts a null direction; build()
 * checks that path and mode were set before calling the private constructor. Equality and hashing
 * cover all three values, and a null direction counts as a value of its own.
 */
package com.google.cloud.datastore.core.rep;

import javax.annotation.Nullable;

final class AutoValue_IndexDef_PropertyDef extends IndexDef.PropertyDef {

  private final PropertyPath path;

  private final IndexDef.PropertyDef.Mode mode;

  private final Direction direction;

  /**
   * Private, so instances come only from Builder.build(); direction is the one value that may
   * arrive here as null.
   */
  private AutoValue_IndexDef_PropertyDef(
      PropertyPath path,
      IndexDef.PropertyDef.Mode mode,
      @Nullable Direction direction) {
    this.path = path;
    this.mode = mode;
    this.direction = direction;
  }

  @Override
  public PropertyPath path() {
    return path;
  }

  @Override
  public IndexDef.PropertyDef.Mode mode() {
    return mode;
  }

  @Override
  @Nullable
  public Direction direction() {
    return direction;
  }

  @Override
  public String toString() {
    return "PropertyDef{"
        + "path=" + path + ", "
        + "mode=" + mode + ", "
        + "direction=" + direction
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.nullness.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof IndexDef.PropertyDef) {
      IndexDef.PropertyDef that = (IndexDef.PropertyDef) o;
      return this.path.equals(that.path())
          && this.mode.equals(that.mode())
          && (this.direction == null ? that.direction() == null : this.direction.equals(that.direction()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= this.path.hashCode();
    h *= 1000003;
    h ^= this.mode.hashCode();
    h *= 1000003;
    // A null direction adds 0, which matches the null rule in equals().
    h ^= (direction == null) ? 0 : this.direction.hashCode();
    return h;
  }

  static final class Builder extends IndexDef.PropertyDef.Builder {
    private PropertyPath path;
    private IndexDef.PropertyDef.Mode mode;
    private Direction direction;
    Builder() {
    }
    @Override
    public IndexDef.PropertyDef.Builder path(PropertyPath path) {
      if (path == null) {
        throw new NullPointerException("Null path");
      }
      this.path = path;
      return this;
    }
    @Override
    public IndexDef.PropertyDef.Builder mode(IndexDef.PropertyDef.Mode mode) {
      if (mode == null) {
        throw new NullPointerException("Null mode");
      }
      this.mode = mode;
      return this;
    }
    /**
     * No null check: passing null clears any direction set earlier on this builder.
     */
    @Override
    public IndexDef.PropertyDef.Builder direction(@Nullable Direction direction) {
      this.direction = direction;
      return this;
    }
    @Override
    public IndexDef.PropertyDef build() {
      // direction is not checked because it is optional; with path and mode both unset, the
      // message reads "Missing required properties: path mode".
      if (this.path == null || this.mode == null) {
        StringBuilder missing = new StringBuilder();
        if (this.path == null) {
          missing.append(" path");
        }
        if (this.mode == null) {
          missing.append(" mode");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_IndexDef_PropertyDef(
          this.path,
          this.mode,
          this.direction);
    }
  }

}
