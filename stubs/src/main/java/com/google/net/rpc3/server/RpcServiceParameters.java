// Replaces Google's internal RPC framework (com.google.net.rpc3): the server side of a generated
// service class, which registers the service's methods. No server of these services runs in the
// project, so nothing registered is kept.
package com.google.net.rpc3.server;

import com.google.net.rpc3.impl.server.RpcApplicationHandler;
import com.google.net.rpc3.impl.server.RpcBlockingApplicationHandler;
import com.google.protobuf.Descriptors;
import com.google.protobuf.MessageLite;
import javax.annotation.Nullable;

/** A service to serve, named with its methods. */
public abstract class RpcServiceParameters {

  protected RpcServiceParameters(String serviceName) {}

  protected void setProtoPackageName(String protoPackageName) {}

  /** @param stream the constant of the service's stream enum, null for a unary method */
  protected void registerMethod(
      String name,
      MessageLite requestPrototype,
      MessageLite responsePrototype,
      @Nullable Enum<?> stream,
      RpcServiceMethodParameters parameters,
      RpcApplicationHandler handler) {}

  protected void registerMethod(
      String name,
      MessageLite requestPrototype,
      MessageLite responsePrototype,
      @Nullable Enum<?> stream,
      RpcServiceMethodParameters parameters,
      RpcBlockingApplicationHandler handler) {}

  public abstract Descriptors.ServiceDescriptor getServiceDescriptor();
}
