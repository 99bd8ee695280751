package com.google.firebase.rules.lang.semantic.type;

import com.google.common.collect.ImmutableSet;
import com.google.firebase.rules.runtime.v1.ExpressionValue.KindCase;

import java.util.Optional;

/**
 * The result of {@link FunctionResolver#resolve}: a call error (no such function or arity), a type
 * error (the function cannot give an expected kind) or the resolution.
 */
public final class FunctionResolverResult {
  private final Optional<String> callError;
  private final Optional<ImmutableSet<KindCase>> typeError;
  private final Optional<ExpressionResolverResult> success;

  private FunctionResolverResult(
      Optional<String> callError,
      Optional<ImmutableSet<KindCase>> typeError,
      Optional<ExpressionResolverResult> success) {
    this.callError = callError;
    this.typeError = typeError;
    this.success = success;
  }

  public static FunctionResolverResult callError(String message) {
    return new FunctionResolverResult(Optional.of(message), Optional.empty(), Optional.empty());
  }

  /** The function exists but gives only the listed kinds. */
  public static FunctionResolverResult typeError(ImmutableSet<KindCase> availableKinds) {
    return new FunctionResolverResult(
        Optional.empty(), Optional.of(availableKinds), Optional.empty());
  }

  public static FunctionResolverResult success(ExpressionResolverResult result) {
    return new FunctionResolverResult(Optional.empty(), Optional.empty(), Optional.of(result));
  }

  public Optional<String> callError() {
    return callError;
  }

  public Optional<ImmutableSet<KindCase>> typeError() {
    return typeError;
  }

  public Optional<ExpressionResolverResult> success() {
    return success;
  }
}
