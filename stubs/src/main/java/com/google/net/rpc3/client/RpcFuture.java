// Replaces Google's internal RPC framework (com.google.net.rpc3): the future of a call.
package com.google.net.rpc3.client;

/** The pending result of a call. */
public interface RpcFuture<T> {}
