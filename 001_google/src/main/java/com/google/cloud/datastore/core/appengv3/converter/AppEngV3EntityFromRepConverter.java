/*
 * Turns rep entities into App Engine v3 entity protos, either for a write, where the whole proto
 * must fit the datastore's entity size limit, or for data already known to convert, where no size
 * check is made. toEntityProto sets the key and entity group from the ref through
 * AppEngV3ResourceRefFromRepConverter and hands each property to addProperty. addProperty splits
 * arrays into repeated properties of one name and asks convertValue to fill each v3 value and pick
 * its meaning. Map and entity values recurse into toEntityProto and are stored as serialized
 * bytes, which AppEngV3EntityToRepConverter reads back.
 */
package com.google.cloud.datastore.core.appengv3.converter;

import static com.google.cloud.datastore.core.exception.InvalidConversionException.checkConversion;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.apphosting.datastore.shared.Config;
import com.google.cloud.datastore.core.exception.InvalidConversionException;
import com.google.cloud.datastore.core.rep.Entity;
import com.google.cloud.datastore.core.rep.EntityRef;
import com.google.cloud.datastore.core.rep.IndexValue;
import com.google.cloud.datastore.core.rep.Value;
import com.google.cloud.datastore.core.rep.converter.ConverterHelper;
import com.google.cloud.datastore.logs.ProblemCode;
import com.google.storage.onestore.v3.OnestoreEntity;
import com.google.storage.onestore.v3.OnestoreEntity.Property.Meaning;
import com.google.storage.onestore.v3.OnestoreEntity.PropertyValue;

import java.util.Map;

/**
 * Converts rep entities to App Engine v3 entities, the inverse of {@link
 * AppEngV3EntityToRepConverter}; use INSTANCE.
 */
public final class AppEngV3EntityFromRepConverter {
  /**
   * The class has no instance fields, so this one instance serves every caller.
   */
  public static final AppEngV3EntityFromRepConverter INSTANCE =
      new AppEngV3EntityFromRepConverter();

  /**
   * Read once from the default config when the class loads, so the limit is the same for every
   * call.
   */
  private static final int MAX_ENTITY_SIZE_BYTES =
      Config.DatastoreConfig.getDefaultInstance().getMaxEntitySizeBytes();

  private AppEngV3EntityFromRepConverter() {}

  /**
   * Converts an entity that is to be written.
   *
   * @throws InvalidConversionException if a value has no v3 form or the entity is larger than
   *     the datastore takes
   */
  public OnestoreEntity.EntityProto convertEntity(Entity entity)
      throws InvalidConversionException {
    // Any value that has no v3 form fails here, before the size is measured.
    OnestoreEntity.EntityProto entityProto = toEntityProto(entity);
    // The size covers the whole serialized proto: key, entity group, and every nested entity or
    // map value with its own properties.
    checkConversion(
        entityProto.getSerializedSize() <= MAX_ENTITY_SIZE_BYTES,
        ProblemCode.ENTITY_SIZE_OVER_LIMIT,
        "The entity is larger than %d bytes.",
        MAX_ENTITY_SIZE_BYTES);
    return entityProto;
  }

  /**
   * Converts an entity, such as a stored one, that is known to convert.
   *
   * @throws IllegalArgumentException if it does not
   */
  public OnestoreEntity.EntityProto convertEntityUnchecked(Entity entity) {
    // Values with no v3 form surface as an IllegalArgumentException that keeps the
    // InvalidConversionException as its cause.
    try {
      return toEntityProto(entity);
    } catch (InvalidConversionException e) {
      throw new IllegalArgumentException(e);
    }
  }

