/*
 * Defines the client and server bindings for an RPC service with two methods, UpdateConfig and
 * GetConfig, and both return a Config message. Clients get a Stub from newStub. Each call can be
 * made blocking, with a callback or with a future, and every style goes through the same per-stub
 * MethodDef field for that method. All stubs read the volatile stub creation filter through one
 * static stub descriptor. Servers supply either a callback-style ServerInterface or a
 * BlockingServerInterface. newService or newBlockingService wraps it in a Provider and registers
 * one handler per method on a fresh ServiceParameters. The service descriptor is found by name in
 * EmulatorConfigProto's file descriptor.
 */
package com.google.cloud.datastore.emulator.config.v1;

import com.google.async.threadsafety.annotations.ThreadSafe;
import com.google.common.inject.Providers;
import com.google.net.rpc3.RpcException;
import com.google.net.rpc3.client.RpcCallback;
import com.google.net.rpc3.client.RpcClientContext;
import com.google.net.rpc3.client.RpcDefaultStubCreationFilter;
import com.google.net.rpc3.client.RpcFuture;
import com.google.net.rpc3.client.RpcStub;
import com.google.net.rpc3.client.RpcStubCreationFilter;
import com.google.net.rpc3.client.RpcStubDescriptor;
import com.google.net.rpc3.client.RpcStubParameters;
import com.google.net.rpc3.impl.RpcUtil;
import com.google.net.rpc3.impl.server.RpcApplicationHandler;
import com.google.net.rpc3.impl.server.RpcBlockingApplicationHandler;
import com.google.net.rpc3.server.RpcServerContext;
import com.google.net.rpc3.server.RpcServiceMethodParameters;
import com.google.net.rpc3.server.RpcServiceParameters;
import com.google.protobuf.Descriptors;
import com.google.protobuf.MessageLite;

import javax.inject.Provider;

public final class EmulatorConfig {
  /**
   * Never instantiated: the class only holds nested types and static factories.
   */
  private EmulatorConfig() {}

  /**
   * Declares no constants, so no value of this enum can exist.
   */
  public static enum Streams {
  }

  /**
   * Stub passes Method.class to RpcStub, and each MethodDef names one of these constants. A new
   * method therefore needs a constant here, a MethodDef in Stub and a registerMethod call in each
   * export method of ServiceParameters.
   */
  public static enum Method {
    UpdateConfig,
    GetConfig,
  }

  /**
   * Each method comes in two forms. The synchronous overload returns the Config or throws
   * RpcException. The callback overload returns at once and delivers the outcome to done.
   */
  public static interface ClientInterface {
    public Config updateConfig(RpcClientContext ctx,
        UpdateConfigRequest request) throws RpcException;

    public Config getConfig(RpcClientContext ctx,
        GetConfigRequest request) throws RpcException;

    public void updateConfig(RpcClientContext ctx, UpdateConfigRequest request,
        RpcCallback<Config> done);

    public void getConfig(RpcClientContext ctx, GetConfigRequest request,
        RpcCallback<Config> done);
  }

  /**
   * Each call returns an RpcFuture; Stub's implementation completes it when the non-blocking RPC
   * finishes.
   */
  @ThreadSafe
  public static interface FutureInterface {
    public RpcFuture<Config> updateConfig(RpcClientContext ctx,
        UpdateConfigRequest request);

    public RpcFuture<Config> getConfig(RpcClientContext ctx,
        GetConfigRequest request);
  }

  /**
   * Every stub reads this through stubDescriptor_. It is volatile, so a filter set on one thread
   * is seen by stubs created afterwards on any thread.
   */
  private static volatile RpcStubCreationFilter stubCreationFilter_ =
      new RpcDefaultStubCreationFilter();

  /**
   * A null argument installs a new default filter, so the descriptor never returns a null filter.
   */
  public static void setStubCreationFilter(RpcStubCreationFilter filter) {
    stubCreationFilter_ =
        (filter != null ? filter : new RpcDefaultStubCreationFilter());
  }

