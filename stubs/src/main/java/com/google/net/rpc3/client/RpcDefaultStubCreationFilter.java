// Replaces Google's internal RPC framework (com.google.net.rpc3): the default stub-creation hook.
package com.google.net.rpc3.client;

/** Leaves the stubs as they are created. */
public class RpcDefaultStubCreationFilter implements RpcStubCreationFilter {}
