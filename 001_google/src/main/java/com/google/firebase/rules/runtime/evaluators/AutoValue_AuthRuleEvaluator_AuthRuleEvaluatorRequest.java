/*
 * Immutable request value that holds one non-null release name, with equality and hashing based
 * only on that name.
 */
package com.google.firebase.rules.runtime.evaluators;

import org.jspecify.nullness.Nullable;

final class AutoValue_AuthRuleEvaluator_AuthRuleEvaluatorRequest
    extends AuthRuleEvaluator.AuthRuleEvaluatorRequest {

  private final String releaseName;

  /**
   * Rejects null with a NullPointerException naming the field, so releaseName never returns null.
   */
  AutoValue_AuthRuleEvaluator_AuthRuleEvaluatorRequest(
      String releaseName) {
    if (releaseName == null) {
      throw new NullPointerException("Null releaseName");
    }
    this.releaseName = releaseName;
  }

  @Override
  public String releaseName() {
    return releaseName;
  }

  @Override
  public String toString() {
    return "AuthRuleEvaluatorRequest{"
         + "releaseName=" + releaseName
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any AuthRuleEvaluatorRequest and compares through its accessor, so another
    // implementation with the same name counts as equal.
    if (o instanceof AuthRuleEvaluator.AuthRuleEvaluatorRequest) {
      AuthRuleEvaluator.AuthRuleEvaluatorRequest that = (AuthRuleEvaluator.AuthRuleEvaluatorRequest) o;
      return this.releaseName.equals(that.releaseName());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts from 1, multiplies by 1000003 and XORs in the name's hash, giving 1000003 ^
    // releaseName.hashCode().
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= releaseName.hashCode();
    return h$;
  }
}
