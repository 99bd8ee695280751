package com.google.firebase.rules.exceptions;

/** A named resource does not exist. */
public class ResourceNotFoundException extends FirebaseRulesBaseException {
  public ResourceNotFoundException(String message) {
    super(message);
  }
}
