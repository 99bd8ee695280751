/*
 * Carries out the built-in operators, global and package functions, and per-kind methods of the
 * rules language on values that are already evaluated. call picks the function: with an operand it
 * asks the providers in METHODS for a method of the operand's kind, and without one it looks the
 * name up in GLOBALS. It then checks the operand and arguments against the signatures declared for
 * that name, runs the function, and maps arithmetic overflow and out-of-range timestamps or
 * durations to evaluation errors. The helpers read fields from the request, build lists and sets
 * under the language's equality, and do duration arithmetic in BigInteger nanoseconds so
 * intermediate values cannot overflow a long.
 */
package com.google.firebase.rules.runtime.impl;

import static com.google.common.collect.ImmutableSet.toImmutableSet;
import static com.google.firebase.rules.runtime.impl.comparison.ConstraintSemantics.compare;
import static com.google.firebase.rules.runtime.impl.comparison.ConstraintSemantics.contains;
import static com.google.firebase.rules.runtime.impl.comparison.ConstraintSemantics.equal;
import static com.google.firebase.rules.runtime.utils.ExpressionValueUtils.createValue;
import static java.util.stream.Collectors.joining;
import static java.util.stream.Collectors.toList;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.hash.Hashing;
import com.google.common.io.BaseEncoding;
import com.google.firebase.rules.lang.common.FunctionTemplate;
import com.google.firebase.rules.lang.semantic.scope.functions.GlobalFunctionTypes;
import com.google.firebase.rules.lang.type.ExpectedExpressionKind;
import com.google.firebase.rules.lang.type.FunctionDescriptor;
import com.google.firebase.rules.lang.type.TypeName;
import com.google.firebase.rules.runtime.common.AbstractTypeProvider;
import com.google.firebase.rules.runtime.common.BuiltinFunction;
import com.google.firebase.rules.runtime.common.EvaluationException;
import com.google.firebase.rules.runtime.common.TypeProvider;
import com.google.firebase.rules.runtime.impl.comparison.ConstraintSemantics;
import com.google.firebase.rules.runtime.utils.PathUtils;
import com.google.firebase.rules.runtime.v1.ExecutionRequest;
import com.google.firebase.rules.runtime.v1.ExpressionListValue;
import com.google.firebase.rules.runtime.v1.ExpressionMapDiffValue;
import com.google.firebase.rules.runtime.v1.ExpressionMapDiffValue.KeyStatus;
import com.google.firebase.rules.runtime.v1.ExpressionSetValue;
import com.google.firebase.rules.runtime.v1.ExpressionValue;
import com.google.firebase.rules.runtime.v1.ExpressionValue.KindCase;
import com.google.firebase.rules.runtime.v1.SimpleConstraint.Comparator;
import com.google.firebase.rules.units.DurationUnitConverter;
import com.google.firebase.rules.v1.SourcePosition;
import com.google.firebase.rules.validations.FirebaseRulesMessages;
import com.google.protobuf.ByteString;
import com.google.protobuf.Duration;
import com.google.protobuf.Timestamp;
import com.google.protobuf.util.Durations;
import com.google.protobuf.util.JavaTimeConversions;
import com.google.protobuf.util.Timestamps;
import com.google.type.LatLng;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.time.DateTimeException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.DoubleBinaryOperator;
import java.util.function.IntPredicate;
import java.util.function.LongBinaryOperator;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;
import java.util.stream.Stream;
import java.util.zip.CRC32;
import java.util.zip.CRC32C;
import java.util.zip.Checksum;

import javax.annotation.Nullable;

/**
 * The functions and methods of the language itself, with the signatures of {@link
 * GlobalFunctionTypes}. Operators are named by {@link FunctionTemplate}; a constraint may stand in
 * the comparisons and {@code in} (see {@link ConstraintSemantics}).
 */
final class Builtins {
  private Builtins() {}

  /**
   * Names of the operators where a constraint may stand for an operand; check lets a
   * CONSTRAINT_VALUE fit any argument position of these, whatever kind the signature expects
   * there.
   */
  private static final ImmutableSet<String> CONSTRAINT_OPERATORS =
      Stream.of(
              FunctionTemplate.EQUALS,
              FunctionTemplate.NOT_EQUALS,
              FunctionTemplate.LESS,
              FunctionTemplate.LESS_EQUALS,
              FunctionTemplate.GREATER,
              FunctionTemplate.GREATER_EQUALS,
              FunctionTemplate.IN)
          .map(FunctionTemplate::getFunctionName)
          .collect(toImmutableSet());

  /**
   * Scale between the seconds and nanos of a duration in BigInteger arithmetic; for example, 1.5 s
   * is 1_500_000_000 nanos.
   */
  private static final BigInteger NANOS_IN_SECOND = BigInteger.valueOf(1_000_000_000);
  /**
   * Mean Earth radius; distance scales the central angle by it to give meters.
   */
  private static final double EARTH_RADIUS_METERS = 6_371_000;

  /**
   * Calls the function that the request names: a method of the operand's kind when it has one, else
   * a global or package function (such as {@code math.abs}). The operand and arguments must be
   * defined.
   */
  static ExpressionValue call(ExecutionRequest request) throws EvaluationException {
    String name = request.getFunctionName();
    SourcePosition position = request.getSourcePosition();
    // An operand selects the method lookup, which throws for a null operand before any name is
    // tried; otherwise only GLOBALS is searched, so a method name called without an operand is not
    // found.
    BuiltinFunction function = request.hasOperand() ? method(request) : GLOBALS.get(name);
    if (function == null) {
      throw EvaluationException.makeFunctionNotFoundError(position, name);
    }
    // Runs only once a function exists, so an unknown name is reported as not found rather than as
    // a count or type error. Because of this check, each function can read the typed fields of its
    // values without testing their kinds again.
    FunctionDescriptor signature = check(request);
    try {
      // The signature that check chose matters only here, for deciding how an
      // IllegalArgumentException is reported.
      return function.execute(request);
    } catch (ArithmeticException e) {
      // ArithmeticException comes from the exact long operations such as Math.addExact,
      // Math.absExact and Math.negateExact, from Math.toIntExact, and from the explicit throw for
      // Long.MIN_VALUE / -1 in divide.
      throw EvaluationException.makeIntegerOverflowError(position);
    } catch (IllegalArgumentException e) {
      // Out of the range of a timestamp or a duration.
      switch (signature.output()) {
        // For example, adding a duration that carries a timestamp past the range Timestamps
        // accepts throws IllegalArgumentException, and since the chosen signature outputs a
        // timestamp it becomes an invalid-timestamp error.
        case TIMESTAMP:
          throw EvaluationException.makeInvalidTimestampError(position);
        case DURATION:
          throw EvaluationException.makeInvalidDurationError(position);
        // Functions whose output is neither a timestamp nor a duration rethrow the original
        // exception unchanged.
        default:
          throw e;
      }
    }
  }

