/*
 * Turns App Engine v3 entity protos, and the values of query filters, into rep entities and
 * values. convertEntity resolves the key through the resource ref converter, gathers the values of
 * each property name from the indexed list and then the raw list, and folds them into single
 * values or arrays. convertValue chooses the rep type from whichever field of the property value
 * is set, using the v3 meaning to tell timestamps, points, blobs and serialized entities apart,
 * and nested entities recurse through convertEntityValue back into convertEntity. Rule breaks
 * either throw or, where the config does not enforce them, are recorded in an optional
 * SuppressedValidationFailures.
 */
package com.google.cloud.datastore.core.appengv3.converter;

import static com.google.cloud.datastore.core.exception.InvalidConversionException.checkConversion;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.apphosting.datastore.shared.Config;
import com.google.auto.value.AutoValue;
import com.google.cloud.datastore.core.config.DatastoreCustomizableConfigUtils;
import com.google.cloud.datastore.core.config.proto1api.DatastoreCustomizableConfigPb.DatastoreCustomizableConfig;
import com.google.cloud.datastore.core.exception.InvalidConversionException;
import com.google.cloud.datastore.core.exception.SuppressedValidationFailures;
import com.google.cloud.datastore.core.rep.Entity;
import com.google.cloud.datastore.core.rep.EntityRef;
import com.google.cloud.datastore.core.rep.RepHelper;
import com.google.cloud.datastore.core.rep.Value;
import com.google.cloud.datastore.core.rep.converter.ConverterHelper;
import com.google.cloud.datastore.core.rep.converter.UserIdObfuscator;
import com.google.cloud.datastore.logs.ProblemCode;
import com.google.common.base.Utf8;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.storage.onestore.v3.OnestoreEntity;
import com.google.storage.onestore.v3.OnestoreEntity.Property.Meaning;
import com.google.storage.onestore.v3.OnestoreEntity.PropertyValue;
import com.google.type.LatLng;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

/**
 * Converts App Engine v3 entities to rep entities. Indexed properties give included values and
 * raw properties excluded ones; the properties of one name marked multiple give an array, and an
 * empty array is a property of meaning EMPTY_LIST. A serialized entity of meaning ENTITY_PROTO is
 * an entity value if it has a key and a map otherwise.
 */
public class AppEngV3EntityToRepConverter {

  /** A rule of the entity format: whether a converted message keeps it, and the problem if not. */
  @AutoValue
  abstract static class AssertionAndProblemCode {
    /**
     * Whether the rule holds for the message being converted.
     */
    public abstract boolean assertion();

    /**
     * Passed to checkConversion and recorded as the problem when the rule is broken.
     */
    @Nullable
    public abstract ProblemCode problemCode();

    static AssertionAndProblemCode of(boolean assertion, @Nullable ProblemCode problemCode) {
      return new AutoValue_AppEngV3EntityToRepConverter_AssertionAndProblemCode(
          assertion, problemCode);
    }

    /**
     * Fails the conversion if the rule is broken and {@code enforce} holds; otherwise records the
     * broken rule in {@code suppressedFailures}, if given.
     */
    void check(
        boolean enforce,
        @Nullable SuppressedValidationFailures suppressedFailures,
        String format,
        Object... args)
        throws InvalidConversionException {
      // Nothing happens when the rule holds. When it is broken and enforced, checkConversion
      // throws before anything is recorded; when not enforced, the call passes and the problem
      // code is added.
      if (!assertion()) {
        checkConversion(!enforce, problemCode(), format, args);
        if (suppressedFailures != null) {
          suppressedFailures.add(problemCode());
        }
      }
    }
  }

  /**
   * Supplies the multiple-values rule and the base settings for the check of unindexed entity
   * values.
   */
  private final Config.DatastoreConfig config;
  private final AppEngV3IndexValueToRepConverter indexValueToRepConverter;
  private final AppEngV3ResourceRefToRepConverter resourceRefToRepConverter;

  public AppEngV3EntityToRepConverter(
      Config.DatastoreConfig config,
      UserIdObfuscator obfuscator,
      AppEngV3ResourceRefToRepConverter resourceRefToRepConverter) {
    this.config = config;
    // Built here from the same config and user id converter, so user values follow the settings
    // this converter was given.
    this.indexValueToRepConverter = new AppEngV3IndexValueToRepConverter(config, obfuscator);
    this.resourceRefToRepConverter = resourceRefToRepConverter;
  }

  /**
   * Converts an entity, such as a stored one, that is known to convert.
   *
   * @throws IllegalArgumentException if it does not
   */
  public Entity convertEntityUnchecked(
      OnestoreEntity.EntityProto entity,
      @Nullable SuppressedValidationFailures suppressedFailures,
      @Nullable DatastoreCustomizableConfig configOverrides) {
    try {
      // Rule breaks and bad values surface as an IllegalArgumentException that keeps the
      // InvalidConversionException as its cause.
      return convertEntity(entity, suppressedFailures, configOverrides);
    } catch (InvalidConversionException e) {
      throw new IllegalArgumentException(e);
    }
  }

