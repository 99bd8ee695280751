/*
 * Checks Cloud Datastore v1 protobuf keys, partition ids, entities and values against the limits
 * in a DatastoreConfig and the permissions of a ValidationConstraint, reporting the first broken
 * rule as a ValidationException. validateEntity checks the key and then each property;
 * validateProperty checks the name and hands the value to validateValue. validateValue switches on
 * the value's type, recursing into nested entity values and list elements, and then runs the
 * meaning-versus-type, meaning-specific and index-size checks. Two numbers travel down the
 * recursion: the UTF-8 byte length of the dotted name prefix and the entity value depth. The only
 * shared state is the config kept by the base class.
 */
package com.google.cloud.datastore.core.cloudv1.validator;

import com.google.apphosting.datastore.shared.Config;
import com.google.cloud.datastore.core.cloudv1.EntityHelper;
import com.google.cloud.datastore.core.cloudv1.V1Paths;
import com.google.cloud.datastore.core.exception.ValidationException;
import com.google.cloud.datastore.core.rep.DatabaseRef;
import com.google.cloud.datastore.core.rep.RepHelper;
import com.google.cloud.datastore.core.rep.Value.Meaning;
import com.google.cloud.datastore.core.rep.converter.ConverterHelper;
import com.google.cloud.datastore.core.rep.validator.BaseDatastoreValidator;
import com.google.cloud.datastore.core.rep.validator.ValidationConstraint;
import com.google.cloud.datastore.core.rep.validator.ValidationUtils;
import com.google.common.base.Utf8;
import com.google.common.collect.Maps;
import com.google.datastore.v1.EntityOrBuilder;
import com.google.datastore.v1.Key;
import com.google.datastore.v1.KeyOrBuilder;
import com.google.datastore.v1.PartitionId;
import com.google.datastore.v1.PartitionIdOrBuilder;
import com.google.datastore.v1.Value;
import com.google.datastore.v1.ValueOrBuilder;
import com.google.type.LatLngOrBuilder;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;

/**
 * The entity validator for {@link com.google.datastore.v1.Entity}.
 */
public class EntityV1Validator extends BaseDatastoreValidator {

  /**
   * Every limit read below comes from this config through the base class.
   */
  public EntityV1Validator(Config.DatastoreConfig config) {
    super(config);
  }

  /**
   * Each key gets the full validateKey checks first, then its partition's project and database
   * must match the request's database; the first failing key ends the loop, and an empty iterable
   * passes.
   */
  public void validateKeys(ValidationConstraint constraint,
      DatabaseRef requestInternalDatabase,
      Iterable<? extends KeyOrBuilder> keys)
      throws ValidationException {
    for (KeyOrBuilder key : keys) {
      validateKey(constraint, key);

      // Proto3 returns a default, empty partition id when none is set, so a key accepted without
      // one is compared using empty project and database strings.
      PartitionId keyPartitionId = key.getPartitionId();
      // The keys should not refer to another database.
      CloudV1DatabaseRefValidator.INSTANCE.validateDatabaseRefMatches(
          /* expected= */ requestInternalDatabase,
          keyPartitionId.getProjectId(),
          keyPartitionId.getDatabaseId());
    }
  }

  public void validateEntity(ValidationConstraint constraint, EntityOrBuilder entity)
      throws ValidationException {
    // The top-level entity starts with no name prefix and depth 0; its direct property values are
    // then checked at depth 1 through validateProperty.
    validateEntity(constraint, entity, 0, 0);
  }

  /**
   * Validates an entity.
   *
   * @param propertyNamePrefixLength length of prefix potentially prepended to property names of
   *     the entity. The prefix is not actually prepended, but is accounted for when enforcing
   *     property name lengths.
   * @param entityValueDepth current entity value depth. The top-most level entity to be validated
   *     is at depth 0. An entity value inside has depth 1 and so on.
   */
  private void validateEntity(ValidationConstraint constraint, EntityOrBuilder entity,
      int propertyNamePrefixLength, int entityValueDepth) throws ValidationException {
    // A keyless entity passes only when the constraint allows it, as for values nested inside
    // other entities under a relaxed context.
    if (entity.hasKey()) {
      validateKey(constraint, entity.getKey());
    } else {
      ValidationException.validateAssertion(constraint.allowMissingKey(), "Entity is missing key.");
    }

    // Properties are checked in map order and the first failure aborts the rest.
    for (Map.Entry<String, Value> property : entity.getPropertiesMap().entrySet()) {
      validateProperty(
          constraint,
          property.getKey(),
          property.getValue(),
          propertyNamePrefixLength,
          entityValueDepth);
    }
  }

