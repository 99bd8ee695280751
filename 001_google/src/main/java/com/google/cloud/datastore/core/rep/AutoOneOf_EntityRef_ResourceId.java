/*
 * Builds the two cases of EntityRef.ResourceId: a string id or a long number id. The factories
 * return private subclasses, and each subclass answers typeOf() with its case. Parent_ makes the
 * accessor for the other case throw, so callers branch on typeOf() before reading string() or
 * number().
 */
package com.google.cloud.datastore.core.rep;

import org.jspecify.nullness.Nullable;

final class AutoOneOf_EntityRef_ResourceId {

  private AutoOneOf_EntityRef_ResourceId() {}

  static EntityRef.ResourceId string(String string) {
    if (string == null) {
      throw new NullPointerException();
    }
    return new Impl_string(string);
  }

  /**
   * Takes a primitive long, so no null check is needed, and any value is accepted, including zero
   * and negatives.
   */
  static EntityRef.ResourceId number(long number) {
    return new Impl_number(number);
  }

  private abstract static class Parent_ extends EntityRef.ResourceId {
    @Override
    public String string() {
      // Reached only on a number id, because Impl_string overrides it; the exception message is
      // the case name from typeOf().
      throw new UnsupportedOperationException(this.typeOf().toString());
    }

    @Override
    public long number() {
      throw new UnsupportedOperationException(this.typeOf().toString());
    }
  }

  private static final class Impl_string extends Parent_ {
    private final String string;

    Impl_string(String string) {
      this.string = string;
    }

    @Override
    public String string() {
      return this.string;
    }

    @Override
    public String toString() {
      String string = this.string;
      // 19 is the length of "ResourceId{string=}"; the field is non-null because the factory
      // checked it.
      return new StringBuilder(19 + String.valueOf(string).length())
          .append("ResourceId")
          .append("{")
          .append("string=")
          .append(string)
          .append("}")
          .toString();
    }

    @Override
    public boolean equals(final @Nullable Object x) {
      if (x instanceof EntityRef.ResourceId) {
        EntityRef.ResourceId that = (EntityRef.ResourceId) x;
        // typeOf() is compared first so that.string() is never called on a number id, where it
        // would throw.
        return this.typeOf() == that.typeOf() && this.string.equals(that.string());
      }
      return false;
    }

    @Override
    public int hashCode() {
      return this.string.hashCode();
    }

    @Override
    public EntityRef.ResourceId.IdType typeOf() {
      return EntityRef.ResourceId.IdType.STRING;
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
      // Fixed capacity 39 is the 19 characters of "ResourceId{number=}" plus 20, the longest
      // decimal long, -9223372036854775808.
      return new StringBuilder(39)
          .append("ResourceId")
          .append("{")
          .append("number=")
          .append(number)
          .append("}")
          .toString();
    }

    @Override
    public boolean equals(final @Nullable Object x) {
      if (x instanceof EntityRef.ResourceId) {
        EntityRef.ResourceId that = (EntityRef.ResourceId) x;
        return this.typeOf() == that.typeOf() && this.number == that.number();
      }
      return false;
    }

    @Override
    public int hashCode() {
      long h$ = this.number;
      // Folds the high 32 bits into the low 32, as Long.hashCode does; for number 1L << 32 the
      // result is 1.
      return (int) (h$ ^ (h$ >>> 32));
    }

    @Override
    public EntityRef.ResourceId.IdType typeOf() {
      return EntityRef.ResourceId.IdType.NUMBER;
    }
  }
}
