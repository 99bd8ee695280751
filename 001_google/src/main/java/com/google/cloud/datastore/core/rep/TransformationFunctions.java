package com.google.cloud.datastore.core.rep;

import com.google.auto.value.AutoValue;
import com.google.cloud.datastore.core.rep.EntityTransformation.PropertyTransformationResult;
import com.google.common.collect.ImmutableList;
import com.google.common.math.LongMath;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import javax.annotation.Nullable;

/**
 * The changes a server transform makes to a property's current value (null if absent). Numeric
 * transforms of a value that is not a number set the operand; array transforms of a value that is
 * not an array start from the empty array. Values are compared by a {@link ValueOrder}, under
 * which e.g. 3 and 3.0 are the same.
 */
public final class TransformationFunctions {

  private TransformationFunctions() {}

  /** Sets the operand, e.g. the request time; the write result is the operand. */
  @AutoValue
  public abstract static class SetToConstant
      implements Function<Value, PropertyTransformationResult> {
    abstract Value operand();

    @Override
    public PropertyTransformationResult apply(@Nullable Value current) {
      return PropertyTransformationResult.create(operand(), operand());
    }
  }

  /**
   * Adds the operand: in doubles if either is a double, otherwise in longs that stop at the bounds
   * of a long instead of overflowing. The write result is the new value.
   */
  @AutoValue
  public abstract static class Increment implements Function<Value, PropertyTransformationResult> {
    abstract Value operand();

    @Override
    public PropertyTransformationResult apply(@Nullable Value current) {
      Value result = operand();
      if (isNumber(current)) {
        result =
            current.type() == Value.Type.LONG && operand().type() == Value.Type.LONG
                ? Value.createLong(LongMath.saturatedAdd(current.asLong(), operand().asLong()))
                : Value.createDouble(asDouble(current) + asDouble(operand()));
      }
      return PropertyTransformationResult.create(result, result);
    }
  }

  /**
   * Keeps the greater of the value and the operand, the value if they are the same, and NaN if
   * either is NaN. The write result is the new value.
   */
  @AutoValue
  public abstract static class Maximum implements Function<Value, PropertyTransformationResult> {
    abstract ValueOrder valueOrder();

    abstract Value operand();

    @Override
    public PropertyTransformationResult apply(@Nullable Value current) {
      Value result = extreme(valueOrder(), current, operand(), 1);
      return PropertyTransformationResult.create(result, result);
    }
  }

  /**
   * Keeps the lesser of the value and the operand, the value if they are the same, and NaN if
   * either is NaN. The write result is the new value.
   */
  @AutoValue
  public abstract static class Minimum implements Function<Value, PropertyTransformationResult> {
    abstract ValueOrder valueOrder();

    abstract Value operand();

    @Override
    public PropertyTransformationResult apply(@Nullable Value current) {
      Value result = extreme(valueOrder(), current, operand(), -1);
      return PropertyTransformationResult.create(result, result);
    }
  }

  /**
   * Appends each element of the operand (an array) that the array lacks, in order, once. The
   * write result is null.
   */
  @AutoValue
  public abstract static class AppendMissingElements
      implements Function<Value, PropertyTransformationResult> {
    abstract ValueOrder valueOrder();

    abstract Value operand();

    @Override
    public PropertyTransformationResult apply(@Nullable Value current) {
      List<Value> elements = new ArrayList<>(elements(current));
      for (Value element : operand().asArray()) {
        if (!contains(valueOrder(), elements, element)) {
          elements.add(element);
        }
      }
      return arrayResult(elements);
    }
  }

  /**
   * Removes every element of the array that the operand (an array) holds. The write result is
   * null.
   */
  @AutoValue
  public abstract static class RemoveAllFromArray
      implements Function<Value, PropertyTransformationResult> {
    abstract ValueOrder valueOrder();

    abstract Value operand();

    @Override
    public PropertyTransformationResult apply(@Nullable Value current) {
      List<Value> elements = new ArrayList<>();
      for (Value element : elements(current)) {
        if (!contains(valueOrder(), operand().asArray(), element)) {
          elements.add(element);
        }
      }
      return arrayResult(elements);
    }
  }

  public static SetToConstant setToConstant(Value operand) {
    return new AutoValue_TransformationFunctions_SetToConstant(operand);
  }

  public static Increment increment(Value operand) {
    return new AutoValue_TransformationFunctions_Increment(operand);
  }

  public static Maximum maximum(ValueOrder valueOrder, Value operand) {
    return new AutoValue_TransformationFunctions_Maximum(valueOrder, operand);
  }

  public static Minimum minimum(ValueOrder valueOrder, Value operand) {
    return new AutoValue_TransformationFunctions_Minimum(valueOrder, operand);
  }

  /** @param elements an array of the elements to append */
  public static AppendMissingElements appendMissingElements(ValueOrder valueOrder, Value elements) {
    return new AutoValue_TransformationFunctions_AppendMissingElements(valueOrder, elements);
  }

  /** @param elements an array of the elements to remove */
  public static RemoveAllFromArray removeAllFromArray(ValueOrder valueOrder, Value elements) {
    return new AutoValue_TransformationFunctions_RemoveAllFromArray(valueOrder, elements);
  }

  private static boolean isNumber(@Nullable Value value) {
    return value != null && (value.type() == Value.Type.LONG || value.type() == Value.Type.DOUBLE);
  }

  private static double asDouble(Value number) {
    return number.type() == Value.Type.LONG ? number.asLong() : number.asDouble();
  }

  /** The operand if the value is not a number or {@code sign} * (operand - value) > 0. */
  private static Value extreme(ValueOrder order, @Nullable Value current, Value operand, int sign) {
    if (!isNumber(current) || operand.isNaN()) {
      return operand;
    }
    if (current.isNaN()) {
      return current;
    }
    return sign * order.compare(operand, current) > 0 ? operand : current;
  }

  private static ImmutableList<Value> elements(@Nullable Value value) {
    return value != null && value.type() == Value.Type.ARRAY ? value.asArray() : ImmutableList.of();
  }

  private static boolean contains(ValueOrder order, List<Value> values, Value value) {
    return values.stream().anyMatch(v -> order.compare(v, value) == 0);
  }

  private static PropertyTransformationResult arrayResult(List<Value> elements) {
    return PropertyTransformationResult.create(
        Value.createArray(ImmutableList.copyOf(elements)), Value.NULL);
  }
}