  public void validateKey(ValidationConstraint constraint, KeyOrBuilder key)
      throws ValidationException {
    ValidationException.validateAssertion(
        key.hasPartitionId() || constraint.allowMissingPartionId(), "Key is missing partition id.");
    // With databases disabled, any non-empty database id is rejected even if the partition is
    // otherwise valid; a missing partition reads as an empty database id and passes.
    if (!config.getAllowDatabases()) {
      ValidationException.validateAssertion(
          key.getPartitionId().getDatabaseId().isEmpty(), "Database support is not enabled.");
    }
    // This runs even when the partition id is absent, so such a key also needs
    // allowPartitionMissingProjectId, because the default partition has an empty project id.
    validatePartitionId(constraint, key.getPartitionId());

    int numKeyPathElements = key.getPathCount();
    // A path must hold between 1 and 100 elements inclusive.
    ValidationException.validateAssertion(numKeyPathElements != 0, "Key path is empty.");
    ValidationException.validateAssertion(
        numKeyPathElements <= 100,
        "Key path is too long. Cannot exceed %d elements.",
        100);

    // Counts elements with neither id nor name, so the check at the end can confirm that only the
    // last one is incomplete.
    int numIncompleteElements = 0;
    for (Key.PathElement element : key.getPathList()) {
      validateKind(constraint, element.getKind());

      switch (element.getIdTypeCase()) {
        case ID:
          // Numeric ids must be nonzero; any other value, including negatives, passes this check.
          ValidationException.validateAssertion(
              element.getId() != 0, "Key path id is invalid. Must not be zero.");
          break;
        case NAME:
          // Names follow the same rules as kinds: non-empty, within the indexed-value byte limit,
          // and not reserved unless the constraint allows it, but without the
          // allowed-reserved-kind exemption.
          String elementName = element.getName();
          validateStringNotEmpty(elementName, "key path element name");
          validateLength(
              elementName, config.getMaxIndexedValueBytes(), "key path element name");
          validateKindOrKeyIdReservedness(
              "key path element name", /* isKind= */ false, constraint, elementName);
          break;
        case IDTYPE_NOT_SET:
          numIncompleteElements++;
          break;
      }
    }

    // Example: path [A:1, B:unset] gives an incomplete last element and a count of 1, passing the
    // check at the end; [A:unset, B:1] has a complete last element but a count of 1, so it fails.
    boolean incompleteLastElement = V1Paths.hasIncompleteLastElement(key);
    if (!constraint.allowCompleteKey()) {
      validateKeyAssertion(incompleteLastElement, "Key path element must not be complete", key);
    }

    // The config flag lets the constraint decide whether incomplete keys are allowed, for instance
    // in query filters.
    if (!constraint.allowIncompleteKey(config.getAllowIncompleteKeyPathsInQueryFilters())) {
      validateKeyAssertion(!incompleteLastElement, "Key path element must not be incomplete", key);
    }

    validateKeyAssertion(
        numIncompleteElements == (incompleteLastElement ? 1 : 0),
        "Key path element must not be incomplete",
        key);
  }

  /**
   * Project id emptiness is tested on the raw bytes; database and namespace ids are each checked
   * only when non-empty, so an empty one always passes.
   */
  public void validatePartitionId(
      ValidationConstraint constraint, PartitionIdOrBuilder partitionId) throws ValidationException {
    if (partitionId.getProjectIdBytes().isEmpty()) {
      ValidationException.validateAssertion(
          constraint.allowPartitionMissingProjectId(), "Partition id is missing project id.");
    } else {
      validateProjectId(constraint, partitionId.getProjectId());
    }

    if (!partitionId.getDatabaseId().isEmpty()) {
      validatePartitionIdDimension(constraint, partitionId.getDatabaseId(), "database id");
    }

    if (!partitionId.getNamespaceId().isEmpty()) {
      validatePartitionIdDimension(constraint, partitionId.getNamespaceId(), "namespace id");
    }
  }

  public void validateKind(ValidationConstraint constraint, String kind)
      throws ValidationException {
    validateKind(constraint, kind, "kind");
  }

  /**
   * The desc string only labels error messages, letting callers reuse the kind rules for other
   * strings.
   */
  public void validateKind(
      ValidationConstraint constraint, String kind, String desc)
      throws ValidationException {
    validateStringNotEmpty(kind, desc);
    validateLength(kind, config.getMaxIndexedValueBytes(), desc);
    validateKindOrKeyIdReservedness(desc, /* isKind= */ true, constraint, kind);
  }

