package com.google.cloud.datastore.core.auth.rules;

import static com.google.cloud.datastore.core.auth.rules.ResourcePathUtils.databaseRefToPathSegment;
import static com.google.cloud.datastore.core.auth.rules.ResourcePathUtils.entityRefToPathSegment;
import static com.google.cloud.datastore.core.auth.rules.ResourcePathUtils.nameOrIdToString;
import static com.google.cloud.datastore.core.auth.rules.ResourcePathUtils.partitionRefToPathSegment;
import static com.google.cloud.datastore.core.auth.rules.ResourcePathUtils.referenceToPathSegments;
import static com.google.cloud.datastore.core.auth.rules.ResourcePathUtils.referenceValueToPathSegment;
import static com.google.cloud.datastore.core.auth.rules.ResourcePathUtils.resourceIdToString;
import static com.google.cloud.datastore.core.rep.V3Paths.lastElement;
import static com.google.common.base.Preconditions.checkArgument;
import static com.google.firebase.rules.runtime.utils.ExpressionValueUtils.NULL;
import static com.google.firebase.rules.runtime.utils.ExpressionValueUtils.createValue;
import static com.google.firebase.rules.runtime.utils.ExpressionValueUtils.segmentsToPathExpressions;

import com.google.cloud.datastore.core.rep.DatabaseRef;
import com.google.cloud.datastore.core.rep.Entity;
import com.google.cloud.datastore.core.rep.EntityRef;
import com.google.cloud.datastore.core.rep.PartitionRef;
import com.google.cloud.datastore.core.rep.ReservedName;
import com.google.cloud.datastore.core.rep.ResourceRef;
import com.google.cloud.datastore.core.rep.V3Paths;
import com.google.cloud.datastore.core.rep.Value;
import com.google.cloud.datastore.core.rep.converter.ValueToLegacyMapValueConverter;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.flogger.GoogleLogger;
import com.google.firebase.rules.runtime.utils.ExpressionValueUtils;
import com.google.firebase.rules.runtime.v1.ExpressionListValue;
import com.google.firebase.rules.runtime.v1.ExpressionMapValue;
import com.google.firebase.rules.runtime.v1.ExpressionValue;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.util.Timestamps;
import com.google.storage.onestore.v3.OnestoreEntity.EntityProto;
import com.google.storage.onestore.v3.OnestoreEntity.Property;
import com.google.storage.onestore.v3.OnestoreEntity.PropertyValue;
import com.google.type.LatLng;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * This class provides methods to convert entity protos to expression values.
 */
public class EntityToExpressionValueConverter {
  private static final GoogleLogger logger = GoogleLogger.forEnclosingClass();
  private static final ValueToLegacyMapValueConverter VALUE_TO_LEGACY_MAP_VALUE_CONVERTER =
      new ValueToLegacyMapValueConverter();

  /**
   * Convert the given {@code entityProto} into an {@link ExpressionMapValue} and wraps the map fields with the
   * key 'data'.
   * <p>
   * See {@link EntityToExpressionValueConverter#convert(EntityProto, String)} for more details.
   */
  public ExpressionValue convert(EntityProto entityProto) {
    // Top-level entities are wrapped under "data". Nested ENTITY_PROTO values pass null instead,
    // so they are not wrapped.
    return convert(entityProto, "data");
  }

