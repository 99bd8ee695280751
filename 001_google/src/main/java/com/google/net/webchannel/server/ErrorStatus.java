package com.google.net.webchannel.server;

/** Why a channel failed. */
public final class ErrorStatus {

  /** The kinds of failure. */
  public enum StatusEnum {
    /** No failure. */
    NONE,
    /** The client went away or its requests could not be served. */
    NETWORK_ERROR,
  }

  private final StatusEnum status;
  private final String message;

  public ErrorStatus(StatusEnum status, String message) {
    this.status = status;
    this.message = message;
  }

  @Override
  public String toString() {
    return "ErrorStatus{" + "status=" + status + ", message=" + message + '}';
  }
}
