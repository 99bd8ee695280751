/*
 * Pairs a comparator with an operand Value as an immutable constraint. The Builder enforces that
 * both parts are non-null at two points: each setter throws NullPointerException on null, and
 * build throws IllegalStateException naming every part still unset. Only build reaches the private
 * constructor, so equals and hashCode read both fields without null checks.
 */
package com.google.firebase.rules.runtime.impl.types.value;

import org.jspecify.nullness.Nullable;

final class AutoValue_SimpleConstraintValue extends SimpleConstraintValue {

  private final SimpleConstraintValue.Comparator comparator;
  private final Value value;

  private AutoValue_SimpleConstraintValue(
      final SimpleConstraintValue.Comparator comparator,
      final Value value) {
    this.comparator = comparator;
    this.value = value;
  }

  @Override
  public SimpleConstraintValue.Comparator comparator() {
    return comparator;
  }

  @Override
  public Value value() {
    return value;
  }

  @Override
  public String toString() {
    return "SimpleConstraintValue{"
        + "comparator=" + comparator() + ", "
        + "value=" + value()
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof SimpleConstraintValue) {
      SimpleConstraintValue that = (SimpleConstraintValue) o;
      // Matches any SimpleConstraintValue with the same comparator and an equal operand, and
      // leaves the operand comparison to the Value's own equals.
      return this.comparator.equals(that.comparator())
          && this.value.equals(that.value());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1, multiplies by 1000003 and XORs in each field hash in declaration order, letting
    // the int wrap on overflow.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= comparator.hashCode();
    h$ *= 1000003;
    h$ ^= value.hashCode();
    return h$;
  }

  static final class Builder extends SimpleConstraintValue.Builder {
    private SimpleConstraintValue.Comparator comparator;
    private Value value;
    Builder() {
    }
    @Override
    public SimpleConstraintValue.Builder setComparator(final SimpleConstraintValue.Comparator comparator) {
      if (comparator == null) {
        throw new NullPointerException("Null comparator");
      }
      this.comparator = comparator;
      return this;
    }
    @Override
    public SimpleConstraintValue.Builder setValue(final Value value) {
      if (value == null) {
        throw new NullPointerException("Null value");
      }
      this.value = value;
      return this;
    }
    @Override
    public SimpleConstraintValue build() {
      if (this.comparator == null
          || this.value == null) {
        // Every missing part is listed, so with neither set the message is "Missing required
        // properties: comparator value".
        StringBuilder missing = new StringBuilder();
        if (this.comparator == null) {
          missing.append(" comparator");
        }
        if (this.value == null) {
          missing.append(" value");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_SimpleConstraintValue(
          this.comparator,
          this.value);
    }
  }
}
