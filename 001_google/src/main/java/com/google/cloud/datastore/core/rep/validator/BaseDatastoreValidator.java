/*
 * Holds the checks that datastore validators share for names, kinds, partitions and values; each
 * throws ValidationException at its first failed assertion. Length limits come from the config's
 * max indexed value bytes and are measured in UTF-8 bytes, not characters. Reserved-name checks go
 * through the constraint, which lets trusted, lookup and query requests use reserved names. The
 * variants that take bytes first check that the bytes are well-formed UTF-8 when the customizable
 * config, with the constraint's overrides, turns that check on.
 */
package com.google.cloud.datastore.core.rep.validator;

import com.google.apphosting.datastore.shared.Config;
import com.google.cloud.datastore.core.exception.InvalidConversionException;
import com.google.cloud.datastore.core.exception.SuppressedValidationFailures;
import com.google.cloud.datastore.core.exception.ValidationException;
import com.google.cloud.datastore.core.names.Names;
import com.google.cloud.datastore.core.names.ProjectIds;
import com.google.cloud.datastore.core.rep.Value;
import com.google.cloud.datastore.core.rep.converter.UserIdObfuscator;
import com.google.cloud.datastore.logs.ProblemCode;
import com.google.common.base.Utf8;
import com.google.common.collect.ImmutableSet;

import java.util.regex.Pattern;

/** Checks of the parts of keys and values that every datastore validator shares. */
public abstract class BaseDatastoreValidator {

  /**
   * Allows one to 100 digits, ASCII letters, dots, underscores or hyphens, so the empty default id
   * fails and callers must pass only non-default ids.
   */
  private static final Pattern NAMESPACE = Pattern.compile("[0-9A-Za-z._-]{1,100}");

  protected final Config.DatastoreConfig config;

  /** The reserved kinds that the config allows all the same. */
  protected final ImmutableSet<String> allowedReservedKinds;

  protected BaseDatastoreValidator(Config.DatastoreConfig config) {
    this.config = config;
    // Built once from the config's allow list when the validator is constructed.
    this.allowedReservedKinds = ImmutableSet.copyOf(config.getReservedKindsToAllowList());
  }

  public Config.DatastoreConfig config() {
    return config;
  }

  public void validateStringNotEmpty(String value, String description)
      throws ValidationException {
    // Only "" fails; a string of spaces passes, and a null value throws NullPointerException from
    // isEmpty.
    ValidationException.validateAssertion(!value.isEmpty(), "The %s is empty.", description);
  }

  public void validateStringNotReserved(String value, String description)
      throws ValidationException {
    // Takes no constraint, so a reserved name fails here even for requests that
    // validateNotReserved would let through.
    ValidationException.validateAssertion(
        !Names.isNameReserved(value), "The %s \"%s\" is reserved.", description, value);
  }

  public void validatePropertyName(ValidationConstraint constraint, String name)
      throws ValidationException {
    // With no prefix and no description, the messages name a plain "property name".
    validatePropertyName(constraint, name, 0, "");
  }

  /**
   * A property name must not be empty or, unless the constraint allows it, reserved, and must fit
   * an indexed value after a prefix of {@code prefixLength} bytes. A non-empty {@code
   * description} tells where the name stands.
   */
  public void validatePropertyName(
      ValidationConstraint constraint, String name, int prefixLength, String description)
      throws ValidationException {
    // For example, the description "nested" makes the messages say "nested property name".
    String what = description.isEmpty() ? "property name" : description + " property name";
    validateStringNotEmpty(name, what);
    // Adds the prefix bytes to the name's UTF-8 bytes: a prefix of 10 and the name "é" (2 bytes)
    // give 12, which must not exceed the limit.
    validateLength(prefixLength + Utf8.encodedLength(name), config.getMaxIndexedValueBytes(), what);
    // Runs last, so an empty or too long name is reported before a reserved one.
    validateNotReserved(constraint, name, what);
  }

  protected void validateProjectId(ValidationConstraint constraint, String projectId)
      throws ValidationException {
    ValidationException.validateAssertion(
        ProjectIds.isValidProjectId(projectId), "The project id \"%s\" is invalid.", projectId);
  }

  /** A database or namespace id of a partition, other than the default one, "". */
  protected void validatePartitionIdDimension(
      ValidationConstraint constraint, String value, String description)
      throws ValidationException {
    // The same pattern as for namespaces, so "" fails here as well.
    ValidationException.validateAssertion(
        NAMESPACE.matcher(value).matches(), "The %s \"%s\" is invalid.", description, value);
    validateNotReserved(constraint, value, description);
  }

  protected void validateAppId(ValidationConstraint constraint, String appId)
      throws ValidationException {
    ValidationException.validateAssertion(
        ProjectIds.isValidAppId(appId), "The app id \"%s\" is invalid.", appId);
  }

  /** A namespace other than the default one, "". */
  protected void validateNonDefaultNamespace(ValidationConstraint constraint, String namespace)
      throws ValidationException {
    ValidationException.validateAssertion(
        NAMESPACE.matcher(namespace).matches(), "The namespace \"%s\" is invalid.", namespace);
    // Runs after the pattern check, so an invalid id is reported before a reserved one.
    validateNotReserved(constraint, namespace, "namespace");
  }