  /**
   * One descriptor is shared by all stubs. It reads stubCreationFilter_ on each call instead of
   * keeping a copy, so later setStubCreationFilter calls take effect.
   */
  private static final RpcStubDescriptor stubDescriptor_ =
      new RpcStubDescriptor() {
        @Override
        public RpcStubCreationFilter getStubCreationFilter() {
          return stubCreationFilter_;
        }

        @Override
        public double getFailureDetectionDelay() {
          return -1;
        }

        @Override
        public String getDefaultServiceName() {
          // Uses the same name as ServiceParameters and getServiceDescriptor.
          return "EmulatorConfig";
        }
      };

  public static RpcStubDescriptor getStubDescriptor() {
    return stubDescriptor_;
  }

  /*** Returns the service descriptor of the EmulatorConfig service.
   */
  public static Descriptors.ServiceDescriptor getServiceDescriptor() {
    // If the file descriptor holds no service with this name, findServiceByName returns null.
    return EmulatorConfigProto.getDescriptor()
      .findServiceByName("EmulatorConfig");
  }

  /**
   * Each stub builds its own MethodDef fields during construction. All entry points call
   * startBlockingRpc or startNonBlockingRpc with the MethodDef for their method.
   */
  public static class Stub extends RpcStub implements ClientInterface {
    Stub(RpcStubParameters stubParameters) {
      super(stubDescriptor_, stubParameters, Method.class);
    }

    /**
     * Converts the string into stub parameters with createParamsForVstub, then uses the other
     * constructor.
     */
    Stub(String vstub) {
      this(createParamsForVstub(vstub));
    }

    /**
     * This initializer runs before the MethodDef fields below are set. That is safe because its
     * methods read those fields only when called, which is after construction has finished.
     */
    private final FutureInterface futureInterface = new FutureInterface() {
        @Override
        public RpcFuture<Config> updateConfig(RpcClientContext ctx,
            UpdateConfigRequest request) {
          // The same RpcFutureImpl is the callback given to the RPC and the future returned. The
          // caller therefore observes exactly the result the callback receives.
          RpcFutureImpl<Config> callback =
              new RpcFutureImpl<Config>(ctx);
          startNonBlockingRpc(UpdateConfig_method_,
                              ctx, request, callback);
          return callback;
        }
        @Override
        public RpcFuture<Config> getConfig(RpcClientContext ctx,
            GetConfigRequest request) {
          RpcFutureImpl<Config> callback =
              new RpcFutureImpl<Config>(ctx);
          startNonBlockingRpc(GetConfig_method_,
                              ctx, request, callback);
          return callback;
        }
      };

    /**
     * Returns the same instance on every call for this stub.
     */
    public FutureInterface futureInterface() {
      return futureInterface;
    }

    @Override
    public Config updateConfig(RpcClientContext ctx,
        UpdateConfigRequest request)
        throws RpcException {
      // No callback is passed here. The returned message is cast to Config, the response type
      // given to UpdateConfig_method_.
      return (Config)
          startBlockingRpc(UpdateConfig_method_,
                      ctx, request, null);
    }

    @Override
    public Config getConfig(RpcClientContext ctx,
        GetConfigRequest request)
        throws RpcException {
      return (Config)
          startBlockingRpc(GetConfig_method_,
                      ctx, request, null);
    }

    @Override
    public void updateConfig(
        RpcClientContext ctx, UpdateConfigRequest request,
        RpcCallback<Config> done) {
      // Returns without waiting; done receives the result or failure.
      startNonBlockingRpc(UpdateConfig_method_,
                          ctx, request, done);
    }

    @Override
    public void getConfig(
        RpcClientContext ctx, GetConfigRequest request,
        RpcCallback<Config> done) {
      startNonBlockingRpc(GetConfig_method_,
                          ctx, request, done);
    }

