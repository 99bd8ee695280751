/*
 * Turns Firestore v1 documents and values into the datastore's entities and values, the reverse of
 * FirestoreV1EntityFromRepConverter. convertEntity resolves the document name into an entity ref
 * through the injected resource-ref converter and converts the fields map. convertValue recurses
 * through arrays and maps and passes the same ProjectIdAppIdResolver down, so reference values at
 * any depth resolve the same way. Out-of-range timestamps and geo points, nested arrays and values
 * with no type set fail with InvalidConversionException.
 */
package com.google.cloud.datastore.core.firestorev1.converter;

import static com.google.cloud.datastore.core.exception.InvalidConversionException.checkConversion;

import com.google.cloud.datastore.core.exception.InvalidConversionException;
import com.google.cloud.datastore.core.names.ProjectIdAppIdResolver;
import com.google.cloud.datastore.core.rep.Entity;
import com.google.cloud.datastore.core.rep.Value;
import com.google.cloud.datastore.core.rep.converter.UserIdObfuscator;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.firestore.v1.Document;
import com.google.protobuf.Timestamp;
import com.google.protobuf.util.Timestamps;
import com.google.type.LatLng;

import java.util.Map;

/**
 * Converts the documents and values of the Firestore API to entities and values. Timestamps keep
 * microseconds, as the datastore stores them; an array may not hold an array.
 */
public class FirestoreV1EntityToRepConverter {

  /**
   * Resolves both document names and reference values. The resolver is passed on each call, so
   * this converter keeps no per-request state.
   */
  private final FirestoreV1ResourceRefToRepConverter resourceRefToRepConverter;

  /**
   * The API has no values that hold user ids, so the obfuscator of the datastore's own users is
   * only required, not used.
   */
  public FirestoreV1EntityToRepConverter(
      FirestoreV1ResourceRefToRepConverter resourceRefToRepConverter,
      UserIdObfuscator userIdObfuscator) {
    // A null argument fails here with NullPointerException rather than at the first conversion.
    this.resourceRefToRepConverter = Preconditions.checkNotNull(resourceRefToRepConverter);
    Preconditions.checkNotNull(userIdObfuscator);
  }

  /** The entity of a document, whose name must be that of a document. */
  public Entity convertEntity(ProjectIdAppIdResolver projectIdAppIdResolver, Document document)
      throws InvalidConversionException {
    return Entity.create(
        resourceRefToRepConverter.convertEntityRefServiceRelative(
            projectIdAppIdResolver, document.getName()),
        convertDocumentFields(projectIdAppIdResolver, document));
  }

  /**
   * For callers that need only the properties and not the document name; an empty fields map gives
   * an empty map.
   */
  public ImmutableMap<String, Value> convertDocumentFields(
      ProjectIdAppIdResolver projectIdAppIdResolver, Document document)
      throws InvalidConversionException {
    return convertFields(projectIdAppIdResolver, document.getFieldsMap());
  }

  private ImmutableMap<String, Value> convertFields(
      ProjectIdAppIdResolver projectIdAppIdResolver,
      Map<String, com.google.firestore.v1.Value> fields)
      throws InvalidConversionException {
    // ImmutableMap keeps insertion order; buildOrThrow would reject a duplicate key, which a proto
    // map cannot hold.
    ImmutableMap.Builder<String, Value> properties = ImmutableMap.builder();
    for (Map.Entry<String, com.google.firestore.v1.Value> field : fields.entrySet()) {
      properties.put(field.getKey(), convertValue(projectIdAppIdResolver, field.getValue()));
    }
    return properties.buildOrThrow();
  }

  public Value convertValue(
      ProjectIdAppIdResolver projectIdAppIdResolver, com.google.firestore.v1.Value value)
      throws InvalidConversionException {
    // The proto's value-type oneof decides the case; an unset oneof reaches the default.
    switch (value.getValueTypeCase()) {
      case NULL_VALUE:
        return Value.NULL;
      case BOOLEAN_VALUE:
        return Value.createBoolean(value.getBooleanValue());
      case INTEGER_VALUE:
        return Value.createLong(value.getIntegerValue());
      case DOUBLE_VALUE:
        return Value.createDouble(value.getDoubleValue());
      case TIMESTAMP_VALUE:
        Timestamp timestamp = value.getTimestampValue();
        // Timestamps.isValid rejects seconds or nanos outside the range a protobuf Timestamp
        // allows, so such values never reach the datastore.
        checkConversion(Timestamps.isValid(timestamp), "Timestamp out of range: %s", timestamp);
        // Integer division truncates nanos to whole microseconds, for example 123456789 becomes
        // 123456000; nanos are non-negative once valid, so this rounds down.
        return Value.createTimestamp(
            timestamp.toBuilder().setNanos(timestamp.getNanos() / 1000 * 1000).build());
      case STRING_VALUE:
        return Value.createString(value.getStringValue());
      case BYTES_VALUE:
        return Value.createBytes(value.getBytesValue());
      case REFERENCE_VALUE:
        return Value.createEntityRef(
            resourceRefToRepConverter.convertEntityRefServiceRelative(
                projectIdAppIdResolver, value.getReferenceValue()));
      case GEO_POINT_VALUE:
        LatLng point = value.getGeoPointValue();
        // The bounds are inclusive, so 90 and -180 pass; a NaN coordinate fails both comparisons
        // and is rejected too.
        checkConversion(
            Math.abs(point.getLatitude()) <= 90 && Math.abs(point.getLongitude()) <= 180,
            "Geo point out of range: %s",
            point);
        return Value.createGeoPoint(point);
      case ARRAY_VALUE:
        ImmutableList.Builder<Value> elements = ImmutableList.builder();
        for (com.google.firestore.v1.Value element : value.getArrayValue().getValuesList()) {
          // The raw proto element is checked before conversion, so a directly nested array is
          // refused even when it is empty.
          checkConversion(!element.hasArrayValue(), "An array cannot hold an array.");
          elements.add(convertValue(projectIdAppIdResolver, element));
        }
        return Value.createArray(elements.build());
      case MAP_VALUE:
        // Map fields go through the same convertFields as document fields, so nested keys are kept
        // as given and values are converted recursively.
        return Value.createMap(
            convertFields(projectIdAppIdResolver, value.getMapValue().getFieldsMap()));
      default:
        // Reached when the proto has no value type set.
        throw new InvalidConversionException("A value must have a value type.");
    }
  }
}
