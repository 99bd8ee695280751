/*
 * Read accessors shared by a GQL query parameter message and its builder. getParameterTypeCase
 * reports which of the value, cursor or geo region alternatives is set, and each alternative has
 * its own has check.
 */
package com.google.datastore.v1;

public interface GqlQueryParameterOrBuilder extends com.google.protobuf.MessageOrBuilder {

  boolean hasValue();

  com.google.datastore.v1.Value getValue();

  com.google.datastore.v1.ValueOrBuilder getValueOrBuilder();

  boolean hasCursor();

  com.google.protobuf.ByteString getCursor();

  boolean hasGeoRegion();

  com.google.datastore.v1.GeoRegion getGeoRegion();

  com.google.datastore.v1.GeoRegionOrBuilder getGeoRegionOrBuilder();

  com.google.datastore.v1.GqlQueryParameter.ParameterTypeCase getParameterTypeCase();
}