    /**
     * The arguments are the wire method name, the proto package, the Method constant and Config's
     * default instance as the response type. The last argument is null.
     */
    protected final MethodDef UpdateConfig_method_ = newMethodDef(
        "UpdateConfig",
        "google.datastore.emulator.config.v1",
        Method.UpdateConfig,
        Config.getDefaultInstance(),
        null);
    protected final MethodDef GetConfig_method_ = newMethodDef(
        "GetConfig",
        "google.datastore.emulator.config.v1",
        Method.GetConfig,
        Config.getDefaultInstance(),
        null);
  }

  /**
   * Each call creates a new stub with its own MethodDef fields.
   */
  public static Stub newStub(RpcStubParameters stubParameters) {
    return new Stub(stubParameters);
  }

  public static Stub newStub(String vstub) {
    return new Stub(vstub);
  }

  /**
   * The methods return void, so an implementation must answer through ctx rather than by returning
   * a value.
   */
  public static interface ServerInterface {
    public void updateConfig(RpcServerContext ctx,
                             UpdateConfigRequest request);

    public void getConfig(RpcServerContext ctx,
                          GetConfigRequest request);
  }

  /**
   * An implementation returns the Config directly or throws RpcException.
   */
  public static interface BlockingServerInterface {
    public Config updateConfig(RpcServerContext ctx,
        UpdateConfigRequest request) throws RpcException;

    public Config getConfig(RpcServerContext ctx,
        GetConfigRequest request) throws RpcException;
  }

  /**
   * Override only the methods you serve. Any method left alone reports "not implemented" on ctx.
   */
  public static abstract class BaseServerImpl
      implements ServerInterface {
    public BaseServerImpl() {
    }

    @Override
    public void updateConfig(RpcServerContext ctx,
                             UpdateConfigRequest request) {
      RpcUtil.serviceMethodNotImplemented(ctx);
    }

    @Override
    public void getConfig(RpcServerContext ctx,
                          GetConfigRequest request) {
      RpcUtil.serviceMethodNotImplemented(ctx);
    }
  }

  public static abstract class BaseBlockingServerImpl
      implements BlockingServerInterface {
    public BaseBlockingServerImpl() {
    }

    @Override
    public Config updateConfig(RpcServerContext ctx,
        UpdateConfigRequest request) throws RpcException {
      // Marks the call as not implemented on ctx, then returns null instead of a Config.
      RpcUtil.serviceMethodNotImplemented(ctx);
      return null;
    }

    @Override
    public Config getConfig(RpcServerContext ctx,
        GetConfigRequest request) throws RpcException {
      RpcUtil.serviceMethodNotImplemented(ctx);
      return null;
    }
  }

  /**
   * The constructor is private, so only newService and newBlockingService create instances. Each
   * runs exactly one export method, so every method gets one handler.
   */
  public static final class ServiceParameters extends RpcServiceParameters {
    private ServiceParameters() {
      super("EmulatorConfig");
      setProtoPackageName(
        "google.datastore.emulator.config.v1");

    }

    /**
     * Registers each method with its request and response default instances and its own parameters
     * object. Its handler calls service.get() on every request, so the provider decides whether
     * calls share one implementation. The incoming request is cast to the registered request type.
     */
    private ServiceParameters exportMethodsForService(final Provider<? extends ServerInterface> service) {
      registerMethod("UpdateConfig",
                     (UpdateConfigRequest)UpdateConfigRequest.getDefaultInstance(),
                     (Config)Config.getDefaultInstance(),
                     null,
                     UpdateConfig_parameters_,
                     new RpcApplicationHandler() {
                       @Override
                       public void handleRequest(
                           RpcServerContext ctx,
                           MessageLite request) {
                         service.get().updateConfig(ctx,
                             (UpdateConfigRequest)request);
                       }
                     });
      registerMethod("GetConfig",
                     (GetConfigRequest)GetConfigRequest.getDefaultInstance(),
                     (Config)Config.getDefaultInstance(),
                     null,
                     GetConfig_parameters_,
                     new RpcApplicationHandler() {
                       @Override
                       public void handleRequest(
                           RpcServerContext ctx,
                           MessageLite request) {
                         service.get().getConfig(ctx,
                             (GetConfigRequest)request);
                       }
                     });
      return this;
    }