  /** An entity with a path has its key and, as entity group, the first element of its path. */
  private static OnestoreEntity.EntityProto toEntityProto(Entity entity)
      throws InvalidConversionException {
    OnestoreEntity.EntityProto entityProto = new OnestoreEntity.EntityProto();
    // An entity with no path elements, such as the one built for a map value, gets neither a key
    // nor an entity group.
    if (!entity.ref().pathElements().isEmpty()) {
      OnestoreEntity.Reference key =
          AppEngV3ResourceRefFromRepConverter.INSTANCE.convertEntityRef(entity.ref());
      OnestoreEntity.Path entityGroup = new OnestoreEntity.Path();
      // The entity group is a one-element path that copies the root of the key's path: a key path
      // [Parent:1, Child:"a"] gives the entity group [Parent:1].
      entityGroup.addElement().mergeFrom(key.getPath().elements().get(0));
      entityProto.setKey(key).setEntityGroup(entityGroup);
    }
    // The top call passes multiple false, so a property outside an array is never marked multiple.
    for (Map.Entry<String, Value> property : entity.propertyMap().entrySet()) {
      addProperty(entityProto, property.getKey(), property.getValue(), false);
    }
    return entityProto;
  }

  /** The elements of a non-empty array become properties of the name marked multiple. */
  private static void addProperty(
      OnestoreEntity.EntityProto entityProto, String name, Value value, boolean multiple)
      throws InvalidConversionException {
    // A non-empty array is flattened: ["x", "y"] under "tags" becomes two properties named "tags",
    // each marked multiple. An empty array falls through and becomes a single property of meaning
    // EMPTY_LIST.
    if (value.type() == Value.Type.ARRAY && !value.asArray().isEmpty()) {
      for (Value element : value.asArray()) {
        addProperty(entityProto, name, element, true);
      }
      return;
    }
    // The indexing of each value picks its list, so the elements of one array can be split between
    // the indexed and the raw properties.
    OnestoreEntity.Property property =
        (value.isDatastoreIndexed() ? entityProto.addProperty() : entityProto.addRawProperty())
            .setNameAsBytes(ConverterHelper.convertStringToBytes("property name", name));
    if (multiple) {
      property.setMultiple(true);
    }
    // convertValue fills the value held by the new property and returns the meaning the reverse
    // converter needs to read it back.
    Meaning meaning = convertValue(value, property.getValue());
    // NO_MEANING is left unset rather than written.
    if (meaning != Meaning.NO_MEANING) {
      property.setMeaning(meaning);
    }
  }

