/*
 * Builds datastore v1 protos from rep values, entities and refs. convertValue switches on the rep
 * type and sets the matching v1 field. Legacy users, maps and entities go through convertEntity,
 * which converts each property by calling convertValue again. Refs go through convertKey, which
 * asks the resolver for the project id of the ref's app. Two rep types leave their type in the
 * meaning: legacy timestamps become integers with meaning GD_WHEN, and legacy users become entity
 * values with meaning LEGACY_USER_ENTITY.
 */
package com.google.cloud.datastore.core.cloudv1.converter;

import com.google.cloud.datastore.core.cloudv1.EntityHelper;
import com.google.cloud.datastore.core.exception.InvalidConversionException;
import com.google.cloud.datastore.core.names.ProjectIdAppIdResolver;
import com.google.cloud.datastore.core.rep.DatabaseRef;
import com.google.cloud.datastore.core.rep.Entity;
import com.google.cloud.datastore.core.rep.EntityRef;
import com.google.cloud.datastore.core.rep.Value;
import com.google.datastore.v1.ArrayValue;
import com.google.datastore.v1.Key;
import com.google.datastore.v1.PartitionId;
import com.google.protobuf.NullValue;

import java.util.Map;

/**
 * Converts rep entities, refs and values to datastore v1, the inverse of {@link
 * CloudV1EntityToRepConverter}; use INSTANCE.
 */
public final class CloudV1EntityFromRepConverter {
  public static final CloudV1EntityFromRepConverter INSTANCE = new CloudV1EntityFromRepConverter();

  private CloudV1EntityFromRepConverter() {}

  /** @throws InvalidConversionException if the value has no datastore v1 form */
  public com.google.datastore.v1.Value convertValue(Value value, ProjectIdAppIdResolver resolver)
      throws InvalidConversionException {
    com.google.datastore.v1.Value.Builder result = com.google.datastore.v1.Value.newBuilder();
    // Starts as the ordinal of the rep meaning; the timestamp and user cases overwrite it so that
    // the reverse converter can tell their type back.
    int meaning = value.meaning().ordinal();
    switch (value.type()) {
      case NULL:
        result.setNullValue(NullValue.NULL_VALUE);
        break;
      case BOOLEAN:
        result.setBooleanValue(value.asBoolean());
        break;
      case LONG:
        result.setIntegerValue(value.asLong());
        break;
      case LEGACY_TIMESTAMP_MICROSECONDS:
        result.setIntegerValue(value.asLegacyTimestampMicroseconds());
        // E.g. a legacy timestamp of 1500 microseconds becomes integer 1500 tagged GD_WHEN;
        // without the tag it would read back as a plain long.
        meaning = Value.Meaning.GD_WHEN.ordinal();
        break;
      case DOUBLE:
        result.setDoubleValue(value.asDouble());
        break;
      case TIMESTAMP:
        result.setTimestampValue(value.asTimestamp());
        break;
      case ENTITY_REF:
        result.setKeyValue(convertKey(value.asEntityRef(), resolver));
        break;
      case STRING:
        result.setStringValue(value.asString());
        break;
      case BYTES:
        result.setBlobValue(value.asBytes());
        break;
      case GEO_POINT:
        result.setGeoPointValue(value.asGeoPoint());
        break;
      case LEGACY_USER:
        result.setEntityValue(
            convertEntity(EntityHelper.toUserEntity(value.asLegacyUser()), resolver));
        // The user is first laid out as a keyless entity of unindexed string properties, then
        // tagged so it reads back as a user and not as a map.
        meaning = Value.Meaning.LEGACY_USER_ENTITY.ordinal();
        break;
      case MAP:
        // A map becomes an entity with the empty ref and hence no key, which is how the reverse
        // converter tells a map from an entity.
        result.setEntityValue(
            convertEntity(Entity.create(EntityRef.EMPTY, value.asMap()), resolver));
        break;
      case ENTITY:
        result.setEntityValue(convertEntity(value.asEntity(), resolver));
        break;
      case ARRAY:
        // An array has no meaning or indexing of its own; its elements have theirs.
        ArrayValue.Builder elements = result.getArrayValueBuilder();
        for (Value element : value.asArray()) {
          elements.addValues(convertValue(element, resolver));
        }
        // Returning here skips the final line, so the array value gets neither a meaning nor an
        // index exclusion flag.
        return result.build();
      default:
        // Reached for any rep type not listed above.
        throw new InvalidConversionException(
            "A value of type " + value.type() + " has no datastore v1 form.");
    }
    // The exclusion flag is the negation of the rep value's indexing.
    return result.setMeaning(meaning).setExcludeFromIndexes(!value.isDatastoreIndexed()).build();
  }

  /** An entity with the empty ref has no key. */
  private com.google.datastore.v1.Entity convertEntity(
      Entity entity, ProjectIdAppIdResolver resolver) throws InvalidConversionException {
    com.google.datastore.v1.Entity.Builder result = com.google.datastore.v1.Entity.newBuilder();
    // Only a non-empty ref yields a key, so user entities and maps, both built with the empty ref,
    // stay keyless.
    if (!entity.ref().equals(EntityRef.EMPTY)) {
      result.setKey(convertKey(entity.ref(), resolver));
    }
    for (Map.Entry<String, Value> property : entity.propertyMap().entrySet()) {
      // A property that fails to convert aborts the whole entity, and so the value that contains
      // it.
      result.putProperties(property.getKey(), convertValue(property.getValue(), resolver));
    }
    return result.build();
  }

  /** The project of a key is the one the resolver gives for the app of its database. */
  private static Key convertKey(EntityRef ref, ProjectIdAppIdResolver resolver) {
    DatabaseRef databaseRef = ref.partitionRef().databaseRef();
    Key.Builder key =
        Key.newBuilder()
            .setPartitionId(
                PartitionId.newBuilder()
                    .setProjectId(resolver.toProjectId(databaseRef.appId()))
                    .setDatabaseId(databaseRef.databaseId())
                    .setNamespaceId(ref.partitionRef().namespace()));
    for (EntityRef.PathElement element : ref.pathElements()) {
      Key.PathElement.Builder v1Element = key.addPathBuilder().setKind(element.collectionId());
      EntityRef.ResourceId id = element.resourceId();
      // An element without a resource id sets neither id nor name, leaving it incomplete in v1
      // terms.
      if (id != null && id.typeOfNumber()) {
        v1Element.setId(id.number());
      } else if (id != null) {
        v1Element.setName(id.string());
      }
    }
    return key.build();
  }
}