  /**
   * The byte conversion runs before the constraint is consulted, so it happens even when reserved
   * names are allowed. When reserved names are forbidden, UTF-8 strings are checked directly, with
   * kinds in allowedReservedKinds exempt. Strings that are not valid UTF-8 are rebuilt from their
   * bytes and checked without that exemption.
   */
  private void validateKindOrKeyIdReservedness(String desc, boolean isKind,
      ValidationConstraint constraint, String string) throws ValidationException {
    byte[] nonUtf8Bytes = ConverterHelper.convertStringToBytesIfNonUtf8(desc, string);
    if (!constraint.allowReservedKey()) {
      // Reuse the existing logic that requires "kind" string to be UTF-8 by converting only
      // non-UTF8 strings back to byte arrays.
      if (nonUtf8Bytes == null) {
        if (!isKind || !allowedReservedKinds.contains(string)) {
          validateStringNotReserved(string, desc);
        }
      } else {
        validateStringNotReserved(new String(nonUtf8Bytes, StandardCharsets.UTF_8), desc);
      }
    }
  }

  /**
   * Validates a property of an entity.
   *
   * @param propertyNamePrefixLength length of prefix potentially prepended to property name. Only
   *     used to check that prefixed name does not exceed maximum property name length.
   * @param entityValueDepth current entity value depth. See {@link #validateEntity(ValidationConstraint, EntityOrBuilder, int, int)} for
   *     details.
   */
  public void validateProperty(
      ValidationConstraint constraint,
      String propertyName,
      ValueOrBuilder value,
      int propertyNamePrefixLength,
      int entityValueDepth)
      throws ValidationException {
    // The name is measured together with the inherited prefix length, so nested names count toward
    // the same maximum as a flat dotted name.
    validatePropertyName(constraint, propertyName, propertyNamePrefixLength, "");
    // The child prefix adds the name's UTF-8 length plus one for the dot. Example: prefix 0 and
    // name "a" give 2, so a property "bc" inside an entity value is measured as "a.bc", 4 bytes.
    // Depth rises by one per property level.
    validateValue(
        constraint,
        value,
        propertyNamePrefixLength + Utf8.encodedLength(propertyName) + ".".length(),
        entityValueDepth + 1,
        /* desc= */ propertyName);
  }

  /**
   * Latitude and longitude go to the inherited geo point check; unset proto3 fields arrive as 0.
   */
  public void validateLatLng(LatLngOrBuilder latLng) throws ValidationException {
    validateGeoPoint(latLng.getLatitude(), latLng.getLongitude());
  }

