package com.google.cloud.datastore.core.exception;

import static com.google.cloud.datastore.core.exception.DatastoreException.format;

import com.google.apphosting.datastore.DatastoreV3Pb.Error.ErrorCode;

import javax.annotation.Nullable;

/**
 * Factories of {@link DatastoreException}s for each kind of error. Messages are formatted with
 * {@link String#format}. The factories return the exception for the caller to throw.
 */
public final class DatastoreExceptionHelper {

  private static final String PERMISSION_DENIED_MESSAGE = "Missing or insufficient permissions.";

  private DatastoreExceptionHelper() {}

  /** Throws a bad-request error with the formatted message unless {@code condition} holds. */
  public static void checkRequest(boolean condition, String format, Object... args)
      throws DatastoreException {
    if (!condition) {
      throw badRequest(format, args);
    }
  }

  public static DatastoreException badRequest(String format, Object... args) {
    return badRequest(null, format, args);
  }

  public static DatastoreException badRequest(
      @Nullable Throwable cause, String format, Object... args) {
    return new DatastoreException(format(format, args), ErrorCode.BAD_REQUEST, cause);
  }

  public static DatastoreException permissionDenied() {
    return permissionDenied(null);
  }

  public static DatastoreException permissionDenied(@Nullable Throwable cause) {
    return new DatastoreException(PERMISSION_DENIED_MESSAGE, ErrorCode.PERMISSION_DENIED, cause);
  }

  /** An internal error carrying the message of its cause. */
  public static DatastoreException internalError(Throwable cause) {
    return internalError(String.valueOf(cause.getMessage()), cause);
  }

  public static DatastoreException internalError(String message, @Nullable Throwable cause) {
    return new DatastoreException(message, ErrorCode.INTERNAL_ERROR, cause);
  }

  public static DatastoreException notFound(String format, Object... args) {
    return new DatastoreException(format(format, args), ErrorCode.NOT_FOUND, null);
  }

  public static DatastoreException alreadyExists(String format, Object... args) {
    return new DatastoreException(format(format, args), ErrorCode.ALREADY_EXISTS, null);
  }

  public static DatastoreException failedPrecondition(String format, Object... args) {
    return new DatastoreException(format(format, args), ErrorCode.FAILED_PRECONDITION, null);
  }
}
