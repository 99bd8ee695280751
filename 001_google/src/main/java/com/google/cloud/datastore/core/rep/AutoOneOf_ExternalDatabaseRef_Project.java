/*
 * Builds the two cases of ExternalDatabaseRef.Project: a string id or a long number. Each factory
 * returns a private subclass whose type() names its case. Only that case's accessor returns a
 * value; Parent_ makes the other accessor throw UnsupportedOperationException. Equality requires
 * the same case and an equal payload.
 */
package com.google.cloud.datastore.core.rep;

import org.jspecify.nullness.Nullable;

final class AutoOneOf_ExternalDatabaseRef_Project {
  private AutoOneOf_ExternalDatabaseRef_Project() {}

  /**
   * Null is rejected with a message-less NullPointerException, so Impl_id can call id.equals and
   * id.hashCode without checks.
   */
  static ExternalDatabaseRef.Project id(String id) {
    if (id == null) {
      throw new NullPointerException();
    }
    return new AutoOneOf_ExternalDatabaseRef_Project.Impl_id(id);
  }

  static ExternalDatabaseRef.Project number(long number) {
    return new AutoOneOf_ExternalDatabaseRef_Project.Impl_number(number);
  }

  private abstract static class Parent_ extends ExternalDatabaseRef.Project {
    @Override
    public String id() {
      // Thrown for a number project; the message is the case name taken from type().
      throw new UnsupportedOperationException(this.type().toString());
    }

    @Override
    public long number() {
      throw new UnsupportedOperationException(this.type().toString());
    }
  }

  private static final class Impl_id extends Parent_ {
    private final String id;

    Impl_id(String id) {
      this.id = id;
    }

    @Override
    public String id() {
      return this.id;
    }

    @Override
    public String toString() {
      String id = this.id;
      // 12 is the length of "Project{id=}", so an id "p" yields the 13-character "Project{id=p}".
      return new StringBuilder(12 + String.valueOf(id).length())
          .append("Project")
          .append("{")
          .append("id=")
          .append(id)
          .append("}")
          .toString();
    }

    @Override
    public boolean equals(final @Nullable Object x) {
      if (x instanceof ExternalDatabaseRef.Project) {
        ExternalDatabaseRef.Project that = (ExternalDatabaseRef.Project) x;
        // Comparing type() first stops that.id() from throwing when the other project holds a
        // number.
        return this.type() == that.type() && this.id.equals(that.id());
      }
      return false;
    }

    @Override
    public int hashCode() {
      return this.id.hashCode();
    }

    @Override
    public ExternalDatabaseRef.Project.Type type() {
      return ExternalDatabaseRef.Project.Type.ID;
    }
  }

  private static final class Impl_number extends Parent_ {
    private final long number;

    Impl_number(long number) {
      this.number = number;
    }

    @Override
    public long number() {
      return this.number;
    }

    @Override
    public String toString() {
      long number = this.number;
      // 36 is the 16 characters of "Project{number=}" plus 20 for the longest possible long.
      return new StringBuilder(36)
          .append("Project")
          .append("{")
          .append("number=")
          .append(number)
          .append("}")
          .toString();
    }

    @Override
    public boolean equals(final @Nullable Object x) {
      if (x instanceof ExternalDatabaseRef.Project) {
        ExternalDatabaseRef.Project that = (ExternalDatabaseRef.Project) x;
        // A number project never equals an id project, even if the id text spells the same digits.
        return this.type() == that.type() && this.number == that.number();
      }
      return false;
    }

    @Override
    public int hashCode() {
      long h$ = this.number;
      // Mixes both halves of the long; number 5 hashes to 5, and -1 hashes to 0 because the two
      // halves cancel.
      return (int) (h$ ^ (h$ >>> 32));
    }

    @Override
    public ExternalDatabaseRef.Project.Type type() {
      return ExternalDatabaseRef.Project.Type.NUMBER;
    }
  }
}
