/*
 * Names every message text of the rules language by a constant that pairs one shared bundle with a
 * numeric id. The constants fall into four groups by where the text arises: runtime errors,
 * function resolution, resource names and compilation. Ids run from 1 to 53 in declaration order,
 * with no gaps or repeats. Each constant is one of MessageReference0 to MessageReference3, picked
 * per message. The class holds no state beyond these final fields.
 */
package com.google.firebase.rules.validations;

import com.google.i18n.MessageBundleReference;
import com.google.i18n.MessageReference0;
import com.google.i18n.MessageReference1;
import com.google.i18n.MessageReference2;
import com.google.i18n.MessageReference3;

/**
 * The messages of the rules language and its runtime, by their ids in the message bundle {@code
 * messages.properties} of this package. Placeholders are written {0}, {1}, ... The bundle holds
 * English text only, so every locale gets it.
 */
public final class FirebaseRulesMessages {
  /**
   * No instances are made; the class only holds static constants.
   */
  private FirebaseRulesMessages() {}

  /**
   * This must stay above every constant, because static fields initialize in the order written; if
   * it moved below them, the constants would be built with a null bundle. The name is the dotted
   * resource path of messages.properties in this package.
   */
  private static final MessageBundleReference BUNDLE =
      new MessageBundleReference("com.google.firebase.rules.validations.messages");

  // Runtime errors.
  public static final MessageReference2 URL_DECODE_ERROR = new MessageReference2(BUNDLE, 1);
  /**
   * Each id is the key of its text in the bundle. Renumbering a constant points it at another
   * text, and two constants sharing an id would show the same text. Runtime errors hold ids 1 to
   * 29.
   */
  public static final MessageReference1 UNBOUND_VARIABLE_IN_PATH = new MessageReference1(BUNDLE, 2);
  public static final MessageReference1 EMPTY_BIND = new MessageReference1(BUNDLE, 3);
  public static final MessageReference1 UNKNOWN_BIND = new MessageReference1(BUNDLE, 4);
  public static final MessageReference1 BIND_REDEFINITION = new MessageReference1(BUNDLE, 5);
  public static final MessageReference2 PATH_TEMPLATE_INVALID_IDENTIFIER =
      new MessageReference2(BUNDLE, 6);
  public static final MessageReference1 PATH_TEMPLATE_EMPTY_SEGMENT =
      new MessageReference1(BUNDLE, 7);
  public static final MessageReference0 PATH_TEMPLATE_EMPTY_PATH = new MessageReference0(BUNDLE, 8);
  public static final MessageReference1 PATH_TEMPLATE_UNCLOSED_CAPTURE =
      new MessageReference1(BUNDLE, 9);
  public static final MessageReference1 REBIND_BIND = new MessageReference1(BUNDLE, 10);
  public static final MessageReference2 UNSUPPORTED_OPERATION_ERROR =
      new MessageReference2(BUNDLE, 11);
  public static final MessageReference2 INCORRECT_ARGUMENT_COUNT_ERROR =
      new MessageReference2(BUNDLE, 12);
  public static final MessageReference0 NULL_VALUE_ERROR = new MessageReference0(BUNDLE, 13);
  public static final MessageReference1 UNDEFINED_PROPERTY_ERROR =
      new MessageReference1(BUNDLE, 14);
  public static final MessageReference2 INDEX_OUT_OF_BOUND_ERROR =
      new MessageReference2(BUNDLE, 15);
  public static final MessageReference2 ILLEGAL_RANGE_ERROR = new MessageReference2(BUNDLE, 16);
  public static final MessageReference0 INTEGER_OVERFLOW = new MessageReference0(BUNDLE, 17);
  public static final MessageReference1 FUNCTION_NOT_FOUND_ERROR =
      new MessageReference1(BUNDLE, 18);
  public static final MessageReference2 TYPE_ERROR = new MessageReference2(BUNDLE, 19);
  public static final MessageReference0 DIVIDE_BY_ZERO_ERROR = new MessageReference0(BUNDLE, 20);
  public static final MessageReference2 SERVICE_CALL_ERROR = new MessageReference2(BUNDLE, 21);
  public static final MessageReference1 VARIABLE_READ_ERROR = new MessageReference1(BUNDLE, 22);
  public static final MessageReference3 TYPE_CONVERSION_ERROR = new MessageReference3(BUNDLE, 23);
  public static final MessageReference1 INVALID_REGEX_PATTERN = new MessageReference1(BUNDLE, 24);
  public static final MessageReference2 INVALID_LAT_LNG = new MessageReference2(BUNDLE, 25);
  public static final MessageReference3 INVALID_DATE = new MessageReference3(BUNDLE, 26);
  public static final MessageReference0 INVALID_TIMESTAMP = new MessageReference0(BUNDLE, 27);
  public static final MessageReference0 INVALID_DURATION = new MessageReference0(BUNDLE, 28);
  public static final MessageReference1 TIMESTAMP_OUT_OF_RANGE_BAD_YEAR =
      new MessageReference1(BUNDLE, 29);

