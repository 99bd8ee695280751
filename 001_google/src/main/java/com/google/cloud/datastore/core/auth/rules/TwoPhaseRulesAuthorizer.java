package com.google.cloud.datastore.core.auth.rules;

import com.google.auto.value.AutoValue;
import com.google.cloud.datastore.core.rep.EntityRef;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

/**
 * The outcomes of a first phase of authorization, which evaluates the rules before the documents
 * are read and leaves undecided what needs them.
 */
final class TwoPhaseRulesAuthorizer {
  private TwoPhaseRulesAuthorizer() {}

  /** The first phase of a commit: the request's state and each mutation's. */
  @AutoValue
  abstract static class PhaseOneCommitInfo {
    abstract RequestAuthorizationResponse requestAuthorizationResponse();

    abstract ImmutableMap<EntityRef, SinglePhaseRulesAuthorizer.CommitAuthorizationInfo>
        authorizationStates();
  }

  /** The first phase of a lookup: the request's state and each key's. */
  @AutoValue
  abstract static class PhaseOneLookupInfo {
    abstract RequestAuthorizationResponse requestAuthorizationResponse();

    abstract ImmutableMap<EntityRef, RequestAuthorizationResponse> authorizationStates();
  }

  /** The first phase of a query: the request's state and the parts left to the second phase. */
  @AutoValue
  abstract static class PhaseOneQueryInfo {
    abstract RequestAuthorizationResponse requestAuthorizationResponse();

    abstract ImmutableList<RuleContextBuilderAndResource> needSecondPhase();
  }
}
