/*
 * Checks Datastore index values in two forms, the V3 PropertyValue protocol buffer and the
 * IndexValue model, and throws ValidationException when a value breaks a rule. Each public
 * overload dispatches on the value's type. References go through key checks: each path element,
 * completeness against the constraint, partition match and total key size. Geo points get a
 * config-gated check, user values get id and UTF-8 checks, and strings or bytes are held to the
 * maximum indexed-value length. Both key paths reuse helpers and config inherited from
 * BaseDatastoreValidator, and the ValidationConstraint decides whether complete or incomplete keys
 * are accepted.
 */
package com.google.cloud.datastore.core.rep.validator;

import com.google.apphosting.datastore.shared.Config;
import com.google.cloud.datastore.core.exception.InvalidConversionException;
import com.google.cloud.datastore.core.exception.SuppressedValidationFailures;
import com.google.cloud.datastore.core.exception.ValidationException;
import com.google.cloud.datastore.core.names.ProjectIds;
import com.google.cloud.datastore.core.rep.IndexValue;
import com.google.cloud.datastore.core.rep.V3Paths;
import com.google.cloud.datastore.core.rep.converter.UserIdObfuscator;
import com.google.cloud.datastore.core.rep.size.NaturalSizer;
import com.google.cloud.datastore.logs.ProblemCode;
import com.google.common.base.Utf8;
import com.google.common.primitives.Booleans;
import com.google.storage.onestore.v3.OnestoreEntity;

import java.util.List;

/**
 * Validates user data, specifically {@link OnestoreEntity.PropertyValue} objects.
 */
public class IndexValueValidator extends BaseDatastoreValidator {

  private final UserIdObfuscator obfuscator;

  public IndexValueValidator(Config.DatastoreConfig config, UserIdObfuscator obfuscator) {
    super(config);
    this.obfuscator = obfuscator;
  }

  /**
   * Validates a DS index value.
   */
  public void validateDatastoreIndexValue(ValidationConstraint constraint,
      SuppressedValidationFailures suppressedFailures, OnestoreEntity.PropertyValue indexValue,
      String propertyName) throws ValidationException {
    // Runs first so the else-if chain below sees at most one value kind. A value with no kind set
    // passes untouched, as do int64, boolean and double values.
    validateV3PropertyValueUnion(indexValue, propertyName);

    if (indexValue.hasReferenceValue()) {
      validateReferenceValue(constraint, suppressedFailures, indexValue.getReferenceValue());
    } else if (indexValue.hasPointValue()) {
      // Geo point validation is opt-in through the constraint's customizable config; with the flag
      // off, any coordinates are accepted.
      if (constraint.getCustomizableConfig(config).getEnableAppEngV3ValidateGeoPoint()) {
        validateGeoPoint(indexValue.getPointValue().getX(), indexValue.getPointValue().getY());
      }
    } else if (indexValue.hasUserValue()) {
      validateUserValue(indexValue.getUserValue());
    } else if (indexValue.hasStringValue()) {
      // Check size limits.
      validateLength(
          indexValue.getStringValueAsBytes().length,
          config.getMaxIndexedValueBytes(),
          "value of property \"" + propertyName + "\"");
    }
  }

  /**
   * Validates a DS index value.
   */
  public void validateDatastoreIndexValue(ValidationConstraint constraint,
      SuppressedValidationFailures suppressedFailures, IndexValue indexValue,
      String propertyName) throws ValidationException {
    // Only entity refs, geo points, legacy users and bytes are checked here; types not listed in
    // any case reach default and pass.
    switch (indexValue.type()) {
      case ENTITY_REF:
        // Key values are checked in the IN_KEY_VALUE context, the same context
        // validateReferenceValue uses for the V3 form.
        validateIndexValueEntityRef(
            constraint.withContext(ValidationConstraint.Context.IN_KEY_VALUE),
            suppressedFailures,
            indexValue);
        break;
      case GEO_POINT:
        if (constraint.getCustomizableConfig(config).getEnableAppEngV3ValidateGeoPoint()) {
          validateGeoPoint(indexValue.asGeoPoint().getLatitude(),
              indexValue.asGeoPoint().getLongitude());
        }
        break;
      case LEGACY_USER:
        validateUserValueObfuscatedGaiaId(indexValue.asLegacyUser(), obfuscator);
        break;
      case BYTES:
        // Check size limits.
        validateLength(
            indexValue.asBytes().size(),
            config.getMaxIndexedValueBytes(),
            "value of property \"" + propertyName + "\"");
        break;
      // These types throw the unchecked IllegalArgumentException rather than ValidationException,
      // so callers must not pass them to this overload.
      case ABSENT_TYPE:
      case TIMESTAMP:
      case STRING:
      case ARRAY:
      case MAP:
        throw new IllegalArgumentException(
            "Unsupported value type validating Datastore index value" + indexValue.type());
      default:
        break;
    }
  }