  @Nullable
  private static BuiltinFunction method(ExecutionRequest request) throws EvaluationException {
    // Only the kind of the operand picks the method; the arguments are matched later by check.
    KindCase kind = request.getOperand().getKindCase();
    if (kind == KindCase.NULL_VALUE) {
      throw EvaluationException.makeNullValueError(request.getSourcePosition());
    }
    // Providers are tried in list order and the first function found for this kind and name is
    // used; null sends call to its not-found error.
    for (TypeProvider provider : METHODS) {
      BuiltinFunction function = provider.getFunction(kind, request.getFunctionName());
      if (function != null) {
        return function;
      }
    }
    return null;
  }

  /**
   * The signature that the operand and arguments fit, in order: the first that fits no remaining
   * signature is reported.
   */
  private static FunctionDescriptor check(ExecutionRequest request) throws EvaluationException {
    // Signatures are narrowed in two stages: first by whether they take an operand, then by
    // argument count, and finally position by position over the actual values.
    String name = request.getFunctionName();
    SourcePosition position = request.getSourcePosition();
    List<FunctionDescriptor> named =
        GlobalFunctionTypes.GLOBAL_FUNCTIONS.getFunctionDescriptors(name).stream()
            .filter(d -> d.operand().isPresent() == request.hasOperand())
            .collect(toList());
    List<FunctionDescriptor> remaining =
        named.stream()
            .filter(d -> d.arguments().size() == request.getArgumentsCount())
            .collect(toList());
    if (remaining.isEmpty()) {
      // The message lists the distinct argument counts of the same-shaped signatures, joined with
      // "or"; for signatures taking one and two arguments called with three, it reports 3 against
      // "1 or 2".
      throw EvaluationException.makeIncorrectArgumentCountError(
          position,
          request.getArgumentsCount(),
          named.stream().map(d -> "" + d.arguments().size()).distinct().collect(joining(" or ")));
    }
    // The operand goes first so that position i here lines up with position i of kinds(d), which
    // also puts the operand kind first.
    List<ExpressionValue> values = new ArrayList<>();
    if (request.hasOperand()) {
      values.add(request.getOperand());
    }
    values.addAll(request.getArgumentsList());
    for (int i = 0; i < values.size(); i++) {
      int index = i;
      KindCase kind = values.get(i).getKindCase();
      // A value fits a position when its kind is assignable or coercible to the expected one, or
      // when it is a constraint passed to one of CONSTRAINT_OPERATORS. Example: with signatures
      // (int, int) and (string, string) and arguments 1 and "a", position 0 keeps only (int, int),
      // position 1 then fits nothing, and the error names the string kind against the kinds (int,
      // int) accepts there.
      List<FunctionDescriptor> fitting =
          remaining.stream()
              .filter(
                  d ->
                      kinds(d).get(index).isAssignableFrom(kind)
                          || kinds(d).get(index).isCoercibleFrom(kind)
                          || (kind == KindCase.CONSTRAINT_VALUE
                              && CONSTRAINT_OPERATORS.contains(name)))
              .collect(toList());
      if (fitting.isEmpty()) {
        throw EvaluationException.makeTypeError(
            position,
            kind,
            remaining.stream()
                .flatMap(d -> kinds(d).get(index).assignableKinds().stream())
                .collect(toImmutableSet()));
      }
      // Narrowing carries forward, so a later position is judged only against signatures that
      // every earlier position fitted.
      remaining = fitting;
    }
    // When several signatures still fit, the first in descriptor order is returned; call uses it
    // only for its output kind.
    return remaining.get(0);
  }

  private static List<ExpectedExpressionKind> kinds(FunctionDescriptor descriptor) {
    // The operand kind, when the descriptor has one, comes first, followed by the argument kinds
    // in order, matching the value list built in check.
    return ImmutableList.<ExpectedExpressionKind>builder()
        .addAll(descriptor.operand().stream().iterator())
        .addAll(descriptor.arguments())
        .build();
  }

