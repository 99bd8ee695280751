/*
 * Builds the three cases of SingleFieldRef.ReferenceType: the whole database, a kind name, or a
 * SingleField. The database case has no payload and is one shared instance; the kind and
 * singleField cases are new objects with a null-checked payload. typeOf() names the case. Each
 * accessor is overridden only in its own case and throws in the others.
 */
package com.google.cloud.datastore.core.rep;

import org.jspecify.nullness.Nullable;

final class AutoOneOf_SingleFieldRef_ReferenceType {
  private AutoOneOf_SingleFieldRef_ReferenceType() {}

  /**
   * Returns the same INSTANCE on every call, so database references can be compared with == or
   * equals.
   */
  static SingleFieldRef.ReferenceType database() {
    return AutoOneOf_SingleFieldRef_ReferenceType.Impl_database.INSTANCE;
  }

  static SingleFieldRef.ReferenceType kind(String kind) {
    if (kind == null) {
      throw new NullPointerException();
    }
    return new AutoOneOf_SingleFieldRef_ReferenceType.Impl_kind(kind);
  }

  static SingleFieldRef.ReferenceType singleField(SingleFieldRef.SingleField singleField) {
    if (singleField == null) {
      throw new NullPointerException();
    }
    return new AutoOneOf_SingleFieldRef_ReferenceType.Impl_singleField(singleField);
  }

  private abstract static class Parent_ extends SingleFieldRef.ReferenceType {
    @Override
    public void database() {
      // A void accessor: in the database case it does nothing, and in the other cases it throws,
      // so calling it asserts the case.
      throw new UnsupportedOperationException(this.typeOf().toString());
    }

    @Override
    public String kind() {
      throw new UnsupportedOperationException(this.typeOf().toString());
    }

    @Override
    public SingleFieldRef.SingleField singleField() {
      throw new UnsupportedOperationException(this.typeOf().toString());
    }
  }

  private static final class Impl_database extends Parent_ {
    /**
     * Single shared instance; the private constructor keeps other code from making a second one,
     * which identity equality relies on.
     */
    static final AutoOneOf_SingleFieldRef_ReferenceType.Impl_database INSTANCE =
        new AutoOneOf_SingleFieldRef_ReferenceType.Impl_database();

    private Impl_database() {}

    @Override
    public void database() {}

    @Override
    public String toString() {
      return "ReferenceType{database}";
    }

    @Override
    public boolean equals(final @Nullable Object x) {
      // Identity equality is enough because only INSTANCE exists.
      return x == this;
    }

    @Override
    public int hashCode() {
      // Consistent with identity equality: the one instance always gives the same hash within a
      // run.
      return System.identityHashCode(this);
    }

    @Override
    public SingleFieldRef.ReferenceType.Type typeOf() {
      return SingleFieldRef.ReferenceType.Type.DATABASE;
    }
  }

  private static final class Impl_kind extends Parent_ {
    private final String kind;

    Impl_kind(String kind) {
      this.kind = kind;
    }

    @Override
    public String kind() {
      return this.kind;
    }

    @Override
    public String toString() {
      String kind = this.kind;
      // 20 is the length of "ReferenceType{kind=}"; for kind "Book" the result is the 24-character
      // "ReferenceType{kind=Book}".
      return new StringBuilder(20 + String.valueOf(kind).length())
          .append("ReferenceType")
          .append("{")
          .append("kind=")
          .append(kind)
          .append("}")
          .toString();
    }

    @Override
    public boolean equals(final @Nullable Object x) {
      if (x instanceof SingleFieldRef.ReferenceType) {
        SingleFieldRef.ReferenceType that = (SingleFieldRef.ReferenceType) x;
        // typeOf() is compared first so that.kind() is not called on a database or singleField
        // reference, where it would throw.
        return this.typeOf() == that.typeOf() && this.kind.equals(that.kind());
      }
      return false;
    }

    @Override
    public int hashCode() {
      return this.kind.hashCode();
    }

    @Override
    public SingleFieldRef.ReferenceType.Type typeOf() {
      return SingleFieldRef.ReferenceType.Type.KIND;
    }
  }

  private static final class Impl_singleField extends Parent_ {
    private final SingleFieldRef.SingleField singleField;

    Impl_singleField(SingleFieldRef.SingleField singleField) {
      this.singleField = singleField;
    }

    @Override
    public SingleFieldRef.SingleField singleField() {
      return this.singleField;
    }

    @Override
    public String toString() {
      String singleFieldString = String.valueOf(this.singleField);
      // 27 is the length of "ReferenceType{singleField=}" (13 + 1 + 12 + 1).
      return new StringBuilder(27 + String.valueOf(singleFieldString).length())
          .append("ReferenceType")
          .append("{")
          .append("singleField=")
          .append(singleFieldString)
          .append("}")
          .toString();
    }

    @Override
    public boolean equals(final @Nullable Object x) {
      if (x instanceof SingleFieldRef.ReferenceType) {
        SingleFieldRef.ReferenceType that = (SingleFieldRef.ReferenceType) x;
        // Equal only to another SINGLE_FIELD reference holding an equal SingleField.
        return this.typeOf() == that.typeOf() && this.singleField.equals(that.singleField());
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Delegates to the SingleField's hash, which matches equals within this case.
      return this.singleField.hashCode();
    }

    @Override
    public SingleFieldRef.ReferenceType.Type typeOf() {
      return SingleFieldRef.ReferenceType.Type.SINGLE_FIELD;
    }
  }
}