  // Function resolution.
  public static final MessageReference1 INVALID_FUNCTION = new MessageReference1(BUNDLE, 30);
  /**
   * Function resolution takes ids 30 to 32, straight after the last runtime error.
   */
  public static final MessageReference1 INVALID_FUNCTION_ARGUMENT_ARITY =
      new MessageReference1(BUNDLE, 31);
  public static final MessageReference1 FUNCTION_TYPE_ERROR = new MessageReference1(BUNDLE, 32);

  // Resource names.
  public static final MessageReference1 INVALID_PROJECT_NAME_FORMAT =
      new MessageReference1(BUNDLE, 33);
  /**
   * Resource-name format messages take ids 33 to 37, five in all.
   */
  public static final MessageReference1 INVALID_RULESET_NAME_FORMAT =
      new MessageReference1(BUNDLE, 34);
  public static final MessageReference1 INVALID_RELEASE_NAME_FORMAT =
      new MessageReference1(BUNDLE, 35);
  public static final MessageReference1 INVALID_IAM_RELEASE_NAME_FORMAT =
      new MessageReference1(BUNDLE, 36);
  public static final MessageReference1 INVALID_EVENT_FLOW_NAME_FORMAT =
      new MessageReference1(BUNDLE, 37);

  // Compilation.
  public static final MessageReference1 UNKNOWN_RULES_VERSION = new MessageReference1(BUNDLE, 38);
  /**
   * Compilation messages take ids 38 to 53. Because the numbering runs on across groups, a new
   * message of any group would take 54.
   */
  public static final MessageReference0 MULTIPLE_FILES_NOT_ALLOWED =
      new MessageReference0(BUNDLE, 39);
  public static final MessageReference0 LET_NOT_ALLOWED = new MessageReference0(BUNDLE, 40);
  public static final MessageReference0 TERNARY_NOT_ALLOWED = new MessageReference0(BUNDLE, 41);
  public static final MessageReference1 INVALID_NUMBER = new MessageReference1(BUNDLE, 42);
  public static final MessageReference1 UNKNOWN_UNIT = new MessageReference1(BUNDLE, 43);
  public static final MessageReference1 UNKNOWN_TYPE = new MessageReference1(BUNDLE, 44);
  public static final MessageReference1 UNKNOWN_METHOD = new MessageReference1(BUNDLE, 45);
  public static final MessageReference1 UNDEFINED_VARIABLE = new MessageReference1(BUNDLE, 46);
  public static final MessageReference0 CONDITION_NOT_BOOL = new MessageReference0(BUNDLE, 47);
  public static final MessageReference2 EXPRESSION_TOO_LARGE = new MessageReference2(BUNDLE, 48);
  public static final MessageReference1 GLOB_NOT_LAST = new MessageReference1(BUNDLE, 49);
  public static final MessageReference1 NESTED_GLOB = new MessageReference1(BUNDLE, 50);
  public static final MessageReference1 RECURSIVE_FUNCTION = new MessageReference1(BUNDLE, 51);
  public static final MessageReference3 FUNCTION_SHADOWS_USER_FUNCTION =
      new MessageReference3(BUNDLE, 52);
  public static final MessageReference1 FUNCTION_SHADOWS_BUILTIN_FUNCTION =
      new MessageReference1(BUNDLE, 53);
}