  /** A database id, "" being the default database. */
  protected void validateDatabase(ValidationConstraint constraint, String databaseId)
      throws ValidationException {
    DatabaseRefValidator.validateDatabaseId(databaseId);
  }

  protected void validateKind(
      ValidationConstraint constraint,
      SuppressedValidationFailures suppressedFailures,
      String kind,
      String description)
      throws ValidationException {
    // Checks emptiness, then length, then reservation. A kind on the config's allow list skips
    // only the reserved check, not the other two.
    ValidationException.validateAssertion(!kind.isEmpty(), "The %s is empty.", description);
    validateLength(Utf8.encodedLength(kind), config.getMaxIndexedValueBytes(), description);
    if (!config.getReservedKindsToAllowList().contains(kind)) {
      validateNotReserved(constraint, kind, description);
    }
  }

  /** A kind given with the bytes it came as, which must be UTF-8 if the config says so. */
  protected void validateKeyPathKindWithBytes(
      ValidationConstraint constraint,
      SuppressedValidationFailures suppressedFailures,
      byte[] kindBytes,
      String kind)
      throws ValidationException {
    // The flag is read from the config with this constraint's overrides, so the overrides can
    // switch the UTF-8 check on or off for each request.
    if (constraint.getCustomizableConfig(config).getEnableAppEngV3ValidateKindUtf8()) {
      ValidationException.validateAssertion(
          Utf8.isWellFormed(kindBytes), "The key path element kind is not valid UTF-8.");
    }
    // The decoded string is then checked like any other kind; when the flag is off, malformed
    // bytes are judged only by that string.
    validateKind(constraint, suppressedFailures, kind, "key path element kind");
  }

  protected void validateKeyPathName(
      ValidationConstraint constraint, SuppressedValidationFailures suppressedFailures, String name)
      throws ValidationException {
    // Uses the same steps as validateKind but has no allow list, so reserved names pass only when
    // the constraint allows them.
    ValidationException.validateAssertion(!name.isEmpty(), "The key path element name is empty.");
    validateLength(
        Utf8.encodedLength(name), config.getMaxIndexedValueBytes(), "key path element name");
    validateNotReserved(constraint, name, "key path element name");
  }

  /** A name given with the bytes it came as, which must be UTF-8 if the config says so. */
  protected void validateKeyPathNameWithBytes(
      ValidationConstraint constraint,
      SuppressedValidationFailures suppressedFailures,
      byte[] nameBytes,
      String name)
      throws ValidationException {
    if (constraint.getCustomizableConfig(config).getEnableAppEngV3ValidateKeyNameUtf8()) {
      ValidationException.validateAssertion(
          Utf8.isWellFormed(nameBytes), "The key path element name is not valid UTF-8.");
    }
    validateKeyPathName(constraint, suppressedFailures, name);
  }

  /** The string must be at most {@code maxLength} bytes long in UTF-8. */
  protected static void validateLength(String value, int maxLength, String description)
      throws ValidationException {
    // Counts UTF-8 bytes: "ab€" has 3 characters but 5 bytes.
    validateLength(Utf8.encodedLength(value), maxLength, description);
  }

  protected static void validateLength(int length, int maxLength, String description)
      throws ValidationException {
    // A length equal to maxLength passes; the message gives the limit, not the actual length.
    ValidationException.validateAssertion(
        length <= maxLength, "The %s is longer than %d bytes.", description, maxLength);
  }

  protected static void validateLength(
      int length, int maxLength, ProblemCode problemCode, String description)
      throws ValidationException {
    // Works like the overload above but attaches the problem code to the failure.
    ValidationException.validateAssertion(
        length <= maxLength,
        problemCode,
        "The %s is longer than %d bytes.",
        description,
        maxLength);
  }

  protected static void validateGeoPoint(double latitude, double longitude)
      throws ValidationException {
    // The bounds are inclusive, so (90, -180) passes and a latitude of 90.5 fails; NaN fails every
    // comparison and is rejected.
    ValidationException.validateAssertion(
        latitude >= -90 && latitude <= 90 && longitude >= -180 && longitude <= 180,
        "The geo point (%s, %s) is out of range.",
        latitude,
        longitude);
  }

  /** The obfuscated id of a user, if it has one, must be one. */
  protected static void validateUserValueObfuscatedGaiaId(
      Value.LegacyUser user, UserIdObfuscator obfuscator) throws ValidationException {
    // An empty id means the user has none, so there is nothing to check.
    if (!user.obfuscatedGaiaId().isEmpty()) {
      try {
        // The result is discarded; all that matters is whether the id can be recovered. With
        // IDENTITY, "123" passes and "12a" fails.
        obfuscator.unobfuscate(user.obfuscatedGaiaId());
      } catch (InvalidConversionException e) {
        // Keeps the conversion failure as the cause.
        throw new ValidationException("Invalid user id in user value.", e);
      }
    }
  }

  private static void validateNotReserved(
      ValidationConstraint constraint, String name, String description)
      throws ValidationException {
    // Passes when the constraint allows reserved keys (a trusted request, a lookup or a query),
    // and otherwise only when Names does not treat the name as reserved.
    ValidationException.validateAssertion(
        constraint.allowReservedKey() || !Names.isNameReserved(name),
        "The %s \"%s\" is reserved.",
        description,
        name);
  }
}
