/*
 * Builds the built-in signature table once, when the class is loaded, from one space-separated
 * text that fromSpecs parses. Repeated groups are written as templates, and regular-expression
 * replacement expands them into that text before parsing. Upper-case operator names are mapped to
 * the function names of the enums. The resulting provider is a plain lookup by name in an
 * immutable multimap.
 */
package com.google.firebase.rules.lang.semantic.scope.functions;

import static com.google.common.collect.ImmutableList.toImmutableList;

import com.google.common.base.Splitter;
import com.google.common.collect.ImmutableSetMultimap;
import com.google.firebase.rules.lang.common.FunctionTemplate;
import com.google.firebase.rules.lang.type.ExpectedExpressionKind;
import com.google.firebase.rules.lang.type.FunctionDescriptor;

import java.util.Arrays;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * The signatures of the language's own functions: operators, global and package functions and the
 * methods of each kind of value. An int argument also fits a float parameter.
 */
public final class GlobalFunctionTypes {
  private GlobalFunctionTypes() {}

  /**
   * Group 1 is the optional operand kind, group 2 the name (word characters and dots), group 3 the
   * comma-separated argument kinds, possibly none, and group 4 the output. For
   * STRING:matches(STRING):BOOL these are STRING, matches, STRING and BOOL; for math.abs(INT):INT
   * group 1 is absent.
   */
  private static final Pattern SPEC =
      Pattern.compile("(?:([A-Z_]+):)?([\\w.]+)\\(([A-Z_,]*)\\):([A-Z_]+)");

  /**
   * Each operator word is replaced by five signatures, so LESS becomes LESS(FLOAT,FLOAT):BOOL
   * through LESS(DURATION,DURATION):BOOL, and the four words give 20 signatures.
   */
  private static final String COMPARISONS =
      "LESS LESS_EQUALS GREATER GREATER_EQUALS".replaceAll(
          "(\\w+)",
          "$1(FLOAT,FLOAT):BOOL $1(STRING,STRING):BOOL $1(BYTES,BYTES):BOOL"
              + " $1(TIMESTAMP,TIMESTAMP):BOOL $1(DURATION,DURATION):BOOL");

  /**
   * Expands to seven methods for each of LIST and SET, 14 in all, so either container takes a list
   * or a set in hasAll, hasAny and hasOnly.
   */
  private static final String CONTAINERS =
      "LIST SET".replaceAll(
          "(\\w+)",
          "$1:size():INT $1:hasAll(LIST):BOOL $1:hasAll(SET):BOOL $1:hasAny(LIST):BOOL"
              + " $1:hasAny(SET):BOOL $1:hasOnly(LIST):BOOL $1:hasOnly(SET):BOOL");

  /**
   * Each word becomes a method of a timestamp with no arguments; year turns into
   * TIMESTAMP:year():INT.
   */
  private static final String TIMESTAMP_PARTS =
      "year month day hours minutes seconds nanos dayOfWeek dayOfYear toMillis"
          .replaceAll("(\\w+)", "TIMESTAMP:$1():INT");

  /**
   * Each name:output pair gives two signatures, one for each input kind; crc32:INT becomes
   * hashing.crc32(STRING):INT and hashing.crc32(BYTES):INT.
   */
  private static final String HASHES =
      "crc32:INT crc32c:INT md5:BYTES sha256:BYTES"
          .replaceAll("(\\w+):(\\w+)", "hashing.$1(STRING):$2 hashing.$1(BYTES):$2");

