/*
 * Builds the three cases of ExpressionResolverTypesResult: a type combination error, a resolution
 * error, or a successful set of kinds. Each case is its own private subclass holding one value.
 * Reading an accessor other than the one for the current resolutionStatus throws
 * UnsupportedOperationException, whose message is that status.
 */
package com.google.firebase.rules.lang.semantic.type;

import com.google.common.collect.ImmutableSet;
import com.google.firebase.rules.runtime.v1.ExpressionValue;

import org.jspecify.nullness.Nullable;

final class AutoOneOf_ExpressionResolverTypesResult {
  private AutoOneOf_ExpressionResolverTypesResult() {}

  /**
   * Each factory rejects null, so the held value is never null and equals and hashCode can use it
   * directly.
   */
  static ExpressionResolverTypesResult typeCombinationError(
      ExpressionResolverTypesResult.TypeError typeCombinationError) {
    if (typeCombinationError == null) {
      throw new NullPointerException();
    }
    return new Impl_typeCombinationError(typeCombinationError);
  }

  static ExpressionResolverTypesResult resolutionError(
      ExpressionResolverTypesResult.ResolutionErrorType resolutionError) {
    if (resolutionError == null) {
      throw new NullPointerException();
    }
    return new Impl_resolutionError(resolutionError);
  }

  static ExpressionResolverTypesResult success(ImmutableSet<ExpressionValue.KindCase> success) {
    if (success == null) {
      throw new NullPointerException();
    }
    return new Impl_success(success);
  }

  /**
   * Default accessors throw with the actual status as the message; e.g. calling success() on a
   * resolution error fails with RESOLUTION_ERROR. Each subclass overrides only the accessor for
   * its own case.
   */
  private abstract static class Parent_ extends ExpressionResolverTypesResult {
    @Override
    TypeError typeCombinationError() {
      throw new UnsupportedOperationException(resolutionStatus().toString());
    }

    @Override
    ResolutionErrorType resolutionError() {
      throw new UnsupportedOperationException(resolutionStatus().toString());
    }

    @Override
    public ImmutableSet<ExpressionValue.KindCase> success() {
      throw new UnsupportedOperationException(resolutionStatus().toString());
    }
  }

  private static final class Impl_typeCombinationError extends Parent_ {
    private final TypeError typeCombinationError;

    Impl_typeCombinationError(TypeError typeCombinationError) {
      this.typeCombinationError = typeCombinationError;
    }

    @Override
    public TypeError typeCombinationError() {
      return typeCombinationError;
    }

    @Override
    public String toString() {
      return "ExpressionResolverTypesResult{"
          + "typeCombinationError=" + typeCombinationError
          + "}";
    }

    /**
     * Statuses are compared first, so through && short-circuiting the other object's accessor is
     * called only when it cannot throw. A type combination error compared with a success returns
     * false without calling typeCombinationError() on it.
     */
    @Override
    public boolean equals(@Nullable Object x) {
      if (x instanceof ExpressionResolverTypesResult) {
        ExpressionResolverTypesResult that = (ExpressionResolverTypesResult) x;
        return (this.resolutionStatus() == that.resolutionStatus())
            && (this.typeCombinationError.equals(that.typeCombinationError()));
      }
      return false;
    }

    /**
     * Hashes only the held value and not the status, so different cases may share a hash code;
     * equals still tells them apart by status.
     */
    @Override
    public int hashCode() {
      return typeCombinationError.hashCode();
    }

    @Override
    public ResolutionStatus resolutionStatus() {
      return ResolutionStatus.TYPE_COMBINATION_ERROR;
    }
  }

  private static final class Impl_resolutionError extends Parent_ {
    private final ResolutionErrorType resolutionError;

    Impl_resolutionError(ResolutionErrorType resolutionError) {
      this.resolutionError = resolutionError;
    }

    @Override
    public ResolutionErrorType resolutionError() {
      return resolutionError;
    }

    @Override
    public String toString() {
      return "ExpressionResolverTypesResult{"
          + "resolutionError=" + resolutionError
          + "}";
    }

    /**
     * The status comparison guards the resolutionError() call on the other object, as in the type
     * combination case.
     */
    @Override
    public boolean equals(@Nullable Object x) {
      if (x instanceof ExpressionResolverTypesResult) {
        ExpressionResolverTypesResult that = (ExpressionResolverTypesResult) x;
        return (this.resolutionStatus() == that.resolutionStatus())
            && (this.resolutionError.equals(that.resolutionError()));
      }
      return false;
    }

    @Override
    public int hashCode() {
      return resolutionError.hashCode();
    }

    @Override
    public ResolutionStatus resolutionStatus() {
      return ResolutionStatus.RESOLUTION_ERROR;
    }
  }

  /**
   * The success set may be empty, since only null is rejected.
   */
  private static final class Impl_success extends Parent_ {
    private final ImmutableSet<ExpressionValue.KindCase> success;

    Impl_success(ImmutableSet<ExpressionValue.KindCase> success) {
      this.success = success;
    }

    @Override
    public ImmutableSet<ExpressionValue.KindCase> success() {
      return success;
    }

    @Override
    public String toString() {
      return "ExpressionResolverTypesResult{"
          + "success=" + success
          + "}";
    }

    /**
     * A success equals another success only when the two kind sets hold the same elements.
     */
    @Override
    public boolean equals(@Nullable Object x) {
      if (x instanceof ExpressionResolverTypesResult) {
        ExpressionResolverTypesResult that = (ExpressionResolverTypesResult) x;
        return (this.resolutionStatus() == that.resolutionStatus())
            && (this.success.equals(that.success()));
      }
      return false;
    }

    @Override
    public int hashCode() {
      return success.hashCode();
    }

    @Override
    public ResolutionStatus resolutionStatus() {
      return ResolutionStatus.SUCCESS;
    }
  }
}