  /**
   * Keyed by the exact function name that a request carries; buildOrThrow fails at class
   * initialization if two entries share a name. Each ordering operator passes its relation, the
   * same relation as seen from the right-hand side (less becomes greater), and a test on the sign
   * of the comparison result.
   */
  private static final ImmutableMap<String, BuiltinFunction> GLOBALS =
      ImmutableMap.<String, BuiltinFunction>builder()
          .put(FunctionTemplate.EQUALS.getFunctionName(), r -> equality(r, true))
          .put(FunctionTemplate.NOT_EQUALS.getFunctionName(), r -> equality(r, false))
          .put(
              FunctionTemplate.LESS.getFunctionName(),
              order(Comparator.LT, Comparator.GT, d -> d < 0))
          .put(
              FunctionTemplate.LESS_EQUALS.getFunctionName(),
              order(Comparator.LTE, Comparator.GTE, d -> d <= 0))
          .put(
              FunctionTemplate.GREATER.getFunctionName(),
              order(Comparator.GT, Comparator.LT, d -> d > 0))
          .put(
              FunctionTemplate.GREATER_EQUALS.getFunctionName(),
              order(Comparator.GTE, Comparator.LTE, d -> d >= 0))
          .put(FunctionTemplate.ADD.getFunctionName(), Builtins::add)
          .put(FunctionTemplate.SUBTRACT.getFunctionName(), Builtins::subtract)
          .put(FunctionTemplate.MULTIPLY.getFunctionName(), Builtins::multiply)
          .put(FunctionTemplate.DIVIDE.getFunctionName(), Builtins::divide)
          .put(FunctionTemplate.MODULO.getFunctionName(), Builtins::modulo)
          .put(FunctionTemplate.NEGATE.getFunctionName(), Builtins::negate)
          .put(FunctionTemplate.NOT.getFunctionName(), r -> createValue(!arg(r, 0).getBoolValue()))
          .put(FunctionTemplate.IN.getFunctionName(), Builtins::in)
          .put(FunctionTemplate.IS.getFunctionName(), Builtins::is)
          .put(FunctionTemplate.INDEX.getFunctionName(), Builtins::index)
          .put(FunctionTemplate.RANGE.getFunctionName(), Builtins::range)
          .put("int", Builtins::toInt)
          .put("float", Builtins::toFloat)
          .put("string", Builtins::toStringValue)
          .put(
              FunctionTemplate.PathDeSugarMethods.TO_PATH.getFunctionName(),
              r -> createValue(PathTemplates.parse(str(arg(r, 0)), r.getSourcePosition())))
          .put("math.abs", r -> arith(r, (a, b) -> Math.absExact(a), (a, b) -> Math.abs(a)))
          .put("math.ceil", r -> createValue(toLong(Math.ceil(num(arg(r, 0))), r)))
          .put("math.floor", r -> createValue(toLong(Math.floor(num(arg(r, 0))), r)))
          .put("math.round", r -> createValue(toLong(round(num(arg(r, 0))), r)))
          .put("math.isInfinite", r -> createValue(Double.isInfinite(num(arg(r, 0)))))
          .put("math.isNaN", r -> createValue(Double.isNaN(num(arg(r, 0)))))
          .put("math.pow", r -> createValue(Math.pow(num(arg(r, 0)), num(arg(r, 1)))))
          .put("math.sqrt", r -> createValue(Math.sqrt(num(arg(r, 0)))))
          .put("timestamp.date", Builtins::date)
          .put("timestamp.value", r -> createValue(Timestamps.fromMillis(arg(r, 0).getIntValue())))
          .put("duration.value", Builtins::durationValue)
          .put(
              "duration.time",
              r ->
                  createValue(
                      duration(
                          BigInteger.valueOf(arg(r, 0).getIntValue())
                              .multiply(BigInteger.valueOf(60))
                              .add(BigInteger.valueOf(arg(r, 1).getIntValue()))
                              .multiply(BigInteger.valueOf(60))
                              .add(BigInteger.valueOf(arg(r, 2).getIntValue()))
                              .multiply(NANOS_IN_SECOND)
                              .add(BigInteger.valueOf(arg(r, 3).getIntValue())))))
          .put("duration.abs", r -> createValue(duration(nanos(arg(r, 0)).abs())))
          .put("latlng.value", Builtins::latLng)
          .put("hashing.crc32", r -> createValue(checksum(new CRC32(), bytes(arg(r, 0)))))
          .put("hashing.crc32c", r -> createValue(checksum(new CRC32C(), bytes(arg(r, 0)))))
          .put("hashing.md5", r -> createValue(ByteString.copyFrom(hash(Hashing.md5(), arg(r, 0)))))
          .put(
              "hashing.sha256",
              r -> createValue(ByteString.copyFrom(hash(Hashing.sha256(), arg(r, 0)))))
          .buildOrThrow();

  @SuppressWarnings("deprecation") // MD5 is a function of the language.
  private static byte[] hash(com.google.common.hash.HashFunction function, ExpressionValue value) {
    // Returns the raw digest bytes; a string value is hashed as its UTF-8 encoding.
    return function.hashBytes(bytes(value).toByteArray()).asBytes();
  }

