/*
 * Declares the seven-method FirestoreEmulator RPC service in its server and client forms, built on
 * the rpc3 library. On the server side, an implementation of either the callback-style
 * ServerInterface or the value-returning BlockingServerInterface goes into newService or
 * newBlockingService. Those build a ServiceParameters that registers, for each method name, the
 * request and response prototypes and a handler that casts the incoming message and forwards it to
 * the implementation. On the client side, newStub builds a Stub that offers blocking, callback and
 * future-returning calls, all of which go through startBlockingRpc or startNonBlockingRpc with a
 * per-method MethodDef. Every stub reads the shared static descriptor, which in turn reads the
 * volatile stub-creation filter on each call.
 */
package com.google.firestore.emulator.v1;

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
import com.google.protobuf.Empty;
import com.google.protobuf.MessageLite;

import javax.inject.Provider;

public final class FirestoreEmulator {

  /**
   * The private constructor keeps this class from being instantiated, so everything is reached
   * through its static members and nested types.
   */
  private FirestoreEmulator() {}

  /**
   * These methods return nothing, and the handler registered in exportMethodsForService passes
   * only the context and the cast request. Any reply therefore has to be produced through the
   * RpcServerContext and not through a return value.
   */
  public static interface ServerInterface {
    void setSecurityRules(RpcServerContext ctx, SetSecurityRulesRequest req);
    void getSecurityRules(RpcServerContext ctx, GetSecurityRulesRequest req);
    void clearData(RpcServerContext ctx, ClearDataRequest req);
    void exportData(RpcServerContext ctx, ExportDataRequest req);
    void getIndexUsage(RpcServerContext ctx, GetIndexUsageRequest req);
    void getRuleCoverage(RpcServerContext ctx, GetRuleCoverageRequest req);
    void createTrigger(RpcServerContext ctx, CreateTriggerRequest req);
  }

  /**
   * Each method's return value is handed straight back from handleBlockingRequest in
   * exportMethodsForBlockingService. A thrown RpcException leaves through the same handler,
   * because it declares that exception too.
   */
  public static interface BlockingServerInterface {
    SetSecurityRulesResponse setSecurityRules(RpcServerContext ctx,
        SetSecurityRulesRequest req) throws RpcException;
    GetSecurityRulesResponse getSecurityRules(RpcServerContext ctx,
        GetSecurityRulesRequest req) throws RpcException;
    Empty clearData(RpcServerContext ctx,
        ClearDataRequest req) throws RpcException;
    Empty exportData(RpcServerContext ctx,
        ExportDataRequest req) throws RpcException;
    GetIndexUsageResponse getIndexUsage(RpcServerContext ctx,
        GetIndexUsageRequest req) throws RpcException;
    RuleCoverageReport getRuleCoverage(RpcServerContext ctx,
        GetRuleCoverageRequest req) throws RpcException;
    CreateTriggerResponse createTrigger(RpcServerContext ctx,
        CreateTriggerRequest req) throws RpcException;
  }

  /**
   * Each method here only passes its context to RpcUtil.serviceMethodNotImplemented. A subclass
   * overrides just the methods it serves, and every method it leaves alone still gets a registered
   * handler that ends up here.
   */
  public static abstract class BaseServerImpl
      implements ServerInterface {
    @Override public void setSecurityRules(RpcServerContext ctx,
        SetSecurityRulesRequest req) {
      RpcUtil.serviceMethodNotImplemented(ctx);
    }
    @Override public void getSecurityRules(RpcServerContext ctx,
        GetSecurityRulesRequest req) {
      RpcUtil.serviceMethodNotImplemented(ctx);
    }
    @Override public void clearData(RpcServerContext ctx,
        ClearDataRequest req) {
      RpcUtil.serviceMethodNotImplemented(ctx);
    }
    @Override public void exportData(RpcServerContext ctx,
        ExportDataRequest req) {
      RpcUtil.serviceMethodNotImplemented(ctx);
    }
    @Override public void getIndexUsage(RpcServerContext ctx,
        GetIndexUsageRequest req) {
      RpcUtil.serviceMethodNotImplemented(ctx);
    }
    @Override public void getRuleCoverage(RpcServerContext ctx,
        GetRuleCoverageRequest req) {
      RpcUtil.serviceMethodNotImplemented(ctx);
    }
    @Override public void createTrigger(RpcServerContext ctx,
        CreateTriggerRequest req) {
      RpcUtil.serviceMethodNotImplemented(ctx);
    }
  }