  /**
   * Validates a value.
   *
   * @param propertyNamePrefixLength length of prefix potentially prepended to property name of the
   *     value used for property value. Needed to validate property value and property name length.
   * @param entityValueDepth current entity value depth. See {@link #validateEntity(ValidationConstraint, EntityOrBuilder, int, int)} for
   *     details.
   */
  public void validateValue(
      ValidationConstraint constraint,
      ValueOrBuilder value,
      int propertyNamePrefixLength,
      int entityValueDepth,
      String desc)
      throws ValidationException {

    // Types without a case here, such as strings and integers, get no type-specific check but
    // still pass through the three checks after the switch.
    switch (value.getValueTypeCase()) {
      case TIMESTAMP_VALUE:
        ValidationUtils.INSTANCE.validateTimestamp(value.getTimestampValue());
        break;

      case KEY_VALUE:
        // Key values are checked under the IN_KEY_VALUE context, so the constraint can relax or
        // tighten key rules for references held in properties.
        validateKey(
            constraint.withContext(ValidationConstraint.Context.IN_KEY_VALUE),
            value.getKeyValue());
        break;

      case BLOB_VALUE:
        // The check is here, rather than in {@link validateValueIndexConstraints}, because the
        // validation should succeed if value is already stored when property value limit is
        // decreased.
        int size = value.getBlobValue().size();
        int maxRawPropertyBytes = config.getMaxRawPropertyBytes();
        validateLength(size, maxRawPropertyBytes,
            new StringBuilder(20 + String.valueOf(desc).length()).append("value of property \"")
                .append(desc).append("\"").toString());
        break;

      case GEO_POINT_VALUE:
        // Geo points carrying this particular meaning skip the latitude and longitude range check.
        if (value.getMeaning()
            != Meaning.GEO_POINT_WITHOUT_APP_ENG_V3_MEANING.ordinal()) {
          // Note that proto3 allows lat/lng fields to be missing (in which case they're treated as
          // 0). This isn't allowed by the datastore service.
          validateLatLng(value.getGeoPointValue());
        }
        break;

      case ENTITY_VALUE:
        // Depth equal to the maximum passes and one more fails. Example: with a maximum of 2, a
        // top-level property's entity value is at depth 1 and the value of a property inside it is
        // at depth 2, both allowed, while one level deeper fails.
        ValidationException.validateAssertion(
            entityValueDepth <= config.getMaxEntityValueDepth(),
            "At most %s nested entity values are supported.",
            config.getMaxEntityValueDepth());

        // The nested entity, including its own key and properties, is checked under the
        // IN_ENTITY_VALUE context, while the compound-value test below still uses the outer
        // constraint.
        ValidationConstraint constraintForEntityValue =
            constraint.withContext(ValidationConstraint.Context.IN_ENTITY_VALUE);
        // Prefix and depth pass through unchanged here because validateProperty inside the nested
        // entity adds the next name and level.
        validateEntity(
            constraintForEntityValue,
            value.getEntityValueOrBuilder(),
            propertyNamePrefixLength,
            entityValueDepth);

        // This runs after the recursion, so faults inside the nested entity are reported first.
        // Only an entity value without a meaning counts as compound; one with a meaning, such as a
        // user entity, is not rejected here.
        if (!constraint.allowCompoundValues()) {
          ValidationException.validateAssertion(
              value.getMeaning() != Meaning.NONE.ordinal(), "An entity value is not allowed");
        }

        // User entity values must not contain an "internal_id" property.
        if (value.getMeaning()
            == Meaning.LEGACY_USER_ENTITY.ordinal()) {
          // containsProperties tests the nested property map by name alone, whatever the value.
          boolean hasClearGaiaId = value.getEntityValue()
              .containsProperties("internal_id");
          ValidationException.validateAssertion(!hasClearGaiaId,
              "A user value cannot contain a %s property.", "internal_id");
        }
        break;

      case ARRAY_VALUE:
        ValidationException.validateAssertion(
            constraint.allowCompoundValues(), "A list value is not allowed");

        // Disallow list-valued meanings.
        ValidationException.validateAssertion(value.getMeaning() == Meaning.NONE.ordinal(),
            "A Value containing a list_value cannot specify a meaning.");
        // The list itself may not set excludeFromIndexes, though its elements may.
        ValidationException.validateAssertion(
            !value.getExcludeFromIndexes(), "Exclude from indexes cannot be set on a list value");

        // Disallow nested list values.
        for (Value subValue : value.getArrayValue().getValuesList()) {
          // This rejects any inner list, empty or not, by checking the value type.
          ValidationException.validateAssertion(
              subValue.getValueTypeCase() != Value.ValueTypeCase.ARRAY_VALUE,
              "list_value cannot contain a Value containing another list_value.");
          // Elements keep the list's prefix, depth and desc, so a list adds no nesting level and
          // its errors name the owning property.
          validateValue(constraint, subValue, propertyNamePrefixLength, entityValueDepth, desc);
        }
        break;

      // A value with no type set is always rejected, with desc naming the property.
      case VALUETYPE_NOT_SET:
        ValidationException.validateAssertion(
            false, "The value \"%s\" does not contain a value.", desc);
        break;
    }

    // These three checks run for every value, each list element and each entity value included,
    // after its type-specific step.
    validateValueMeaningMatchesUnion(value, desc);
    // The order matters: the meaning-type match runs first and rejects unknown meaning numbers, so
    // the switch in validateValueMeaningConstraints only sees known enum entries.
    validateValueMeaningConstraints(constraint, value);
    validateValueIndexConstraints(value, desc);
  }

