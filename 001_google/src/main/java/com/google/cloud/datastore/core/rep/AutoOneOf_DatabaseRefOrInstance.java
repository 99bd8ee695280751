/*
 * Builds values that hold exactly one of two alternatives, a DatabaseRef or an instance string,
 * each tagged with a Kind. The two factory methods reject null and return a private subclass for
 * each kind. Parent_ makes both accessors throw UnsupportedOperationException naming the current
 * kind, and each subclass overrides only the accessor for its own value. Callers should check
 * getKind before reading a value.
 */
package com.google.cloud.datastore.core.rep;

import org.jspecify.nullness.Nullable;

final class AutoOneOf_DatabaseRefOrInstance {
  private AutoOneOf_DatabaseRefOrInstance() {}

  static DatabaseRefOrInstance databaseRef(DatabaseRef databaseRef) {
    if (databaseRef == null) {
      throw new NullPointerException();
    }
    return new Impl_databaseRef(databaseRef);
  }

  static DatabaseRefOrInstance instance(String instance) {
    if (instance == null) {
      throw new NullPointerException();
    }
    return new Impl_instance(instance);
  }

  private abstract static class Parent_ extends DatabaseRefOrInstance {
    Parent_() {}

    @Override
    public DatabaseRef databaseRef() {
      throw new UnsupportedOperationException(getKind().toString());
    }

    @Override
    public String instance() {
      throw new UnsupportedOperationException(getKind().toString());
    }
  }

  private static final class Impl_databaseRef extends Parent_ {
    private final DatabaseRef databaseRef;

    Impl_databaseRef(DatabaseRef databaseRef) {
      this.databaseRef = databaseRef;
    }

    @Override
    public DatabaseRef databaseRef() {
      return databaseRef;
    }

    @Override
    public String toString() {
      return "DatabaseRefOrInstance"
          + "{"
          + "databaseRef="
          + databaseRef
          + "}";
    }

    @Override
    public boolean equals(@Nullable Object x) {
      if (x instanceof DatabaseRefOrInstance) {
        DatabaseRefOrInstance that = (DatabaseRefOrInstance) x;
        // The kind is compared first and && short-circuits, so that.databaseRef() is only called
        // when it won't throw; a DatabaseRef value and an instance value never compare equal.
        return this.getKind() == that.getKind()
            && this.databaseRef.equals(that.databaseRef());
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Uses only the wrapped value's hash, without the kind; a databaseRef and an instance whose
      // hashes collide still differ under equals.
      return databaseRef.hashCode();
    }

    @Override
    public DatabaseRefOrInstance.Kind getKind() {
      return DatabaseRefOrInstance.Kind.DATABASE_REF;
    }
  }

  private static final class Impl_instance extends Parent_ {
    private final String instance;

    Impl_instance(String instance) {
      this.instance = instance;
    }

    @Override
    public String instance() {
      return instance;
    }

    @Override
    public String toString() {
      return "DatabaseRefOrInstance" + "{" + "instance=" + instance + "}";
    }

    @Override
    public boolean equals(@Nullable Object x) {
      if (x instanceof DatabaseRefOrInstance) {
        DatabaseRefOrInstance that = (DatabaseRefOrInstance) x;
        // Same kind-first check as for databaseRef, which keeps that.instance() from throwing when
        // the other value holds a DatabaseRef.
        return this.getKind() == that.getKind()
            && this.instance.equals(that.instance());
      }
      return false;
    }

    @Override
    public int hashCode() {
      return instance.hashCode();
    }

    @Override
    public DatabaseRefOrInstance.Kind getKind() {
      return DatabaseRefOrInstance.Kind.INSTANCE;
    }
  }
}
