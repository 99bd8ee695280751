/*
 * Builds the checked exception raised when rule evaluation fails, and records where in the rules
 * source the failure happened. Each static make factory picks one FirebaseRulesMessages template
 * and renders it in the English locale. The factory first turns its arguments into strings, then
 * hands the text and position to the constructor. makeServiceCallError and makeVariableReadError
 * also keep an underlying cause. toUndefinedValue folds the same position and message into an
 * ExpressionValue of kind Undefined, so a failure can be carried as a value instead of being
 * thrown.
 */
package com.google.firebase.rules.runtime.common;

import static com.google.firebase.rules.runtime.common.KindCaseHelper.kindToString;
import static java.util.Locale.ENGLISH;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.firebase.rules.runtime.v1.ExpressionValue;
import com.google.firebase.rules.runtime.v1.ExpressionValue.KindCase;
import com.google.firebase.rules.runtime.v1.Undefined;
import com.google.firebase.rules.v1.SourcePosition;
import com.google.firebase.rules.validations.FirebaseRulesMessages;

/**
 * Extends Exception rather than RuntimeException, so every method that lets one escape must
 * declare or catch it.
 */
public class EvaluationException extends Exception {

  /**
   * Position reported to users; the constructors do not check it, so it can be null whenever a
   * caller passes null.
   */
  private final SourcePosition sourcePosition;

  /**
   * The two strings fill the template in the order message, then error.
   */
  public static EvaluationException makeUrlDecodeError(
      SourcePosition sourcePosition, String message, String error) {
    return new EvaluationException(
        sourcePosition,
        FirebaseRulesMessages.URL_DECODE_ERROR.get(ENGLISH).toString(message, error));
  }

  public static EvaluationException makeUnboundVariableError(
      SourcePosition sourcePosition, String name) {
    return new EvaluationException(
        sourcePosition, FirebaseRulesMessages.UNBOUND_VARIABLE_IN_PATH.get(ENGLISH).toString(name));
  }

  public static EvaluationException makeEmptyBindError(
      SourcePosition sourcePosition, String name) {
    return new EvaluationException(
        sourcePosition, FirebaseRulesMessages.EMPTY_BIND.get(ENGLISH).toString(name));
  }

  public static EvaluationException makeUnknownBindError(
      SourcePosition sourcePosition, String name) {
    return new EvaluationException(
        sourcePosition, FirebaseRulesMessages.UNKNOWN_BIND.get(ENGLISH).toString(name));
  }

  public static EvaluationException makeBindRedefinitionError(
      SourcePosition sourcePosition, String name) {
    return new EvaluationException(
        sourcePosition, FirebaseRulesMessages.BIND_REDEFINITION.get(ENGLISH).toString(name));
  }

  /**
   * The template receives the whole template path first and the specific problem second.
   */
  public static EvaluationException makeInvalidIdentifierError(
      SourcePosition sourcePosition, String templatePath, String error) {
    return new EvaluationException(
        sourcePosition,
        FirebaseRulesMessages.PATH_TEMPLATE_INVALID_IDENTIFIER
            .get(ENGLISH)
            .toString(templatePath, error));
  }

  public static EvaluationException makeEmptyPathSegmentError(
      SourcePosition sourcePosition, String templatePath) {
    return new EvaluationException(
        sourcePosition,
        FirebaseRulesMessages.PATH_TEMPLATE_EMPTY_SEGMENT.get(ENGLISH).toString(templatePath));
  }

  public static EvaluationException makeEmptyPathError(SourcePosition sourcePosition) {
    return new EvaluationException(
        sourcePosition, FirebaseRulesMessages.PATH_TEMPLATE_EMPTY_PATH.get(ENGLISH).toString());
  }

  public static EvaluationException makeUnclosedCaptureError(
      SourcePosition sourcePosition, String templatePath) {
    return new EvaluationException(
        sourcePosition,
        FirebaseRulesMessages.PATH_TEMPLATE_UNCLOSED_CAPTURE
            .get(ENGLISH)
            .toString(templatePath));
  }

  public static EvaluationException makeAlreadyBoundError(
      SourcePosition sourcePosition, String name) {
    return new EvaluationException(
        sourcePosition, FirebaseRulesMessages.REBIND_BIND.get(ENGLISH).toString(name));
  }