  /**
   * One provider per operand kind, each registering its methods by name; method searches them in
   * this order.
   */
  private static final ImmutableList<TypeProvider> METHODS =
      ImmutableList.of(
          new AbstractTypeProvider(ExpectedExpressionKind.STRING) {
            @Override
            protected void register(ImmutableMap.Builder<String, BuiltinFunction> b) {
              // Size counts Unicode code points, so a character outside the Basic Multilingual
              // Plane counts once although it takes two UTF-16 chars. matches must match the whole
              // string, and lower and upper use Locale.ROOT so the result does not follow the
              // default locale. replace takes the regex as argument 0 and quotes argument 1, so
              // "$" and "\" in it are literal. split uses limit -1 to keep trailing empty strings:
              // "a,b," split on "," gives "a", "b" and "".
              b.put(
                      "size",
                      r -> createValue((long) operand(r).codePointCount(0, operand(r).length())))
                  .put("matches", r -> createValue(regex(r).matcher(operand(r)).matches()))
                  .put("lower", r -> createValue(operand(r).toLowerCase(Locale.ROOT)))
                  .put("upper", r -> createValue(operand(r).toUpperCase(Locale.ROOT)))
                  .put("trim", r -> createValue(operand(r).trim()))
                  .put(
                      "replace",
                      r ->
                          createValue(
                              regex(r)
                                  .matcher(operand(r))
                                  .replaceAll(Matcher.quoteReplacement(str(arg(r, 1))))))
                  .put("split", r -> createValue(Arrays.asList(regex(r).split(operand(r), -1))))
                  .put("toUtf8", r -> createValue(ByteString.copyFromUtf8(operand(r))));
            }
          },
          new AbstractTypeProvider(ExpectedExpressionKind.LIST) {
            @Override
            protected void register(ImmutableMap.Builder<String, BuiltinFunction> b) {
              // concat keeps duplicates and the operand's elements first; removeAll drops every
              // element that the argument contains under the language's equality; toSet keeps the
              // first of each group of equal elements.
              containers(b)
                  .put("join", Builtins::join)
                  .put(
                      "concat",
                      r -> list(Stream.concat(elements(r).stream(), argElements(r).stream())))
                  .put(
                      "removeAll",
                      r -> list(elements(r).stream().filter(e -> !contains(argElements(r), e))))
                  .put("toSet", r -> set(elements(r).stream()));
            }
          },
          new AbstractTypeProvider(ExpectedExpressionKind.SET) {
            @Override
            protected void register(ImmutableMap.Builder<String, BuiltinFunction> b) {
              // difference and intersection keep the operand's order; union appends the argument's
              // elements and set then drops those already present.
              containers(b)
                  .put(
                      "difference",
                      r -> set(elements(r).stream().filter(e -> !contains(argElements(r), e))))
                  .put(
                      "intersection",
                      r -> set(elements(r).stream().filter(e -> contains(argElements(r), e))))
                  .put(
                      "union",
                      r -> set(Stream.concat(elements(r).stream(), argElements(r).stream())));
            }
          },
          new AbstractTypeProvider(ExpectedExpressionKind.MAP) {
            @Override
            protected void register(ImmutableMap.Builder<String, BuiltinFunction> b) {
              // Keys and values come straight from the map's fields; get and diff are described at
              // mapGet and diff.
              b.put("size", r -> createValue((long) fields(r.getOperand()).size()))
                  .put("keys", r -> createValue(fields(r.getOperand()).keySet()))
                  .put("values", r -> createValue(fields(r.getOperand()).values()))
                  .put("get", Builtins::mapGet)
                  .put("diff", Builtins::diff);
            }
          },
          new AbstractTypeProvider(ExpectedExpressionKind.MAP_DIFF) {
            @Override
            protected void register(ImmutableMap.Builder<String, BuiltinFunction> b) {
              // Each method returns the set of keys with the chosen status; affectedKeys is every
              // added, removed or changed key.
              b.put("addedKeys", r -> keys(r, s -> s == KeyStatus.ADDED))
                  .put("removedKeys", r -> keys(r, s -> s == KeyStatus.REMOVED))
                  .put("changedKeys", r -> keys(r, s -> s == KeyStatus.CHANGED))
                  .put("affectedKeys", r -> keys(r, s -> s != KeyStatus.UNCHANGED))
                  .put("unchangedKeys", r -> keys(r, s -> s == KeyStatus.UNCHANGED));
            }
          },
          new AbstractTypeProvider(ExpectedExpressionKind.TIMESTAMP) {
            @Override
            protected void register(ImmutableMap.Builder<String, BuiltinFunction> b) {
              // Every field is read in UTC. date truncates to midnight of that day, and time is
              // the duration since midnight: for 03:04:05Z it is 11045 s. dayOfWeek follows
              // java.time, Monday 1 through Sunday 7.
              b.put(
                      "date",
                      r ->
                          createValue(
                              JavaTimeConversions.toProtoTimestamp(
                                  utc(r).truncatedTo(ChronoUnit.DAYS).toInstant())))
                  .put(
                      "time",
                      r -> createValue(Durations.fromNanos(utc(r).toLocalTime().toNanoOfDay())))
                  .put("year", r -> createValue(utc(r).getYear()))
                  .put("month", r -> createValue(utc(r).getMonthValue()))
                  .put("day", r -> createValue(utc(r).getDayOfMonth()))
                  .put("hours", r -> createValue(utc(r).getHour()))
                  .put("minutes", r -> createValue(utc(r).getMinute()))
                  .put("seconds", r -> createValue(utc(r).getSecond()))
                  .put("nanos", r -> createValue(utc(r).getNano()))
                  .put("dayOfWeek", r -> createValue(utc(r).getDayOfWeek().getValue()))
                  .put("dayOfYear", r -> createValue(utc(r).getDayOfYear()))
                  .put(
                      "toMillis",
                      r -> createValue(Timestamps.toMillis(r.getOperand().getTimestampValue())));
            }
          },
          new AbstractTypeProvider(ExpectedExpressionKind.DURATION) {
            @Override
            protected void register(ImmutableMap.Builder<String, BuiltinFunction> b) {
              // These are the two fields of the duration as stored; 1.5 s reads as seconds 1 and
              // nanos 500_000_000.
              b.put("seconds", r -> createValue(r.getOperand().getDurationValue().getSeconds()))
                  .put("nanos", r -> createValue(r.getOperand().getDurationValue().getNanos()));
            }
          },
          new AbstractTypeProvider(ExpectedExpressionKind.LATLNG) {
            @Override
            protected void register(ImmutableMap.Builder<String, BuiltinFunction> b) {
              b.put("distance", Builtins::distance)
                  .put("latitude", r -> createValue(r.getOperand().getLatlngValue().getLatitude()))
                  .put(
                      "longitude",
                      r -> createValue(r.getOperand().getLatlngValue().getLongitude()));
            }
          },
          new AbstractTypeProvider(ExpectedExpressionKind.PATH_TEMPLATE) {
            @Override
            protected void register(ImmutableMap.Builder<String, BuiltinFunction> b) {
              // Fills the variables of the path template from the map in argument 0.
              b.put(
                  "bind",
                  r ->
                      createValue(
                          PathTemplates.bind(
                              r.getOperand().getPathValue(),
                              arg(r, 0).getMapValue(),
                              r.getSourcePosition())));
            }
          },
          new AbstractTypeProvider(ExpectedExpressionKind.BYTES) {
            @Override
            protected void register(ImmutableMap.Builder<String, BuiltinFunction> b) {
              // size counts bytes, not characters; toBase64 uses the standard alphabet with
              // padding and toHexString gives uppercase hex digits.
              b.put("size", r -> createValue((long) r.getOperand().getBytesValue().size()))
                  .put(
                      "toBase64",
                      r ->
                          createValue(
                              BaseEncoding.base64().encode(bytes(r.getOperand()).toByteArray())))
                  .put(
                      "toHexString",
                      r ->
                          createValue(
                              BaseEncoding.base16().encode(bytes(r.getOperand()).toByteArray())));
            }
          });

  private static ImmutableMap.Builder<String, BuiltinFunction> containers(
      ImmutableMap.Builder<String, BuiltinFunction> b) {
    // Methods shared by lists and sets. hasAll asks whether every argument element is in the
    // operand, hasAny whether at least one is, and hasOnly whether every operand element is in the
    // argument. An empty argument gives hasAll true and hasAny false; an empty operand gives
    // hasOnly true.
    return b.put("size", r -> createValue((long) elements(r).size()))
        .put(
            "hasAll",
            r -> createValue(argElements(r).stream().allMatch(e -> contains(elements(r), e))))
        .put(
            "hasAny",
            r -> createValue(argElements(r).stream().anyMatch(e -> contains(elements(r), e))))
        .put(
            "hasOnly",
            r -> createValue(elements(r).stream().allMatch(e -> contains(argElements(r), e))));
  }

  private static ExpressionValue arg(ExecutionRequest request, int index) {
    return request.getArguments(index);
  }

