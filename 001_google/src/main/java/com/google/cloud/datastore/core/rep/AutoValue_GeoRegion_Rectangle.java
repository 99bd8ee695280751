/*
 * Holds an immutable rectangle given by its south-west and north-east corner points and refuses
 * null for either. The corners are stored as given, and no test here compares their positions.
 */
package com.google.cloud.datastore.core.rep;

import com.google.type.LatLng;

import org.jspecify.nullness.Nullable;

final class AutoValue_GeoRegion_Rectangle extends GeoRegion.Rectangle {

  private final LatLng southWest;

  private final LatLng northEast;

  AutoValue_GeoRegion_Rectangle(
      LatLng southWest,
      LatLng northEast) {
    // Each corner is checked just before it is stored, so a null southWest throws before northEast
    // is examined.
    if (southWest == null) {
      throw new NullPointerException("Null southWest");
    }
    this.southWest = southWest;
    if (northEast == null) {
      throw new NullPointerException("Null northEast");
    }
    this.northEast = northEast;
  }

  @Override
  public LatLng southWest() {
    return southWest;
  }

  @Override
  public LatLng northEast() {
    return northEast;
  }

  @Override
  public String toString() {
    return "Rectangle{"
        + "southWest=" + southWest + ", "
        + "northEast=" + northEast
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof GeoRegion.Rectangle) {
      GeoRegion.Rectangle that = (GeoRegion.Rectangle) o;
      // Corners are compared by position, so a rectangle with its two corners swapped is not
      // equal.
      return this.southWest.equals(that.southWest())
          && this.northEast.equals(that.northEast());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    // Uses the same multiply-then-xor mixing as the other value types; because the corners enter
    // in a fixed order, swapping them usually changes the hash as well.
    h ^= this.southWest.hashCode();
    h *= 1000003;
    h ^= this.northEast.hashCode();
    return h;
  }

}