  /**
   * Checks a V3 key: app id, namespace and database, then each path element, then completeness,
   * partition and size. Example: [A:1, B] passes the structure checks with one incomplete final
   * element. [A:1, B, C:"x"] fails because the middle element B has neither id nor name.
   */
  private void validateKey(ValidationConstraint constraint,
      SuppressedValidationFailures suppressedFailures, OnestoreEntity.PropertyValue.ReferenceValue key)
      throws ValidationException {
    validateAppId(constraint, key.getApp());
    if (key.hasNameSpace()) {
      validateNonDefaultNamespace(constraint,
          key.getNameSpace());
    }
    // With databases disabled, the database id must be empty whether or not the field is set; a
    // set id is then validated on its own.
    if (!config.getAllowDatabases()) {
      ValidationException.validateAssertion(key.getDatabaseId().isEmpty(),
          ProblemCode.NO_DB_SUPPORT, "Database support is not enabled.");
    }
    if (key.hasDatabaseId()) {
      validateDatabase(constraint, key.getDatabaseId());
    }

    List<OnestoreEntity.PropertyValue.ReferenceValuePathElement> path = key.pathElements();
    int numKeyPathElements = path.size();
    // A key needs between 1 and 100 path elements.
    ValidationException.validateAssertion(numKeyPathElements != 0, "Key path is empty.");
    ValidationException.validateAssertion(
        numKeyPathElements <= 100,
        "Key path is too long. Cannot exceed %d elements.", 100);

    // Only the final path element may be incomplete (no name and no nonzero id).
    boolean finalElementComplete;
    int numIncompleteElements = 0;
    for (int pathIndex = 0; pathIndex < numKeyPathElements; ++pathIndex) {
      OnestoreEntity.PropertyValue.ReferenceValuePathElement element = path.get(pathIndex);
      validateKeyPathKindWithBytes(
          constraint,
          suppressedFailures,
          element.getTypeAsBytes(),
          element.getType());

      boolean elementHasName = element.hasName();
      // An element may carry an id or a name, but not both.
      if (element.hasId()) {
        ValidationException.validateAssertion(
            !elementHasName,
            "Key path element has both id (%d) and name (\"%s\").",
            element.getId(),
            element.getName());
        if (pathIndex < numKeyPathElements - 1) {
          // Only the final element may have a zero id.
          ValidationException.validateAssertion(
              element.getId() != 0, "Key path element id is invalid. Must not be zero.");
        } else {
          // A zero id on the final element marks the key incomplete, just like an element with
          // neither id nor name.
          if (element.getId() == 0) {
            numIncompleteElements++;
          }
        }
      } else if (elementHasName) {
        validateKeyPathNameWithBytes(constraint,
            suppressedFailures,
            element.getNameAsBytes(),
            element.getName());
      } else {
        // Counted at any position; a non-final element that lands here is rejected by the count
        // check after the loop.
        numIncompleteElements++;
      }
    }
    OnestoreEntity.PropertyValue.ReferenceValuePathElement finalElement =
        path.get(numKeyPathElements - 1);
    // Derived from the final element alone, so the count check below can confirm that no earlier
    // element was incomplete.
    finalElementComplete =
        (finalElement.hasId() && finalElement.getId() != 0) || finalElement.hasName();

    // The constraint decides which completeness it accepts; the incomplete case also consults the
    // config flag for query filters.
    if (!constraint.allowCompleteKey()) {
      ValidationException.validateAssertion(!finalElementComplete,
          "Key path element must not be complete: %s", V3Paths.toPathString(key));
    }
    if (!constraint.allowIncompleteKey(config.getAllowIncompleteKeyPathsInQueryFilters())) {
      ValidationException.validateAssertion(
          finalElementComplete,
          ProblemCode.INCOMPLETE_KEY_PATHS_IN_QUERY_FILTERS,
          "Key path element must not be incomplete: %s",
          V3Paths.toPathString(key));
    }
    // The count must be 0 for a complete key and exactly 1, the final element, otherwise.
    ValidationException.validateAssertion(
        numIncompleteElements == (finalElementComplete ? 0 : 1),
        "Key path element must not be incomplete: %s",
        V3Paths.toPathString(key));

    String constraintPartitionId = constraint.partitionId();
    String keyPartitionId = ProjectIds.parseAppId(key.getApp()).partitionId();
    // Passes when the constraint has no partition; otherwise the key's partition must match.
    // Enforcement is switched by the config flag, and suppressedFailures is handed to the check.
    ValidationException.validateAssertionIf(
        constraintPartitionId == null || constraintPartitionId.equals(keyPartitionId),
        ProblemCode.CROSS_PARTITION_ENTITY_REF,
        constraint.getCustomizableConfig(config).getEnableAppEngV3ValidateEntityRefIntraPartition(),
        suppressedFailures,
        "Entity key's app id's partition id '%s' does not match containing entity's '%s'.",
        keyPartitionId,
        constraintPartitionId);

    int keySizeLimit = constraint.getCustomizableConfig(config).getMaxEntityKeySizeBytes();
    // A limit of zero or less disables the key size check.
    if (keySizeLimit > 0) {
      validateLength(
          NaturalSizer.keyValueSize(key),
          keySizeLimit,
          ProblemCode.KEY_SIZE_OVER_LIMIT,
          "entity key");
    }
  }

