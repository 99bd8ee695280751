/*
 * Builds the two cases of EntityDiff.PropertyDiff: one holds a ValueDiff and the other holds a
 * nested EntityDiff. Each static factory rejects null and returns a private subclass. That
 * subclass overrides only the accessor for its own case, and Parent_ makes the other accessor
 * throw. Callers should check type() before they call value() or nested().
 */
package com.google.cloud.datastore.core.rep;

import org.jspecify.nullness.Nullable;

final class AutoOneOf_EntityDiff_PropertyDiff {
  private AutoOneOf_EntityDiff_PropertyDiff() {}

  /**
   * Throws NullPointerException with no message on null input, so every Impl_value holds a
   * non-null diff that equals and hashCode can dereference.
   */
  static EntityDiff.PropertyDiff value(EntityDiff.ValueDiff value) {
    if (value == null) {
      throw new NullPointerException();
    }
    return new AutoOneOf_EntityDiff_PropertyDiff.Impl_value(value);
  }

  static EntityDiff.PropertyDiff nested(EntityDiff nested) {
    if (nested == null) {
      throw new NullPointerException();
    }
    return new AutoOneOf_EntityDiff_PropertyDiff.Impl_nested(nested);
  }

  /**
   * Default for both accessors: throws UnsupportedOperationException naming this instance's case,
   * so asking for the wrong case fails at once instead of returning null.
   */
  private abstract static class Parent_ extends EntityDiff.PropertyDiff {
    @Override
    public EntityDiff.ValueDiff value() {
      throw new UnsupportedOperationException(this.type().toString());
    }

    @Override
    public EntityDiff nested() {
      throw new UnsupportedOperationException(this.type().toString());
    }
  }

  private static final class Impl_value extends Parent_ {
    private final EntityDiff.ValueDiff value;

    Impl_value(EntityDiff.ValueDiff value) {
      this.value = value;
    }

    @Override
    public EntityDiff.ValueDiff value() {
      return this.value;
    }

    @Override
    public String toString() {
      String valueString = String.valueOf(this.value);
      // Capacity 20 is the length of the fixed text "PropertyDiff{value=}" (12 + 1 + 6 + 1) plus
      // the value's text, so the builder does not grow.
      return new StringBuilder(20 + String.valueOf(valueString).length())
          .append("PropertyDiff")
          .append("{")
          .append("value=")
          .append(valueString)
          .append("}")
          .toString();
    }

    @Override
    public boolean equals(final @Nullable Object x) {
      if (x instanceof EntityDiff.PropertyDiff) {
        EntityDiff.PropertyDiff that = (EntityDiff.PropertyDiff) x;
        // type() is compared first, and && short-circuits, so that.value() is never called on a
        // nested case, where it would throw.
        return this.type() == that.type() && this.value.equals(that.value());
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Hash is the held value's hash alone, so a value case and a nested case can share a hash
      // but still compare unequal.
      return this.value.hashCode();
    }

    @Override
    public EntityDiff.PropertyDiff.Type type() {
      return EntityDiff.PropertyDiff.Type.VALUE;
    }
  }

  private static final class Impl_nested extends Parent_ {
    private final EntityDiff nested;

    Impl_nested(EntityDiff nested) {
      this.nested = nested;
    }

    @Override
    public EntityDiff nested() {
      return this.nested;
    }

    @Override
    public String toString() {
      String nestedString = String.valueOf(this.nested);
      // 21 covers "PropertyDiff{nested=}", one more than the value case because the label is one
      // letter longer.
      return new StringBuilder(21 + String.valueOf(nestedString).length())
          .append("PropertyDiff")
          .append("{")
          .append("nested=")
          .append(nestedString)
          .append("}")
          .toString();
    }

    @Override
    public boolean equals(final @Nullable Object x) {
      if (x instanceof EntityDiff.PropertyDiff) {
        EntityDiff.PropertyDiff that = (EntityDiff.PropertyDiff) x;
        return this.type() == that.type() && this.nested.equals(that.nested());
      }
      return false;
    }

    @Override
    public int hashCode() {
      return this.nested.hashCode();
    }

    @Override
    public EntityDiff.PropertyDiff.Type type() {
      return EntityDiff.PropertyDiff.Type.NESTED;
    }
  }
}
