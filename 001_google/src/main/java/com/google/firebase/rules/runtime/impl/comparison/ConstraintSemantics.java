package com.google.firebase.rules.runtime.impl.comparison;

import com.google.common.collect.ImmutableSet;
import com.google.firebase.rules.runtime.common.EvaluationException;
import com.google.firebase.rules.runtime.v1.ConstraintValue;
import com.google.firebase.rules.runtime.v1.ExpressionValue;
import com.google.firebase.rules.runtime.v1.ExpressionValue.KindCase;
import com.google.firebase.rules.runtime.v1.SimpleConstraint;
import com.google.firebase.rules.runtime.v1.SimpleConstraint.Comparator;
import com.google.firebase.rules.v1.SourcePosition;
import com.google.protobuf.ByteString;
import com.google.protobuf.util.Durations;
import com.google.protobuf.util.Timestamps;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.OptionalInt;

/**
 * Equality and order of values, and comparisons with constraints. A constraint stands for the
 * values that a query may return for a field: those that meet all of its simple constraints. A
 * comparison with a constraint holds when it holds for every such value, which one of the simple
 * constraints must show on its own; otherwise it is false.
 */
public final class ConstraintSemantics {
  private ConstraintSemantics() {}

  /** The kinds of value with an order. */
  private static final ImmutableSet<KindCase> ORDERED_KINDS =
      ImmutableSet.of(
          KindCase.INT_VALUE,
          KindCase.FLOAT_VALUE,
          KindCase.STRING_VALUE,
          KindCase.BYTES_VALUE,
          KindCase.TIMESTAMP_VALUE,
          KindCase.DURATION_VALUE);

  /**
   * A simple constraint of the value; order comparators take only values with an order.
   *
   * @throws EvaluationException for a comparator that compares nothing, or a value that it cannot
   *     compare
   */
  public static SimpleConstraint makeSimpleConstraint(
      Comparator comparator, ExpressionValue value, SourcePosition position)
      throws EvaluationException {
    switch (comparator) {
      case GT:
      case GTE:
      case LT:
      case LTE:
        if (!ORDERED_KINDS.contains(value.getKindCase())) {
          throw EvaluationException.makeTypeError(position, value.getKindCase(), ORDERED_KINDS);
        }
        break;
      case EQ:
      case NEQ:
      case LIST_CONTAINS:
        if (value.hasUndefined() || value.hasConstraintValue()) {
          throw EvaluationException.makeTypeError(position, value.getKindCase());
        }
        break;
      default:
        throw EvaluationException.makeUnsupportedOperationError(
            position, comparator.name(), "EQ, NEQ, GT, GTE, LT, LTE, LIST_CONTAINS");
    }
    return SimpleConstraint.newBuilder().setComparator(comparator).setValue(value).build();
  }

  /**
   * Whether every value that meets the constraint stands in the relation to {@code value}: for
   * {@code LIST_CONTAINS}, whether each contains it.
   */
  public static boolean implies(
      ConstraintValue constraint, Comparator relation, ExpressionValue value) {
    return constraint.getSimpleConstraintsList().stream()
        .anyMatch(simple -> implies(simple, relation, value));
  }

  private static boolean implies(SimpleConstraint simple, Comparator relation, ExpressionValue v) {
    ExpressionValue bound = simple.getValue();
    Comparator comparator = simple.getComparator();
    switch (comparator) {
      case EQ:
        return holds(bound, relation, v);
      case NEQ:
      case LIST_CONTAINS:
        return relation == comparator && equal(bound, v);
      default:
        OptionalInt order = compare(bound, v);
        if (!order.isPresent()) {
          return false;
        }
        // An upper bound shows LT, LTE and NEQ; a lower one GT, GTE and NEQ. A strict bound at v,
        // or any bound beyond it, shows a strict relation; LTE and GTE also hold at the bound.
        boolean upper = comparator == Comparator.LT || comparator == Comparator.LTE;
        boolean strictBound = comparator == Comparator.LT || comparator == Comparator.GT;
        int d = upper ? order.getAsInt() : -order.getAsInt();
        switch (relation) {
          case LT:
          case GT:
            return upper == (relation == Comparator.LT) && (d < 0 || (strictBound && d == 0));
          case LTE:
          case GTE:
            return upper == (relation == Comparator.LTE) && d <= 0;
          case NEQ:
            return d < 0 || (strictBound && d == 0);
          default:
            return false;
        }
    }
  }

