// Replaces Google's internal RPC framework (com.google.net.rpc3): the server side of a generated
// service class, which registers the service's methods. No server of these services runs in the
// project, so the handlers are not kept.
package com.google.net.rpc3.server;

import com.google.net.rpc3.impl.server.RpcApplicationHandler;
import com.google.net.rpc3.impl.server.RpcBlockingApplicationHandler;
import com.google.protobuf.Descriptors;
import com.google.protobuf.MessageLite;
import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;

/** A service to serve, named with its methods. */
public abstract class RpcServiceParameters {

  private final String serviceName;
  private String protoPackageName = "";
  private final List<String> methodNames = new ArrayList<>();

  protected RpcServiceParameters(String serviceName) {
    this.serviceName = serviceName;
  }

  protected void setProtoPackageName(String protoPackageName) {
    this.protoPackageName = protoPackageName;
  }

  /** @param stream the constant of the service's stream enum, null for a unary method */
  protected void registerMethod(
      String name,
      MessageLite requestPrototype,
      MessageLite responsePrototype,
      @Nullable Enum<?> stream,
      RpcServiceMethodParameters parameters,
      RpcApplicationHandler handler) {
    methodNames.add(name);
  }

  protected void registerMethod(
      String name,
      MessageLite requestPrototype,
      MessageLite responsePrototype,
      @Nullable Enum<?> stream,
      RpcServiceMethodParameters parameters,
      RpcBlockingApplicationHandler handler) {
    methodNames.add(name);
  }

  public abstract Descriptors.ServiceDescriptor getServiceDescriptor();

  @Override
  public String toString() {
    return protoPackageName + "." + serviceName + methodNames;
  }
}
