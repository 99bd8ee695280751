/*
 * Pairs a standard method with its authorization response as an immutable value; both parts are
 * required. The nested Builder rejects null in each setter, and build() throws
 * IllegalStateException listing any part never set. Equality and hashing use both parts.
 */
package com.google.cloud.datastore.core.auth.rules;

import com.google.firebase.rules.lang.type.Method;

import org.jspecify.nullness.Nullable;

final class AutoValue_RulesStats_RulesEvaluationResult extends RulesStats.RulesEvaluationResult {

  private final Method.StandardMethods method;

  private final RequestAuthorizationResponse result;

  /**
   * Private, so instances come only from Builder.build(), which has already ensured both arguments
   * are non-null.
   */
  private AutoValue_RulesStats_RulesEvaluationResult(
      Method.StandardMethods method,
      RequestAuthorizationResponse result) {
    this.method = method;
    this.result = result;
  }

  @Override
  public Method.StandardMethods method() {
    return method;
  }

  @Override
  public RequestAuthorizationResponse result() {
    return result;
  }

  @Override
  public String toString() {
    String methodString = String.valueOf(method);
    String resultString = String.valueOf(result);
    // 39 is the length of the literal text appended below (22 + 7 + 2 + 7 + 1), so the builder is
    // sized exactly and never grows.
    return new StringBuilder(39 + String.valueOf(methodString).length() + String.valueOf(resultString).length())
        .append("RulesEvaluationResult{")
        .append("method=").append(methodString)
        .append(", ")
        .append("result=").append(resultString)
        .append("}")
        .toString();
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Matches any RulesStats.RulesEvaluationResult, not just this class, and reads the other
    // object through its accessors.
    if (o instanceof RulesStats.RulesEvaluationResult) {
      RulesStats.RulesEvaluationResult that = (RulesStats.RulesEvaluationResult) o;
      return this.method.equals(that.method())
          && this.result.equals(that.result());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Same multiply-by-1000003-then-xor mixing as the request context: method is folded in before
    // result, so changing the order would change the hashes.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.method.hashCode();
    h$ *= 1000003;
    h$ ^= this.result.hashCode();
    return h$;
  }

  static final class Builder extends RulesStats.RulesEvaluationResult.Builder {
    private Method.StandardMethods method;
    private RequestAuthorizationResponse result;
    Builder() {
    }
    @Override
    public RulesStats.RulesEvaluationResult.Builder method(Method.StandardMethods method) {
      if (method == null) {
        throw new NullPointerException("Null method");
      }
      this.method = method;
      return this;
    }
    @Override
    public RulesStats.RulesEvaluationResult.Builder result(RequestAuthorizationResponse result) {
      if (result == null) {
        throw new NullPointerException("Null result");
      }
      this.result = result;
      return this;
    }
    @Override
    public RulesStats.RulesEvaluationResult build() {
      if (this.method == null
          || this.result == null) {
        // Lists each unset part with a leading space; for example, "Missing required properties:
        // result" when only result is missing.
        StringBuilder missing = new StringBuilder();
        if (this.method == null) {
          missing.append(" method");
        }
        if (this.result == null) {
          missing.append(" result");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_RulesStats_RulesEvaluationResult(
          this.method,
          this.result);
    }
  }

}
