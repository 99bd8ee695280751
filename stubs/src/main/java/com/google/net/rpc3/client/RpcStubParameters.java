// Replaces Google's internal RPC framework (com.google.net.rpc3): where a stub sends its calls.
package com.google.net.rpc3.client;

/** Where a stub sends its calls. */
public final class RpcStubParameters {
  final String serviceSpec;

  RpcStubParameters(String serviceSpec) {
    this.serviceSpec = serviceSpec;
  }
}
