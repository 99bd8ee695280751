// Replaces Google's internal RPC framework (com.google.net.rpc3): a hook on stub creation.
package com.google.net.rpc3.client;

/** A hook on the stubs created for a service. */
public interface RpcStubCreationFilter {}
