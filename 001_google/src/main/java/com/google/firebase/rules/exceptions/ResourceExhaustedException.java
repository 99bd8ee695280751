package com.google.firebase.rules.exceptions;

/** A quota or limit is used up. */
public class ResourceExhaustedException extends FirebaseRulesBaseException {
  public ResourceExhaustedException(String message) {
    super(message);
  }
}