  /**
   * Each default calls RpcUtil.serviceMethodNotImplemented and then returns null. An override that
   * does serve the call must return its own response object, because the registered blocking
   * handler returns whatever this method gives it.
   */
  public static abstract class BaseBlockingServerImpl
      implements BlockingServerInterface {
    @Override public SetSecurityRulesResponse setSecurityRules(
        RpcServerContext ctx,SetSecurityRulesRequest req)
        throws RpcException {
      RpcUtil.serviceMethodNotImplemented(ctx);
      return null;
    }
    @Override public GetSecurityRulesResponse getSecurityRules(
        RpcServerContext ctx,GetSecurityRulesRequest req)
        throws RpcException {
      RpcUtil.serviceMethodNotImplemented(ctx);
      return null;
    }
    @Override public Empty clearData(
        RpcServerContext ctx,ClearDataRequest req)
        throws RpcException {
      RpcUtil.serviceMethodNotImplemented(ctx);
      return null;
    }
    @Override public Empty exportData(
        RpcServerContext ctx,ExportDataRequest req)
        throws RpcException {
      RpcUtil.serviceMethodNotImplemented(ctx);
      return null;
    }
    @Override public GetIndexUsageResponse getIndexUsage(
        RpcServerContext ctx,GetIndexUsageRequest req)
        throws RpcException {
      RpcUtil.serviceMethodNotImplemented(ctx);
      return null;
    }
    @Override public RuleCoverageReport getRuleCoverage(
        RpcServerContext ctx,GetRuleCoverageRequest req)
        throws RpcException {
      RpcUtil.serviceMethodNotImplemented(ctx);
      return null;
    }
    @Override public CreateTriggerResponse createTrigger(
        RpcServerContext ctx,CreateTriggerRequest req)
        throws RpcException {
      RpcUtil.serviceMethodNotImplemented(ctx);
      return null;
    }
  }

  /**
   * Each method has two overloads. One blocks, returns the typed response and can throw
   * RpcException. The other takes an RpcCallback and returns void. Stub implements both by going
   * through startBlockingRpc and startNonBlockingRpc respectively.
   */
  public static interface ClientInterface {
    SetSecurityRulesResponse setSecurityRules(RpcClientContext ctx,
        SetSecurityRulesRequest req) throws RpcException;
    GetSecurityRulesResponse getSecurityRules(RpcClientContext ctx,
        GetSecurityRulesRequest req) throws RpcException;
    Empty clearData(RpcClientContext ctx,
        ClearDataRequest req) throws RpcException;
    Empty exportData(RpcClientContext ctx,
        ExportDataRequest req) throws RpcException;
    GetIndexUsageResponse getIndexUsage(RpcClientContext ctx,
        GetIndexUsageRequest req) throws RpcException;
    RuleCoverageReport getRuleCoverage(RpcClientContext ctx,
        GetRuleCoverageRequest req) throws RpcException;
    CreateTriggerResponse createTrigger(RpcClientContext ctx,
        CreateTriggerRequest req) throws RpcException;
    /**
     * The callback overloads declare no RpcException. Stub passes the callback straight into
     * startNonBlockingRpc, so the outcome reaches the caller through that callback and not through
     * a thrown exception.
     */
    void setSecurityRules(RpcClientContext ctx,
        SetSecurityRulesRequest req,
        RpcCallback<SetSecurityRulesResponse> callback_);
    void getSecurityRules(RpcClientContext ctx,
        GetSecurityRulesRequest req,
        RpcCallback<GetSecurityRulesResponse> callback_);
    void clearData(RpcClientContext ctx,
        ClearDataRequest req,
        RpcCallback<Empty> callback_);
    void exportData(RpcClientContext ctx,
        ExportDataRequest req,
        RpcCallback<Empty> callback_);
    void getIndexUsage(RpcClientContext ctx,
        GetIndexUsageRequest req,
        RpcCallback<GetIndexUsageResponse> callback_);
    void getRuleCoverage(RpcClientContext ctx,
        GetRuleCoverageRequest req,
        RpcCallback<RuleCoverageReport> callback_);
    void createTrigger(RpcClientContext ctx,
        CreateTriggerRequest req,
        RpcCallback<CreateTriggerResponse> callback_);
  }

