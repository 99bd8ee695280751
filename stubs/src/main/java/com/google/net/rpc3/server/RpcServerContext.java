// Replaces Google's internal RPC framework (com.google.net.rpc3): the server side of a call.
package com.google.net.rpc3.server;

import com.google.net.rpc3.RpcException;

/**
 * The server side of one call, which the application may mark failed. No server of these services
 * runs in the project, so the failure is not kept.
 */
public class RpcServerContext {
  /** Marks the call failed: the caller would get {@code failure} in place of a response. */
  public void setFailure(RpcException failure) {}
}
