package com.google.cloud.datastore.core.cloudv1.validator;

import static com.google.cloud.datastore.core.exception.ValidationException.validateAssertion;

import com.google.cloud.datastore.core.exception.ValidationException;
import com.google.cloud.datastore.core.names.ProjectIds;
import com.google.cloud.datastore.core.rep.DatabaseRef;
import com.google.cloud.datastore.core.rep.validator.DatabaseRefValidator;

/** Validator and creator for v1 database references. */
public final class CloudV1DatabaseRefValidator {

  public static final CloudV1DatabaseRefValidator INSTANCE = new CloudV1DatabaseRefValidator();

  private CloudV1DatabaseRefValidator() {}

  //
  // Database Ref Validation
  //

  /**
   * Validates the database identifiers match the requests' database.
   *
   * <p>If it does not match, an exception will be thrown.
   *
   * @param databaseId the database id to verify matches the request's database reference
   * @throws ValidationException On not matching.
   */
  public void validateDatabaseRefMatches(
      DatabaseRef requestInternalDatabase, String projectId, String databaseId)
      throws ValidationException {
    DatabaseRef other = createAndValidateDatabaseRef(projectId, databaseId);
    validateAssertion(
        other.isEmpty() || requestInternalDatabase.equals(other),
        "",
        "mismatched databases within request: ",
        requestInternalDatabase,
        other);
  }

  //
  // Database Ref Creation
  //

  /** Creates and validates a DatabaseRef from provided project and database information. */
  private DatabaseRef createAndValidateDatabaseRef(String projectId, String databaseId)
      throws ValidationException {
    if (!projectId.isEmpty()) {
      validateAssertion(
          ProjectIds.isValidProjectId(projectId),
          "\"%s\" is an invalid %s.",
          projectId,
          "project id");
    }
    DatabaseRefValidator.validateDatabaseId(databaseId);
    return DatabaseRef.createWithUnknownPartitionId(projectId, databaseId);
  }

  /** Creates and validates a DatabaseRef from the inbound project and database information. */
  public DatabaseRef createAndValidateRequiredDatabaseRef(String projectId, String databaseId)
      throws ValidationException {
    validateAssertion(
        !projectId.isEmpty(), "missing project id in header");
    return createAndValidateDatabaseRef(projectId, databaseId);
  }

}