  private static String operand(ExecutionRequest request) {
    return request.getOperand().getStringValue();
  }

  private static String str(ExpressionValue value) {
    return value.getStringValue();
  }

  /** A float, or an int that stands for one. */
  private static double num(ExpressionValue value) {
    // Int values widen to double, so an int argument works where a float is expected.
    return value.hasIntValue() ? value.getIntValue() : value.getFloatValue();
  }

  /** Bytes, or a string as its UTF-8 bytes. */
  private static ByteString bytes(ExpressionValue value) {
    return value.hasStringValue()
        ? ByteString.copyFromUtf8(value.getStringValue())
        : value.getBytesValue();
  }

  private static Map<String, ExpressionValue> fields(ExpressionValue map) {
    return map.getMapValue().getFieldsMap();
  }

  /** The elements of a list or set. */
  private static List<ExpressionValue> elements(ExpressionValue value) {
    return value.hasSetValue()
        ? value.getSetValue().getValuesList()
        : value.getListValue().getValuesList();
  }

  private static List<ExpressionValue> elements(ExecutionRequest request) {
    return elements(request.getOperand());
  }

  private static List<ExpressionValue> argElements(ExecutionRequest request) {
    return elements(arg(request, 0));
  }

  private static ExpressionValue list(Stream<ExpressionValue> values) {
    // The stream is read once through its iterator while the list value is built.
    return createValue(ExpressionListValue.newBuilder().addAllValues(values::iterator).build());
  }

  /** A set of the values, each once. */
  private static ExpressionValue set(Stream<ExpressionValue> values) {
    // Duplicates are found with ConstraintSemantics.contains rather than proto equality, so the
    // language's notion of equal values decides; the first occurrence is kept and order is
    // preserved. The scan is quadratic in the number of values.
    List<ExpressionValue> distinct = new ArrayList<>();
    values.forEach(
        v -> {
          if (!contains(distinct, v)) {
            distinct.add(v);
          }
        });
    return createValue(ExpressionSetValue.newBuilder().addAllValues(distinct).build());
  }

  private static Pattern regex(ExecutionRequest request) throws EvaluationException {
    // The pattern is always argument 0 and is compiled anew on every call.
    String pattern = str(arg(request, 0));
    try {
      return Pattern.compile(pattern);
    } catch (PatternSyntaxException e) {
      // A syntax error becomes an evaluation error at the call's position whose message includes
      // the pattern.
      throw new EvaluationException(
          request.getSourcePosition(),
          FirebaseRulesMessages.INVALID_REGEX_PATTERN.get(Locale.ENGLISH).toString(pattern),
          e);
    }
  }

  private static ExpressionValue equality(ExecutionRequest r, boolean equal) {
    ExpressionValue a = arg(r, 0);
    ExpressionValue b = arg(r, 1);
    // With a constraint on either side, equality becomes whether the constraint implies the
    // relation; EQ and NEQ are symmetric, so the same relation serves both directions.
    if (a.hasConstraintValue() || b.hasConstraintValue()) {
      Comparator relation = equal ? Comparator.EQ : Comparator.NEQ;
      return createValue(constrained(a, relation, relation, b));
    }
    // Comparing the equality result with the flag lets one helper serve both operators: for != the
    // result is true exactly when the values are not equal.
    return createValue(equal(a, b) == equal);
  }

  private static BuiltinFunction order(Comparator relation, Comparator flipped, IntPredicate test) {
    return r -> {
      ExpressionValue a = arg(r, 0);
      ExpressionValue b = arg(r, 1);
      if (a.hasConstraintValue() || b.hasConstraintValue()) {
        // For a < c with c a constraint, this asks whether c implies GT a, since flipped holds the
        // relation as seen from the right side.
        return createValue(constrained(a, relation, flipped, b));
      }
      // True when any comparison result passes the sign test; if compare gives no result, the
      // relation is false.
      return createValue(compare(a, b).stream().anyMatch(test));
    };
  }

  /**
   * Whether {@code a relation b} holds where one side is a constraint; {@code flipped} is the
   * relation seen from {@code b}. Two constraints show nothing.
   */
  private static boolean constrained(
      ExpressionValue a, Comparator relation, Comparator flipped, ExpressionValue b) {
    // Both callers only get here with at least one constraint, so equal flags mean two
    // constraints, which yield false.
    if (a.hasConstraintValue() == b.hasConstraintValue()) {
      return false;
    }
    return a.hasConstraintValue()
        ? ConstraintSemantics.implies(a.getConstraintValue(), relation, b)
        : ConstraintSemantics.implies(b.getConstraintValue(), flipped, a);
  }

  /** Ints with an exact operation, else floats. */
  private static ExpressionValue arith(
      ExecutionRequest r, LongBinaryOperator ints, DoubleBinaryOperator floats) {
    ExpressionValue a = arg(r, 0);
    // One-argument functions pass a as both operands so abs and negate can share this helper. Only
    // two ints use the exact long operation; any float operand makes both sides doubles.
    ExpressionValue b = r.getArgumentsCount() > 1 ? arg(r, 1) : a;
    return a.hasIntValue() && b.hasIntValue()
        ? createValue(ints.applyAsLong(a.getIntValue(), b.getIntValue()))
        : createValue(floats.applyAsDouble(num(a), num(b)));
  }

  private static boolean isNumber(ExpressionValue value) {
    return value.hasIntValue() || value.hasFloatValue();
  }

  private static ExpressionValue add(ExecutionRequest r) {
    ExpressionValue a = arg(r, 0);
    ExpressionValue b = arg(r, 1);
    // The kind of the left operand decides the operation, since check has already matched the
    // right operand to it. Timestamp plus duration is accepted in either order, and the final
    // branch adds two durations.
    if (isNumber(a)) {
      return arith(r, Math::addExact, Double::sum);
    } else if (a.hasStringValue()) {
      return createValue(str(a) + str(b));
    } else if (a.hasBytesValue()) {
      return createValue(a.getBytesValue().concat(b.getBytesValue()));
    } else if (a.hasListValue()) {
      return list(Stream.concat(elements(a).stream(), elements(b).stream()));
    } else if (a.hasTimestampValue()) {
      return createValue(Timestamps.add(a.getTimestampValue(), b.getDurationValue()));
    } else if (b.hasTimestampValue()) {
      return createValue(Timestamps.add(b.getTimestampValue(), a.getDurationValue()));
    }
    return createValue(Durations.add(a.getDurationValue(), b.getDurationValue()));
  }