  /**
   * Converts the value of a filter, which has no meaning: an int64 is a long, and a string a
   * string if it is UTF-8.
   */
  public Value convertValueForQueryCondition(
      PropertyValue value,
      @Nullable SuppressedValidationFailures suppressedFailures,
      @Nullable DatastoreCustomizableConfig configOverrides)
      throws InvalidConversionException {
    // With NO_MEANING an int64 stays a long, and a string is a string when its bytes are
    // well-formed UTF-8 and bytes otherwise; indexed true marks the value as included.
    return convertValue(value, Meaning.NO_MEANING, true, suppressedFailures, configOverrides);
  }

  private Entity convertEntity(
      OnestoreEntity.EntityProto entity,
      @Nullable SuppressedValidationFailures suppressedFailures,
      @Nullable DatastoreCustomizableConfig configOverrides)
      throws InvalidConversionException {
    // Key checks, including the size limit with its overrides, apply only when a key is set; a
    // keyless entity gets the empty ref.
    EntityRef ref =
        entity.hasKey()
            ? resourceRefToRepConverter.convertEntityRef(
                entity.getKey(), suppressedFailures, configOverrides)
            : EntityRef.EMPTY;
    // Insertion order keeps names as first seen, and since the indexed pass runs first, a name's
    // indexed values come before its raw ones.
    Map<String, List<Value>> values = new LinkedHashMap<>();
    Set<String> multiple = new HashSet<>();
    // The flag both chooses the list and decides the indexing of every value read from it.
    for (boolean indexed : new boolean[] {true, false}) {
      for (OnestoreEntity.Property property :
          indexed ? entity.propertys() : entity.rawPropertys()) {
        String name =
            ConverterHelper.convertBytesToString("property name", property.getNameAsBytes());
        // A name counts as multiple if any one of its properties is marked.
        if (property.isMultiple()) {
          multiple.add(name);
        }
        // A property with no value is read from the default instance, which has no field set and
        // so becomes null, or an empty array under EMPTY_LIST.
        values
            .computeIfAbsent(name, n -> new ArrayList<>())
            .add(
                convertValue(
                    property.hasValue() ? property.getValue() : PropertyValue.getDefaultInstance(),
                    property.getMeaningEnum(),
                    indexed,
                    suppressedFailures,
                    configOverrides));
      }
    }
    ImmutableMap.Builder<String, Value> properties = ImmutableMap.builder();
    for (Map.Entry<String, List<Value>> entry : values.entrySet()) {
      // isArray depends on the marks alone, while the check beside it also accepts a single
      // unmarked value.
      boolean isArray = multiple.contains(entry.getKey());
      // Without the rule enforced, several values of a name form an array all the same.
      AssertionAndProblemCode.of(
              isArray || entry.getValue().size() == 1,
              ProblemCode.PROPERTY_WITH_INVALID_MULTIPLE_FIELD)
          .check(
              config.getEnableAppEngV3ConverterValidateMultipleTrue(),
              suppressedFailures,
              "Property \"%s\" has several values but is not multiple.",
              entry.getKey());
      // One unmarked value stays itself; one marked value becomes an array of one; two unmarked
      // values "a" and "b" become the array [a, b] when the rule is not enforced.
      properties.put(
          entry.getKey(),
          isArray || entry.getValue().size() > 1
              ? Value.createArray(ImmutableList.copyOf(entry.getValue()))
              : entry.getValue().get(0));
    }
    return Entity.create(ref, properties.build());
  }

