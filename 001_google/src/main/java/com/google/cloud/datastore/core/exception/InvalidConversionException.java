package com.google.cloud.datastore.core.exception;

import com.google.cloud.datastore.logs.ProblemCode;

import javax.annotation.Nullable;

/**
 * A request that cannot be converted to the datastore's representation: a bad request, and so a
 * kind of invalid request.
 */
public class InvalidConversionException extends ValidationException {

  public InvalidConversionException(String message) {
    this(message, null);
  }

  public InvalidConversionException(String message, @Nullable Throwable cause) {
    super(message, cause);
  }

  /** Takes the message of the cause. */
  public InvalidConversionException(Throwable cause) {
    this(String.valueOf(cause.getMessage()), cause);
  }

  /**
   * Throws an {@link InvalidConversionException} with the formatted message unless {@code
   * condition} holds.
   */
  public static void checkConversion(boolean condition, String format, Object... args)
      throws InvalidConversionException {
    if (!condition) {
      throw new InvalidConversionException(format(format, args));
    }
  }

  /** Like {@link #checkConversion(boolean, String, Object...)}, naming the broken rule. */
  public static void checkConversion(
      boolean condition, ProblemCode problemCode, String format, Object... args)
      throws InvalidConversionException {
    if (!condition) {
      InvalidConversionException e = new InvalidConversionException(format(format, args));
      e.withProblemCode(problemCode);
      throw e;
    }
  }

  /** The exception for an enum value the conversion does not know, e.g. an unset direction. */
  public static InvalidConversionException unrecognizedEnumValue(String name, Object value) {
    return new InvalidConversionException("Unrecognized " + name + ": " + value);
  }
}
