/*
 * Immutable pair of a PropertyPath and a Direction, both required non-null, describing a path
 * together with the direction attached to it. Equality, hashing and the text form depend only on
 * these two fields. Any PropertyPathWithDirection with equal parts counts as equal.
 */
package com.google.cloud.datastore.core.rep;

import org.jspecify.nullness.Nullable;

final class AutoValue_PropertyPathWithDirection extends PropertyPathWithDirection {

  private final PropertyPath propertyPath;

  private final Direction direction;

  AutoValue_PropertyPathWithDirection(
      PropertyPath propertyPath,
      Direction direction) {
    if (propertyPath == null) {
      throw new NullPointerException("Null propertyPath");
    }
    this.propertyPath = propertyPath;
    if (direction == null) {
      throw new NullPointerException("Null direction");
    }
    this.direction = direction;
  }

  @Override
  public PropertyPath propertyPath() {
    return propertyPath;
  }

  @Override
  public Direction direction() {
    return direction;
  }

  @Override
  public String toString() {
    return "PropertyPathWithDirection{"
        + "propertyPath=" + propertyPath + ", "
        + "direction=" + direction
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof PropertyPathWithDirection) {
      PropertyPathWithDirection that = (PropertyPathWithDirection) o;
      // The same path with a different direction is a different value, so both may appear side by
      // side in a set.
      return this.propertyPath.equals(that.propertyPath())
          && this.direction.equals(that.direction());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Hash mixing is order-dependent: the path is multiplied by 1000003 once more than the
    // direction.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= propertyPath.hashCode();
    h$ *= 1000003;
    h$ ^= direction.hashCode();
    return h$;
  }

}