  private void validateValueMeaningMatchesUnion(ValueOrBuilder value,
      String desc)
      throws ValidationException {
    String message = "Value \"%s\" has a meaning %d which does not match %s field.";

    int meaning = value.getMeaning();


    // The integer meaning is mapped back to the enum by ordinal, giving null for numbers outside
    // the enum.
    Meaning meaningEnum = Meaning.createFromOrdinal(meaning);
    if (meaningEnum == null) {
      ValidationException.validateAssertion(false, "Unknown value meaning %s.", meaning);
    }

    switch (meaningEnum) {
      // Values without a meaning may use any value type.
      case NONE:
        // Ignored here because there is no distinct meaning value.
        break;

      case TEXT:
      case ATOM_CATEGORY:
      case ATOM_LINK:
      case ATOM_TITLE:
      case ATOM_CONTENT:
      case ATOM_SUMMARY:
      case ATOM_AUTHOR:
      case GD_EMAIL:
      case GD_IM:
      case GD_PHONENUMBER:
      case GD_POSTALADDRESS:
      case BLOBKEY:
        ValidationException.validateAssertion(
            value.getValueTypeCase() == Value.ValueTypeCase.STRING_VALUE, message, desc, meaning,
            "string_value");
        break;

      case BYTESTRING:
      case URI_MEANING_ZLIB:
      case INVALID_ENTITY_PROTO_BYTES:
        ValidationException.validateAssertion(
            value.getValueTypeCase() == Value.ValueTypeCase.BLOB_VALUE, message, desc, meaning,
            "blob_value");
        break;

      case GD_WHEN:
      case GD_RATING:
        ValidationException.validateAssertion(
            value.getValueTypeCase() == Value.ValueTypeCase.INTEGER_VALUE, message, desc, meaning,
            "integer_value");
        break;

      case LEGACY_USER_ENTITY:
        ValidationException.validateAssertion(
            value.getValueTypeCase() == Value.ValueTypeCase.ENTITY_VALUE, message, desc, meaning,
            "entity_value");
        break;

      // This meaning is allowed on any value type except timestamp and entity values.
      case OMITTED_BY_MEGASTORE_INDEX:
        ValidationException.validateAssertion(
            value.getValueTypeCase() != Value.ValueTypeCase.TIMESTAMP_VALUE, message, desc, meaning,
            "timestamp_value");
        ValidationException.validateAssertion(
            value.getValueTypeCase() != Value.ValueTypeCase.ENTITY_VALUE, message, desc, meaning,
            "entity_value");
        break;

      case GEO_POINT_WITHOUT_APP_ENG_V3_MEANING:
        ValidationException.validateAssertion(
            value.getValueTypeCase() == Value.ValueTypeCase.GEO_POINT_VALUE, message, desc, meaning,
            "geo_point_value");
        break;

        // This case will also be invoked if a new Meaning enum entry is
        // introduced and the case statements above have not yet been updated.
      default:
        ValidationException.validateAssertion(false, "Unknown value meaning %s.", meaning);
        break;
    }
  }

  /**
   * Runs after the meaning has been matched to the value's type, so each case can read the field
   * that meaning implies, such as the string for ATOM_LINK or the integer for GD_RATING.
   */
  private void validateValueMeaningConstraints(
      ValidationConstraint constraint, ValueOrBuilder value)
      throws ValidationException {
    switch (Meaning.createFromOrdinal(value.getMeaning())) {
      case TEXT:
      case URI_MEANING_ZLIB:
        // Text and compressed URI values must be excluded from indexes, whatever their size.
        ValidationException.validateAssertion(
            value.getExcludeFromIndexes(), "Indexed value has meaning %d.", value.getMeaning());
        break;

      case ATOM_LINK:
        // ATOM_LINK strings are skipped by the indexed-size check, so this atom link byte limit
        // applies to them instead, even when they are not indexed.
        validateLength(
            value.getStringValue(), config.getMaxAtomLinkBytes(), "Url value");
        break;

      case GD_WHEN:
        // The integer is read as microseconds; any value inside the timestamp range is rejected so
        // that such instants use timestamp_value instead.
        ValidationException.validateAssertion(!RepHelper.isMicrosecondsInTimestampBounds(
                value.getIntegerValue()),
            "A timestamp in range [0001-01-01T00:00:00Z, 9999-12-31T23:59:59.999999Z] "
                + "must be stored as a timestamp value.");
        break;

      case GD_RATING:
        // The range is inclusive: 0 and 100 pass, while -1 and 101 fail.
        ValidationException.validateAssertion(
            value.getIntegerValue() >= 0 && value.getIntegerValue() <= 100,
            "Percent value outside permitted range [0, 100].");
        break;

      case LEGACY_USER_ENTITY:
        validatePredefinedValueEntity(
            "user",
            EntityHelper.PredefinedEntityUserConstants.PROPERTY_MAP,
            EntityHelper.PredefinedEntityUserConstants.REQUIRED_PROPERTY_NAME_SET,
            value.getEntityValue());
        break;

      case OMITTED_BY_MEGASTORE_INDEX:
        // Index-only projection values are accepted only when the constraint allows that meaning.
        ValidationException.validateAssertion(
            constraint.allowIndexOnlyMeaning(), "Projection property cannot be used.");
        break;

      default:
        break;
    }
  }

