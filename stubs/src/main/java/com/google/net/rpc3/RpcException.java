// Replaces Google's internal RPC framework's exception (com.google.net.rpc3.RpcException).
package com.google.net.rpc3;

/** A failed remote call. */
public class RpcException extends Exception {}
