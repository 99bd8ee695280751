// Replaces Google's internal RPC framework (com.google.net.rpc3): helpers of the generated
// service classes.
package com.google.net.rpc3.impl;

import com.google.net.rpc3.RpcException;
import com.google.net.rpc3.server.RpcServerContext;

/** Helpers of the generated service classes. */
public final class RpcUtil {

  private RpcUtil() {}

  /** Marks the call failed because the service does not implement its method. */
  public static void serviceMethodNotImplemented(RpcServerContext context) {
    context.setFailure(new RpcException("method not implemented"));
  }
}