  private static ExpressionValue subtract(ExecutionRequest r) {
    ExpressionValue a = arg(r, 0);
    ExpressionValue b = arg(r, 1);
    // Two timestamps give the duration from b to a, that is a minus b; a timestamp minus a
    // duration gives a timestamp, and the final branch subtracts durations.
    if (isNumber(a)) {
      return arith(r, Math::subtractExact, (x, y) -> x - y);
    } else if (a.hasTimestampValue() && b.hasTimestampValue()) {
      return createValue(Timestamps.between(b.getTimestampValue(), a.getTimestampValue()));
    } else if (a.hasTimestampValue()) {
      return createValue(Timestamps.subtract(a.getTimestampValue(), b.getDurationValue()));
    }
    return createValue(Durations.subtract(a.getDurationValue(), b.getDurationValue()));
  }

  private static ExpressionValue multiply(ExecutionRequest r) {
    ExpressionValue a = arg(r, 0);
    ExpressionValue b = arg(r, 1);
    // A duration times an int, in either order, is computed in BigInteger nanos: 2 s times 3 is
    // 6_000_000_000 nanos, which duration turns into 6 s.
    if (a.hasDurationValue() || b.hasDurationValue()) {
      ExpressionValue d = a.hasDurationValue() ? a : b;
      ExpressionValue n = a.hasDurationValue() ? b : a;
      return createValue(duration(nanos(d).multiply(BigInteger.valueOf(n.getIntValue()))));
    }
    return arith(r, Math::multiplyExact, (x, y) -> x * y);
  }

  private static ExpressionValue divide(ExecutionRequest r) throws EvaluationException {
    ExpressionValue a = arg(r, 0);
    ExpressionValue b = arg(r, 1);
    // Only an int zero divisor with an int or duration dividend is an error; a float dividend, or
    // a float divisor of zero, goes through double division and gives an infinity or NaN.
    if (b.hasIntValue() && b.getIntValue() == 0 && !a.hasFloatValue()) {
      throw EvaluationException.makeDivideByZeroError(r.getSourcePosition());
    }
    if (a.hasDurationValue()) {
      // BigInteger division truncates toward zero, so 1 s divided by 3 is 333_333_333 nanos.
      return createValue(duration(nanos(a).divide(BigInteger.valueOf(b.getIntValue()))));
    }
    return arith(
        r,
        (x, y) -> {
          // Long.MIN_VALUE / -1 wraps silently in Java, so it is thrown here to become an
          // integer-overflow error in call.
          if (x == Long.MIN_VALUE && y == -1) {
            throw new ArithmeticException();
          }
          return x / y;
        },
        (x, y) -> x / y);
  }

  private static ExpressionValue modulo(ExecutionRequest r) throws EvaluationException {
    // Only two ints with a zero divisor are an error; any float operand makes the result NaN
    // instead. The sign of a result follows the dividend, so -7 % 3 is -1.
    if (arg(r, 0).hasIntValue() && arg(r, 1).hasIntValue() && arg(r, 1).getIntValue() == 0) {
      throw EvaluationException.makeDivideByZeroError(r.getSourcePosition());
    }
    return arith(r, (x, y) -> x % y, (x, y) -> x % y);
  }

  private static ExpressionValue negate(ExecutionRequest r) {
    ExpressionValue a = arg(r, 0);
    // A duration is negated through nanos; a number goes through arith, where Math.negateExact
    // gives an integer-overflow error for Long.MIN_VALUE.
    return a.hasDurationValue()
        ? createValue(duration(nanos(a).negate()))
        : arith(r, (x, y) -> Math.negateExact(x), (x, y) -> -x);
  }

  private static ExpressionValue in(ExecutionRequest r) {
    ExpressionValue element = arg(r, 0);
    ExpressionValue container = arg(r, 1);
    // A constraint container holds a plain element only if the constraint implies LIST_CONTAINS of
    // it; a constrained element in a constrained container is false.
    if (container.hasConstraintValue()) {
      return createValue(
          !element.hasConstraintValue()
              && ConstraintSemantics.implies(
                  container.getConstraintValue(), Comparator.LIST_CONTAINS, element));
    }
    // For a map, in tests its keys, so only a string element can be found; lists and sets test
    // their elements under the language's equality.
    return createValue(
        container.hasMapValue()
            ? element.hasStringValue() && fields(container).containsKey(str(element))
            : contains(elements(container), element));
  }

  private static ExpressionValue is(ExecutionRequest r) {
    // The type name string is mapped to the ExpectedExpressionKind constant of the same enum name,
    // and the test is assignability of the value's kind to it.
    TypeName type = TypeName.fromString(str(arg(r, 1)));
    return createValue(
        ExpectedExpressionKind.valueOf(type.name()).isAssignableFrom(arg(r, 0).getKindCase()));
  }

  private static ExpressionValue index(ExecutionRequest r) throws EvaluationException {
    ExpressionValue container = arg(r, 0);
    ExpressionValue index = arg(r, 1);
    SourcePosition position = r.getSourcePosition();
    // Maps are indexed by field name, with an error for a missing field; paths are indexed by
    // segment through PathTemplates.
    if (container.hasMapValue()) {
      return field(container, str(index), position);
    } else if (container.hasPathValue()) {
      return createValue(
          PathTemplates.segment(container.getPathValue(), index.getIntValue(), position));
    }
    List<ExpressionValue> list = elements(container);
    long i = index.getIntValue();
    // Valid indexes run from 0 to size - 1; for a list of 3, index 3 reports index 3 against size
    // 3.
    if (i < 0 || i >= list.size()) {
      throw EvaluationException.makeIndexOutOfBoundError(position, i, list.size());
    }
    return list.get((int) i);
  }

  /** The field of a map. */
  static ExpressionValue field(ExpressionValue map, String name, SourcePosition position)
      throws EvaluationException {
    // Unlike mapGet, a missing field is an error rather than a default; call sites outside this
    // class use this for field access as well.
    ExpressionValue value = fields(map).get(name);
    if (value == null) {
      throw EvaluationException.makeUndefinedPropertyError(position, name);
    }
    return value;
  }

