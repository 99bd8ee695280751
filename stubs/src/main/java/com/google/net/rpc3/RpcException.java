// Replaces Google's internal RPC framework (com.google.net.rpc3): the failure of a call.
package com.google.net.rpc3;

/** A failed RPC. */
public class RpcException extends Exception {
  public RpcException(String message) {
    super(message);
  }
}
