package com.google.firebase.rules.exceptions;

/** A failure of a rules service call that the caller is told of by its canonical code. */
public class FirebaseRulesBaseException extends Exception {
  public FirebaseRulesBaseException(String message) {
    super(message);
  }
}