  /**
   * Stub.futureInterface() returns this form. Each call creates a new RpcFutureImpl and hands it
   * back, so one FutureInterface instance can serve calls that overlap.
   */
  @ThreadSafe
  public static interface FutureInterface {
    RpcFuture<SetSecurityRulesResponse> setSecurityRules(
        RpcClientContext ctx, SetSecurityRulesRequest req);
    RpcFuture<GetSecurityRulesResponse> getSecurityRules(
        RpcClientContext ctx, GetSecurityRulesRequest req);
    RpcFuture<Empty> clearData(
        RpcClientContext ctx, ClearDataRequest req);
    RpcFuture<Empty> exportData(
        RpcClientContext ctx, ExportDataRequest req);
    RpcFuture<GetIndexUsageResponse> getIndexUsage(
        RpcClientContext ctx, GetIndexUsageRequest req);
    RpcFuture<RuleCoverageReport> getRuleCoverage(
        RpcClientContext ctx, GetRuleCoverageRequest req);
    RpcFuture<CreateTriggerResponse> createTrigger(
        RpcClientContext ctx, CreateTriggerRequest req);
  }

  /**
   * The Stub constructors pass Method.class to RpcStub, and each MethodDef in Stub names one of
   * these constants. Each constant's name is spelled the same as the method-name string used in
   * registerMethod and newMethodDef, so adding a method means keeping all three in step.
   */
  public enum Method {
    SetSecurityRules,
    GetSecurityRules,
    ClearData,
    ExportData,
    GetIndexUsage,
    GetRuleCoverage,
    CreateTrigger,
  }

  /**
   * No streaming methods are declared, so this enum has no constants.
   */
  public enum Streams { }

  /**
   * This field is written by the static initializer and by setStubCreationFilter, and read through
   * stubDescriptor_. Being volatile, a filter set on one thread is seen by stubs that read the
   * descriptor later on other threads, without locking.
   */
  private static volatile RpcStubCreationFilter stubCreationFilter_;
  /**
   * A null argument does not clear the field. It installs a fresh RpcDefaultStubCreationFilter,
   * the same kind the static initializer sets, so getStubCreationFilter never hands out null.
   */
  public static void setStubCreationFilter(RpcStubCreationFilter filter) {
      stubCreationFilter_ = filter != null
          ? filter : new RpcDefaultStubCreationFilter();
  }

  /**
   * A single descriptor is shared by every Stub, since both constructors pass getStubDescriptor().
   * getStubCreationFilter reads stubCreationFilter_ each time instead of capturing it, so a later
   * setStubCreationFilter call changes what the descriptor returns from then on.
   */
  private static final RpcStubDescriptor stubDescriptor_ =
      new RpcStubDescriptor() {
        @Override
        public RpcStubCreationFilter getStubCreationFilter() {
            return stubCreationFilter_;
        }
        @Override
        public double getFailureDetectionDelay() {
            return -1.0;
        }

        @Override
        public String getDefaultServiceName() {
            // This string matches the name given to ServiceParameters and to findServiceByName, so
            // client and server refer to the same service.
            return "FirestoreEmulator";
        }
  };

  public static RpcStubDescriptor getStubDescriptor() {
      return stubDescriptor_;
  }

  static {
      // This runs after stubDescriptor_ is built. That order is harmless because the descriptor
      // reads the field only when getStubCreationFilter is called. It leaves the field non-null
      // before any stub can ask for it.
      stubCreationFilter_ = new RpcDefaultStubCreationFilter();
  }

  /**
   * The lookup is by name in the file descriptor from FirestoreEmulatorProto. Protobuf's
   * findServiceByName returns null when no service has that name, so the string must match the
   * proto's service name.
   */
  public static Descriptors.ServiceDescriptor getServiceDescriptor() {
      return FirestoreEmulatorProto.getDescriptor()
          .findServiceByName("FirestoreEmulator");
  }

