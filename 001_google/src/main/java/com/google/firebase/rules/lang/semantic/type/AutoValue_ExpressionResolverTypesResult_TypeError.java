/*
 * Holds an immutable pair of a type-error name and a source position, and rejects null for either
 * at construction. Equality and hashing use only these two values, so two TypeError instances with
 * equal name and position compare equal and hash alike.
 */
package com.google.firebase.rules.lang.semantic.type;

import com.google.firebase.rules.v1.SourcePosition;

import org.jspecify.nullness.Nullable;

final class AutoValue_ExpressionResolverTypesResult_TypeError extends ExpressionResolverTypesResult.TypeError {

  private final String name;

  private final SourcePosition position;

  AutoValue_ExpressionResolverTypesResult_TypeError(
      String name,
      SourcePosition position) {
    // Both values are checked before the object is finished, so the accessors, equals and hashCode
    // can dereference them without further null checks.
    if (name == null) {
      throw new NullPointerException("Null name");
    }
    this.name = name;
    if (position == null) {
      throw new NullPointerException("Null position");
    }
    this.position = position;
  }

  @Override
  protected String name() {
    return name;
  }

  @Override
  protected SourcePosition position() {
    return position;
  }

  @Override
  public String toString() {
    return "TypeError{"
        + "name=" + name + ", "
        + "position=" + position
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Compares through the accessors rather than the fields, so any TypeError implementation with
    // an equal name and position counts as equal.
    if (o instanceof ExpressionResolverTypesResult.TypeError) {
      ExpressionResolverTypesResult.TypeError that = (ExpressionResolverTypesResult.TypeError) o;
      return this.name.equals(that.name())
          && this.position.equals(that.position());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Folds in each value in turn by multiplying by 1000003 and then XOR-ing its hash, and int
    // overflow simply wraps. The result depends only on name and position, which keeps it
    // consistent with equals.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= name.hashCode();
    h$ *= 1000003;
    h$ ^= position.hashCode();
    return h$;
  }

}
