package com.google.cloud.datastore.core.rep.validator;

import com.google.cloud.datastore.core.exception.ValidationException;
import com.google.protobuf.Timestamp;
import com.google.protobuf.util.Timestamps;

/** Checks of values that requests give; use INSTANCE. */
public final class ValidationUtils {
  public static final ValidationUtils INSTANCE = new ValidationUtils();

  private ValidationUtils() {}

  /** A timestamp must be valid and within the years 1 to 9999. */
  public void validateTimestamp(Timestamp timestamp) throws ValidationException {
    ValidationException.validateAssertion(
        Timestamps.isValid(timestamp), "The timestamp %s is out of range.", timestamp);
  }
}