  /** Sets {@code v3Value} to the value and returns the meaning of its property. */
  private static Meaning convertValue(Value value, PropertyValue v3Value)
      throws InvalidConversionException {
    // The returned meaning starts unset, and keptMeaning names the one rep meaning other than NONE
    // that the check at the end lets through for this type.
    Meaning meaning = Meaning.NO_MEANING;
    Value.Meaning keptMeaning = Value.Meaning.NONE;
    switch (value.type()) {
      case NULL:
        break;
      case BOOLEAN:
        v3Value.setBooleanValue(value.asBoolean());
        break;
      case LONG:
        v3Value.setInt64Value(value.asLong());
        break;
      case DOUBLE:
        v3Value.setDoubleValue(value.asDouble());
        break;
      case TIMESTAMP:
        // A timestamp is written as int64 microseconds of meaning GD_WHEN, which the reverse
        // converter reads back as a timestamp while it is within the timestamp range.
        v3Value.setInt64Value(ConverterHelper.timestampToMicrosecondsLossy(value.asTimestamp()));
        meaning = Meaning.GD_WHEN;
        break;
      case LEGACY_TIMESTAMP_MICROSECONDS:
        // Already held in microseconds, so it is written as is, with the same meaning as a
        // timestamp.
        v3Value.setInt64Value(value.asLegacyTimestampMicroseconds());
        meaning = Meaning.GD_WHEN;
        break;
      case STRING:
        v3Value.setStringValueAsBytes(value.asString().getBytes(UTF_8));
        break;
      case BYTES:
        v3Value.setStringValueAsBytes(value.asBytes().toByteArray());
        // Bytes that are not UTF-8 may stand for a string of no meaning, and bytes that are no
        // entity for a value of meaning ENTITY_PROTO.
        if (value.meaning() == Value.Meaning.NON_UTF8_BLOB_WITH_APP_ENG_V3_MEANING_NONE) {
          // Returning early skips the meaning check at the end, which would reject these rep
          // meanings, since keptMeaning is still NONE at this point.
          return Meaning.NO_MEANING;
        } else if (value.meaning() == Value.Meaning.INVALID_ENTITY_PROTO_BYTES) {
          return Meaning.ENTITY_PROTO;
        }
        // Indexed bytes get BYTESTRING and unindexed bytes BLOB; the reverse converter reads both
        // meanings as bytes.
        meaning = value.isDatastoreIndexed() ? Meaning.BYTESTRING : Meaning.BLOB;
        keptMeaning = Value.Meaning.BYTESTRING;
        break;
      case ENTITY_REF:
        v3Value.setReferenceValue(
            toReferenceValue(
                AppEngV3ResourceRefFromRepConverter.INSTANCE.convertEntityRef(
                    value.asEntityRef())));
        break;
      // X holds the latitude and Y the longitude, the layout the reverse converter and the index
      // value converter read.
      case GEO_POINT:
        v3Value
            .getMutablePointValue()
            .setX(value.asGeoPoint().getLatitude())
            .setY(value.asGeoPoint().getLongitude());
        if (value.meaning() == Value.Meaning.GEO_POINT_WITHOUT_APP_ENG_V3_MEANING) {
          // Returning early leaves the point without meaning, so it reads back with the same rep
          // meaning.
          return Meaning.NO_MEANING;
        }
        meaning = Meaning.GEORSS_POINT;
        break;
      case LEGACY_USER:
        // The user is built through the index value converter, and only its user field is kept.
        v3Value.setUserValue(
            AppEngV3IndexValueFromRepConverter.INSTANCE
                .convertIndexValue(IndexValue.createLegacyUser(value.asLegacyUser()))
                .getUserValue());
        break;
      case ARRAY:
        // Only an empty array can reach this case, because addProperty flattens non-empty ones;
        // the v3 value is left with no field set.
        meaning = Meaning.EMPTY_LIST;
        break;
      case MAP:
        // A map becomes an entity with no key, which the reverse converter reads back as a map
        // rather than an entity.
        v3Value.setStringValueAsBytes(
            toEntityProto(Entity.create(EntityRef.EMPTY, value.asMap())).toByteArray());
        meaning = Meaning.ENTITY_PROTO;
        break;
      case ENTITY:
        // The nested entity keeps its key, which is how the reverse converter tells it from a map.
        v3Value.setStringValueAsBytes(toEntityProto(value.asEntity()).toByteArray());
        meaning = Meaning.ENTITY_PROTO;
        break;
      default:
        throw new InvalidConversionException(
            "A value of type " + value.type() + " has no v3 form.");
    }
    // Any other rep meaning fails: a STRING value of meaning BYTESTRING fails, since keptMeaning
    // is NONE for strings.
    checkConversion(
        value.meaning() == Value.Meaning.NONE || value.meaning() == keptMeaning,
        "A value of type %s and meaning %s has no v3 form.",
        value.type(),
        value.meaning());
    return meaning;
  }

  /**
   * Copies the key into the shape a property value holds: the app, the namespace and database id
   * when set, and the type and any id or name of each path element; toReference in
   * AppEngV3EntityToRepConverter copies it back.
   */
  private static PropertyValue.ReferenceValue toReferenceValue(OnestoreEntity.Reference key) {
    PropertyValue.ReferenceValue value = new PropertyValue.ReferenceValue().setApp(key.getApp());
    if (key.hasNameSpace()) {
      value.setNameSpace(key.getNameSpace());
    }
    if (key.hasDatabaseId()) {
      value.setDatabaseId(key.getDatabaseId());
    }
    for (OnestoreEntity.Path.Element element : key.getPath().elements()) {
      PropertyValue.ReferenceValuePathElement v3Element =
          value.addPathElement().setType(element.getType());
      if (element.hasId()) {
        v3Element.setId(element.getId());
      }
      if (element.hasName()) {
        v3Element.setName(element.getName());
      }
    }
    return value;
  }
}
