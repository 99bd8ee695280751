// Replaces Google's internal RPC framework's exception (com.google.net.rpc3.RpcException).
package com.google.net.rpc3;

import com.google.net.util.Status;
import com.google.net.util.error.Codes;

/** A failed remote call, with its status. */
public class RpcException extends Exception {
  private final Status status;

  /** A failure of the status; the message is the status's text. */
  public RpcException(Status status) {
    super(status.toString());
    this.status = status;
  }

  /** A failure of no known cause ({@code UNKNOWN}) with the message. */
  public RpcException(String message) {
    super(message);
    this.status = Status.createCanonicalError(Codes.Code.UNKNOWN, message);
  }

  public Status getStatus() {
    return status;
  }
}
