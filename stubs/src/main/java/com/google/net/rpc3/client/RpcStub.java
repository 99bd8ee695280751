// Replaces Google's internal RPC framework (com.google.net.rpc3): the base class of the client
// stubs of the generated service classes. No transport stands behind it here (no server of these
// services runs in the project), so every call fails.
package com.google.net.rpc3.client;

import com.google.net.rpc3.RpcException;
import com.google.protobuf.MessageLite;
import javax.annotation.Nullable;

/** A client stub of one service. */
public abstract class RpcStub {

  private final RpcStubDescriptor descriptor;
  private final RpcStubParameters parameters;

  protected RpcStub(
      RpcStubDescriptor descriptor,
      RpcStubParameters parameters,
      Class<? extends Enum<?>> methodEnum) {
    this.descriptor = descriptor;
    this.parameters = parameters;
  }

  protected static RpcStubParameters createParamsForVstub(String serviceSpec) {
    return new RpcStubParameters(serviceSpec);
  }

  /**
   * @param method the constant of the service's method enum
   * @param stream the constant of the service's stream enum, null for a unary method
   */
  protected MethodDef newMethodDef(
      String name,
      String protoPackage,
      Enum<?> method,
      MessageLite responsePrototype,
      @Nullable Enum<?> stream) {
    return new MethodDef(protoPackage + "." + descriptor.getDefaultServiceName() + "/" + name);
  }

  /** @param callback unused by blocking calls, which return the response */
  protected MessageLite startBlockingRpc(
      MethodDef method,
      RpcClientContext context,
      MessageLite request,
      @Nullable RpcCallback<?> callback)
      throws RpcException {
    throw noTransport(method);
  }

  protected void startNonBlockingRpc(
      MethodDef method, RpcClientContext context, MessageLite request, RpcCallback<?> callback) {
    throw new IllegalStateException(noTransport(method));
  }

  private RpcException noTransport(MethodDef method) {
    return new RpcException(
        "no RPC transport for " + method.fullName + " at " + parameters.serviceSpec);
  }

  /** One method of the service. */
  protected static final class MethodDef {
    final String fullName;

    MethodDef(String fullName) {
      this.fullName = fullName;
    }
  }

  /** A future that is also the callback of the call it waits for. */
  protected static class RpcFutureImpl<T> implements RpcFuture<T>, RpcCallback<T> {
    public RpcFutureImpl(RpcClientContext context) {}
  }
}