  /**
   * Convert the given {@code entityProto} into an {@link ExpressionMapValue}. This method takes care of both legacy and real
   * properties. If converted {@code entityProto} contains multiple legacy and raw properties with the same name, they are all
   * grouped under in a ListValue expression.
   * <p>
   * Note: if a {@code userDefinedDataField} is given, it wraps up the fields with name given by {@code userDefinedDataField}. If
   * null is given, it doesn't wrap the fields with any name. The latter is useful when writing generic functions that works on
   * both incoming request resource and the get/exist function input.
   *
   * @param entityProto {@link EntityProto} to convert.
   * @param userDefinedDataField user defined name to wrap the field value.
   * @return the converted {@link ExpressionValue}.
   */
  private ExpressionValue convert(EntityProto entityProto, @Nullable String userDefinedDataField) {

    Map<String, ExpressionValueHolder> expressionValues = new HashMap<>();

    // Regular and raw properties are merged into one map keyed by name, so both lists contribute
    // to the same field.
    for (Property property : entityProto.propertys()) {
      ExpressionValue expressionValue = convertProperty(property);
      addExpression(expressionValues, property, expressionValue);
    }
    for (Property property : entityProto.rawPropertys()) {
      ExpressionValue expressionValue = convertProperty(property);
      addExpression(expressionValues, property, expressionValue);
    }

    ExpressionMapValue.Builder fieldMap = ExpressionMapValue.newBuilder();
    for (Map.Entry<String, ExpressionValueHolder> entry : expressionValues.entrySet()) {
      fieldMap.putFields(entry.getKey(), entry.getValue().toExpressionValue());
    }

    // With a wrapper, the properties sit under that key, and name and id are added beside it.
    // Without one (nested entities), name and id sit among the entity's own fields and overwrite
    // properties with those names.
    if (userDefinedDataField != null) {
      fieldMap = ExpressionMapValue.newBuilder().putFields(userDefinedDataField,
          ExpressionValue.newBuilder().setMapValue(fieldMap).build());
    }
    // A key with no path elements, or whose last element has no name or id yet, gets no name or id
    // fields.
    if (!entityProto.hasKey()
        || !entityProto.getKey().hasPath()
        || entityProto.getKey().getPath().elementSize() <= 0
        || V3Paths.hasIncompleteLastElement(entityProto.getKey())) {
      // Without a complete key there is no name or id to add.
      return createValue(fieldMap.build());
    }

    fieldMap.putFields(ReservedName.NAME.asString(),
        ExpressionValueUtils.segmentsToPathExpressions(referenceToPathSegments(entityProto.getKey())))
        .putFields("id", createValue(nameOrIdToString(lastElement(entityProto.getKey()))));
    return createValue(fieldMap.build());
  }

  /**
   * Convert the given {@code entity} to an {@link ExpressionMapValue} with all properties in the entity encoded as a field in
   * the map.
   * <p>
   * Here's an example to illustrate it better:
   * <p>
   * Entity ->
   *
   * <pre>
   *   +--- name: "data" ---------------------------------------------+
   *   | +--- book_id : "book_1" (prop 1) ----------------------------+ |
   *   | +--- rating  : 5.0      (prop 2) ----------------------------+ |
   *   | +--- comment : "Great book" (prop 3) ------------------------+ |
   *   +-----------------------------------------------------------+ +
   *   +--- name: ReservedName.NAME ----------------------------------+
   *   | (path to this entity)                                       |
   *   +-----------------------------------------------------------+ +
   *   +--- name: "id" -----------------------------------------------+
   *   | "book_1"                                                    |
   *   +-----------------------------------------------------------+ +
   * </pre>
   *
   * @param entity the {@link Entity} to be converted.
   * @return an ExpressionValue representing the converted entity.
   */
  public ExpressionValue convert(Entity entity) {
    ExpressionMapValue.Builder fieldMap = ExpressionMapValue.newBuilder();
    for (Map.Entry<String, com.google.cloud.datastore.core.rep.Value> property
        : entity.propertyMap().entrySet()) {
      ExpressionValue expressionValue = convertRepValue(property.getValue());
      fieldMap.putFields(property.getKey(), expressionValue);
    }

    // Entity conversion always wraps properties under "data", matching convert(EntityProto).
    fieldMap = ExpressionMapValue.newBuilder().putFields("data",
        ExpressionValue.newBuilder().setMapValue(fieldMap).build());
    // Name and id are added only when the ref has a path and a resource id.
    if (entity.ref().path().size() > 0 && entity.ref().resourceId() != null) {
      fieldMap.putFields(ReservedName.NAME.asString(),
          ExpressionValueUtils.segmentsToPathExpressions(entityRefToPathSegment(entity.ref())))
          .putFields("id", createValue(resourceIdToString(entity.ref().resourceId())));
    }
    return createValue(fieldMap.build());
  }

  private void addExpression(Map<String, ExpressionValueHolder> expressionValuesMap, Property property,
      ExpressionValue expressionValue) {
    // A null conversion (user values, unparseable nested entities) drops the property from the map
    // entirely instead of storing NULL.
    if (expressionValue != null) {
      ExpressionValueHolder expressionValueHolder = expressionValuesMap.get(property.getName());
      if (expressionValueHolder == null) {
        expressionValuesMap.put(property.getName(), new ExpressionValueHolder(expressionValue, property));
      } else {
        expressionValueHolder.addExpressionValue(expressionValue);
      }
    }
  }