  /**
   * Holds one RpcServiceMethodParameters per method, created once per instance. Whichever export
   * method runs passes the same object to registerMethod for that name. The getMethod_ getters
   * return those very objects, so a caller reaches exactly the parameters that were registered.
   */
  public static final class ServiceParameters
      extends RpcServiceParameters {
    private final RpcServiceMethodParameters
        SetSecurityRules_parameters_ =
            new RpcServiceMethodParameters();
    private final RpcServiceMethodParameters
        GetSecurityRules_parameters_ =
            new RpcServiceMethodParameters();
    private final RpcServiceMethodParameters
        ClearData_parameters_ =
            new RpcServiceMethodParameters();
    private final RpcServiceMethodParameters
        ExportData_parameters_ =
            new RpcServiceMethodParameters();
    private final RpcServiceMethodParameters
        GetIndexUsage_parameters_ =
            new RpcServiceMethodParameters();
    private final RpcServiceMethodParameters
        GetRuleCoverage_parameters_ =
            new RpcServiceMethodParameters();
    private final RpcServiceMethodParameters
        CreateTrigger_parameters_ =
            new RpcServiceMethodParameters();

    /**
     * The constructor is private, so instances come only from newService and newBlockingService,
     * each of which also runs one export method. The service name and proto package set here match
     * the strings used in the stub's MethodDefs.
     */
    private ServiceParameters() {
      super("FirestoreEmulator");
      setProtoPackageName("google.firestore.emulator.v1");
    }

    /**
     * Registers the seven methods, each with its name, the request prototype, the response
     * prototype, its own parameters object and a handler. service.get() is called inside each
     * handler on every request rather than once here. A Provider can therefore supply a different
     * implementation per call, while Providers.of in newService always supplies the same one.
     */
    private ServiceParameters exportMethodsForService(
        final Provider< ? extends ServerInterface> service) {
      registerMethod("SetSecurityRules",
          SetSecurityRulesRequest.getDefaultInstance(),
          SetSecurityRulesResponse.getDefaultInstance(),
          null,
          SetSecurityRules_parameters_,
          new RpcApplicationHandler() {  
            public void handleRequest(RpcServerContext ctx,
                MessageLite request) {
              // The cast relies on the request prototype given to registerMethod for this name. A
              // mismatch between the prototype and the cast type would fail here with a
              // ClassCastException.
              service.get().setSecurityRules(ctx, (SetSecurityRulesRequest) request);
            }
          });
      registerMethod("GetSecurityRules",
          GetSecurityRulesRequest.getDefaultInstance(),
          GetSecurityRulesResponse.getDefaultInstance(),
          null,
          GetSecurityRules_parameters_,
          new RpcApplicationHandler() {  
            public void handleRequest(RpcServerContext ctx,
                MessageLite request) {
              service.get().getSecurityRules(ctx, (GetSecurityRulesRequest) request);
            }
          });
      registerMethod("ClearData",
          ClearDataRequest.getDefaultInstance(),
          Empty.getDefaultInstance(),
          null,
          ClearData_parameters_,
          new RpcApplicationHandler() {  
            public void handleRequest(RpcServerContext ctx,
                MessageLite request) {
              service.get().clearData(ctx, (ClearDataRequest) request);
            }
          });
      registerMethod("ExportData",
          ExportDataRequest.getDefaultInstance(),
          Empty.getDefaultInstance(),
          null,
          ExportData_parameters_,
          new RpcApplicationHandler() {  
            public void handleRequest(RpcServerContext ctx,
                MessageLite request) {
              service.get().exportData(ctx, (ExportDataRequest) request);
            }
          });
      registerMethod("GetIndexUsage",
          GetIndexUsageRequest.getDefaultInstance(),
          GetIndexUsageResponse.getDefaultInstance(),
          null,
          GetIndexUsage_parameters_,
          new RpcApplicationHandler() {  
            public void handleRequest(RpcServerContext ctx,
                MessageLite request) {
              service.get().getIndexUsage(ctx, (GetIndexUsageRequest) request);
            }
          });
      registerMethod("GetRuleCoverage",
          GetRuleCoverageRequest.getDefaultInstance(),
          RuleCoverageReport.getDefaultInstance(),
          null,
          GetRuleCoverage_parameters_,
          new RpcApplicationHandler() {  
            public void handleRequest(RpcServerContext ctx,
                MessageLite request) {
              service.get().getRuleCoverage(ctx, (GetRuleCoverageRequest) request);
            }
          });
      registerMethod("CreateTrigger",
          CreateTriggerRequest.getDefaultInstance(),
          CreateTriggerResponse.getDefaultInstance(),
          null,
          CreateTrigger_parameters_,
          new RpcApplicationHandler() {  
            public void handleRequest(RpcServerContext ctx,
                MessageLite request) {
              service.get().createTrigger(ctx, (CreateTriggerRequest) request);
            }
          });
      // Returning this lets newService create and fill an instance in one expression.
      return this;
    }

    /**
     * Mirrors exportMethodsForService, but it registers RpcBlockingApplicationHandler instances
     * whose handleBlockingRequest returns the implementation's response. Both export methods fill
     * the same per-method parameters fields, and each factory calls only one of them on a fresh
     * instance.
     */
    private ServiceParameters exportMethodsForBlockingService(
        final Provider< ? extends BlockingServerInterface> service) {
      registerMethod("SetSecurityRules",
          SetSecurityRulesRequest.getDefaultInstance(),
          SetSecurityRulesResponse.getDefaultInstance(),
          null,
          SetSecurityRules_parameters_,
          new RpcBlockingApplicationHandler() {
            @Override
            public SetSecurityRulesResponse handleBlockingRequest(RpcServerContext ctx,
                MessageLite request) throws RpcException {
              // Whatever the implementation returns is returned here unchanged, including null
              // from an un-overridden BaseBlockingServerImpl method.
              return service.get().setSecurityRules(ctx, (SetSecurityRulesRequest) request);
            }
          });
      registerMethod("GetSecurityRules",
          GetSecurityRulesRequest.getDefaultInstance(),
          GetSecurityRulesResponse.getDefaultInstance(),
          null,
          GetSecurityRules_parameters_,
          new RpcBlockingApplicationHandler() {
            @Override
            public GetSecurityRulesResponse handleBlockingRequest(RpcServerContext ctx,
                MessageLite request) throws RpcException {
              return service.get().getSecurityRules(ctx, (GetSecurityRulesRequest) request);
            }
          });
      registerMethod("ClearData",
          ClearDataRequest.getDefaultInstance(),
          Empty.getDefaultInstance(),
          null,
          ClearData_parameters_,
          new RpcBlockingApplicationHandler() {
            @Override
            public Empty handleBlockingRequest(RpcServerContext ctx,
                MessageLite request) throws RpcException {
              return service.get().clearData(ctx, (ClearDataRequest) request);
            }
          });
      registerMethod("ExportData",
          ExportDataRequest.getDefaultInstance(),
          Empty.getDefaultInstance(),
          null,
          ExportData_parameters_,
          new RpcBlockingApplicationHandler() {
            @Override
            public Empty handleBlockingRequest(RpcServerContext ctx,
                MessageLite request) throws RpcException {
              return service.get().exportData(ctx, (ExportDataRequest) request);
            }
          });
      registerMethod("GetIndexUsage",
          GetIndexUsageRequest.getDefaultInstance(),
          GetIndexUsageResponse.getDefaultInstance(),
          null,
          GetIndexUsage_parameters_,
          new RpcBlockingApplicationHandler() {
            @Override
            public GetIndexUsageResponse handleBlockingRequest(RpcServerContext ctx,
                MessageLite request) throws RpcException {
              return service.get().getIndexUsage(ctx, (GetIndexUsageRequest) request);
            }
          });
      registerMethod("GetRuleCoverage",
          GetRuleCoverageRequest.getDefaultInstance(),
          RuleCoverageReport.getDefaultInstance(),
          null,
          GetRuleCoverage_parameters_,
          new RpcBlockingApplicationHandler() {
            @Override
            public RuleCoverageReport handleBlockingRequest(RpcServerContext ctx,
                MessageLite request) throws RpcException {
              return service.get().getRuleCoverage(ctx, (GetRuleCoverageRequest) request);
            }
          });
      registerMethod("CreateTrigger",
          CreateTriggerRequest.getDefaultInstance(),
          CreateTriggerResponse.getDefaultInstance(),
          null,
          CreateTrigger_parameters_,
          new RpcBlockingApplicationHandler() {
            @Override
            public CreateTriggerResponse handleBlockingRequest(RpcServerContext ctx,
                MessageLite request) throws RpcException {
              return service.get().createTrigger(ctx, (CreateTriggerRequest) request);
            }
          });
      // Returning this lets newBlockingService create and fill an instance in one expression.
      return this;
    }

    /**
     * The getMethod_ getters each return the parameters object that the export methods passed to
     * registerMethod for the matching name.
     */
    public RpcServiceMethodParameters
        getMethod_SetSecurityRules() {
      return SetSecurityRules_parameters_;
    }

    public RpcServiceMethodParameters
        getMethod_GetSecurityRules() {
      return GetSecurityRules_parameters_;
    }

    public RpcServiceMethodParameters
        getMethod_ClearData() {
      return ClearData_parameters_;
    }

    public RpcServiceMethodParameters
        getMethod_ExportData() {
      return ExportData_parameters_;
    }

    public RpcServiceMethodParameters
        getMethod_GetIndexUsage() {
      return GetIndexUsage_parameters_;
    }

    public RpcServiceMethodParameters
        getMethod_GetRuleCoverage() {
      return GetRuleCoverage_parameters_;
    }

    public RpcServiceMethodParameters
        getMethod_CreateTrigger() {
      return CreateTrigger_parameters_;
    }

    /**
     * Delegates to the static lookup, so a ServiceParameters reports the same descriptor that
     * FirestoreEmulator.getServiceDescriptor() finds by name.
     */
    public Descriptors.ServiceDescriptor getServiceDescriptor() {
      return FirestoreEmulator.getServiceDescriptor();
    }

  }

