package com.google.cloud.datastore.core.exception;

import com.google.apphosting.datastore.DatastoreV3Pb;
import com.google.cloud.datastore.logs.ProblemCode;

import javax.annotation.Nullable;

/** A request that breaks a rule of the datastore: a bad request, unless it is a precondition. */
public class ValidationException extends DatastoreException {

  public ValidationException(String message) {
    this(message, (Throwable) null);
  }

  public ValidationException(String message, ProblemCode problemCode) {
    this(message);
    withProblemCode(problemCode);
  }

  public ValidationException(String message, @Nullable Throwable cause) {
    super(message, DatastoreV3Pb.Error.ErrorCode.BAD_REQUEST, cause);
  }

  private ValidationException(String message, DatastoreV3Pb.Error.ErrorCode errorCode) {
    super(message, errorCode, null);
  }

  /**
   * Throws a {@link ValidationException} with the formatted message unless {@code condition}
   * holds.
   */
  public static void validateAssertion(boolean condition, String format, Object... args)
      throws ValidationException {
    if (!condition) {
      throw new ValidationException(format(format, args));
    }
  }

  /** Like {@link #validateAssertion(boolean, String, Object...)}, naming the broken rule. */
  public static void validateAssertion(
      boolean condition, ProblemCode problemCode, String format, Object... args)
      throws ValidationException {
    if (!condition) {
      throw new ValidationException(format(format, args), problemCode);
    }
  }

  /**
   * Like {@link #validateAssertion(boolean, ProblemCode, String, Object...)} when {@code enforce}
   * is set; otherwise a failure is only recorded in {@code suppressedFailures}.
   */
  public static void validateAssertionIf(
      boolean condition,
      ProblemCode problemCode,
      boolean enforce,
      SuppressedValidationFailures suppressedFailures,
      String format,
      Object... args)
      throws ValidationException {
    if (!condition) {
      if (enforce) {
        throw new ValidationException(format(format, args), problemCode);
      }
      suppressedFailures.add(problemCode);
    }
  }

  /**
   * Throws a {@link ValidationException} with a failed-precondition error unless {@code
   * condition} holds: the request is well formed, but the state it needs is missing.
   */
  public static void validatePrecondition(boolean condition, String message)
      throws ValidationException {
    if (!condition) {
      throw new ValidationException(message, DatastoreV3Pb.Error.ErrorCode.FAILED_PRECONDITION);
    }
  }
}