  public static EvaluationException makeUnsupportedOperationError(
      SourcePosition sourcePosition, String method, String suggestedNames) {
    return new EvaluationException(
        sourcePosition,
        FirebaseRulesMessages.UNSUPPORTED_OPERATION_ERROR
            .get(ENGLISH)
            .toString(method, suggestedNames));
  }

  /**
   * The count is rendered with String.valueOf, so got 3 becomes "3"; acceptTypes is passed through
   * as ready-made text.
   */
  public static EvaluationException makeIncorrectArgumentCountError(
      SourcePosition sourcePosition, int got, String acceptTypes) {
    return new EvaluationException(
        sourcePosition,
        FirebaseRulesMessages.INCORRECT_ARGUMENT_COUNT_ERROR
            .get(ENGLISH)
            .toString(String.valueOf(got), acceptTypes));
  }

  public static EvaluationException makeNullValueError(SourcePosition sourcePosition) {
    return new EvaluationException(
        sourcePosition, FirebaseRulesMessages.NULL_VALUE_ERROR.get(ENGLISH).toString());
  }

  public static EvaluationException makeUndefinedPropertyError(
      SourcePosition sourcePosition, String property) {
    return new EvaluationException(
        sourcePosition,
        FirebaseRulesMessages.UNDEFINED_PROPERTY_ERROR.get(ENGLISH).toString(property));
  }

  /**
   * The index is a long and the size an int, and both are rendered in decimal; for example, index
   * -1 against a list of size 2 gives "-1" and "2".
   */
  public static EvaluationException makeIndexOutOfBoundError(
      SourcePosition sourcePosition, long index, int listSize) {
    return new EvaluationException(
        sourcePosition,
        FirebaseRulesMessages.INDEX_OUT_OF_BOUND_ERROR
            .get(ENGLISH)
            .toString(Long.toString(index), Integer.toString(listSize)));
  }

  /**
   * Start and end are rendered as decimal text in that order, for example 5 and 2 give "5" and
   * "2".
   */
  public static EvaluationException makeIllegalRangeError(
      SourcePosition sourcePosition, long start, long end) {
    return new EvaluationException(
        sourcePosition,
        FirebaseRulesMessages.ILLEGAL_RANGE_ERROR
            .get(ENGLISH)
            .toString(Long.toString(start), Long.toString(end)));
  }

  public static EvaluationException makeIntegerOverflowError(SourcePosition sourcePosition) {
    return new EvaluationException(
        sourcePosition, FirebaseRulesMessages.INTEGER_OVERFLOW.get(ENGLISH).toString());
  }

  public static EvaluationException makeFunctionNotFoundError(
      SourcePosition sourcePosition, String symbol) {
    return new EvaluationException(
        sourcePosition,
        FirebaseRulesMessages.FUNCTION_NOT_FOUND_ERROR.get(ENGLISH).toString(symbol));
  }

  /**
   * Varargs convenience that copies the expected kinds into an ImmutableList, which throws
   * NullPointerException if any element is null.
   */
  public static EvaluationException makeTypeError(
      SourcePosition sourcePosition, KindCase got, KindCase... expects) {
    return makeTypeError(sourcePosition, got, ImmutableList.copyOf(expects));
  }

  /**
   * The actual kind fills the first slot and the bracketed list of expected kinds fills the
   * second, both named through kindToString.
   */
  public static EvaluationException makeTypeError(
      SourcePosition sourcePosition, KindCase got, final Iterable<KindCase> expects) {
    return new EvaluationException(
        sourcePosition,
        FirebaseRulesMessages.TYPE_ERROR
            .get(ENGLISH)
            .toString(kindToString(got), expectedTypesToString(expects)));
  }

  /**
   * Joins kind names with a bare comma and wraps them in brackets; two kinds whose names render as
   * x and y give "[x,y]", and an empty iterable gives "[]".
   */
  private static String expectedTypesToString(Iterable<KindCase> types) {
    String expectedTypes =
        Joiner.on(",").join(Iterables.transform(types, kind -> kindToString(kind)));
    return "[" + expectedTypes + "]";
  }

