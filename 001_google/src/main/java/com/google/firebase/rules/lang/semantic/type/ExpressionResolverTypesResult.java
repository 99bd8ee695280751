package com.google.firebase.rules.lang.semantic.type;

import com.google.auto.value.AutoOneOf;
import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableSet;
import com.google.firebase.rules.runtime.v1.ExpressionValue;
import com.google.firebase.rules.v1.SourcePosition;

/** What the kinds of an expression came out as. */
@AutoOneOf(ExpressionResolverTypesResult.ResolutionStatus.class)
public abstract class ExpressionResolverTypesResult {
  /** Which of the three results this is. */
  public enum ResolutionStatus {
    /** An operator or function got operands of kinds it does not take. */
    TYPE_COMBINATION_ERROR,
    /** A function could not be resolved for the kinds it was given. */
    RESOLUTION_ERROR,
    SUCCESS
  }

  /** Why a function could not be resolved. */
  public enum ResolutionErrorType {
    /** No signature of the function takes the given kinds. */
    FUNCTION_TYPE_ERROR
  }

  public abstract ResolutionStatus resolutionStatus();

  abstract TypeError typeCombinationError();

  abstract ResolutionErrorType resolutionError();

  public abstract ImmutableSet<ExpressionValue.KindCase> success();

  static ExpressionResolverTypesResult typeCombinationError(TypeError typeError) {
    return AutoOneOf_ExpressionResolverTypesResult.typeCombinationError(typeError);
  }

  public static ExpressionResolverTypesResult resolutionError(ResolutionErrorType type) {
    return AutoOneOf_ExpressionResolverTypesResult.resolutionError(type);
  }

  public static ExpressionResolverTypesResult success(
      ImmutableSet<ExpressionValue.KindCase> kinds) {
    return AutoOneOf_ExpressionResolverTypesResult.success(kinds);
  }

  /** The function whose operands did not fit, and where it is called. */
  @AutoValue
  abstract static class TypeError {
    protected abstract String name();

    protected abstract SourcePosition position();

    static TypeError create(String name, SourcePosition position) {
      return new AutoValue_ExpressionResolverTypesResult_TypeError(name, position);
    }
  }
}