  /**
   * Both constructors are package-private, so code elsewhere gets a Stub through newStub. The
   * MethodDef fields are instance fields built with the inherited newMethodDef, so each stub has
   * its own set.
   */
  public static class Stub
      extends RpcStub
      implements ClientInterface {
      Stub(RpcStubParameters params) {
          super(FirestoreEmulator.getStubDescriptor(), params, Method.class);
      }

      /**
       * The service spec string is turned into stub parameters by RpcStub.createParamsForVstub.
       * Otherwise this matches the other constructor, with the same shared descriptor and Method
       * enum.
       */
      Stub(String serviceSpec) {
          super(FirestoreEmulator.getStubDescriptor(),
              RpcStub.createParamsForVstub(serviceSpec), Method.class);
      }

      /**
       * The blocking form passes this method's MethodDef, the context and the request to
       * startBlockingRpc, with null for the last argument. The cast relies on the MethodDef having
       * been built with SetSecurityRulesResponse as its response prototype. The six blocking
       * overloads below follow the same pattern.
       */
      @Override
      public SetSecurityRulesResponse setSecurityRules(RpcClientContext ctx,
          SetSecurityRulesRequest req) throws RpcException {
        return (SetSecurityRulesResponse)
            startBlockingRpc(SetSecurityRules_method_, ctx, req, null);
      }

      @Override
      public GetSecurityRulesResponse getSecurityRules(RpcClientContext ctx,
          GetSecurityRulesRequest req) throws RpcException {
        return (GetSecurityRulesResponse)
            startBlockingRpc(GetSecurityRules_method_, ctx, req, null);
      }

      @Override
      public Empty clearData(RpcClientContext ctx,
          ClearDataRequest req) throws RpcException {
        return (Empty)
            startBlockingRpc(ClearData_method_, ctx, req, null);
      }

      @Override
      public Empty exportData(RpcClientContext ctx,
          ExportDataRequest req) throws RpcException {
        return (Empty)
            startBlockingRpc(ExportData_method_, ctx, req, null);
      }

      @Override
      public GetIndexUsageResponse getIndexUsage(RpcClientContext ctx,
          GetIndexUsageRequest req) throws RpcException {
        return (GetIndexUsageResponse)
            startBlockingRpc(GetIndexUsage_method_, ctx, req, null);
      }

      @Override
      public RuleCoverageReport getRuleCoverage(RpcClientContext ctx,
          GetRuleCoverageRequest req) throws RpcException {
        return (RuleCoverageReport)
            startBlockingRpc(GetRuleCoverage_method_, ctx, req, null);
      }

      @Override
      public CreateTriggerResponse createTrigger(RpcClientContext ctx,
          CreateTriggerRequest req) throws RpcException {
        return (CreateTriggerResponse)
            startBlockingRpc(CreateTrigger_method_, ctx, req, null);
      }

      /**
       * The callback form hands the caller's callback to startNonBlockingRpc and returns at once.
       * The six callback overloads that follow differ only in their MethodDef and types.
       */
      @Override
      public void setSecurityRules(RpcClientContext ctx,
          SetSecurityRulesRequest req,
          RpcCallback<SetSecurityRulesResponse> callback_) {
        startNonBlockingRpc(SetSecurityRules_method_, ctx, req, callback_);
      }

      @Override
      public void getSecurityRules(RpcClientContext ctx,
          GetSecurityRulesRequest req,
          RpcCallback<GetSecurityRulesResponse> callback_) {
        startNonBlockingRpc(GetSecurityRules_method_, ctx, req, callback_);
      }

      @Override
      public void clearData(RpcClientContext ctx,
          ClearDataRequest req,
          RpcCallback<Empty> callback_) {
        startNonBlockingRpc(ClearData_method_, ctx, req, callback_);
      }

      @Override
      public void exportData(RpcClientContext ctx,
          ExportDataRequest req,
          RpcCallback<Empty> callback_) {
        startNonBlockingRpc(ExportData_method_, ctx, req, callback_);
      }

      @Override
      public void getIndexUsage(RpcClientContext ctx,
          GetIndexUsageRequest req,
          RpcCallback<GetIndexUsageResponse> callback_) {
        startNonBlockingRpc(GetIndexUsage_method_, ctx, req, callback_);
      }

      @Override
      public void getRuleCoverage(RpcClientContext ctx,
          GetRuleCoverageRequest req,
          RpcCallback<RuleCoverageReport> callback_) {
        startNonBlockingRpc(GetRuleCoverage_method_, ctx, req, callback_);
      }

      @Override
      public void createTrigger(RpcClientContext ctx,
          CreateTriggerRequest req,
          RpcCallback<CreateTriggerResponse> callback_) {
        startNonBlockingRpc(CreateTrigger_method_, ctx, req, callback_);
      }

      /**
       * This field is initialized before the MethodDef fields declared further down. That is
       * harmless because the anonymous class reads those fields only when one of its methods runs,
       * after construction has finished. Each method creates an RpcFutureImpl bound to the
       * context, passes it to startNonBlockingRpc as the callback and returns it. The future is
       * therefore completed through the same path as a plain callback.
       */
      private final FutureInterface futureInterface = new FutureInterface() {
        @Override
        public RpcFuture<SetSecurityRulesResponse> setSecurityRules(
            RpcClientContext ctx,
            SetSecurityRulesRequest req) {
          final RpcFutureImpl<SetSecurityRulesResponse> callback_ =
              new RpcFutureImpl<SetSecurityRulesResponse>(ctx);
          startNonBlockingRpc(SetSecurityRules_method_, ctx, req, callback_);
          return callback_;
        }

        @Override
        public RpcFuture<GetSecurityRulesResponse> getSecurityRules(
            RpcClientContext ctx,
            GetSecurityRulesRequest req) {
          final RpcFutureImpl<GetSecurityRulesResponse> callback_ =
              new RpcFutureImpl<GetSecurityRulesResponse>(ctx);
          startNonBlockingRpc(GetSecurityRules_method_, ctx, req, callback_);
          return callback_;
        }

        @Override
        public RpcFuture<Empty> clearData(
            RpcClientContext ctx,
            ClearDataRequest req) {
          final RpcFutureImpl<Empty> callback_ =
              new RpcFutureImpl<Empty>(ctx);
          startNonBlockingRpc(ClearData_method_, ctx, req, callback_);
          return callback_;
        }

        @Override
        public RpcFuture<Empty> exportData(
            RpcClientContext ctx,
            ExportDataRequest req) {
          final RpcFutureImpl<Empty> callback_ =
              new RpcFutureImpl<Empty>(ctx);
          startNonBlockingRpc(ExportData_method_, ctx, req, callback_);
          return callback_;
        }

        @Override
        public RpcFuture<GetIndexUsageResponse> getIndexUsage(
            RpcClientContext ctx,
            GetIndexUsageRequest req) {
          final RpcFutureImpl<GetIndexUsageResponse> callback_ =
              new RpcFutureImpl<GetIndexUsageResponse>(ctx);
          startNonBlockingRpc(GetIndexUsage_method_, ctx, req, callback_);
          return callback_;
        }

        @Override
        public RpcFuture<RuleCoverageReport> getRuleCoverage(
            RpcClientContext ctx,
            GetRuleCoverageRequest req) {
          final RpcFutureImpl<RuleCoverageReport> callback_ =
              new RpcFutureImpl<RuleCoverageReport>(ctx);
          startNonBlockingRpc(GetRuleCoverage_method_, ctx, req, callback_);
          return callback_;
        }

        @Override
        public RpcFuture<CreateTriggerResponse> createTrigger(
            RpcClientContext ctx,
            CreateTriggerRequest req) {
          final RpcFutureImpl<CreateTriggerResponse> callback_ =
              new RpcFutureImpl<CreateTriggerResponse>(ctx);
          startNonBlockingRpc(CreateTrigger_method_, ctx, req, callback_);
          return callback_;
        }
      };

      /**
       * Returns the one FutureInterface built with this stub, so repeated calls give the same
       * object.
       */
      public FutureInterface futureInterface() {
        return futureInterface;
      }

      /**
       * Each MethodDef ties a method name and the proto package to a Method constant and a
       * response prototype. The name and package must match what ServiceParameters registers and
       * sets, or calls will not line up with the server's registered methods. The trailing null is
       * passed in every MethodDef here.
       */
      protected final MethodDef SetSecurityRules_method_ =
        newMethodDef("SetSecurityRules",
        "google.firestore.emulator.v1",
        Method.SetSecurityRules,
        SetSecurityRulesResponse.getDefaultInstance(),
        null);
      protected final MethodDef GetSecurityRules_method_ =
        newMethodDef("GetSecurityRules",
        "google.firestore.emulator.v1",
        Method.GetSecurityRules,
        GetSecurityRulesResponse.getDefaultInstance(),
        null);
      protected final MethodDef ClearData_method_ =
        newMethodDef("ClearData",
        "google.firestore.emulator.v1",
        Method.ClearData,
        Empty.getDefaultInstance(),
        null);
      protected final MethodDef ExportData_method_ =
        newMethodDef("ExportData",
        "google.firestore.emulator.v1",
        Method.ExportData,
        Empty.getDefaultInstance(),
        null);
      protected final MethodDef GetIndexUsage_method_ =
        newMethodDef("GetIndexUsage",
        "google.firestore.emulator.v1",
        Method.GetIndexUsage,
        GetIndexUsageResponse.getDefaultInstance(),
        null);
      protected final MethodDef GetRuleCoverage_method_ =
        newMethodDef("GetRuleCoverage",
        "google.firestore.emulator.v1",
        Method.GetRuleCoverage,
        RuleCoverageReport.getDefaultInstance(),
        null);
      protected final MethodDef CreateTrigger_method_ =
        newMethodDef("CreateTrigger",
        "google.firestore.emulator.v1",
        Method.CreateTrigger,
        CreateTriggerResponse.getDefaultInstance(),
        null);
      }