  /**
   * Parsed during class initialization, so a malformed entry fails the loading of this class
   * rather than a later lookup. The spaces around the inserted template strings keep the
   * signatures apart, and doubled spaces do no harm because empty pieces are skipped.
   */
  public static final FunctionDescriptorProvider GLOBAL_FUNCTIONS =
      fromSpecs(
          "EQUALS(ANY,ANY):BOOL NOT_EQUALS(ANY,ANY):BOOL "
              + COMPARISONS
              + " ADD(INT,INT):INT ADD(FLOAT,FLOAT):FLOAT ADD(STRING,STRING):STRING"
              + " ADD(BYTES,BYTES):BYTES ADD(LIST,LIST):LIST ADD(DURATION,DURATION):DURATION"
              + " ADD(TIMESTAMP,DURATION):TIMESTAMP ADD(DURATION,TIMESTAMP):TIMESTAMP"
              + " SUBTRACT(INT,INT):INT SUBTRACT(FLOAT,FLOAT):FLOAT"
              + " SUBTRACT(TIMESTAMP,TIMESTAMP):DURATION SUBTRACT(TIMESTAMP,DURATION):TIMESTAMP"
              + " SUBTRACT(DURATION,DURATION):DURATION"
              + " MULTIPLY(INT,INT):INT MULTIPLY(FLOAT,FLOAT):FLOAT MULTIPLY(DURATION,INT):DURATION"
              + " MULTIPLY(INT,DURATION):DURATION DIVIDE(INT,INT):INT DIVIDE(FLOAT,FLOAT):FLOAT"
              + " DIVIDE(DURATION,INT):DURATION MODULO(INT,INT):INT MODULO(FLOAT,FLOAT):FLOAT"
              + " NEGATE(INT):INT NEGATE(FLOAT):FLOAT NEGATE(DURATION):DURATION NOT(BOOL):BOOL"
              + " BOOLEAN_AND(BOOL,BOOL):BOOL BOOLEAN_OR(BOOL,BOOL):BOOL TERNARY(BOOL,ANY,ANY):ANY"
              + " IN(ANY,LIST):BOOL IN(ANY,SET):BOOL IN(ANY,MAP):BOOL IS(ANY,STRING):BOOL"
              + " INDEX(LIST,INT):ANY INDEX(MAP,STRING):ANY INDEX(PATH_TEMPLATE,INT):STRING"
              + " RANGE(LIST,INT,INT):LIST"
              + " int(ANY):INT float(ANY):FLOAT string(ANY):STRING TO_PATH(STRING):PATH_TEMPLATE"
              + " math.abs(INT):INT math.abs(FLOAT):FLOAT math.ceil(FLOAT):INT"
              + " math.floor(FLOAT):INT math.round(FLOAT):INT math.isInfinite(FLOAT):BOOL"
              + " math.isNaN(FLOAT):BOOL math.pow(FLOAT,FLOAT):FLOAT math.sqrt(FLOAT):FLOAT"
              + " timestamp.date(INT,INT,INT):TIMESTAMP timestamp.value(INT):TIMESTAMP"
              + " duration.value(INT,STRING):DURATION duration.time(INT,INT,INT,INT):DURATION"
              + " duration.abs(DURATION):DURATION latlng.value(FLOAT,FLOAT):LATLNG "
              + HASHES
              + " STRING:size():INT STRING:matches(STRING):BOOL STRING:lower():STRING"
              + " STRING:upper():STRING STRING:trim():STRING STRING:replace(STRING,STRING):STRING"
              + " STRING:split(STRING):LIST STRING:toUtf8():BYTES "
              + CONTAINERS
              + " LIST:join(STRING):STRING LIST:concat(LIST):LIST LIST:removeAll(LIST):LIST"
              + " LIST:toSet():SET SET:difference(SET):SET SET:intersection(SET):SET"
              + " SET:union(SET):SET MAP:size():INT MAP:keys():LIST MAP:values():LIST"
              + " MAP:get(ANY,ANY):ANY MAP:diff(MAP):MAP_DIFF MAP_DIFF:addedKeys():SET"
              + " MAP_DIFF:removedKeys():SET MAP_DIFF:changedKeys():SET"
              + " MAP_DIFF:affectedKeys():SET MAP_DIFF:unchangedKeys():SET"
              + " TIMESTAMP:date():TIMESTAMP TIMESTAMP:time():DURATION "
              + TIMESTAMP_PARTS
              + " DURATION:seconds():INT DURATION:nanos():INT LATLNG:distance(LATLNG):FLOAT"
              + " LATLNG:latitude():FLOAT LATLNG:longitude():FLOAT"
              + " PATH_TEMPLATE:bind(MAP):PATH_TEMPLATE BYTES:size():INT BYTES:toBase64():STRING"
              + " BYTES:toHexString():STRING");

  /**
   * Reads signatures written {@code [OPERAND:]name(ARGUMENT,...):OUTPUT}, separated by spaces. An
   * upper-case name is that of a {@link FunctionTemplate} or of a built-in boolean operator.
   */
  static FunctionDescriptorProvider fromSpecs(String specs) {
    ImmutableSetMultimap.Builder<String, FunctionDescriptor> descriptors =
        ImmutableSetMultimap.builder();
    for (String spec : Splitter.on(' ').omitEmptyStrings().split(specs)) {
      Matcher m = SPEC.matcher(spec);
      // The whole spec must match, so a stray character or a lower-case kind rejects it, with the
      // spec text as the message.
      if (!m.matches()) {
        throw new IllegalArgumentException(spec);
      }
      String name = functionName(m.group(2));
      // All overloads of a name, across operands and arities, go under one key. An absent operand
      // group gives an empty operand, which marks a global function rather than a method. A kind
      // name that ExpectedExpressionKind lacks throws from valueOf.
      descriptors.put(
          name,
          FunctionDescriptor.builder()
              .name(name)
              .operand(Optional.ofNullable(m.group(1)).map(ExpectedExpressionKind::valueOf))
              .arguments(
                  Splitter.on(',').omitEmptyStrings().splitToStream(m.group(3))
                      .map(ExpectedExpressionKind::valueOf)
                      .collect(toImmutableList()))
              .output(ExpectedExpressionKind.valueOf(m.group(4)))
              .build());
    }
    // ImmutableSetMultimap.get gives an empty set for an unknown name, which is what the provider
    // must return for a name it does not know.
    return descriptors.build()::get;
  }

  private static String functionName(String name) {
    // A name with any lower-case letter, such as math.abs, int or size, is already a function
    // name; only all-upper-case names are looked up.
    if (!name.equals(name.toUpperCase())) {
      return name;
    }
    // The three enums are searched in order, and the first constant with exactly this name
    // supplies the function name; a name found in none of them throws, like a malformed spec.
    return Stream.of(
            Arrays.stream(FunctionTemplate.values())
                .filter(f -> f.name().equals(name))
                .map(FunctionTemplate::getFunctionName),
            Arrays.stream(FunctionTemplate.BuiltInBooleanOperator.values())
                .filter(f -> f.name().equals(name))
                .map(FunctionTemplate.BuiltInBooleanOperator::getFunctionName),
            Arrays.stream(FunctionTemplate.PathDeSugarMethods.values())
                .filter(f -> f.name().equals(name))
                .map(FunctionTemplate.PathDeSugarMethods::getFunctionName))
        .flatMap(s -> s)
        .findFirst()
        .orElseThrow(() -> new IllegalArgumentException(name));
  }
}
