package com.google.cloud.datastore.core.rep.validator;

import com.google.cloud.datastore.core.exception.ValidationException;
import com.google.cloud.datastore.core.names.ProjectIds;

/** Checks the ids by which requests name databases. */
public final class DatabaseRefValidator {

  private DatabaseRefValidator() {}

  /** A database id, "" being the default database. */
  public static void validateDatabaseId(String databaseId) throws ValidationException {
    ValidationException.validateAssertion(
        ProjectIds.isValidDatabaseId(databaseId), "The database id \"%s\" is invalid.", databaseId);
  }
}
