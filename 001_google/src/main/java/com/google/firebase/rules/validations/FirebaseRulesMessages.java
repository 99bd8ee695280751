package com.google.firebase.rules.validations;

import java.util.Locale;

/**
 * The messages of the rules language and its runtime. Placeholders are written {0}, {1}, ... and
 * filled in order by {@link Text#toString(String...)}. The catalog holds English text only, so
 * every locale gets it.
 */
public final class FirebaseRulesMessages {
  private FirebaseRulesMessages() {}

  // Runtime errors.
  public static final Message URL_DECODE_ERROR = new Message("Could not decode url [{0}]: {1}");
  public static final Message UNBOUND_VARIABLE_IN_PATH =
      new Message("Variable [{0}] in the path is not bound.");
  public static final Message EMPTY_BIND = new Message("No value is bound to [{0}].");
  public static final Message UNKNOWN_BIND = new Message("The path has no capture named [{0}].");
  public static final Message BIND_REDEFINITION = new Message("Capture [{0}] is bound twice.");
  public static final Message PATH_TEMPLATE_INVALID_IDENTIFIER =
      new Message("Invalid identifier in path template [{0}]: {1}");
  public static final Message PATH_TEMPLATE_EMPTY_SEGMENT =
      new Message("Path template [{0}] has an empty segment.");
  public static final Message PATH_TEMPLATE_EMPTY_PATH = new Message("The path is empty.");
  public static final Message PATH_TEMPLATE_UNCLOSED_CAPTURE =
      new Message("Path template [{0}] has an unclosed capture.");
  public static final Message REBIND_BIND = new Message("Capture [{0}] is already bound.");
  public static final Message UNSUPPORTED_OPERATION_ERROR =
      new Message("Unsupported operation error. Received: {0}. Expected: {1}.");
  public static final Message INCORRECT_ARGUMENT_COUNT_ERROR =
      new Message("Incorrect number of arguments. Received: {0}. Expected: {1}.");
  public static final Message NULL_VALUE_ERROR = new Message("Null value error.");
  public static final Message UNDEFINED_PROPERTY_ERROR =
      new Message("Property {0} is undefined on object.");
  public static final Message INDEX_OUT_OF_BOUND_ERROR =
      new Message("Index {0} is out of bounds for a list of size {1}.");
  public static final Message ILLEGAL_RANGE_ERROR = new Message("Illegal range [{0}:{1}].");
  public static final Message INTEGER_OVERFLOW = new Message("Integer overflow.");
  public static final Message FUNCTION_NOT_FOUND_ERROR =
      new Message("Function not found error: Name: [{0}].");
  public static final Message TYPE_ERROR = new Message("Type error: got {0}, expected {1}.");
  public static final Message DIVIDE_BY_ZERO_ERROR = new Message("Division by zero.");
  public static final Message SERVICE_CALL_ERROR =
      new Message("Service call error. Function: [{0}], Message: [{1}].");
  public static final Message VARIABLE_READ_ERROR = new Message("Could not read variable [{0}].");
  public static final Message TYPE_CONVERSION_ERROR =
      new Message("Cannot convert {0} from {1} to {2}.");
  public static final Message INVALID_REGEX_PATTERN = new Message("Invalid regex pattern [{0}].");
  public static final Message INVALID_LAT_LNG = new Message("Invalid latitude/longitude {0}, {1}.");
  public static final Message INVALID_DATE = new Message("Invalid date {0}-{1}-{2}.");
  public static final Message INVALID_TIMESTAMP = new Message("Invalid timestamp.");
  public static final Message INVALID_DURATION = new Message("Invalid duration.");
  public static final Message TIMESTAMP_OUT_OF_RANGE_BAD_YEAR =
      new Message("Timestamp out of range: year {0} is not between 1 and 9999.");

  // Function resolution.
  public static final Message INVALID_FUNCTION = new Message("Invalid function name: {0}.");
  public static final Message INVALID_FUNCTION_ARGUMENT_ARITY =
      new Message("Invalid number of arguments for function {0}.");
  public static final Message FUNCTION_TYPE_ERROR =
      new Message("Function {0} cannot be applied to arguments of these types.");

  // Resource names.
  public static final Message INVALID_PROJECT_NAME_FORMAT =
      new Message("Invalid project name [{0}].");
  public static final Message INVALID_RULESET_NAME_FORMAT =
      new Message("Invalid ruleset name [{0}].");
  public static final Message INVALID_RELEASE_NAME_FORMAT =
      new Message("Invalid release name [{0}].");
  public static final Message INVALID_IAM_RELEASE_NAME_FORMAT =
      new Message("Invalid IAM release name [{0}].");
  public static final Message INVALID_EVENT_FLOW_NAME_FORMAT =
      new Message("Invalid event flow name [{0}].");

  // Compilation.
  public static final Message UNKNOWN_RULES_VERSION =
      new Message("Unknown rules_version [{0}]; expected 1 or 2.");
  public static final Message MULTIPLE_FILES_NOT_ALLOWED =
      new Message("Rulesets of more than one file are not allowed.");
  public static final Message LET_NOT_ALLOWED = new Message("Let bindings are not allowed.");
  public static final Message TERNARY_NOT_ALLOWED =
      new Message("The ternary operator is not allowed.");
  public static final Message INVALID_NUMBER = new Message("Invalid number [{0}].");
  public static final Message UNKNOWN_UNIT = new Message("Unknown unit suffix [{0}].");
  public static final Message UNKNOWN_TYPE = new Message("Unknown type [{0}].");
  public static final Message UNKNOWN_METHOD = new Message("Unknown method [{0}].");
  public static final Message UNDEFINED_VARIABLE = new Message("Unknown variable [{0}].");
  public static final Message CONDITION_NOT_BOOL =
      new Message("The condition does not give a boolean.");
  public static final Message EXPRESSION_TOO_LARGE =
      new Message("The expression has {0} parts, more than the limit of {1}.");
  public static final Message GLOB_NOT_LAST =
      new Message("Wildcard [{0}=**] must be the last segment of the path.");
  public static final Message NESTED_GLOB =
      new Message("Wildcard [{0}=**] is nested under another recursive wildcard.");
  public static final Message RECURSIVE_FUNCTION = new Message("Function [{0}] calls itself.");
  public static final Message FUNCTION_SHADOWS_USER_FUNCTION =
      new Message(
          "Function [{0}] with {1} parameters shadows a function of an outer scope with {2}"
              + " parameters.");
  public static final Message FUNCTION_SHADOWS_BUILTIN_FUNCTION =
      new Message("Function [{0}] shadows a built-in function.");

  /** A message of the catalog. */
  public static final class Message {
    private final Text text;

    private Message(String pattern) {
      this.text = new Text(pattern);
    }

    public Text get(Locale locale) {
      return text;
    }

    public Text getMessage(Locale locale) {
      return text;
    }
  }

  /** The text of a message, ready to be filled. */
  public static final class Text {
    private final String pattern;

    private Text(String pattern) {
      this.pattern = pattern;
    }

    /** The text with placeholder {i} replaced by {@code args[i]}. */
    public String toString(String... args) {
      String result = pattern;
      for (int i = 0; i < args.length; i++) {
        result = result.replace("{" + i + "}", String.valueOf(args[i]));
      }
      return result;
    }

    @Override
    public String toString() {
      return pattern;
    }
  }
}
