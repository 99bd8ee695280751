// Replaces Google's internal RPC framework's exception (com.google.net.rpc3.RpcException).
package com.google.net.rpc3;

import com.google.net.util.Status;

/** A failed remote call, with its status; the message is the status's text. */
public class RpcException extends Exception {
  private final Status status;

  public RpcException(Status status) {
    super(status.toString());
    this.status = status;
  }

  public Status getStatus() {
    return status;
  }
}
