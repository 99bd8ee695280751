/*
 * Immutable pair of a boolean assertion and an optional ProblemCode, with equals, hashCode and
 * toString based on both fields.
 */
package com.google.cloud.datastore.core.appengv3.converter;

import com.google.cloud.datastore.logs.ProblemCode;

import javax.annotation.Nullable;

final class AutoValue_AppEngV3EntityToRepConverter_AssertionAndProblemCode
    extends AppEngV3EntityToRepConverter.AssertionAndProblemCode {

  private final boolean assertion;

  private final @Nullable ProblemCode problemCode;

  AutoValue_AppEngV3EntityToRepConverter_AssertionAndProblemCode(
      boolean assertion,
      @Nullable ProblemCode problemCode) {
    this.assertion = assertion;
    this.problemCode = problemCode;
  }

  @Override
  public boolean assertion() {
    return assertion;
  }

  @Override
  public @Nullable ProblemCode problemCode() {
    return problemCode;
  }

  @Override
  public String toString() {
    return "AssertionAndProblemCode{"
        + "assertion=" + assertion
        + ", problemCode=" + problemCode
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.nullness.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof AppEngV3EntityToRepConverter.AssertionAndProblemCode) {
      AppEngV3EntityToRepConverter.AssertionAndProblemCode that = (AppEngV3EntityToRepConverter.AssertionAndProblemCode) o;
      // Compares against any AssertionAndProblemCode through its accessors; a null problem code
      // equals only a null one.
      return this.assertion == that.assertion()
          && (this.problemCode == null ? that.problemCode() == null : this.problemCode.equals(that.problemCode()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Mixes the fields with multiplier 1000003, using 1231 or 1237 for the boolean as
    // Boolean.hashCode does, and 0 for a null problem code.
    int h = 1;
    h *= 1000003;
    h ^= this.assertion ? 1231 : 1237;
    h *= 1000003;
    h ^= (problemCode == null) ? 0 : this.problemCode.hashCode();
    return h;
  }

}
