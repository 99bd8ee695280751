// Replaces Google's internal RPC status (com.google.net.util.Status): a canonical code and a
// message.
package com.google.net.util;

import com.google.net.util.error.Codes;

/** The outcome of a call: a canonical error code with a message. */
public final class Status {
  private final Codes.Code code;
  private final String message;

  private Status(Codes.Code code, String message) {
    this.code = code;
    this.message = message;
  }

  public static Status createCanonicalError(Codes.Code code) {
    return new Status(code, "");
  }

  public static Status createCanonicalError(Codes.Code code, String message) {
    return new Status(code, message);
  }

  public Codes.Code getCanonicalCode() {
    return code;
  }

  /** The same message under another code. */
  public Status withCanonicalCode(Codes.Code code) {
    return new Status(code, message);
  }

  /** The code, then the message if there is one, e.g. {@code NOT_FOUND: no ruleset}. */
  @Override
  public String toString() {
    return message.isEmpty() ? code.name() : code + ": " + message;
  }
}
