/*
 * Holds an immutable region that may carry a circle, a rectangle, both or neither. The constructor
 * accepts null for either value without checks, and equality and hashing treat a null field as a
 * value of its own.
 */
package com.google.cloud.datastore.core.rep;

import javax.annotation.Nullable;

final class AutoValue_GeoRegion extends GeoRegion {

  private final GeoRegion.Circle circle;

  private final GeoRegion.Rectangle rectangle;

  AutoValue_GeoRegion(
      @Nullable GeoRegion.Circle circle,
      @Nullable GeoRegion.Rectangle rectangle) {
    this.circle = circle;
    this.rectangle = rectangle;
  }

  @Override
  @Nullable
  public GeoRegion.Circle circle() {
    return circle;
  }

  @Override
  @Nullable
  public GeoRegion.Rectangle rectangle() {
    return rectangle;
  }

  @Override
  public String toString() {
    return "GeoRegion{"
        + "circle=" + circle + ", "
        + "rectangle=" + rectangle
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.nullness.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof GeoRegion) {
      GeoRegion that = (GeoRegion) o;
      // Each field matches when both sides are null or when equals() holds, so a region with only
      // a circle equals another only if that one's rectangle is also null.
      return (this.circle == null ? that.circle() == null : this.circle.equals(that.circle()))
          && (this.rectangle == null ? that.rectangle() == null : this.rectangle.equals(that.rectangle()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    // A null field adds 0 to the hash, which keeps it consistent with the null-equals-null rule in
    // equals().
    h ^= (circle == null) ? 0 : this.circle.hashCode();
    h *= 1000003;
    h ^= (rectangle == null) ? 0 : this.rectangle.hashCode();
    return h;
  }

}