  /**
   * Converts a single property value, or returns null if it cannot be represented.
   */
  @Nullable
  ExpressionValue convertProperty(Property property) {
    PropertyValue value = property.getValue();
    Property.Meaning meaning = property.getMeaningEnum();
    return convertPropertyValue(value, meaning, property.getName());
  }

  @Nullable
  ExpressionValue convertPropertyValue(PropertyValue value, Property.Meaning meaning, String name) {
    // This check must come before the default-instance check. An empty list is stored as a default
    // PropertyValue marked EMPTY_LIST, and without this it would become NULL.
    if (meaning == Property.Meaning.EMPTY_LIST
        && value.equals(PropertyValue.getDefaultInstance())) {
      return createValue(ExpressionListValue.getDefaultInstance());
    }
    if (value.equals(PropertyValue.getDefaultInstance())) {
      return NULL;
    }
    if (value.hasBooleanValue()) {
      return createValue(value.isBooleanValue());
    }
    if (value.hasDoubleValue()) {
      return createValue(value.getDoubleValue());
    }
    if (value.hasInt64Value()) {
      if (meaning == Property.Meaning.GD_WHEN) {
        // A GD_WHEN int64 is read as microseconds since the epoch. For example, 1500000 becomes a
        // timestamp 1.5 seconds after the epoch.
        return createValue(Timestamps.fromMicros(value.getInt64Value()));
      }
      return createValue(value.getInt64Value());
    }
    if (value.hasPointValue()) {
      if (meaning == Property.Meaning.GEORSS_POINT) {
        // Under GEORSS_POINT, x is used as latitude and y as longitude. Without that meaning the
        // point stays a plain map with x and y fields.
        LatLng latLng = LatLng.newBuilder()
            .setLatitude(value.getPointValue().getX())
            .setLongitude(value.getPointValue().getY()).build();
        return createValue(latLng);
      } else {
        ExpressionMapValue mapValue = ExpressionMapValue.newBuilder()
            .putFields("x", createValue(value.getPointValue().getX()))
            .putFields("y", createValue(value.getPointValue().getY()))
            .build();
        return createValue(mapValue);
      }
    }
    if (value.hasStringValue()) {
      if (meaning == Property.Meaning.ENTITY_PROTO) {
        byte[] serializedEntityV3 = value.getStringValueAsBytes();
        try {
          // parsePartialFrom accepts messages with unset required fields. A parse failure is
          // logged, and the null result makes addExpression drop the property.
          EntityProto entity = EntityProto.parser().parsePartialFrom(serializedEntityV3);
          return convert(entity, null);
        } catch (InvalidProtocolBufferException exception) {
          logger.atSevere().log("Unable to convert serialized bytes to entity for property: [%s]", name);
          return null;
        }
      } else if (meaning == Property.Meaning.BLOB || meaning == Property.Meaning.BYTESTRING) {
        // Only BLOB and BYTESTRING keep raw bytes. Every other string meaning is returned as text.
        return createValue(ByteString.copyFrom(value.getStringValueAsBytes()));
      } else {
        return createValue(value.getStringValue());
      }
    }
    if (value.hasUserValue()) {
      // User values have no rules representation. The null result drops the property.
      return null;
    }
    if (value.hasReferenceValue()) {
      return createValue(segmentsToPathExpressions(referenceValueToPathSegment(value.getReferenceValue())));
    }
    // Any value kind not matched above is rejected, not mapped to NULL.
    throw new IllegalArgumentException("Unknown type for " + value);
  }