  /**
   * Wraps the given stub parameters in a new Stub that uses the shared descriptor.
   */
  public static Stub newStub(RpcStubParameters params) {
      return new Stub(params);
  }

  /**
   * Builds a Stub from a service spec string, which RpcStub.createParamsForVstub converts into
   * stub parameters.
   */
  public static Stub newStub(String serviceSpec) {
      return new Stub(serviceSpec);
  }
  /**
   * Providers.of wraps the single implementation, so every request handled through the returned
   * ServiceParameters reaches this same object.
   */
  public static ServiceParameters newService(ServerInterface impl) {
    return newService(Providers.of(impl));
  }
  /**
   * A fresh ServiceParameters is made and filled on each call, so two services built this way
   * share no per-method parameters objects.
   */
  public static ServiceParameters newService(Provider<? extends ServerInterface> provider) {
      return new ServiceParameters().exportMethodsForService(provider);
  }
  /**
   * Like newService(ServerInterface), Providers.of makes every request reach this one blocking
   * implementation.
   */
  public static ServiceParameters newBlockingService(BlockingServerInterface impl) {
    return newBlockingService(Providers.of(impl));
  }
  /**
   * Each call builds a new ServiceParameters with blocking handlers. Callers choose either this or
   * newService for one instance, because each factory fills its instance through only one export
   * path.
   */
  public static ServiceParameters newBlockingService(Provider<? extends BlockingServerInterface> provider) {
      return new ServiceParameters().exportMethodsForBlockingService(provider);
  }
}
