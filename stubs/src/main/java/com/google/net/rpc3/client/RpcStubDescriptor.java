// Replaces Google's internal RPC framework (com.google.net.rpc3): what a generated service class
// tells its stubs.
package com.google.net.rpc3.client;

/** Describes the stubs of one service. */
public interface RpcStubDescriptor {
  RpcStubCreationFilter getStubCreationFilter();

  /** Seconds before a silent server is taken as failed; negative for never. */
  double getFailureDetectionDelay();

  String getDefaultServiceName();
}