  /**
   * Checks a fixed-shape embedded entity: it must have no key, and each property must be listed in
   * the type map, single-valued, of the mapped type, without a meaning and excluded from indexes;
   * then every required name must be present.
   */
  private void validatePredefinedValueEntity(
      String predefinedEntityName,
      Map<String, Value.ValueTypeCase> predefinedValueTypeMap,
      Set<String> requiredPropertyNameSet,
      EntityOrBuilder entity)
      throws ValidationException {
    ValidationException.validateAssertion(
        !entity.hasKey(), "The %s entity has a key.", predefinedEntityName);

    // The map collects properties that passed the checks so the required names can be looked up
    // afterwards; the stored values are not read again.
    Map<String, ValueOrBuilder> propertyMap = Maps.newHashMap();
    for (Map.Entry<String, Value> property : entity.getPropertiesMap().entrySet()) {
      String propertyName = property.getKey();
      ValidationException.validateAssertion(
          predefinedValueTypeMap.containsKey(propertyName),
          "The %s entity property \"%s\" is not allowed.",
          predefinedEntityName,
          propertyName);

      Value value = property.getValue();
      // Proto3 returns an empty list for non-list values, so only a list with at least one element
      // fails here; a list value with no elements then falls to the type check.
      ValidationException.validateAssertion(
          value.getArrayValue().getValuesCount() == 0,
          "The %s entity property \"%s\" is multi-valued.",
          predefinedEntityName,
          propertyName);

      boolean isValueRequiredType =
          value.getValueTypeCase() == predefinedValueTypeMap.get(propertyName);
      ValidationException.validateAssertion(
          isValueRequiredType,
          "The %s entity property \"%s\" is the wrong type.",
          predefinedEntityName,
          propertyName);

      ValidationException.validateAssertion(
          value.getMeaning() == Meaning.NONE.ordinal(),
          "The %s entity property \"%s\" has a meaning.",
          predefinedEntityName,
          propertyName);
      ValidationException.validateAssertion(
          value.getExcludeFromIndexes(),
          "The %s entity property \"%s\" is indexed.",
          predefinedEntityName,
          propertyName);

      propertyMap.put(propertyName, value);
    }

    for (String requiredPropertyName : requiredPropertyNameSet) {
      ValidationException.validateAssertion(
          propertyMap.containsKey(requiredPropertyName),
          "The %s entity is missing required property \"%s\".",
          predefinedEntityName,
          requiredPropertyName);
    }
  }

  /** @param propertyName description of the value to be validated. */
  private void validateValueIndexConstraints(ValueOrBuilder value, String propertyName)
      throws ValidationException {
    // Values excluded from indexes skip both indexed-size limits.
    if (value.getExcludeFromIndexes()) {
      return;
    }

    // ATOM_LINK strings are left out here because validateValueMeaningConstraints gives them their
    // own limit.
    if (value.getValueTypeCase()
        == Value.ValueTypeCase.STRING_VALUE && value.getMeaning()
            != Meaning.ATOM_LINK.ordinal()) {

      String stringValue = value.getStringValue();
      int maxIndexedValueBytes = config.getMaxIndexedValueBytes();
      validateLength(stringValue, maxIndexedValueBytes,
          new StringBuilder(20 + String.valueOf(propertyName).length())
              .append("value of property \"")
              .append(propertyName).append("\"").toString());
    } else if (value.getValueTypeCase() == Value.ValueTypeCase.BLOB_VALUE) {
      // An indexed blob must therefore satisfy both the raw property limit checked in
      // validateValue and this indexed-value limit.
      int size = value.getBlobValue().size();
      int maxIndexedValueBytes = config.getMaxIndexedValueBytes();
      validateLength(size, maxIndexedValueBytes,
          new StringBuilder(20 + String.valueOf(propertyName).length())
              .append("value of property \"")
              .append(propertyName).append("\"").toString());
    }
  }

  /**
   * On failure the message is followed by ": " and the key's path string, so every key error names
   * the offending path.
   */
  private void validateKeyAssertion(
      boolean assertion, String message, KeyOrBuilder key) throws ValidationException {
    if (!assertion) {
      String pathString = V1Paths.toPathString(key);
      throw new ValidationException(
          new StringBuilder(2 + String.valueOf(message).length() + String.valueOf(pathString).length())
              .append(message).append(": ").append(pathString).toString());
    }
  }
}