    /**
     * Registers the same methods, but with blocking handlers. The Config an implementation returns
     * becomes the response, and a thrown RpcException propagates out of the handler.
     */
    private ServiceParameters exportMethodsForBlockingService(final Provider<? extends BlockingServerInterface> service) {
      registerMethod("UpdateConfig",
                     (UpdateConfigRequest)UpdateConfigRequest.getDefaultInstance(),
                     (Config)Config.getDefaultInstance(),
                     null,
                     UpdateConfig_parameters_,
                     new RpcBlockingApplicationHandler() {
                       @Override
                       public MessageLite handleBlockingRequest(
                           RpcServerContext ctx,
                           MessageLite request) throws RpcException {
                         return service.get().updateConfig(ctx,
                             (UpdateConfigRequest)request);
                       }
                     });
      registerMethod("GetConfig",
                     (GetConfigRequest)GetConfigRequest.getDefaultInstance(),
                     (Config)Config.getDefaultInstance(),
                     null,
                     GetConfig_parameters_,
                     new RpcBlockingApplicationHandler() {
                       @Override
                       public MessageLite handleBlockingRequest(
                           RpcServerContext ctx,
                           MessageLite request) throws RpcException {
                         return service.get().getConfig(ctx,
                             (GetConfigRequest)request);
                       }
                     });
      return this;
    }

    /*** Returns the {@link RpcServiceMethodParameters} object that describes
     ** the "UpdateConfig" method of the Emulator Config service.
     */
    public RpcServiceMethodParameters getMethod_UpdateConfig() {
      return UpdateConfig_parameters_;
    }
    /**
     * Although declared after the methods that use it, this field is set while the constructor
     * runs. The export methods are called on an already constructed object, so they never register
     * a null parameters object.
     */
    private final RpcServiceMethodParameters UpdateConfig_parameters_ = new RpcServiceMethodParameters();

    /*** Returns the {@link RpcServiceMethodParameters} object that describes
     ** the "GetConfig" method of the Emulator Config service.
     */
    public RpcServiceMethodParameters getMethod_GetConfig() {
      return GetConfig_parameters_;
    }
    private final RpcServiceMethodParameters GetConfig_parameters_ = new RpcServiceMethodParameters();

    /*** Returns the service descriptor of the EmulatorConfig service.
     */
    @Override
    public Descriptors.ServiceDescriptor getServiceDescriptor() {
      // Uses the static lookup, so client and server resolve the same service descriptor.
      return EmulatorConfig.getServiceDescriptor();
    }
  }

  /*** Creates the service parameters object for the specified service
   ** implementation of the Emulator Config service.
   */
  public static ServiceParameters newService(
      ServerInterface service) {
    // Providers.of wraps the single instance, so every request reaches that same object.
    return newService(
        Providers.<ServerInterface>of(service));
  }

  /*** Creates the service parameters object for the service implementation
   ** supplied by the given provider.
   */
  public static ServiceParameters newService(
      Provider<? extends ServerInterface> provider) {
    // The object is constructed first, so its per-method parameter fields exist before
    // exportMethodsForService registers them.
    return new ServiceParameters().exportMethodsForService(provider);
  }

  /*** Creates the service parameters object for the specified blocking service
   ** implementation of the Emulator Config service.
   */
  public static ServiceParameters newBlockingService(
      BlockingServerInterface service) {
    return newBlockingService(
        Providers.<BlockingServerInterface>of(service));
  }

  /*** Creates the service parameters object for the blocking service
   ** implementation supplied by the given provider.
   */
  public static ServiceParameters newBlockingService(
      Provider<? extends BlockingServerInterface> provider) {
    // Same order as newService, using blocking handlers.
    return new ServiceParameters().exportMethodsForBlockingService(provider);
  }
}
