package com.google.cloud.datastore.core.auth.rules;

/** Where the authorization of a request, or of one of its documents, stands. */
public enum RequestAuthorizationResponse {
  /** Not decided yet. */
  AUTHORIZATION_UNKNOWN,
  AUTHORIZED,
  UNAUTHORIZED,
  /** The evaluation of the rules failed, which denies. */
  EVALUATION_ERROR,
}
