/*
 * Turns the datastore's entities and values into Firestore v1 protos. convertReadResultToDocument
 * unwraps a read and hands the entity and its two versions to convertEntityToDocument.
 * convertEntityToDocument names the document through the shared resource-ref converter and
 * converts each property with convertValue. convertValue first passes each value through the
 * legacy converter's shallow conversion, then maps the resulting type one to one, recursing into
 * arrays, maps and embedded entities.
 */
package com.google.cloud.datastore.core.firestorev1.converter;

import com.google.cloud.datastore.core.config.proto1api.DatastoreCustomizableConfigPb;
import com.google.cloud.datastore.core.exception.InvalidConversionException;
import com.google.cloud.datastore.core.rep.Entity;
import com.google.cloud.datastore.core.rep.ReadResult;
import com.google.cloud.datastore.core.rep.Value;
import com.google.cloud.datastore.core.rep.converter.ConverterHelper;
import com.google.cloud.datastore.core.rep.converter.ValueToLegacyMapValueConverter;
import com.google.firestore.v1.ArrayValue;
import com.google.firestore.v1.Document;
import com.google.firestore.v1.MapValue;
import com.google.protobuf.NullValue;

import java.util.Map;

import javax.annotation.Nullable;

/**
 * Converts entities and values to the documents and values of the Firestore API. A legacy user
 * becomes a map of its fields, a legacy timestamp its microseconds, an entity value a map of its
 * properties.
 */
public class FirestoreV1EntityFromRepConverter {

  /**
   * The class has no instance fields, so this single shared instance serves every caller.
   */
  public static final FirestoreV1EntityFromRepConverter INSTANCE =
      new FirestoreV1EntityFromRepConverter();

  /**
   * Used for a shallow, one-level conversion only; nested values are reached by convertValue's own
   * recursion, and each recursive call applies this conversion again.
   */
  private static final ValueToLegacyMapValueConverter LEGACY_CONVERTER =
      new ValueToLegacyMapValueConverter();

  /**
   * Private so that INSTANCE is the only instance.
   */
  private FirestoreV1EntityFromRepConverter() {}

  /** The document of a read, or null if no entity was read. */
  @Nullable
  public Document convertReadResultToDocument(
      ReadResult readResult,
      @Nullable DatastoreCustomizableConfigPb.DatastoreCustomizableConfig configOverrides)
      throws InvalidConversionException {
    // A read without an entity yields null rather than an empty document; repEntity() is read
    // twice, once for the test and once for the conversion.
    return readResult.repEntity() == null
        ? null
        : convertEntityToDocument(
            readResult.repEntity(), readResult.createVersion(), readResult.updateVersion());
  }

  /** The document of an entity; a version that is not positive leaves its time unset. */
  public Document convertEntityToDocument(Entity entity, long createVersion, long updateVersion)
      throws InvalidConversionException {
    // The document name comes from the same converter that writes reference values below, so a
    // document's name and references to it take the same service-relative form.
    Document.Builder document =
        Document.newBuilder()
            .setName(
                FirestoreV1ResourceRefFromRepConverter.INSTANCE.convertEntityRefServiceRelative(
                    entity.ref()));
    // Each property becomes a top-level field under the same key, and each value is converted
    // recursively.
    for (Map.Entry<String, Value> property : entity.propertyMap().entrySet()) {
      document.putFields(property.getKey(), convertValue(property.getValue()));
    }
    // Versions are microseconds and go through ConverterHelper; for example, 1500000 would be a
    // timestamp of one and a half seconds.
    if (createVersion > 0) {
      document.setCreateTime(ConverterHelper.microsecondsToTimestamp(createVersion));
    }
    if (updateVersion > 0) {
      document.setUpdateTime(ConverterHelper.microsecondsToTimestamp(updateVersion));
    }
    return document.build();
  }

  /**
   * Converts one value, recursing into containers; any type that still has no case here after the
   * legacy conversion fails with InvalidConversionException.
   */
  public com.google.firestore.v1.Value convertValue(Value value) throws InvalidConversionException {
    // The switch below dispatches on the type after this conversion, not on the type the caller
    // passed in.
    value = LEGACY_CONVERTER.shallowConvertValue(value);
    com.google.firestore.v1.Value.Builder result = com.google.firestore.v1.Value.newBuilder();
    switch (value.type()) {
      case NULL:
        return result.setNullValue(NullValue.NULL_VALUE).build();
      case BOOLEAN:
        return result.setBooleanValue(value.asBoolean()).build();
      case LONG:
        // A LONG fits the API's 64-bit integer value as it is.
        return result.setIntegerValue(value.asLong()).build();
      case DOUBLE:
        return result.setDoubleValue(value.asDouble()).build();
      case TIMESTAMP:
        return result.setTimestampValue(value.asTimestamp()).build();
      case STRING:
        return result.setStringValue(value.asString()).build();
      case BYTES:
        return result.setBytesValue(value.asBytes()).build();
      case ENTITY_REF:
        // References use the same service-relative name form as document names.
        return result
            .setReferenceValue(
                FirestoreV1ResourceRefFromRepConverter.INSTANCE.convertEntityRefServiceRelative(
                    value.asEntityRef()))
            .build();
      case GEO_POINT:
        return result.setGeoPointValue(value.asGeoPoint()).build();
      case ARRAY:
        // Each element is converted recursively; nothing here checks for arrays nested inside
        // arrays.
        ArrayValue.Builder array = ArrayValue.newBuilder();
        for (Value element : value.asArray()) {
          array.addValues(convertValue(element));
        }
        return result.setArrayValue(array).build();
      case MAP:
      // A map and an embedded entity both become a MapValue; only the entity's property map is
      // kept, so its key is not written.
      case ENTITY:
        MapValue.Builder map = MapValue.newBuilder();
        Map<String, Value> fields =
            value.type() == Value.Type.MAP ? value.asMap() : value.asEntity().propertyMap();
        for (Map.Entry<String, Value> field : fields.entrySet()) {
          map.putFields(field.getKey(), convertValue(field.getValue()));
        }
        return result.setMapValue(map).build();
      default:
        throw new InvalidConversionException("The Firestore API has no form of " + value);
    }
  }
}