  public static EvaluationException makeDivideByZeroError(SourcePosition sourcePosition) {
    return new EvaluationException(
        sourcePosition, FirebaseRulesMessages.DIVIDE_BY_ZERO_ERROR.get(ENGLISH).toString());
  }

  /**
   * The service name and its message fill the template, and the cause is kept as the exception's
   * cause so its stack trace travels along.
   */
  public static EvaluationException makeServiceCallError(
      SourcePosition sourcePosition, String name, String message, Throwable cause) {
    return new EvaluationException(
        sourcePosition, FirebaseRulesMessages.SERVICE_CALL_ERROR.get(ENGLISH).toString(name, message), cause);
  }

  public static EvaluationException makeVariableReadError(
      SourcePosition sourcePosition, String name, Throwable cause) {
    return new EvaluationException(
        sourcePosition, FirebaseRulesMessages.VARIABLE_READ_ERROR.get(ENGLISH).toString(name), cause);
  }

  /**
   * The value is rendered with String.valueOf, so a null value appears as "null"; the slots are
   * value, source kind, target kind.
   */
  public static EvaluationException makeTypeConversionError(
      SourcePosition sourcePosition, KindCase fromType, KindCase toType, Object value) {
    return new EvaluationException(
        sourcePosition, FirebaseRulesMessages.TYPE_CONVERSION_ERROR.get(ENGLISH).toString(String.valueOf(value), kindToString(fromType), kindToString(toType)));
  }

  public static EvaluationException makeUnknownDurationSuffixError(
      SourcePosition sourcePosition, String suffix) {
    return new EvaluationException(
        sourcePosition, FirebaseRulesMessages.UNKNOWN_UNIT.get(ENGLISH).toString(suffix));
  }

  /**
   * Coordinates are rendered with Double.toString, for example 91.0 and 0.0.
   */
  public static EvaluationException makeInvalidLatLngError(
      SourcePosition sourcePosition, double latitude, double longitude) {
    return new EvaluationException(
        sourcePosition,
        FirebaseRulesMessages.INVALID_LAT_LNG
            .get(ENGLISH)
            .toString(Double.toString(latitude), Double.toString(longitude)));
  }

  /**
   * The three date parts fill the template in year, month, day order as plain decimals.
   */
  public static EvaluationException makeInvalidDateExceptionError(
      SourcePosition sourcePosition, long year, long month, long day) {
    return new EvaluationException(
        sourcePosition,
        FirebaseRulesMessages.INVALID_DATE
            .get(ENGLISH)
            .toString(Long.toString(year), Long.toString(month), Long.toString(day)));
  }

  public static EvaluationException makeInvalidTimestampError(SourcePosition sourcePosition) {
    return new EvaluationException(
        sourcePosition, FirebaseRulesMessages.INVALID_TIMESTAMP.get(ENGLISH).toString());
  }

  public static EvaluationException makeInvalidDurationError(SourcePosition sourcePosition) {
    return new EvaluationException(
        sourcePosition, FirebaseRulesMessages.INVALID_DURATION.get(ENGLISH).toString());
  }

  public static EvaluationException makeBadYearTimestampError(
      SourcePosition sourcePosition, long year) {
    return new EvaluationException(
        sourcePosition,
        FirebaseRulesMessages.TIMESTAMP_OUT_OF_RANGE_BAD_YEAR
            .get(ENGLISH)
            .toString(Long.toString(year)));
  }

  /**
   * Delegates with a null cause, so getCause returns null for exceptions built this way.
   */
  public EvaluationException(SourcePosition position, String message) {
    this(position, message, null);
  }

  public EvaluationException(SourcePosition position, String message, Throwable cause) {
    // A null message throws NullPointerException before the exception exists, while the position
    // is stored unchecked.
    super(Preconditions.checkNotNull(message), cause);
    this.sourcePosition = position;
  }

  public SourcePosition getSourcePosition() {
    return this.sourcePosition;
  }

  /**
   * Each call builds a new value that copies the stored position and the rendered message text
   * into an Undefined.
   */
  public ExpressionValue toUndefinedValue() {
    return ExpressionValue.newBuilder()
        .setUndefined(
            Undefined.newBuilder()
                .setSourcePosition(this.getSourcePosition())
                .setCauseMessage(this.getMessage()))
        .build();
  }
}
