package com.google.firebase.firebear.client;

/** A JWT that cannot be read or trusted; the message ends with the reason why. */
public class JwtVerificationException extends Exception {

  /** Why a token was refused. */
  public enum Reason {
    /** The token is not a well-formed JWT. */
    INVALID,
    /** The token's signature does not check out. */
    BAD_SIGNATURE
  }

  public JwtVerificationException(String message, Reason reason) {
    super(message + " (" + reason + ")");
  }

  public JwtVerificationException(String message, Throwable cause, Reason reason) {
    super(message + " (" + reason + ")", cause);
  }
}
