// Replaces Google's internal RPC framework (com.google.net.rpc3): the settings of one served
// method.
package com.google.net.rpc3.server;

/** The settings of one method of a served service. */
public class RpcServiceMethodParameters {}
