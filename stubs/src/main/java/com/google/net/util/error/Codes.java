// Replaces Google's internal canonical error space (com.google.net.util.error.Codes).
package com.google.net.util.error;

/** The canonical error codes, numbered as gRPC's status codes. */
public final class Codes {

  private Codes() {}

  /** A canonical error code. */
  public enum Code {
    OK,
    CANCELLED,
    UNKNOWN,
    INVALID_ARGUMENT,
    DEADLINE_EXCEEDED,
    NOT_FOUND,
    ALREADY_EXISTS,
    PERMISSION_DENIED,
    RESOURCE_EXHAUSTED,
    FAILED_PRECONDITION,
    ABORTED,
    OUT_OF_RANGE,
    UNIMPLEMENTED,
    INTERNAL,
    UNAVAILABLE,
    DATA_LOSS,
    UNAUTHENTICATED;

    public int getNumber() {
      return ordinal();
    }
  }
}
