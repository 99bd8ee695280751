package com.google.cloud.datastore.core.exception;

import com.google.net.util.error.Codes;

/** Translates the error of a {@link DatastoreException} to the canonical error space of the API. */
public final class CanonicalErrorCodeTranslator {

  private CanonicalErrorCodeTranslator() {}

  public static Codes.Code getCanonicalCode(DatastoreException exception) {
    switch (exception.getErrorCode()) {
      case BAD_REQUEST:
        return Codes.Code.INVALID_ARGUMENT;
      case PERMISSION_DENIED:
        return Codes.Code.PERMISSION_DENIED;
      case NOT_FOUND:
        return Codes.Code.NOT_FOUND;
      case ALREADY_EXISTS:
        return Codes.Code.ALREADY_EXISTS;
      case FAILED_PRECONDITION:
      case NEED_INDEX:
        // A query without the index it needs is refused until the index exists.
        return Codes.Code.FAILED_PRECONDITION;
      case INTERNAL_ERROR:
        return Codes.Code.INTERNAL;
      default:
        return Codes.Code.UNKNOWN;
    }
  }
}
