package com.google.cloud.datastore.core.rep;

import com.google.auto.value.AutoValue;
import com.google.type.LatLng;

import javax.annotation.Nullable;

/** A region of the earth's surface: a circle or a rectangle, exactly one of which is set. */
@AutoValue
public abstract class GeoRegion {

  /** The points within a distance of a center. */
  @AutoValue
  public abstract static class Circle {
    public abstract LatLng center();

    public abstract double radiusMeters();

    public static Circle of(LatLng center, double radiusMeters) {
      return new AutoValue_GeoRegion_Circle(center, radiusMeters);
    }
  }

  /** The points between two corners, in latitude and in longitude. */
  @AutoValue
  public abstract static class Rectangle {
    public abstract LatLng southWest();

    public abstract LatLng northEast();

    public static Rectangle of(LatLng southWest, LatLng northEast) {
      return new AutoValue_GeoRegion_Rectangle(southWest, northEast);
    }
  }

  @Nullable
  public abstract Circle circle();

  @Nullable
  public abstract Rectangle rectangle();

  public static GeoRegion circle(Circle circle) {
    return new AutoValue_GeoRegion(circle, null);
  }

  public static GeoRegion rectangle(Rectangle rectangle) {
    return new AutoValue_GeoRegion(null, rectangle);
  }
}
