package com.google.firebase.rules.exceptions;

/** A resource to create exists already. */
public class ResourceAlreadyExistsException extends FirebaseRulesBaseException {
  public ResourceAlreadyExistsException(String message) {
    super(message);
  }
}
