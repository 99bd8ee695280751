// Replaces Google's internal RPC framework (com.google.net.rpc3): the server side of a call.
package com.google.net.rpc3.server;

import com.google.net.rpc3.RpcException;
import javax.annotation.Nullable;

/** The server side of one call, which the application may mark failed. */
public class RpcServerContext {
  @Nullable private RpcException failure;

  /** Marks the call failed: the caller gets {@code failure} in place of a response. */
  public void setFailure(RpcException failure) {
    this.failure = failure;
  }

  @Nullable
  public RpcException getFailure() {
    return failure;
  }
}
