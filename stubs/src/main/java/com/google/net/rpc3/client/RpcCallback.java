// Replaces Google's internal RPC framework (com.google.net.rpc3): the completion callback of a
// non-blocking call.
package com.google.net.rpc3.client;

/** Receives the result of a non-blocking call. */
public interface RpcCallback<T> {}
