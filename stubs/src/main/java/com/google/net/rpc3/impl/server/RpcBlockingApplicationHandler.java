// Replaces Google's internal RPC framework (com.google.net.rpc3): the handler of a method whose
// implementation returns its response.
package com.google.net.rpc3.impl.server;

import com.google.net.rpc3.RpcException;
import com.google.net.rpc3.server.RpcServerContext;
import com.google.protobuf.MessageLite;

/** Handles one call of a method and returns the response. */
public interface RpcBlockingApplicationHandler {
  MessageLite handleBlockingRequest(RpcServerContext context, MessageLite request)
      throws RpcException;
}
