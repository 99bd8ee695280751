package com.google.firebase.rules.validations;

/** An input that breaks a rule of the rules service, with a message that says which. */
public class ValidationException extends Exception {
  public ValidationException(String message) {
    super(message);
  }

  public ValidationException(String message, Throwable cause) {
    super(message, cause);
  }
}
