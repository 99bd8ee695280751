// Replaces Google's internal RPC framework (com.google.net.rpc3): the client side of a call.
package com.google.net.rpc3.client;

/** The client side of one call. */
public class RpcClientContext {}
