package com.google.firebase.rules.exceptions;

/** The caller may not do what it asks. */
public class PermissionDeniedException extends FirebaseRulesBaseException {
  public PermissionDeniedException(String message) {
    super(message);
  }
}
