/*
 * Holds an overall authorization response together with a map from entity reference to a
 * per-entity authorization response, as one immutable value. The package-private constructor is
 * the only way to build it and throws NullPointerException naming whichever argument is null.
 * Equality, hashing and the string form use both values.
 */
package com.google.cloud.datastore.core.auth.rules;

import com.google.cloud.datastore.core.rep.EntityRef;
import com.google.common.collect.ImmutableMap;

import org.jspecify.nullness.Nullable;

final class AutoValue_TwoPhaseRulesAuthorizer_PhaseOneLookupInfo extends TwoPhaseRulesAuthorizer.PhaseOneLookupInfo {

  private final RequestAuthorizationResponse requestAuthorizationResponse;

  private final ImmutableMap<EntityRef, RequestAuthorizationResponse> authorizationStates;

  /**
   * The response is checked and stored before the map is checked, so when both are null the error
   * names the response. An empty map is allowed.
   */
  AutoValue_TwoPhaseRulesAuthorizer_PhaseOneLookupInfo(
      RequestAuthorizationResponse requestAuthorizationResponse,
      ImmutableMap<EntityRef, RequestAuthorizationResponse> authorizationStates) {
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
  ImmutableMap<EntityRef, RequestAuthorizationResponse> authorizationStates() {
    return authorizationStates;
  }

  @Override
  public String toString() {
    String responseString = String.valueOf(requestAuthorizationResponse);
    String statesString = String.valueOf(authorizationStates);
    // 71 is the length of the literal text appended below (19 + 29 + 2 + 20 + 1), the same as for
    // the commit info because the labels have equal lengths.
    return new StringBuilder(71 + String.valueOf(responseString).length() + String.valueOf(statesString).length())
        .append("PhaseOneLookupInfo{")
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
    // Works against any TwoPhaseRulesAuthorizer.PhaseOneLookupInfo; the two maps are equal when
    // they hold the same entries, whatever their order.
    if (o instanceof TwoPhaseRulesAuthorizer.PhaseOneLookupInfo) {
      TwoPhaseRulesAuthorizer.PhaseOneLookupInfo that = (TwoPhaseRulesAuthorizer.PhaseOneLookupInfo) o;
      return this.requestAuthorizationResponse.equals(that.requestAuthorizationResponse())
          && this.authorizationStates.equals(that.authorizationStates());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Same 1000003 multiply-then-xor mixing as the other value types, response first and map
    // second.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.requestAuthorizationResponse.hashCode();
    h$ *= 1000003;
    h$ ^= this.authorizationStates.hashCode();
    return h$;
  }

}
