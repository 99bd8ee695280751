/*
 * Holds an overall authorization response together with an ordered list of
 * RuleContextBuilderAndResource items, as one immutable value. The package-private constructor
 * throws NullPointerException naming whichever argument is null. Equality, hashing and the string
 * form use both values.
 */
package com.google.cloud.datastore.core.auth.rules;

import com.google.common.collect.ImmutableList;

import org.jspecify.nullness.Nullable;

final class AutoValue_TwoPhaseRulesAuthorizer_PhaseOneQueryInfo extends TwoPhaseRulesAuthorizer.PhaseOneQueryInfo {

  private final RequestAuthorizationResponse requestAuthorizationResponse;

  private final ImmutableList<RuleContextBuilderAndResource> needSecondPhase;

  /**
   * The response is checked first, so when both arguments are null the message names it; an empty
   * list is accepted.
   */
  AutoValue_TwoPhaseRulesAuthorizer_PhaseOneQueryInfo(
      RequestAuthorizationResponse requestAuthorizationResponse,
      ImmutableList<RuleContextBuilderAndResource> needSecondPhase) {
    if (requestAuthorizationResponse == null) {
      throw new NullPointerException("Null requestAuthorizationResponse");
    }
    this.requestAuthorizationResponse = requestAuthorizationResponse;
    if (needSecondPhase == null) {
      throw new NullPointerException("Null needSecondPhase");
    }
    this.needSecondPhase = needSecondPhase;
  }

  @Override
  RequestAuthorizationResponse requestAuthorizationResponse() {
    return requestAuthorizationResponse;
  }

  @Override
  ImmutableList<RuleContextBuilderAndResource> needSecondPhase() {
    return needSecondPhase;
  }

  @Override
  public String toString() {
    String responseString = String.valueOf(requestAuthorizationResponse);
    String needSecondPhaseString = String.valueOf(needSecondPhase);
    // 66 is the length of the literal text appended below (18 + 29 + 2 + 16 + 1), so the builder
    // is sized exactly.
    return new StringBuilder(66 + String.valueOf(responseString).length() + String.valueOf(needSecondPhaseString).length())
        .append("PhaseOneQueryInfo{")
        .append("requestAuthorizationResponse=").append(responseString)
        .append(", ")
        .append("needSecondPhase=").append(needSecondPhaseString)
        .append("}")
        .toString();
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Uses List equality for needSecondPhase, so two infos holding the same items in a different
    // order are not equal.
    if (o instanceof TwoPhaseRulesAuthorizer.PhaseOneQueryInfo) {
      TwoPhaseRulesAuthorizer.PhaseOneQueryInfo that = (TwoPhaseRulesAuthorizer.PhaseOneQueryInfo) o;
      return this.requestAuthorizationResponse.equals(that.requestAuthorizationResponse())
          && this.needSecondPhase.equals(that.needSecondPhase());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Mixes the response and then the list with multiply-by-1000003 and xor; the list's hash
    // depends on element order, in step with equals.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.requestAuthorizationResponse.hashCode();
    h$ *= 1000003;
    h$ ^= this.needSecondPhase.hashCode();
    return h$;
  }

}