  private Value convertValue(
      PropertyValue value,
      Meaning meaning,
      boolean indexed,
      @Nullable SuppressedValidationFailures suppressedFailures,
      @Nullable DatastoreCustomizableConfig configOverrides)
      throws InvalidConversionException {
    Value result;
    // The fields are tested in a fixed order, and the first one set decides the type.
    if (value.hasInt64Value()) {
      // Any meaning other than GD_WHEN leaves the int64 a plain long.
      long x = value.getInt64Value();
      // A time of meaning GD_WHEN outside the range of timestamps stays in microseconds.
      result =
          meaning != Meaning.GD_WHEN
              ? Value.createLong(x)
              : RepHelper.isMicrosecondsInTimestampBounds(x)
                  ? Value.createTimestamp(ConverterHelper.microsecondsToTimestamp(x))
                  : Value.createLegacyTimestampMicroseconds(x);
    } else if (value.hasBooleanValue()) {
      result = Value.createBoolean(value.isBooleanValue());
    } else if (value.hasDoubleValue()) {
      result = Value.createDouble(value.getDoubleValue());
    } else if (value.hasPointValue()) {
      result =
          Value.createGeoPoint(
              LatLng.newBuilder()
                  .setLatitude(value.getPointValue().getX())
                  .setLongitude(value.getPointValue().getY())
                  .build());
      // Marking a point that lacks GEORSS_POINT lets the writing converter leave its meaning unset
      // again.
      if (meaning != Meaning.GEORSS_POINT) {
        result = result.withMeaning(Value.Meaning.GEO_POINT_WITHOUT_APP_ENG_V3_MEANING);
      }
    } else if (value.hasUserValue()) {
      // Converted through the index value converter with an empty property name, and only its user
      // part is kept.
      result =
          Value.createLegacyUser(
              indexValueToRepConverter.convertIndexValue("", value).asLegacyUser());
    } else if (value.hasReferenceValue()) {
      // The reference is rebuilt as a key, so it goes through the same app, path and size checks
      // as an entity key.
      result =
          Value.createEntityRef(
              resourceRefToRepConverter.convertEntityRef(
                  toReference(value.getReferenceValue()), suppressedFailures, configOverrides));
    } else if (value.hasStringValue()) {
      byte[] bytes = value.getStringValueAsBytes();
      // ENTITY_PROTO bytes are parsed, and BLOB or BYTESTRING bytes stay bytes; other bytes become
      // a string only when well-formed UTF-8, so a lone 0xFF byte becomes bytes of meaning
      // NON_UTF8_BLOB_WITH_APP_ENG_V3_MEANING_NONE.
      if (meaning == Meaning.ENTITY_PROTO) {
        result = convertEntityValue(bytes, indexed, suppressedFailures, configOverrides);
      } else if (meaning == Meaning.BLOB || meaning == Meaning.BYTESTRING) {
        result = Value.createBytes(ByteString.copyFrom(bytes));
      } else if (Utf8.isWellFormed(bytes)) {
        result = Value.createString(new String(bytes, UTF_8));
      } else {
        result =
            Value.createBytes(ByteString.copyFrom(bytes))
                .withMeaning(Value.Meaning.NON_UTF8_BLOB_WITH_APP_ENG_V3_MEANING_NONE);
      }
    } else {
      // No field is set, which EMPTY_LIST turns into the empty array and any other meaning into
      // null.
      result = meaning == Meaning.EMPTY_LIST ? Value.EMPTY_ARRAY : Value.NULL;
    }
    // Arrays carry no indexing of their own; every other value is INCLUDE when read from the
    // indexed list or a filter and EXCLUDE when read from the raw list.
    return result.type() == Value.Type.ARRAY
        ? result
        : result.withDatastoreIndexing(
            indexed ? Value.DatastoreIndexing.INCLUDE : Value.DatastoreIndexing.EXCLUDE);
  }

  /**
   * Bytes that are no entity fail the conversion if indexed, or if the config checks unindexed
   * entity values; otherwise they are kept as bytes of meaning INVALID_ENTITY_PROTO_BYTES.
   */
  private Value convertEntityValue(
      byte[] bytes,
      boolean indexed,
      @Nullable SuppressedValidationFailures suppressedFailures,
      @Nullable DatastoreCustomizableConfig configOverrides)
      throws InvalidConversionException {
    OnestoreEntity.EntityProto entity;
    try {
      // parsePartialFrom does not require every required field, so only bytes that fail to parse
      // reach the catch.
      entity = OnestoreEntity.EntityProto.parser().parsePartialFrom(bytes);
    } catch (InvalidProtocolBufferException e) {
      // Throws when the value is indexed or the config with its overrides checks unindexed entity
      // values; otherwise the bytes are kept.
      checkConversion(
          !indexed
              && !DatastoreCustomizableConfigUtils
                  .getEnableAppEngV3ValidateUnindexedValueEntityProto(config, configOverrides),
          ProblemCode.INVALID_UNINDEXED_PROPERTY_VALUE,
          "A value of meaning ENTITY_PROTO is not an entity.");
      return Value.createBytes(ByteString.copyFrom(bytes))
          .withMeaning(Value.Meaning.INVALID_ENTITY_PROTO_BYTES);
    }
    // The nested entity is converted with the same failures and overrides, so its key and
    // properties face the same checks as the outer entity.
    Entity converted = convertEntity(entity, suppressedFailures, configOverrides);
    // A keyed entity becomes an entity value; a keyless one becomes a map, as the writing
    // converter stores maps.
    return entity.hasKey()
        ? Value.createEntity(converted)
        : Value.createMap(converted.propertyMap());
  }

  /**
   * Copies the reference back into a key: the app, the namespace and database id when set, and the
   * type and any id or name of each path element.
   */
  private static OnestoreEntity.Reference toReference(PropertyValue.ReferenceValue value) {
    OnestoreEntity.Reference key = new OnestoreEntity.Reference().setApp(value.getApp());
    if (value.hasNameSpace()) {
      key.setNameSpace(value.getNameSpace());
    }
    if (value.hasDatabaseId()) {
      key.setDatabaseId(value.getDatabaseId());
    }
    OnestoreEntity.Path path = key.getPath();
    for (PropertyValue.ReferenceValuePathElement element : value.pathElements()) {
      OnestoreEntity.Path.Element v3Element = path.addElement().setType(element.getType());
      if (element.hasId()) {
        v3Element.setId(element.getId());
      }
      if (element.hasName()) {
        v3Element.setName(element.getName());
      }
    }
    return key;
  }
}