  private static ExpressionValue range(ExecutionRequest r) throws EvaluationException {
    List<ExpressionValue> list = elements(arg(r, 0));
    long start = arg(r, 1).getIntValue();
    long end = arg(r, 2).getIntValue();
    // The range is half-open, start inclusive and end exclusive: on a list of five, 1 to 3 gives
    // the elements at 1 and 2, and start equal to end gives an empty list. Both bounds are checked
    // before the int casts below.
    if (start < 0 || start > end || end > list.size()) {
      throw EvaluationException.makeIllegalRangeError(r.getSourcePosition(), start, end);
    }
    return list(list.subList((int) start, (int) end).stream());
  }

  private static ExpressionValue toInt(ExecutionRequest r) throws EvaluationException {
    ExpressionValue value = arg(r, 0);
    if (value.hasIntValue()) {
      return value;
    } else if (value.hasFloatValue()) {
      // A float goes through toLong, which truncates toward zero: 2.9 gives 2 and -2.9 gives -2.
      return createValue(toLong(value.getFloatValue(), r));
    } else if (value.hasStringValue()) {
      try {
        // Strings are parsed as base-10 longs only, so "1.5" or an out-of-range number fails and
        // falls through to the conversion error.
        return createValue(Long.parseLong(str(value)));
      } catch (NumberFormatException e) {
        // Reported below.
      }
    }
    throw conversionError(r, KindCase.INT_VALUE);
  }

  private static ExpressionValue toFloat(ExecutionRequest r) throws EvaluationException {
    ExpressionValue value = arg(r, 0);
    // An int widens to a double; a string is parsed by Double.parseDouble, so forms such as "1e3"
    // or "NaN" are accepted.
    if (isNumber(value)) {
      return createValue(num(value));
    } else if (value.hasStringValue()) {
      try {
        return createValue(Double.parseDouble(str(value)));
      } catch (NumberFormatException e) {
        // Reported below.
      }
    }
    throw conversionError(r, KindCase.FLOAT_VALUE);
  }

  private static ExpressionValue toStringValue(ExecutionRequest r) throws EvaluationException {
    ExpressionValue value = arg(r, 0);
    switch (value.getKindCase()) {
      case NULL_VALUE:
        // Only null, bool, int, float, string and path values convert; floats keep Java's form, so
        // 1.0 becomes "1.0".
        return createValue("null");
      case BOOL_VALUE:
        return createValue(String.valueOf(value.getBoolValue()));
      case INT_VALUE:
        return createValue(String.valueOf(value.getIntValue()));
      case FLOAT_VALUE:
        return createValue(String.valueOf(value.getFloatValue()));
      case STRING_VALUE:
        return value;
      case PATH_VALUE:
        return createValue(PathUtils.toString(value.getPathValue()));
      default:
        throw conversionError(r, KindCase.STRING_VALUE);
    }
  }

  private static EvaluationException conversionError(ExecutionRequest r, KindCase to) {
    ExpressionValue value = arg(r, 0);
    // The value reported is the first set field of the proto, or null when no field is set.
    return EvaluationException.makeTypeConversionError(
        r.getSourcePosition(),
        value.getKindCase(),
        to,
        value.getAllFields().values().stream().findFirst().orElse(null));
  }

  /** The whole number that a float holds, if a long can hold it. */
  private static long toLong(double value, ExecutionRequest r) throws EvaluationException {
    // Long.MIN_VALUE is exactly -2^63 as a double, and 0x1p63 is 2^63, one past Long.MAX_VALUE, so
    // exactly the doubles a long can hold pass. Infinities fail one of the two bounds, and NaN
    // needs its own test because it fails every comparison.
    if (Double.isNaN(value) || value < Long.MIN_VALUE || value >= 0x1p63) {
      throw EvaluationException.makeTypeConversionError(
          r.getSourcePosition(), KindCase.FLOAT_VALUE, KindCase.INT_VALUE, value);
    }
    // The cast drops any fraction, truncating toward zero.
    return (long) value;
  }

  /** Rounds half away from zero. */
  private static double round(double value) {
    // BigDecimal of the exact double with HALF_UP rounds halves away from zero: 2.5 gives 3 and
    // -2.5 gives -3. Infinities and NaN are returned unchanged, and toLong then rejects them.
    return Double.isFinite(value)
        ? new BigDecimal(value).setScale(0, RoundingMode.HALF_UP).doubleValue()
        : value;
  }

  private static ExpressionValue date(ExecutionRequest r) throws EvaluationException {
    long year = arg(r, 0).getIntValue();
    long month = arg(r, 1).getIntValue();
    long day = arg(r, 2).getIntValue();
    // The year is checked first for its own error; after that, toIntExact turns a month or day too
    // large for an int into the invalid-date error rather than wrapping, and LocalDate.of rejects
    // impossible dates such as February 30.
    if (year < 1 || year > 9999) {
      throw EvaluationException.makeBadYearTimestampError(r.getSourcePosition(), year);
    }
    try {
      // The result is the start of that day in UTC.
      return createValue(
          JavaTimeConversions.toProtoTimestamp(
              LocalDate.of((int) year, Math.toIntExact(month), Math.toIntExact(day))
                  .atStartOfDay(ZoneOffset.UTC)
                  .toInstant()));
    } catch (DateTimeException | ArithmeticException e) {
      throw EvaluationException.makeInvalidDateExceptionError(
          r.getSourcePosition(), year, month, day);
    }
  }

  private static ExpressionValue durationValue(ExecutionRequest r) throws EvaluationException {
    String unit = str(arg(r, 1));
    DurationUnitConverter converter = new DurationUnitConverter();
    // The unit is checked before converting so that an unknown suffix gets its own error instead
    // of a failure inside convert.
    if (!converter.matches(unit)) {
      throw EvaluationException.makeUnknownDurationSuffixError(r.getSourcePosition(), unit);
    }
    return createValue(converter.convert(arg(r, 0).getIntValue(), unit));
  }

