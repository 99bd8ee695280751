/*
 * Holds an overall authorization response together with a map from entity reference to commit
 * authorization details, as one immutable value. There is no builder: the package-private
 * constructor rejects a null for either argument with a NullPointerException naming it. The
 * accessors are package-private too. equals, hashCode and toString cover both values.
 */
package com.google.cloud.datastore.core.auth.rules;

import com.google.cloud.datastore.core.rep.EntityRef;
import com.google.common.collect.ImmutableMap;

import org.jspecify.nullness.Nullable;

final class AutoValue_TwoPhaseRulesAuthorizer_PhaseOneCommitInfo extends TwoPhaseRulesAuthorizer.PhaseOneCommitInfo {

  private final RequestAuthorizationResponse requestAuthorizationResponse;

  private final ImmutableMap<EntityRef, SinglePhaseRulesAuthorizer.CommitAuthorizationInfo> authorizationStates;

  /**
   * Each argument is checked just before it is stored, so a null response fails before the map is
   * examined; an empty map is accepted.
   */
  AutoValue_TwoPhaseRulesAuthorizer_PhaseOneCommitInfo(
      RequestAuthorizationResponse requestAuthorizationResponse,
      ImmutableMap<EntityRef, SinglePhaseRulesAuthorizer.CommitAuthorizationInfo> authorizationStates) {
    if (requestAuthorizationResponse == null) {
      throw new NullPointerException("Null requestAuthorizationResponse");
    }
    this.requestAuthorizationResponse = requestAuthorizationResponse;
    if (authorizationStates == null) {
      throw new NullPointerException("Null authorizationStates");
    }
    this.authorizationStates = authorizationStates;
  }

  @Override
  RequestAuthorizationResponse requestAuthorizationResponse() {
    return requestAuthorizationResponse;
  }

  @Override
  ImmutableMap<EntityRef, SinglePhaseRulesAuthorizer.CommitAuthorizationInfo> authorizationStates() {
    return authorizationStates;
  }

  @Override
  public String toString() {
    String responseString = String.valueOf(requestAuthorizationResponse);
    String statesString = String.valueOf(authorizationStates);
    // 71 is the length of all literal text appended below (19 + 29 + 2 + 20 + 1), so the buffer
    // never grows.
    return new StringBuilder(71 + String.valueOf(responseString).length() + String.valueOf(statesString).length())
        .append("PhaseOneCommitInfo{")
        .append("requestAuthorizationResponse=").append(responseString)
        .append(", ")
        .append("authorizationStates=").append(statesString)
        .append("}")
        .toString();
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any TwoPhaseRulesAuthorizer.PhaseOneCommitInfo and compares through its accessors.
    // The maps match when they hold the same entries, whatever their iteration order.
    if (o instanceof TwoPhaseRulesAuthorizer.PhaseOneCommitInfo) {
      TwoPhaseRulesAuthorizer.PhaseOneCommitInfo that = (TwoPhaseRulesAuthorizer.PhaseOneCommitInfo) o;
      return this.requestAuthorizationResponse.equals(that.requestAuthorizationResponse())
          && this.authorizationStates.equals(that.authorizationStates());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Multiply by 1000003 and xor in the response, then the map. No null handling is needed
    // because the constructor forbids nulls.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.requestAuthorizationResponse.hashCode();
    h$ *= 1000003;
    h$ ^= this.authorizationStates.hashCode();
    return h$;
  }

}
