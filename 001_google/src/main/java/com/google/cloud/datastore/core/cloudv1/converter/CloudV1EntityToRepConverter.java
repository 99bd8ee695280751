/*
 * Builds rep values, entities and refs from datastore v1 protos. convertValue switches on the set
 * value field; entity values go through convertEntity, which converts each property by calling
 * convertValue again, and keys through convertKey, which asks the resolver for the app id of the
 * key's project. An IllegalArgumentException raised while building rep objects becomes an
 * InvalidConversionException, a bad request. The meaning left after the switch is attached with
 * ConverterHelper.valueAddLongMeaning, and the exclude flag becomes the rep indexing setting,
 * except for arrays, which return earlier with their meaning only.
 */
package com.google.cloud.datastore.core.cloudv1.converter;

import com.google.cloud.datastore.core.cloudv1.EntityHelper;
import com.google.cloud.datastore.core.exception.InvalidConversionException;
import com.google.cloud.datastore.core.names.ProjectIdAppIdResolver;
import com.google.cloud.datastore.core.rep.DatabaseRef;
import com.google.cloud.datastore.core.rep.Entity;
import com.google.cloud.datastore.core.rep.EntityRef;
import com.google.cloud.datastore.core.rep.PartitionRef;
import com.google.cloud.datastore.core.rep.Value;
import com.google.cloud.datastore.core.rep.converter.ConverterHelper;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.datastore.v1.EntityOrBuilder;
import com.google.datastore.v1.Key;
import com.google.datastore.v1.KeyOrBuilder;
import com.google.datastore.v1.ValueOrBuilder;

import java.util.Map;

/**
 * Converts the entities, keys and values of datastore v1 requests to rep. A value's meaning is
 * the ordinal of its rep meaning, but for two that give the type: GD_WHEN on an integer, a time
 * outside the range of timestamps in microseconds, and LEGACY_USER_ENTITY on an entity value, a
 * user. An entity value is an entity if it has a key and a map otherwise.
 */
public class CloudV1EntityToRepConverter {

  public Value convertValue(ProjectIdAppIdResolver resolver, ValueOrBuilder value)
      throws InvalidConversionException {
    // Held as a long so the cases that take their type from it can replace it with 0 before it is
    // attached below.
    long meaning = value.getMeaning();
    Value result;
    try {
      switch (value.getValueTypeCase()) {
        case NULL_VALUE:
          result = Value.NULL;
          break;
        case BOOLEAN_VALUE:
          result = Value.createBoolean(value.getBooleanValue());
          break;
        case INTEGER_VALUE:
          if (meaning == Value.Meaning.GD_WHEN.ordinal()) {
            // The GD_WHEN meaning has been used up as the type, so it is replaced by 0 and not
            // passed on; e.g. integer 1500 tagged GD_WHEN becomes a legacy timestamp of 1500
            // microseconds.
            meaning = 0;
            result = Value.createLegacyTimestampMicroseconds(value.getIntegerValue());
          } else {
            result = Value.createLong(value.getIntegerValue());
          }
          break;
        case DOUBLE_VALUE:
          result = Value.createDouble(value.getDoubleValue());
          break;
        case TIMESTAMP_VALUE:
          result = Value.createTimestamp(value.getTimestampValue());
          break;
        case KEY_VALUE:
          result = Value.createEntityRef(convertKey(resolver, value.getKeyValue()));
          break;
        case STRING_VALUE:
          result = Value.createString(value.getStringValue());
          break;
        case BLOB_VALUE:
          result = Value.createBytes(value.getBlobValue());
          break;
        case GEO_POINT_VALUE:
          result = Value.createGeoPoint(value.getGeoPointValue());
          break;
        case ENTITY_VALUE:
          // The entity is converted before the meaning is checked, so a user entity's properties
          // and key are converted, and can fail, like any other entity.
          Entity entity = convertEntity(resolver, value.getEntityValue());
          if (meaning == Value.Meaning.LEGACY_USER_ENTITY.ordinal()) {
            meaning = 0;
            result = Value.createLegacyUser(EntityHelper.toLegacyUser(entity));
          } else {
            // The choice looks at the v1 entity, not the converted ref: with a key the value is an
            // entity, without one only its properties are kept as a map.
            result =
                value.getEntityValue().hasKey()
                    ? Value.createEntity(entity)
                    : Value.createMap(entity.propertyMap());
          }
          break;
        case ARRAY_VALUE:
          ImmutableList.Builder<Value> elements = ImmutableList.builder();
          for (ValueOrBuilder element : value.getArrayValue().getValuesList()) {
            elements.add(convertValue(resolver, element));
          }
          // Each element was converted with its own meaning and indexing; the array's own exclude
          // flag is not applied to the array value.
          return ConverterHelper.valueAddLongMeaning(Value.createArray(elements.build()), meaning);
        default:
          // Reached when no value field is set at all.
          throw new InvalidConversionException("The value has no value.");
      }
    } catch (IllegalArgumentException e) {
      // Covers failures of the rep factories in this call only; nested conversions throw
      // InvalidConversionException themselves.
      throw new InvalidConversionException(e);
    }
    return ConverterHelper.valueAddLongMeaning(result, meaning)
        .withDatastoreIndexing(
            value.getExcludeFromIndexes()
                ? Value.DatastoreIndexing.EXCLUDE
                : Value.DatastoreIndexing.INCLUDE);
  }

  /** An entity without key has the empty ref. */
  Entity convertEntity(ProjectIdAppIdResolver resolver, EntityOrBuilder entity)
      throws InvalidConversionException {
    ImmutableMap.Builder<String, Value> properties = ImmutableMap.builder();
    for (Map.Entry<String, com.google.datastore.v1.Value> property :
        entity.getPropertiesMap().entrySet()) {
      // Each property is converted by recursion; the first one that fails aborts the entity.
      properties.put(property.getKey(), convertValue(resolver, property.getValue()));
    }
    return Entity.create(
        entity.hasKey() ? convertKey(resolver, entity.getKey()) : EntityRef.EMPTY,
        properties.build());
  }

  /** The database of a key is the app the resolver gives for its project. */
  EntityRef convertKey(ProjectIdAppIdResolver resolver, KeyOrBuilder key)
      throws InvalidConversionException {
    try {
      ImmutableList.Builder<EntityRef.PathElement> path = ImmutableList.builder();
      for (Key.PathElement element : key.getPathList()) {
        switch (element.getIdTypeCase()) {
          case ID:
            path.add(EntityRef.PathElement.createWithId(element.getKind(), element.getId()));
            break;
          case NAME:
            path.add(EntityRef.PathElement.createWithName(element.getKind(), element.getName()));
            break;
          default:
            // Reached when the element has neither id nor name; it keeps only its kind, so a key
            // with an incomplete element still converts.
            path.add(EntityRef.PathElement.createIncomplete(element.getKind()));
        }
      }
      // Only the project id goes through the resolver; the database id and the namespace are
      // copied as they are.
      DatabaseRef databaseRef =
          DatabaseRef.createForApp(
              resolver.toAppId(key.getPartitionId().getProjectId()),
              key.getPartitionId().getDatabaseId());
      return EntityRef.create(
          PartitionRef.create(databaseRef, key.getPartitionId().getNamespaceId()), path.build());
    } catch (IllegalArgumentException e) {
      // Covers failures of the resolver and of the rep path and ref factories, keeping the cause's
      // message.
      throw new InvalidConversionException(e);
    }
  }
}
