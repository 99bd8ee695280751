/*
 * Converts internal index values into V3 PropertyValue protos, covering booleans, bytes, entity
 * references, geo points, legacy users and numbers. Deep-truncated values are rejected up front,
 * and so are the types that have no V3 index form. References are rebuilt from a flat list of
 * alternating kind and id segments into path elements.
 */
package com.google.cloud.datastore.core.appengv3.converter;

import com.google.cloud.datastore.core.rep.IndexValue;
import com.google.cloud.datastore.core.rep.IndexValue.Type;
import com.google.cloud.datastore.core.rep.Value;
import com.google.cloud.datastore.core.rep.converter.ConverterHelper;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.storage.onestore.v3.OnestoreEntity.PropertyValue;

public class AppEngV3IndexValueFromRepConverter {
  public static final AppEngV3IndexValueFromRepConverter INSTANCE =
      new AppEngV3IndexValueFromRepConverter();

  private AppEngV3IndexValueFromRepConverter() {}

  public PropertyValue convertIndexValue(IndexValue indexValue) {
    // Deep-truncated values are rejected because a partial value cannot be converted faithfully.
    Preconditions.checkArgument(!indexValue.isDeepTruncated());
    PropertyValue result = new PropertyValue();
    switch (indexValue.type()) {
      case ABSENT_TYPE:
      case ARRAY:
      case MAP:
      case STRING:
      case TIMESTAMP:
        // These types are rejected with an exception. A type not listed in this switch falls
        // through and returns an empty PropertyValue.
        throw new IllegalArgumentException(
            "Invalid type for Datastore index value: " + indexValue.type());
      case BOOLEAN:
        result.setBooleanValue(indexValue.asBoolean());
        break;
      case BYTES:
        result.setStringValueAsBytes(indexValue.asBytes().toByteArray());
        break;
      case ENTITY_REF:
        result.setReferenceValue(convertReferenceValue(indexValue.asEntityRef()));
        break;
      case GEO_POINT:
        // The point's x field takes the latitude and its y field takes the longitude.
        result.getMutablePointValue()
            .setX(indexValue.asGeoPoint().getLatitude())
            .setY(indexValue.asGeoPoint().getLongitude());
        break;
      case LEGACY_USER:
        result.setUserValue(convertLegacyUserValue(indexValue.asLegacyUser()));
        break;
      case NUMBER:
        // A number becomes a double or an int64 depending on how it is stored internally.
        if (indexValue.isNumberDouble()) {
          result.setDoubleValue(indexValue.asNumberDouble());
        } else {
          result.setInt64Value(indexValue.asNumberLong());
        }
        break;
    }
    return result;
  }

  private PropertyValue.ReferenceValue convertReferenceValue(IndexValue.EntityRef ref) {
    Preconditions.checkArgument(!ref.namespaceId().isDeepTruncated());
    Preconditions.checkArgument(!ref.segments().isDeepTruncated());
    PropertyValue.ReferenceValue v3Ref = new PropertyValue.ReferenceValue();
    v3Ref.setApp(ref.databaseRef().appId());
    // The database id and namespace are set only when they are non-empty; otherwise the fields
    // stay unset.
    if (!Strings.isNullOrEmpty(ref.databaseRef().databaseId())) {
      v3Ref.setDatabaseId(ref.databaseRef().databaseId());
    }
    if (!Strings.isNullOrEmpty(ref.namespaceId().asString())) {
      v3Ref.setNameSpace(ref.namespaceId().asString());
    }
    ImmutableList<IndexValue> segments = ref.segments().asArray();
    // Segments alternate kind and id. For example, ["A", 5, "B", "x"] yields path elements A with
    // id 5 and B with name "x"; an odd trailing kind yields an element with only its type set.
    for (int i = 0; i < segments.size(); i += 2) {
      PropertyValue.ReferenceValuePathElement element = v3Ref.addPathElement();
      element.setTypeAsBytes(ConverterHelper.convertStringToBytesUnchecked("kind",
          segments.get(i).asString()));
      if (i + 1 < segments.size()) {
        IndexValue resourceId = segments.get(i + 1);
        // Numeric ids fill the id field; anything else is read as a string and stored as the
        // element name.
        if (resourceId.type() == Type.NUMBER) {
          element.setId(resourceId.asNumberLong());
        } else {
          element.setNameAsBytes(ConverterHelper.convertStringToBytesUnchecked("resource id",
              resourceId.asString()));
        }
      }
    }
    return v3Ref;
  }

  private PropertyValue.UserValue convertLegacyUserValue(Value.LegacyUser user) {
    final PropertyValue.UserValue v3User = new PropertyValue.UserValue();
    v3User.setEmail(user.email());
    v3User.setAuthDomain(user.authDomain());
    v3User.setGaiaid(0);
    // Only the obfuscated gaia id is carried over from the index value.
    if (!user.obfuscatedGaiaId().isEmpty()) {
      v3User.setObfuscatedGaiaid(user.obfuscatedGaiaId());
    }
    if (user.federatedIdentity() != null) {
      v3User.setFederatedIdentity(user.federatedIdentity());
    }
    if (user.federatedProvider() != null) {
      v3User.setFederatedProvider(user.federatedProvider());
    }
    return v3User;
  }
}
