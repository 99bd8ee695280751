/*
 * A checked rules-service failure for a request that is malformed.
 */
package com.google.firebase.rules.exceptions;

/** The request is malformed. */
public class InvalidArgumentException extends FirebaseRulesBaseException {
  public InvalidArgumentException(String message) {
    super(message);
  }
}
