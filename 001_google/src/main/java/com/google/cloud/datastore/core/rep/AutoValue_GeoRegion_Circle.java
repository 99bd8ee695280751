/*
 * Holds an immutable circle as a center point and a radius in meters, and rejects a null center.
 * Equality and hashing use the radius's bit pattern rather than numeric comparison.
 */
package com.google.cloud.datastore.core.rep;

import com.google.type.LatLng;

import org.jspecify.nullness.Nullable;

final class AutoValue_GeoRegion_Circle extends GeoRegion.Circle {

  private final LatLng center;

  private final double radiusMeters;

  AutoValue_GeoRegion_Circle(
      LatLng center,
      double radiusMeters) {
    if (center == null) {
      throw new NullPointerException("Null center");
    }
    this.center = center;
    this.radiusMeters = radiusMeters;
  }

  @Override
  public LatLng center() {
    return center;
  }

  @Override
  public double radiusMeters() {
    return radiusMeters;
  }

  @Override
  public String toString() {
    return "Circle{"
        + "center=" + center + ", "
        + "radiusMeters=" + radiusMeters
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof GeoRegion.Circle) {
      GeoRegion.Circle that = (GeoRegion.Circle) o;
      // Comparing bits makes NaN equal to NaN but 0.0 unequal to -0.0, unlike ==; hashCode follows
      // the same bits, so equal circles hash alike.
      return this.center.equals(that.center())
          && Double.doubleToLongBits(this.radiusMeters) == Double.doubleToLongBits(that.radiusMeters());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= this.center.hashCode();
    h *= 1000003;
    // Folds the 64-bit pattern into 32 bits by xoring its high and low halves, which gives the
    // same value as Double.hashCode.
    h ^= (int) ((Double.doubleToLongBits(this.radiusMeters) >>> 32) ^ Double.doubleToLongBits(this.radiusMeters));
    return h;
  }

}