  ExpressionValue convertRepValue(Value value) {
    switch (value.type()) {
      case NULL:
        return NULL;
      case BOOLEAN:
        return createValue(value.asBoolean());
      case LONG:
        return createValue(value.asLong());
      case DOUBLE:
        return createValue(value.asDouble());
      case TIMESTAMP:
        return createValue(value.asTimestamp());
      case STRING:
        return createValue(value.asString());
      case BYTES:
        return createValue(value.asBytes());
      case ENTITY_REF:
        return segmentsToPathExpressions(entityRefToPathSegment(value.asEntityRef()));
      case RESOURCE_REF:
        ResourceRef resourceRef = value.asResourceRef();
        if (resourceRef instanceof EntityRef) {
          return segmentsToPathExpressions(entityRefToPathSegment((EntityRef) resourceRef));
        }
        if (resourceRef instanceof DatabaseRef) {
          return segmentsToPathExpressions(databaseRefToPathSegment((DatabaseRef) resourceRef));
        }
        if (resourceRef instanceof PartitionRef) {
          return segmentsToPathExpressions(partitionRefToPathSegment((PartitionRef) resourceRef));
        }
        // Resource refs other than entity, database or partition refs are rejected.
        throw new IllegalArgumentException("Unknown resource reference type " + resourceRef);
      case GEO_POINT:
        return ExpressionValueUtils.createValue(value.asGeoPoint());
      case ARRAY:
        ExpressionListValue.Builder listValue = ExpressionListValue.newBuilder();
        for (Value elem : value.asArray()) {
          // A null element conversion throws NullPointerException here, unlike the EntityProto
          // path, which silently drops nulls.
          listValue.addValues(Preconditions.checkNotNull(convertRepValue(elem)));
        }
        return ExpressionValue.newBuilder().setListValue(listValue).build();
      case MAP:
        ExpressionMapValue.Builder mapValue = ExpressionMapValue.newBuilder();
        for (Map.Entry<String, Value> elem : value.asMap().entrySet()) {
          mapValue.putFields(elem.getKey(), Preconditions.checkNotNull(convertRepValue(elem.getValue())));
        }
        return ExpressionValue.newBuilder().setMapValue(mapValue).build();
      case ENTITY:
        mapValue = ExpressionMapValue.newBuilder();
        for (Map.Entry<String, Value> elem : value.asEntity().propertyMap().entrySet()) {
          mapValue.putFields(elem.getKey(), Preconditions.checkNotNull(convertRepValue(elem.getValue())));
        }
        EntityRef ref = value.asEntity().ref();
        // Nested entities get a name field only when the last path element has a resource id. They
        // get no id field and no "data" wrapper.
        if (!ref.path().isEmpty() && ref.lastPathElement().resourceId() != null) {
          mapValue.putFields(ReservedName.NAME.asString(),
              ExpressionValueUtils.createValue(
                  ExpressionValueUtils.segmentsToPathExpressions(entityRefToPathSegment(ref))));
        }
        return ExpressionValue.newBuilder().setMapValue(mapValue).build();
      case LEGACY_TIMESTAMP_MICROSECONDS:
      case LEGACY_USER:
        // Legacy types are turned into their map form and passed back through this switch.
        return convertRepValue(VALUE_TO_LEGACY_MAP_VALUE_CONVERTER.shallowConvertValue(value));
      default:
        throw new IllegalArgumentException("Unknown value type " + value.type());
    }
  }

  /**
   * One property can be repeated multiple times inside an entity. Some entities may have only one occurrence of a property
   * while some have more in which case we need to wrap it inside a list.
   * <p>
   * This class simplifies holding and adding more such properties.
   */
  private static class ExpressionValueHolder {
    private final List<ExpressionValue> expressionValues = Lists.newArrayList();
    private final boolean multiple;

    public ExpressionValueHolder(ExpressionValue expressionValue, Property property) {
      expressionValues.add(expressionValue);
      // The multiple flag is taken from the first occurrence only. Later occurrences do not change
      // it.
      multiple = property.isMultiple();
    }

    public void addExpressionValue(ExpressionValue expressionValue) {
      // A second value for a property not marked multiple throws IllegalArgumentException. This
      // also applies when the same name appears once in propertys and once in rawPropertys.
      checkArgument(multiple, "Cannot have multiple expression value when the property is not marked as multiple.");
      expressionValues.add(expressionValue);
    }

    public ExpressionValue toExpressionValue() {
      // A multiple property always becomes a list, even with one value. For example, one value 5
      // becomes [5], while a non-multiple property becomes just 5.
      if (multiple) {
        return ExpressionValueUtils.createValue(
            ExpressionListValue.newBuilder().addAllValues(expressionValues).build());
      } else {
        return expressionValues.get(0);
      }
    }
  }
}