  private static ExpressionValue latLng(ExecutionRequest r) throws EvaluationException {
    double latitude = num(arg(r, 0));
    double longitude = num(arg(r, 1));
    // Written as a negated conjunction so that a NaN latitude or longitude, which fails every
    // comparison, is rejected too; for example 91 and 0 raise the error.
    if (!(Math.abs(latitude) <= 90 && Math.abs(longitude) <= 180)) {
      throw EvaluationException.makeInvalidLatLngError(r.getSourcePosition(), latitude, longitude);
    }
    return createValue(LatLng.newBuilder().setLatitude(latitude).setLongitude(longitude).build());
  }

  /** The great-circle distance in meters. */
  private static ExpressionValue distance(ExecutionRequest r) {
    LatLng a = r.getOperand().getLatlngValue();
    LatLng b = arg(r, 0).getLatlngValue();
    double dLat = Math.toRadians(b.getLatitude() - a.getLatitude());
    double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
    // Haversine formula over the difference in latitude and longitude in radians; identical points
    // give h = 0 and a distance of 0 m.
    double h =
        Math.pow(Math.sin(dLat / 2), 2)
            + Math.cos(Math.toRadians(a.getLatitude()))
                * Math.cos(Math.toRadians(b.getLatitude()))
                * Math.pow(Math.sin(dLng / 2), 2);
    // Math.min keeps the argument of asin at most 1 when rounding pushes the square root of h just
    // past it.
    return createValue(2 * EARTH_RADIUS_METERS * Math.asin(Math.min(1, Math.sqrt(h))));
  }

  private static long checksum(Checksum checksum, ByteString bytes) {
    // The checksum instance is new on each call, so no earlier input is mixed into the value.
    checksum.update(bytes.toByteArray());
    return checksum.getValue();
  }

  private static ZonedDateTime utc(ExecutionRequest r) {
    Timestamp t = r.getOperand().getTimestampValue();
    // Every timestamp method reads its calendar fields through this UTC view.
    return Instant.ofEpochSecond(t.getSeconds(), t.getNanos()).atZone(ZoneOffset.UTC);
  }

  private static BigInteger nanos(ExpressionValue duration) {
    Duration d = duration.getDurationValue();
    // Whole nanoseconds as a BigInteger, which a long could not hold for the largest durations.
    return BigInteger.valueOf(d.getSeconds())
        .multiply(NANOS_IN_SECOND)
        .add(BigInteger.valueOf(d.getNanos()));
  }

  /**
   * @throws IllegalArgumentException beyond the range of a duration
   */
  private static Duration duration(BigInteger nanos) {
    // divideAndRemainder truncates toward zero, so seconds and nanos share a sign: -1_500_000_000
    // nanos gives -1 s and -500_000_000 ns.
    BigInteger[] parts = nanos.divideAndRemainder(NANOS_IN_SECOND);
    // The bit length is tested before longValue so that a quotient too large for a long is not
    // silently truncated; Durations.isValid then enforces the duration range.
    if (parts[0].bitLength() > 63
        || !Durations.isValid(parts[0].longValue(), parts[1].intValue())) {
      throw new IllegalArgumentException("Duration out of range");
    }
    return Duration.newBuilder()
        .setSeconds(parts[0].longValue())
        .setNanos(parts[1].intValue())
        .build();
  }

  private static ExpressionValue join(ExecutionRequest r) throws EvaluationException {
    List<String> strings = new ArrayList<>();
    // The first element that is not a string raises a type error; an empty list joins to an empty
    // string.
    for (ExpressionValue element : elements(r)) {
      if (!element.hasStringValue()) {
        throw EvaluationException.makeTypeError(
            r.getSourcePosition(), element.getKindCase(), KindCase.STRING_VALUE);
      }
      strings.add(str(element));
    }
    // Argument 0 is the separator placed between elements.
    return createValue(String.join(str(arg(r, 0)), strings));
  }

  /** The value at a key, or at a list of keys one into another; the default when missing. */
  private static ExpressionValue mapGet(ExecutionRequest r) throws EvaluationException {
    ExpressionValue key = arg(r, 0);
    ExpressionValue value = r.getOperand();
    // A list key walks nested maps in order: m.get(["a", "b"], d) gives m.a.b, or d when a key is
    // missing or a step is not a map. An empty key list returns the operand itself.
    for (ExpressionValue k : key.hasListValue() ? elements(key) : ImmutableList.of(key)) {
      if (!k.hasStringValue()) {
        throw EvaluationException.makeTypeError(
            r.getSourcePosition(), k.getKindCase(), KindCase.STRING_VALUE);
      }
      // A key is type-checked only when the walk reaches it, so keys after the point where the
      // default is returned are never checked.
      if (!value.hasMapValue() || !fields(value).containsKey(str(k))) {
        return arg(r, 1);
      }
      value = fields(value).get(str(k));
    }
    return value;
  }

  /**
   * The keys of this map against the other: added when only in this one, removed when only in the
   * other, changed when their values differ.
   */
  private static ExpressionValue diff(ExecutionRequest r) {
    Map<String, ExpressionValue> mine = fields(r.getOperand());
    Map<String, ExpressionValue> other = fields(arg(r, 0));
    ExpressionMapDiffValue.Builder diff = ExpressionMapDiffValue.newBuilder();
    // Each key of the operand is added when the other map lacks it, and unchanged or changed by
    // the language's equality otherwise. For {a: 1, b: 2} against {b: 3, c: 4}, a is added, b is
    // changed and c is removed.
    mine.forEach(
        (k, v) ->
            diff.putKeyStatuses(
                k,
                !other.containsKey(k)
                    ? KeyStatus.ADDED
                    : equal(v, other.get(k)) ? KeyStatus.UNCHANGED : KeyStatus.CHANGED));
    // Keys only in the other map are marked removed, so every key of either map gets exactly one
    // status.
    other.keySet().stream()
        .filter(k -> !mine.containsKey(k))
        .forEach(k -> diff.putKeyStatuses(k, KeyStatus.REMOVED));
    return ExpressionValue.newBuilder().setMapDiffValue(diff).build();
  }

  private static ExpressionValue keys(ExecutionRequest r, Predicate<KeyStatus> status) {
    // Collects the keys whose status passes the test as a set of string values.
    return set(
        r.getOperand().getMapDiffValue().getKeyStatusesMap().entrySet().stream()
            .filter(e -> status.test(e.getValue()))
            .map(e -> createValue(e.getKey())));
  }
}
