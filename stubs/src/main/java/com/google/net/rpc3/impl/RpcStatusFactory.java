// Replaces Google's internal RPC framework's status factory
// (com.google.net.rpc3.impl.RpcStatusFactory).
package com.google.net.rpc3.impl;

import com.google.net.util.Status;
import com.google.net.util.error.Codes;

/** Makes the statuses that a server sends. */
public final class RpcStatusFactory {
  private RpcStatusFactory() {}

  /** A failure of the server itself: {@code INTERNAL} with the message. */
  public static Status createServerError(String message) {
    return Status.createCanonicalError(Codes.Code.INTERNAL, message);
  }
}