  /**
   * Switches the constraint into the IN_KEY_VALUE context before running the key checks.
   */
  private void validateReferenceValue(ValidationConstraint constraint,
      SuppressedValidationFailures suppressedFailures, OnestoreEntity.PropertyValue.ReferenceValue ref)
      throws ValidationException {
    validateKey(
        constraint.withContext(ValidationConstraint.Context.IN_KEY_VALUE),
        suppressedFailures,
        ref);
  }

  private void validateUserValue(OnestoreEntity.PropertyValue.UserValue v3UserValue)
      throws ValidationException {
    ValidationException.validateAssertion(!v3UserValue.hasNickname(), "nickname is not supported yet");

    // When the obfuscated id is present, it must be valid.
    try {
      if (v3UserValue.hasObfuscatedGaiaid()) {
        // The decoded id is discarded. The call only surfaces an InvalidConversionException, which
        // is rethrown as a ValidationException with the cause attached.
        obfuscator.unobfuscate(v3UserValue.getObfuscatedGaiaid());
      }
    } catch (InvalidConversionException e) {
      throw new ValidationException("Invalid user id in user value.", e);
    }

    // Verify that the user fields are valid UTF-8.
    validateUserFieldBytesAreValidUtf8("OnestoreEntity.PropertyValue.UserValue.email", v3UserValue.getEmailAsBytes());
    validateUserFieldBytesAreValidUtf8(
        "OnestoreEntity.PropertyValue.UserValue.authDomain", v3UserValue.getAuthDomainAsBytes());
    // Email and auth domain are always checked; the federated fields are checked only when set.
    if (v3UserValue.hasFederatedIdentity()) {
      validateUserFieldBytesAreValidUtf8(
          "OnestoreEntity.PropertyValue.UserValue.federatedIdentity",
          v3UserValue.getFederatedIdentityAsBytes());
    }
    if (v3UserValue.hasFederatedProvider()) {
      validateUserFieldBytesAreValidUtf8(
          "OnestoreEntity.PropertyValue.UserValue.federatedProvider",
          v3UserValue.getFederatedProviderAsBytes());
    }
  }

