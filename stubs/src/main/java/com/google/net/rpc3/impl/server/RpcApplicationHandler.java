// Replaces Google's internal RPC framework (com.google.net.rpc3): the handler of a method whose
// implementation answers through the call's context.
package com.google.net.rpc3.impl.server;

import com.google.net.rpc3.server.RpcServerContext;
import com.google.protobuf.MessageLite;

/** Handles one call of a method. */
public interface RpcApplicationHandler {
  void handleRequest(RpcServerContext context, MessageLite request);
}