  /** Whether {@code a} stands in the relation to {@code b}. */
  private static boolean holds(ExpressionValue a, Comparator relation, ExpressionValue b) {
    OptionalInt order = compare(a, b);
    switch (relation) {
      case EQ:
        return equal(a, b);
      case NEQ:
        return !equal(a, b);
      case LT:
        return order.isPresent() && order.getAsInt() < 0;
      case LTE:
        return order.isPresent() && order.getAsInt() <= 0;
      case GT:
        return order.isPresent() && order.getAsInt() > 0;
      case GTE:
        return order.isPresent() && order.getAsInt() >= 0;
      case LIST_CONTAINS:
        return a.hasListValue() && contains(a.getListValue().getValuesList(), b);
      default:
        return false;
    }
  }

  /**
   * Whether two values are equal: numbers by value, ints and floats alike (NaN equals nothing),
   * lists element by element, sets and maps whatever their order, others as they stand.
   */
  public static boolean equal(ExpressionValue a, ExpressionValue b) {
    if (isNumber(a) && isNumber(b)) {
      OptionalInt order = compare(a, b);
      return order.isPresent() && order.getAsInt() == 0;
    }
    if (a.getKindCase() != b.getKindCase()) {
      return false;
    }
    switch (a.getKindCase()) {
      case LIST_VALUE:
        List<ExpressionValue> x = a.getListValue().getValuesList();
        List<ExpressionValue> y = b.getListValue().getValuesList();
        for (int i = 0; i < x.size(); i++) {
          if (i >= y.size() || !equal(x.get(i), y.get(i))) {
            return false;
          }
        }
        return x.size() == y.size();
      case SET_VALUE:
        return a.getSetValue().getValuesCount() == b.getSetValue().getValuesCount()
            && a.getSetValue().getValuesList().stream()
                .allMatch(e -> contains(b.getSetValue().getValuesList(), e));
      case MAP_VALUE:
        Map<String, ExpressionValue> m = a.getMapValue().getFieldsMap();
        Map<String, ExpressionValue> n = b.getMapValue().getFieldsMap();
        return m.keySet().equals(n.keySet())
            && m.entrySet().stream().allMatch(e -> equal(e.getValue(), n.get(e.getKey())));
      default:
        return a.equals(b);
    }
  }

  /** Whether one of the values equals {@code value}. */
  public static boolean contains(List<ExpressionValue> values, ExpressionValue value) {
    return values.stream().anyMatch(e -> equal(e, value));
  }

  /**
   * The order of two values: numbers by value, strings by their characters, bytes unsigned,
   * timestamps and durations by time. Empty for other kinds, for two of different kinds and when a
   * number is NaN.
   */
  public static OptionalInt compare(ExpressionValue a, ExpressionValue b) {
    if (isNumber(a) && isNumber(b)) {
      if (a.hasIntValue() && b.hasIntValue()) {
        return OptionalInt.of(Long.compare(a.getIntValue(), b.getIntValue()));
      }
      double x = a.hasIntValue() ? a.getIntValue() : a.getFloatValue();
      double y = b.hasIntValue() ? b.getIntValue() : b.getFloatValue();
      if (Double.isNaN(x) || Double.isNaN(y)) {
        return OptionalInt.empty();
      }
      // Exact, so that a long beyond a double's precision is not rounded.
      return OptionalInt.of(
          Double.isInfinite(x) || Double.isInfinite(y)
              ? Double.compare(x, y)
              : decimal(a).compareTo(decimal(b)));
    }
    if (a.getKindCase() != b.getKindCase()) {
      return OptionalInt.empty();
    }
    switch (a.getKindCase()) {
      case STRING_VALUE:
        return OptionalInt.of(a.getStringValue().compareTo(b.getStringValue()));
      case BYTES_VALUE:
        return OptionalInt.of(
            ByteString.unsignedLexicographicalComparator()
                .compare(a.getBytesValue(), b.getBytesValue()));
      case TIMESTAMP_VALUE:
        return OptionalInt.of(Timestamps.compare(a.getTimestampValue(), b.getTimestampValue()));
      case DURATION_VALUE:
        return OptionalInt.of(Durations.compare(a.getDurationValue(), b.getDurationValue()));
      default:
        return OptionalInt.empty();
    }
  }

  private static boolean isNumber(ExpressionValue value) {
    return value.hasIntValue() || value.hasFloatValue();
  }

  private static BigDecimal decimal(ExpressionValue number) {
    return number.hasIntValue()
        ? BigDecimal.valueOf(number.getIntValue())
        : new BigDecimal(number.getFloatValue());
  }
}