  /**
   * Mirrors validateKey for the IndexValue form, where the path is a flat list alternating kind
   * and id or name. Here the database id is validated even when empty, and an empty name or zero
   * id on the final element makes the key incomplete.
   */
  private void validateIndexValueEntityRef(ValidationConstraint constraint,
      SuppressedValidationFailures suppressedFailures, IndexValue indexRef)
      throws ValidationException {
    IndexValue.EntityRef ref = indexRef.asEntityRef();

    validateAppId(constraint, ref.databaseRef().appId());
    // The namespace is validated only when it differs from IndexValue.EMPTY_STRING.
    if (!ref.namespaceId().equals(IndexValue.EMPTY_STRING)) {
      validateNonDefaultNamespace(constraint, ref.namespaceId().asString());
    }

    if (!config.getAllowDatabases()) {
      ValidationException.validateAssertion(ref.databaseRef().databaseId().isEmpty(),
          ProblemCode.NO_DB_SUPPORT, "Database support is not enabled.");
    }
    validateDatabase(constraint, ref.databaseRef().databaseId());

    List<IndexValue> path = ref.segments().asArray();
    int numKeyPathSegments = path.size();
    ValidationException.validateAssertion(numKeyPathSegments != 0, "Key path is empty.");
    // Segments become elements by rounding up. 199 or 200 segments make 100 elements and pass; 201
    // make 101 and fail.
    ValidationException.validateAssertion(
        (numKeyPathSegments + 1) / 2 <= 100,
        "Key path is too long. Cannot exceed %d elements.", 100);

    // Segments alternate kind and id/name; a path ending in a kind has an incomplete final element.
    boolean finalElementComplete = numKeyPathSegments % 2 == 0;

    for (int pathIndex = 0; pathIndex < numKeyPathSegments; ++pathIndex) {
      IndexValue element = path.get(pathIndex);
      // Even indexes hold kinds; odd indexes hold either a string name or a numeric id.
      if (pathIndex % 2 == 0) {
        validateKind(constraint, suppressedFailures, element.asString(), "key path element kind");
      } else {
        if (element.type() == IndexValue.Type.STRING) {
          if (pathIndex < numKeyPathSegments - 1) {
            // An empty name before the end is rejected outright, since no incomplete-element count
            // is kept as in validateKey.
            ValidationException.validateAssertion(
                !element.asString().isEmpty(),
                "Key path element must not be incomplete: %s", toPathString(path));
          } else {
            if (element.asString().isEmpty()) {
              finalElementComplete = false;
            }
          }
          // Name validation still runs when the final name is empty.
          validateKeyPathName(constraint, suppressedFailures, element.asString());
        } else {
          if (pathIndex < numKeyPathSegments - 1) {
            // A zero id before the end is rejected; on the final segment it only marks the key
            // incomplete.
            ValidationException.validateAssertion(
                element.asNumberLong() != 0, "Key path element id is invalid. Must not be zero.");
          } else {
            if (element.asNumberLong() == 0) {
              finalElementComplete = false;
            }
          }
        }
      }
    }

    if (!constraint.allowCompleteKey()) {
      ValidationException.validateAssertion(
          !finalElementComplete,
          "Key path element must not be complete: %s", toPathString(path));
    }
    if (!constraint.allowIncompleteKey(config.getAllowIncompleteKeyPathsInQueryFilters())) {
      ValidationException.validateAssertion(
          finalElementComplete,
          ProblemCode.INCOMPLETE_KEY_PATHS_IN_QUERY_FILTERS,
          "Key path element must not be incomplete: %s", toPathString(path));
    }

    String constraintPartitionId = constraint.partitionId();
    String keyPartitionId = ProjectIds.parseAppId(ref.databaseRef().appId()).partitionId();
    ValidationException.validateAssertionIf(
        constraintPartitionId == null || constraintPartitionId.equals(keyPartitionId),
        ProblemCode.CROSS_PARTITION_ENTITY_REF,
        constraint.getCustomizableConfig(config).getEnableAppEngV3ValidateEntityRefIntraPartition(),
        suppressedFailures,
        "Entity key's app id's partition id '%s' does not match containing entity's '%s'.",
        keyPartitionId,
        constraintPartitionId);

    int keySizeLimit = constraint.getCustomizableConfig(config).getMaxEntityKeySizeBytes();
    if (keySizeLimit > 0) {
      // Size is the natural size of the whole IndexValue reference, not a sizer run over the key.
      validateLength(
          indexRef.naturalSize(),
          keySizeLimit,
          ProblemCode.KEY_SIZE_OVER_LIMIT,
          "entity key");
    }
  }

  /**
   * Renders the flat segment list for error messages. Example: [A, 5, B, "x"] gives "[A: 5, B:
   * x]", and [A, 5, B] gives "[A: 5, B: ]" because a trailing kind has no id or name after it.
   */
  private static String toPathString(List<IndexValue> path) {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("[");
    for (int i = 0; i < path.size(); i++) {
      if (i % 2 == 0) {
        stringBuilder.append(path.get(i).asString());
        stringBuilder.append(": ");
      } else {
        stringBuilder.append(
            path.get(i).type() == IndexValue.Type.STRING ? path.get(i).asString()
                : String.valueOf(path.get(i).asNumberLong()));
        if (i < path.size() - 1) {
          stringBuilder.append(", ");
        }
      }
    }
    stringBuilder.append("]");
    return stringBuilder.toString();
  }

  private void validateUserFieldBytesAreValidUtf8(String fieldName, byte[] bytes)
      throws ValidationException {
    // Does nothing unless UTF-8 checking of user fields is enabled in config; fieldName appears
    // only in the error message.
    if (!config.getEnableAppEngV3ValidateUserFieldValuesUtf8()) {
      return;
    }

    ValidationException.validateAssertion(Utf8.isWellFormed(bytes),
        ProblemCode.USER_FIELD_VALUE_NOT_UTF8, "Non-UTF-8 bytes in user field %s.", fieldName);
  }

  private static void validateV3PropertyValueUnion(OnestoreEntity.PropertyValue value,
      String propertyName) throws ValidationException {
    // Counts the seven type presence flags. Zero is accepted; only two or more fail.
    int numValues = Booleans.countTrue(value.hasInt64Value(), value.hasStringValue(),
                       value.hasBooleanValue(), value.hasDoubleValue(),
                       value.hasPointValue(), value.hasUserValue(), value.hasReferenceValue());
    ValidationException.validateAssertion(
        numValues <= 1, "The value \"%s\" has multiple types set.", propertyName);
  }
}
