/*
 * Reads a v3 property value as index positions hold it and returns the matching IndexValue. The
 * fields are tested in a fixed order, and the first one set decides the kind of the result. A
 * reference is rebuilt in convertReferenceValue as a database, a namespace and a flat array of
 * path segments, while a string is kept as raw bytes within the config's limit on indexed values.
 */
package com.google.cloud.datastore.core.appengv3.converter;

import static com.google.cloud.datastore.core.exception.InvalidConversionException.checkConversion;

import com.google.apphosting.datastore.shared.Config;
import com.google.cloud.datastore.core.exception.InvalidConversionException;
import com.google.cloud.datastore.core.rep.DatabaseRef;
import com.google.cloud.datastore.core.rep.IndexValue;
import com.google.cloud.datastore.core.rep.Value;
import com.google.cloud.datastore.core.rep.converter.ConverterHelper;
import com.google.cloud.datastore.core.rep.converter.UserIdObfuscator;
import com.google.common.collect.ImmutableList;
import com.google.protobuf.ByteString;
import com.google.storage.onestore.v3.OnestoreEntity.PropertyValue;
import com.google.type.LatLng;

/**
 * Converts App Engine v3 property values, as index positions hold them, to index values: the
 * inverse of {@link AppEngV3IndexValueFromRepConverter}.
 */
public class AppEngV3IndexValueToRepConverter {

  /**
   * Supplies the largest number of bytes a string value may have.
   */
  private final Config.DatastoreConfig config;
  /**
   * Turns a numeric user id into the string id the user keeps when the value carries no such
   * string.
   */
  private final UserIdObfuscator obfuscator;

  public AppEngV3IndexValueToRepConverter(
      Config.DatastoreConfig config, UserIdObfuscator obfuscator) {
    this.config = config;
    this.obfuscator = obfuscator;
  }

  /**
   * A string value becomes bytes, which must fit an indexed value; a value of no kind is null. A
   * user keeps the obfuscated form of its id.
   */
  public IndexValue convertIndexValue(String propertyName, PropertyValue value)
      throws InvalidConversionException {
    // Booleans are tested first; an int64 and a double both become numbers.
    if (value.hasBooleanValue()) {
      return IndexValue.createBoolean(value.isBooleanValue());
    } else if (value.hasInt64Value()) {
      return IndexValue.createNumber(value.getInt64Value());
    } else if (value.hasDoubleValue()) {
      return IndexValue.createNumber(value.getDoubleValue());
    } else if (value.hasPointValue()) {
      // X holds the latitude and Y the longitude.
      return IndexValue.createGeoPoint(
          LatLng.newBuilder()
              .setLatitude(value.getPointValue().getX())
              .setLongitude(value.getPointValue().getY())
              .build());
    } else if (value.hasUserValue()) {
      PropertyValue.UserValue user = value.getUserValue();
      // The string id on the value is taken as is; failing that, a non-zero numeric id is
      // converted, and an id of 0 gives the empty string.
      String obfuscatedId =
          user.hasObfuscatedGaiaid()
              ? user.getObfuscatedGaiaid()
              : user.getGaiaid() != 0 ? obfuscator.obfuscate(user.getGaiaid()) : "";
      // The federated identity and provider are null when not set.
      return IndexValue.createLegacyUser(
          Value.LegacyUser.create(
              user.getEmail(),
              user.getAuthDomain(),
              obfuscatedId,
              user.hasFederatedIdentity() ? user.getFederatedIdentity() : null,
              user.hasFederatedProvider() ? user.getFederatedProvider() : null));
    } else if (value.hasReferenceValue()) {
      return convertReferenceValue(value.getReferenceValue());
    } else if (value.hasStringValue()) {
      byte[] bytes = value.getStringValueAsBytes();
      // The limit counts bytes, not characters: were it 1500, a 1501-byte value would fail, naming
      // the property.
      checkConversion(
          bytes.length <= config.getMaxIndexedValueBytes(),
          "The value of property \"%s\" is longer than %d bytes.",
          propertyName,
          config.getMaxIndexedValueBytes());
      return IndexValue.createBytes(ByteString.copyFrom(bytes), false);
    }
    // A value with no field set, such as the default instance, becomes the null index value.
    return IndexValue.NULL;
  }

  private static IndexValue convertReferenceValue(PropertyValue.ReferenceValue ref)
      throws InvalidConversionException {
    // Each element gives its kind and then its id or name, as the inverse converter reads them.
    ImmutableList.Builder<IndexValue> segments = ImmutableList.builder();
    // Path [Parent:"p", Child:7] gives the segments "Parent", "p", "Child", 7; an element with
    // neither id nor name adds only its kind, and a name wins over an id.
    for (PropertyValue.ReferenceValuePathElement element : ref.pathElements()) {
      segments.add(
          IndexValue.createString(
              ConverterHelper.convertBytesToString("kind", element.getTypeAsBytes()), false));
      if (element.hasName()) {
        segments.add(
            IndexValue.createString(
                ConverterHelper.convertBytesToString("name", element.getNameAsBytes()), false));
      } else if (element.hasId()) {
        segments.add(IndexValue.createNumber(element.getId()));
      }
    }
    DatabaseRef databaseRef;
    try {
      // An app or database id that DatabaseRef rejects fails the conversion instead of escaping as
      // an IllegalArgumentException.
      databaseRef = DatabaseRef.createForApp(ref.getApp(), ref.getDatabaseId());
    } catch (IllegalArgumentException e) {
      throw new InvalidConversionException(e);
    }
    return IndexValue.createEntityRef(
        databaseRef,
        IndexValue.createString(ref.getNameSpace(), false),
        IndexValue.createArray(segments.build(), false));
  }
}
