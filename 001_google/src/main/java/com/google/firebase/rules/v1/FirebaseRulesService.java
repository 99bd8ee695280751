/*
 * Defines the client and server bindings for an eleven-method RPC service that manages rulesets
 * and releases, built on the rpc3 framework. A caller gets a Stub from newStub and then calls a
 * method in one of three forms: blocking, with a callback, or through futureInterface(). Each form
 * hands the request and a per-method MethodDef to the RpcStub base class. On the server side, an
 * implementation of ServerInterface or BlockingServerInterface goes to newService or
 * newBlockingService, which build a ServiceParameters that registers one handler per method name.
 * Each handler casts the request to its concrete type and forwards it to the implementation. The
 * Method enum, the MethodDef fields, the four interfaces and both registration routines list the
 * same eleven methods, so adding or renaming a method means changing all of them in step.
 */
package com.google.firebase.rules.v1;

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

/**
 *
 * Manages Firebase Rules deployments
 *
 */
public final class FirebaseRulesService {
  /**
   * The private constructor means the outer class is never instantiated. It serves only as a
   * namespace for the nested types and the static factory and configuration methods.
   */
  private FirebaseRulesService() {}

  /**
   * Client-side proxy. It serves the blocking and callback overloads of ClientInterface directly
   * and the future-returning calls through its futureInterface field. All three routes for a given
   * method use the same MethodDef field, so they send the same method name and expect the same
   * response type.
   */
  public static class Stub extends RpcStub
      implements ClientInterface {
    /**
     * Package-private, so code outside this package builds stubs through newStub. The base class
     * receives the shared static stubDescriptor_ and the Method enum type along with the caller's
     * parameters.
     */
    Stub(RpcStubParameters params) {
      super(stubDescriptor_, params, Method.class);
    }

    /** Constructs a stub from an address spec.  See VStub for details. */
    Stub(final String serviceSpec) {
      // The address spec is turned into parameters inside the super(...) argument list. Java
      // forbids touching instance state before the superclass constructor runs, so
      // createParamsForVstub can only be a static helper here.
      super(stubDescriptor_, createParamsForVstub(serviceSpec), Method.class);
    }

    /** 
     * Run a set of test cases against the given ruleset
     */
    @Override
    public TestRulesetResponse testRuleset(RpcClientContext rpc_context,
                            TestRulesetRequest request) throws RpcException {
      // Passes null in the last slot, where the non-blocking overload passes its callback, and
      // then casts the untyped result. The cast holds only while TestRuleset_method_ is built with
      // TestRulesetResponse as its response prototype. If the two ever differ, the mismatch shows
      // up here as a ClassCastException at call time rather than at compile time. An RpcException
      // from the base class reaches the caller unchanged.
      return (TestRulesetResponse) startBlockingRpc(TestRuleset_method_,
          rpc_context, request, null);
    }

    /** 
     * Creates a new Ruleset from source
     */
    @Override
    public Ruleset createRuleset(RpcClientContext rpc_context,
                            CreateRulesetRequest request) throws RpcException {
      // This cast to Ruleset relies on CreateRuleset_method_ being declared with
      // Ruleset.getDefaultInstance() as its response prototype.
      return (Ruleset) startBlockingRpc(CreateRuleset_method_,
          rpc_context, request, null);
    }

    /** 
     * Get a Ruleset by ID
     */
    @Override
    public Ruleset getRuleset(RpcClientContext rpc_context,
                            GetRulesetRequest request) throws RpcException {
      // GetRuleset also returns a Ruleset, so its MethodDef carries the same prototype as
      // CreateRuleset's. Only the method name and enum constant tell the two apart.
      return (Ruleset) startBlockingRpc(GetRuleset_method_,
          rpc_context, request, null);
    }

    /** 
     * List Rulesets
     */
    @Override
    public ListRulesetsResponse listRulesets(RpcClientContext rpc_context,
                            ListRulesetsRequest request) throws RpcException {
      // The response type is ListRulesetsResponse, not Ruleset. Its cast matches the prototype in
      // ListRulesets_method_.
      return (ListRulesetsResponse) startBlockingRpc(ListRulesets_method_,
          rpc_context, request, null);
    }

    /** 
     * Delete a Ruleset by ID
     */
    @Override
    public Empty deleteRuleset(RpcClientContext rpc_context,
                            DeleteRulesetRequest request) throws RpcException {
      // Deletion yields the protobuf Empty message. The caller gets an Empty instance back rather
      // than null on success, because the cast target matches DeleteRuleset_method_'s Empty
      // prototype.
      return (Empty) startBlockingRpc(DeleteRuleset_method_,
          rpc_context, request, null);
    }

    /** 
     * Create a `Release`.
     */
    @Override
    public Release createRelease(RpcClientContext rpc_context,
                            CreateReleaseRequest request) throws RpcException {
      // Creating a release returns the Release message, matching the Release prototype in
      // CreateRelease_method_.
      return (Release) startBlockingRpc(CreateRelease_method_,
          rpc_context, request, null);
    }

    /** 
     * Update a `Release`.
     */
    @Override
    public Release updateRelease(RpcClientContext rpc_context,
                            UpdateReleaseRequest request) throws RpcException {
      // Update shares the Release response type with create and get. Any change to one of these
      // three MethodDefs' prototypes must be matched in the casts here.
      return (Release) startBlockingRpc(UpdateRelease_method_,
          rpc_context, request, null);
    }

    /** 
     * Get a `Release` by name.
     */
    @Override
    public Release getRelease(RpcClientContext rpc_context,
                            GetReleaseRequest request) throws RpcException {
      // Blocking get of one Release. It follows the same null-callback, cast-result pattern as the
      // other blocking calls.
      return (Release) startBlockingRpc(GetRelease_method_,
          rpc_context, request, null);
    }

    /** 
     * List `Release`s.
     */
    @Override
    public ListReleasesResponse listReleases(RpcClientContext rpc_context,
                            ListReleasesRequest request) throws RpcException {
      // The cast target ListReleasesResponse must match the prototype in ListReleases_method_.
      return (ListReleasesResponse) startBlockingRpc(ListReleases_method_,
          rpc_context, request, null);
    }

    /** 
     * Delete a `Release` by name.
     */
    @Override
    public Empty deleteRelease(RpcClientContext rpc_context,
                            DeleteReleaseRequest request) throws RpcException {
      // Mirrors deleteRuleset: the result is cast to Empty to match DeleteRelease_method_.
      return (Empty) startBlockingRpc(DeleteRelease_method_,
          rpc_context, request, null);
    }

    /** 
     * Get the `ReleaseExecutable` of a `Release`.
     */
    @Override
    public GetReleaseExecutableResponse getReleaseExecutable(RpcClientContext rpc_context,
                            GetReleaseExecutableRequest request) throws RpcException {
      // GetReleaseExecutable is the only method here whose response type is a dedicated
      // GetReleaseExecutableResponse paired with its own request type. Its cast and MethodDef
      // prototype must stay in step.
      return (GetReleaseExecutableResponse) startBlockingRpc(GetReleaseExecutable_method_,
          rpc_context, request, null);
    }

    /**
     * The callback overload differs from the blocking one only in passing the caller's callback
     * where the blocking form passes null. It returns nothing and declares no RpcException, so the
     * outcome reaches the caller only through that callback.
     */
    @Override
    public void testRuleset(
        RpcClientContext rpc_context,
        TestRulesetRequest request,
        RpcCallback<TestRulesetResponse> callback) {
      startNonBlockingRpc(TestRuleset_method_, rpc_context, request, callback);
    }

    /**
     * Callback counterpart of the blocking createRuleset. The typed RpcCallback<Ruleset> matches
     * the Ruleset prototype in CreateRuleset_method_.
     */
    @Override
    public void createRuleset(
        RpcClientContext rpc_context,
        CreateRulesetRequest request,
        RpcCallback<Ruleset> callback) {
      startNonBlockingRpc(CreateRuleset_method_, rpc_context, request, callback);
    }

    /**
     * Callback form of getRuleset. It uses the same GetRuleset_method_ as the blocking and future
     * forms.
     */
    @Override
    public void getRuleset(
        RpcClientContext rpc_context,
        GetRulesetRequest request,
        RpcCallback<Ruleset> callback) {
      startNonBlockingRpc(GetRuleset_method_, rpc_context, request, callback);
    }

    /**
     * Callback form of listRulesets, typed to ListRulesetsResponse.
     */
    @Override
    public void listRulesets(
        RpcClientContext rpc_context,
        ListRulesetsRequest request,
        RpcCallback<ListRulesetsResponse> callback) {
      startNonBlockingRpc(ListRulesets_method_, rpc_context, request, callback);
    }

    /**
     * Callback form of deleteRuleset. The callback is typed to Empty, matching the blocking return
     * type.
     */
    @Override
    public void deleteRuleset(
        RpcClientContext rpc_context,
        DeleteRulesetRequest request,
        RpcCallback<Empty> callback) {
      startNonBlockingRpc(DeleteRuleset_method_, rpc_context, request, callback);
    }

    /**
     * Callback form of createRelease.
     */
    @Override
    public void createRelease(
        RpcClientContext rpc_context,
        CreateReleaseRequest request,
        RpcCallback<Release> callback) {
      startNonBlockingRpc(CreateRelease_method_, rpc_context, request, callback);
    }

    /**
     * Callback form of updateRelease. It uses UpdateRelease_method_, so the server sees the
     * UpdateRelease name even though the response type matches createRelease.
     */
    @Override
    public void updateRelease(
        RpcClientContext rpc_context,
        UpdateReleaseRequest request,
        RpcCallback<Release> callback) {
      startNonBlockingRpc(UpdateRelease_method_, rpc_context, request, callback);
    }

    /**
     * Callback form of getRelease.
     */
    @Override
    public void getRelease(
        RpcClientContext rpc_context,
        GetReleaseRequest request,
        RpcCallback<Release> callback) {
      startNonBlockingRpc(GetRelease_method_, rpc_context, request, callback);
    }

    /**
     * Callback form of listReleases.
     */
    @Override
    public void listReleases(
        RpcClientContext rpc_context,
        ListReleasesRequest request,
        RpcCallback<ListReleasesResponse> callback) {
      startNonBlockingRpc(ListReleases_method_, rpc_context, request, callback);
    }

    /**
     * Callback form of deleteRelease, typed to Empty.
     */
    @Override
    public void deleteRelease(
        RpcClientContext rpc_context,
        DeleteReleaseRequest request,
        RpcCallback<Empty> callback) {
      startNonBlockingRpc(DeleteRelease_method_, rpc_context, request, callback);
    }

    /**
     * Callback form of getReleaseExecutable. It is the last of the eleven callback overloads
     * declared in ClientInterface.
     */
    @Override
    public void getReleaseExecutable(
        RpcClientContext rpc_context,
        GetReleaseExecutableRequest request,
        RpcCallback<GetReleaseExecutableResponse> callback) {
      startNonBlockingRpc(GetReleaseExecutable_method_, rpc_context, request, callback);
    }

    /**
     * A single anonymous FutureInterface is created per Stub during construction and reused for
     * every call. It refers to the MethodDef fields declared below it, but only inside its
     * methods. Those methods run after construction, when all the fields have been assigned, so
     * the textual order does no harm.
     */
    private final FutureInterface futureInterface = new FutureInterface() {

      @Override
      public RpcFuture<TestRulesetResponse> testRuleset(
          RpcClientContext rpc_context, TestRulesetRequest request) {
        // A fresh future is created per call and bound to the caller's context. It goes into the
        // same argument position that the callback overloads use for their callback, so one object
        // both receives the outcome and is handed back to the caller.
        RpcFutureImpl<TestRulesetResponse> rpc_future =
            new RpcFutureImpl<TestRulesetResponse>(rpc_context);
        startNonBlockingRpc(TestRuleset_method_, rpc_context, request, rpc_future);
        // Returned right after the call is started. The caller reads the result or failure through
        // the RpcFuture instead of blocking in this method.
        return rpc_future;
      }

      @Override
      public RpcFuture<Ruleset> createRuleset(
          RpcClientContext rpc_context, CreateRulesetRequest request) {
        // Same future-as-callback pattern as testRuleset, typed to Ruleset.
        RpcFutureImpl<Ruleset> rpc_future =
            new RpcFutureImpl<Ruleset>(rpc_context);
        startNonBlockingRpc(CreateRuleset_method_, rpc_context, request, rpc_future);
        return rpc_future;
      }

      @Override
      public RpcFuture<Ruleset> getRuleset(
          RpcClientContext rpc_context, GetRulesetRequest request) {
        // The future type Ruleset matches GetRuleset_method_'s prototype.
        RpcFutureImpl<Ruleset> rpc_future =
            new RpcFutureImpl<Ruleset>(rpc_context);
        startNonBlockingRpc(GetRuleset_method_, rpc_context, request, rpc_future);
        return rpc_future;
      }

      @Override
      public RpcFuture<ListRulesetsResponse> listRulesets(
          RpcClientContext rpc_context, ListRulesetsRequest request) {
        // The future is typed to ListRulesetsResponse for the list call.
        RpcFutureImpl<ListRulesetsResponse> rpc_future =
            new RpcFutureImpl<ListRulesetsResponse>(rpc_context);
        startNonBlockingRpc(ListRulesets_method_, rpc_context, request, rpc_future);
        return rpc_future;
      }

      @Override
      public RpcFuture<Empty> deleteRuleset(
          RpcClientContext rpc_context, DeleteRulesetRequest request) {
        // The future for a delete carries an Empty message.
        RpcFutureImpl<Empty> rpc_future =
            new RpcFutureImpl<Empty>(rpc_context);
        startNonBlockingRpc(DeleteRuleset_method_, rpc_context, request, rpc_future);
        return rpc_future;
      }

      @Override
      public RpcFuture<Release> createRelease(
          RpcClientContext rpc_context, CreateReleaseRequest request) {
        // Future form of createRelease. It uses the same CreateRelease_method_ as the blocking and
        // callback forms.
        RpcFutureImpl<Release> rpc_future =
            new RpcFutureImpl<Release>(rpc_context);
        startNonBlockingRpc(CreateRelease_method_, rpc_context, request, rpc_future);
        return rpc_future;
      }

      @Override
      public RpcFuture<Release> updateRelease(
          RpcClientContext rpc_context, UpdateReleaseRequest request) {
        // Future form of updateRelease.
        RpcFutureImpl<Release> rpc_future =
            new RpcFutureImpl<Release>(rpc_context);
        startNonBlockingRpc(UpdateRelease_method_, rpc_context, request, rpc_future);
        return rpc_future;
      }

      @Override
      public RpcFuture<Release> getRelease(
          RpcClientContext rpc_context, GetReleaseRequest request) {
        // Future form of getRelease.
        RpcFutureImpl<Release> rpc_future =
            new RpcFutureImpl<Release>(rpc_context);
        startNonBlockingRpc(GetRelease_method_, rpc_context, request, rpc_future);
        return rpc_future;
      }

      @Override
      public RpcFuture<ListReleasesResponse> listReleases(
          RpcClientContext rpc_context, ListReleasesRequest request) {
        // Future form of listReleases.
        RpcFutureImpl<ListReleasesResponse> rpc_future =
            new RpcFutureImpl<ListReleasesResponse>(rpc_context);
        startNonBlockingRpc(ListReleases_method_, rpc_context, request, rpc_future);
        return rpc_future;
      }

      @Override
      public RpcFuture<Empty> deleteRelease(
          RpcClientContext rpc_context, DeleteReleaseRequest request) {
        // Future form of deleteRelease, typed to Empty.
        RpcFutureImpl<Empty> rpc_future =
            new RpcFutureImpl<Empty>(rpc_context);
        startNonBlockingRpc(DeleteRelease_method_, rpc_context, request, rpc_future);
        return rpc_future;
      }

      @Override
      public RpcFuture<GetReleaseExecutableResponse> getReleaseExecutable(
          RpcClientContext rpc_context, GetReleaseExecutableRequest request) {
        // Future form of getReleaseExecutable, the last method of the FutureInterface.
        RpcFutureImpl<GetReleaseExecutableResponse> rpc_future =
            new RpcFutureImpl<GetReleaseExecutableResponse>(rpc_context);
        startNonBlockingRpc(GetReleaseExecutable_method_, rpc_context, request, rpc_future);
        return rpc_future;
      }
    };

    /**
     * Returns the same per-stub instance on every call. Future-style callers can keep the
     * reference, and each call still creates its own RpcFuture.
     */
    public FutureInterface futureInterface() { return futureInterface; }

    /**
     * Each MethodDef is an instance field built by the inherited newMethodDef from five arguments:
     * the method name, the proto package, the Method constant, the response prototype and a
     * trailing null. The name string is the one the server registers in ServiceParameters, so the
     * two must stay spelled alike. These fields are assigned after the RpcStub constructor
     * returns, so they hold null while that constructor is running.
     */
    protected final MethodDef TestRuleset_method_ =
        newMethodDef("TestRuleset",
            "google.firebase.rules.v1", Method.TestRuleset,
            TestRulesetResponse.getDefaultInstance(), null);
    /**
     * The response prototype is Ruleset, the type the createRuleset overloads cast to or type
     * their callback and future with.
     */
    protected final MethodDef CreateRuleset_method_ =
        newMethodDef("CreateRuleset",
            "google.firebase.rules.v1", Method.CreateRuleset,
            Ruleset.getDefaultInstance(), null);
    /**
     * GetRuleset shares the Ruleset prototype with CreateRuleset. The name and enum constant are
     * what distinguish the two calls.
     */
    protected final MethodDef GetRuleset_method_ =
        newMethodDef("GetRuleset",
            "google.firebase.rules.v1", Method.GetRuleset,
            Ruleset.getDefaultInstance(), null);
    /**
     * The ListRulesetsResponse prototype pairs with the ListRulesets constant.
     */
    protected final MethodDef ListRulesets_method_ =
        newMethodDef("ListRulesets",
            "google.firebase.rules.v1", Method.ListRulesets,
            ListRulesetsResponse.getDefaultInstance(), null);
    /**
     * Empty.getDefaultInstance() serves as the response prototype for the delete call.
     */
    protected final MethodDef DeleteRuleset_method_ =
        newMethodDef("DeleteRuleset",
            "google.firebase.rules.v1", Method.DeleteRuleset,
            Empty.getDefaultInstance(), null);
    /**
     * The Release prototype serves createRelease, which has no separate response wrapper.
     */
    protected final MethodDef CreateRelease_method_ =
        newMethodDef("CreateRelease",
            "google.firebase.rules.v1", Method.CreateRelease,
            Release.getDefaultInstance(), null);
    /**
     * UpdateRelease reuses the Release prototype.
     */
    protected final MethodDef UpdateRelease_method_ =
        newMethodDef("UpdateRelease",
            "google.firebase.rules.v1", Method.UpdateRelease,
            Release.getDefaultInstance(), null);
    /**
     * GetRelease also reuses the Release prototype.
     */
    protected final MethodDef GetRelease_method_ =
        newMethodDef("GetRelease",
            "google.firebase.rules.v1", Method.GetRelease,
            Release.getDefaultInstance(), null);
    /**
     * The ListReleasesResponse prototype pairs with the ListReleases constant.
     */
    protected final MethodDef ListReleases_method_ =
        newMethodDef("ListReleases",
            "google.firebase.rules.v1", Method.ListReleases,
            ListReleasesResponse.getDefaultInstance(), null);
    /**
     * DeleteRelease uses the Empty prototype, like DeleteRuleset.
     */
    protected final MethodDef DeleteRelease_method_ =
        newMethodDef("DeleteRelease",
            "google.firebase.rules.v1", Method.DeleteRelease,
            Empty.getDefaultInstance(), null);
    /**
     * The last MethodDef. Its GetReleaseExecutableResponse prototype must match the cast in the
     * blocking getReleaseExecutable.
     */
    protected final MethodDef GetReleaseExecutable_method_ =
        newMethodDef("GetReleaseExecutable",
            "google.firebase.rules.v1", Method.GetReleaseExecutable,
            GetReleaseExecutableResponse.getDefaultInstance(), null);
  }

  /** Construct a type-safe stub. */
  public static Stub newStub(RpcStubParameters params) {
    // Public entry point for callers that already hold RpcStubParameters, needed because the Stub
    // constructors are package-private.
    return new Stub(params);
  }

  /** Construct a type-safe stub from an address spec.  See VStub for details. */
  public static Stub newStub(final String serviceSpec) {
    // Public entry point taking an address spec. It defers to the Stub constructor that converts
    // the spec into parameters.
    return new Stub(serviceSpec);
  }

  /**
   * One constant per service method. Each MethodDef field carries its constant, and the enum type
   * itself is handed to the RpcStub base class. The constant names are written identically to the
   * method-name strings used in newMethodDef and registerMethod.
   */
  public static enum Method {
    TestRuleset,
    CreateRuleset,
    GetRuleset,
    ListRulesets,
    DeleteRuleset,
    CreateRelease,
    UpdateRelease,
    GetRelease,
    ListReleases,
    DeleteRelease,
    GetReleaseExecutable;
  }

  /**
   * The enum has no constants, only the semicolon that ends an empty constant list. There is no
   * stream to enumerate for this service.
   */
  public static enum Streams {;
  }

  /**
   * Client contract implemented by Stub. Each method appears twice, told apart by the trailing
   * callback parameter. The blocking overload returns the response and may throw RpcException. The
   * callback overload returns void and declares no checked exception.
   */
  public interface ClientInterface {

    /*
     * Methods implementing the FirebaseRulesService service.
     */

    /** 
     * Run a set of test cases against the given ruleset
     */
    TestRulesetResponse testRuleset(
        RpcClientContext rpc_context,
        TestRulesetRequest request) throws RpcException;

    /** 
     * Creates a new Ruleset from source
     */
    Ruleset createRuleset(
        RpcClientContext rpc_context,
        CreateRulesetRequest request) throws RpcException;

    /** 
     * Get a Ruleset by ID
     */
    Ruleset getRuleset(
        RpcClientContext rpc_context,
        GetRulesetRequest request) throws RpcException;

    /** 
     * List Rulesets
     */
    ListRulesetsResponse listRulesets(
        RpcClientContext rpc_context,
        ListRulesetsRequest request) throws RpcException;

    /** 
     * Delete a Ruleset by ID
     */
    Empty deleteRuleset(
        RpcClientContext rpc_context,
        DeleteRulesetRequest request) throws RpcException;

    /** 
     * Create a `Release`.
     */
    Release createRelease(
        RpcClientContext rpc_context,
        CreateReleaseRequest request) throws RpcException;

    /** 
     * Update a `Release`.
     */
    Release updateRelease(
        RpcClientContext rpc_context,
        UpdateReleaseRequest request) throws RpcException;

    /** 
     * Get a `Release` by name.
     */
    Release getRelease(
        RpcClientContext rpc_context,
        GetReleaseRequest request) throws RpcException;

    /** 
     * List `Release`s.
     */
    ListReleasesResponse listReleases(
        RpcClientContext rpc_context,
        ListReleasesRequest request) throws RpcException;

    /** 
     * Delete a `Release` by name.
     */
    Empty deleteRelease(
        RpcClientContext rpc_context,
        DeleteReleaseRequest request) throws RpcException;

    /** 
     * Get the `ReleaseExecutable` of a `Release`.
     */
    GetReleaseExecutableResponse getReleaseExecutable(
        RpcClientContext rpc_context,
        GetReleaseExecutableRequest request) throws RpcException;

    /**
     * From here on come the callback overloads. They mirror the blocking declarations above one
     * for one, each with an RpcCallback typed to that method's response.
     */
    void testRuleset(
        RpcClientContext rpc_context,
        TestRulesetRequest request,
        RpcCallback<TestRulesetResponse> callback);

    void createRuleset(
        RpcClientContext rpc_context,
        CreateRulesetRequest request,
        RpcCallback<Ruleset> callback);

    void getRuleset(
        RpcClientContext rpc_context,
        GetRulesetRequest request,
        RpcCallback<Ruleset> callback);

    void listRulesets(
        RpcClientContext rpc_context,
        ListRulesetsRequest request,
        RpcCallback<ListRulesetsResponse> callback);

    void deleteRuleset(
        RpcClientContext rpc_context,
        DeleteRulesetRequest request,
        RpcCallback<Empty> callback);

    void createRelease(
        RpcClientContext rpc_context,
        CreateReleaseRequest request,
        RpcCallback<Release> callback);

    void updateRelease(
        RpcClientContext rpc_context,
        UpdateReleaseRequest request,
        RpcCallback<Release> callback);

    void getRelease(
        RpcClientContext rpc_context,
        GetReleaseRequest request,
        RpcCallback<Release> callback);

    void listReleases(
        RpcClientContext rpc_context,
        ListReleasesRequest request,
        RpcCallback<ListReleasesResponse> callback);

    void deleteRelease(
        RpcClientContext rpc_context,
        DeleteReleaseRequest request,
        RpcCallback<Empty> callback);

    void getReleaseExecutable(
        RpcClientContext rpc_context,
        GetReleaseExecutableRequest request,
        RpcCallback<GetReleaseExecutableResponse> callback);
  }

  /**
   * Methods implementing the FirebaseRulesService service returning RpcFuture<T>.
   */
  @ThreadSafe
  public interface FutureInterface {

    /** 
     * Run a set of test cases against the given ruleset
     */
    RpcFuture<TestRulesetResponse> testRuleset(
        RpcClientContext rpc_context,
        TestRulesetRequest request);

    /** 
     * Creates a new Ruleset from source
     */
    RpcFuture<Ruleset> createRuleset(
        RpcClientContext rpc_context,
        CreateRulesetRequest request);

    /** 
     * Get a Ruleset by ID
     */
    RpcFuture<Ruleset> getRuleset(
        RpcClientContext rpc_context,
        GetRulesetRequest request);

    /** 
     * List Rulesets
     */
    RpcFuture<ListRulesetsResponse> listRulesets(
        RpcClientContext rpc_context,
        ListRulesetsRequest request);

    /** 
     * Delete a Ruleset by ID
     */
    RpcFuture<Empty> deleteRuleset(
        RpcClientContext rpc_context,
        DeleteRulesetRequest request);

    /** 
     * Create a `Release`.
     */
    RpcFuture<Release> createRelease(
        RpcClientContext rpc_context,
        CreateReleaseRequest request);

    /** 
     * Update a `Release`.
     */
    RpcFuture<Release> updateRelease(
        RpcClientContext rpc_context,
        UpdateReleaseRequest request);

    /** 
     * Get a `Release` by name.
     */
    RpcFuture<Release> getRelease(
        RpcClientContext rpc_context,
        GetReleaseRequest request);

    /** 
     * List `Release`s.
     */
    RpcFuture<ListReleasesResponse> listReleases(
        RpcClientContext rpc_context,
        ListReleasesRequest request);

    /** 
     * Delete a `Release` by name.
     */
    RpcFuture<Empty> deleteRelease(
        RpcClientContext rpc_context,
        DeleteReleaseRequest request);

    /** 
     * Get the `ReleaseExecutable` of a `Release`.
     */
    RpcFuture<GetReleaseExecutableResponse> getReleaseExecutable(
        RpcClientContext rpc_context,
        GetReleaseExecutableRequest request);
  }

  /**
   * Interface for blocking server implementations.
   */
  public interface BlockingServerInterface {

    /** 
     * Run a set of test cases against the given ruleset
     */
    TestRulesetResponse testRuleset(RpcServerContext ctx,
        TestRulesetRequest request) throws RpcException;

    /** 
     * Creates a new Ruleset from source
     */
    Ruleset createRuleset(RpcServerContext ctx,
        CreateRulesetRequest request) throws RpcException;

    /** 
     * Get a Ruleset by ID
     */
    Ruleset getRuleset(RpcServerContext ctx,
        GetRulesetRequest request) throws RpcException;

    /** 
     * List Rulesets
     */
    ListRulesetsResponse listRulesets(RpcServerContext ctx,
        ListRulesetsRequest request) throws RpcException;

    /** 
     * Delete a Ruleset by ID
     */
    Empty deleteRuleset(RpcServerContext ctx,
        DeleteRulesetRequest request) throws RpcException;

    /** 
     * Create a `Release`.
     */
    Release createRelease(RpcServerContext ctx,
        CreateReleaseRequest request) throws RpcException;

    /** 
     * Update a `Release`.
     */
    Release updateRelease(RpcServerContext ctx,
        UpdateReleaseRequest request) throws RpcException;

    /** 
     * Get a `Release` by name.
     */
    Release getRelease(RpcServerContext ctx,
        GetReleaseRequest request) throws RpcException;

    /** 
     * List `Release`s.
     */
    ListReleasesResponse listReleases(RpcServerContext ctx,
        ListReleasesRequest request) throws RpcException;

    /** 
     * Delete a `Release` by name.
     */
    Empty deleteRelease(RpcServerContext ctx,
        DeleteReleaseRequest request) throws RpcException;

    /** 
     * Get the `ReleaseExecutable` of a `Release`.
     */
    GetReleaseExecutableResponse getReleaseExecutable(RpcServerContext ctx,
        GetReleaseExecutableRequest request) throws RpcException;

  }


  /**
   * Abstract convenience base for blocking servers. A subclass overrides only the methods it
   * serves. Every method it leaves alone reports "not implemented" on the request's context and
   * returns null.
   */
  public static abstract class BaseBlockingServerImpl implements BlockingServerInterface {
    /**
     * Each default body follows the same two steps: flag the call as unimplemented on ctx, then
     * return null. The blocking handler in exportMethodsForBlockingService passes that null
     * straight back to the framework.
     */
    @Override
    public TestRulesetResponse testRuleset(RpcServerContext ctx,
        TestRulesetRequest request) throws RpcException {
      // Whatever serviceMethodNotImplemented records on ctx, this method still completes normally
      // and yields null to its caller.
      RpcUtil.serviceMethodNotImplemented(ctx);
      return null;
    }

    /**
     * Default createRuleset: reports the call as not implemented and returns null.
     */
    @Override
    public Ruleset createRuleset(RpcServerContext ctx,
        CreateRulesetRequest request) throws RpcException {
      RpcUtil.serviceMethodNotImplemented(ctx);
      return null;
    }

    /**
     * Default getRuleset, with the same not-implemented-and-null behaviour.
     */
    @Override
    public Ruleset getRuleset(RpcServerContext ctx,
        GetRulesetRequest request) throws RpcException {
      RpcUtil.serviceMethodNotImplemented(ctx);
      return null;
    }

    /**
     * Default listRulesets, with the same not-implemented-and-null behaviour.
     */
    @Override
    public ListRulesetsResponse listRulesets(RpcServerContext ctx,
        ListRulesetsRequest request) throws RpcException {
      RpcUtil.serviceMethodNotImplemented(ctx);
      return null;
    }

    /**
     * Default deleteRuleset. It returns null rather than an Empty instance.
     */
    @Override
    public Empty deleteRuleset(RpcServerContext ctx,
        DeleteRulesetRequest request) throws RpcException {
      RpcUtil.serviceMethodNotImplemented(ctx);
      return null;
    }

    /**
     * Default createRelease: not implemented, returns null.
     */
    @Override
    public Release createRelease(RpcServerContext ctx,
        CreateReleaseRequest request) throws RpcException {
      RpcUtil.serviceMethodNotImplemented(ctx);
      return null;
    }

    /**
     * Default updateRelease: not implemented, returns null.
     */
    @Override
    public Release updateRelease(RpcServerContext ctx,
        UpdateReleaseRequest request) throws RpcException {
      RpcUtil.serviceMethodNotImplemented(ctx);
      return null;
    }

    /**
     * Default getRelease: not implemented, returns null.
     */
    @Override
    public Release getRelease(RpcServerContext ctx,
        GetReleaseRequest request) throws RpcException {
      RpcUtil.serviceMethodNotImplemented(ctx);
      return null;
    }

    /**
     * Default listReleases: not implemented, returns null.
     */
    @Override
    public ListReleasesResponse listReleases(RpcServerContext ctx,
        ListReleasesRequest request) throws RpcException {
      RpcUtil.serviceMethodNotImplemented(ctx);
      return null;
    }

    /**
     * Default deleteRelease. Like deleteRuleset, it returns null instead of Empty.
     */
    @Override
    public Empty deleteRelease(RpcServerContext ctx,
        DeleteReleaseRequest request) throws RpcException {
      RpcUtil.serviceMethodNotImplemented(ctx);
      return null;
    }

    /**
     * Default getReleaseExecutable, the last of the eleven defaults.
     */
    @Override
    public GetReleaseExecutableResponse getReleaseExecutable(RpcServerContext ctx,
        GetReleaseExecutableRequest request) throws RpcException {
      RpcUtil.serviceMethodNotImplemented(ctx);
      return null;
    }

  }

  /**
   * Server contract for the non-blocking style. Every method returns void, so the handlers
   * registered by exportMethodsForService have no value to pass back. Any response has to be
   * produced through the RpcServerContext or something it reaches.
   */
  public interface ServerInterface {

    /** 
     * Run a set of test cases against the given ruleset
     */
    void testRuleset(RpcServerContext ctx,
        TestRulesetRequest request);

    /** 
     * Creates a new Ruleset from source
     */
    void createRuleset(RpcServerContext ctx,
        CreateRulesetRequest request);

    /** 
     * Get a Ruleset by ID
     */
    void getRuleset(RpcServerContext ctx,
        GetRulesetRequest request);

    /** 
     * List Rulesets
     */
    void listRulesets(RpcServerContext ctx,
        ListRulesetsRequest request);

    /** 
     * Delete a Ruleset by ID
     */
    void deleteRuleset(RpcServerContext ctx,
        DeleteRulesetRequest request);

    /** 
     * Create a `Release`.
     */
    void createRelease(RpcServerContext ctx,
        CreateReleaseRequest request);

    /** 
     * Update a `Release`.
     */
    void updateRelease(RpcServerContext ctx,
        UpdateReleaseRequest request);

    /** 
     * Get a `Release` by name.
     */
    void getRelease(RpcServerContext ctx,
        GetReleaseRequest request);

    /** 
     * List `Release`s.
     */
    void listReleases(RpcServerContext ctx,
        ListReleasesRequest request);

    /** 
     * Delete a `Release` by name.
     */
    void deleteRelease(RpcServerContext ctx,
        DeleteReleaseRequest request);

    /** 
     * Get the `ReleaseExecutable` of a `Release`.
     */
    void getReleaseExecutable(RpcServerContext ctx,
        GetReleaseExecutableRequest request);

  }

  /**
   * Abstract convenience base for ServerInterface. Every method that isn't overridden only reports
   * "not implemented" on the context, and there is no return value.
   */
  public static abstract class BaseServerImpl implements ServerInterface {
    @Override
    public void testRuleset(RpcServerContext ctx,
        TestRulesetRequest request) {
      // This is the whole default body. With no return value, the call to
      // serviceMethodNotImplemented is the only effect of an unserved request.
      RpcUtil.serviceMethodNotImplemented(ctx);
    }

    /**
     * Default createRuleset: reports not implemented.
     */
    @Override
    public void createRuleset(RpcServerContext ctx,
        CreateRulesetRequest request) {
      RpcUtil.serviceMethodNotImplemented(ctx);
    }

    /**
     * Default getRuleset: reports not implemented.
     */
    @Override
    public void getRuleset(RpcServerContext ctx,
        GetRulesetRequest request) {
      RpcUtil.serviceMethodNotImplemented(ctx);
    }

    /**
     * Default listRulesets: reports not implemented.
     */
    @Override
    public void listRulesets(RpcServerContext ctx,
        ListRulesetsRequest request) {
      RpcUtil.serviceMethodNotImplemented(ctx);
    }

    /**
     * Default deleteRuleset: reports not implemented.
     */
    @Override
    public void deleteRuleset(RpcServerContext ctx,
        DeleteRulesetRequest request) {
      RpcUtil.serviceMethodNotImplemented(ctx);
    }

    /**
     * Default createRelease: reports not implemented.
     */
    @Override
    public void createRelease(RpcServerContext ctx,
        CreateReleaseRequest request) {
      RpcUtil.serviceMethodNotImplemented(ctx);
    }

    /**
     * Default updateRelease: reports not implemented.
     */
    @Override
    public void updateRelease(RpcServerContext ctx,
        UpdateReleaseRequest request) {
      RpcUtil.serviceMethodNotImplemented(ctx);
    }

    /**
     * Default getRelease: reports not implemented.
     */
    @Override
    public void getRelease(RpcServerContext ctx,
        GetReleaseRequest request) {
      RpcUtil.serviceMethodNotImplemented(ctx);
    }

    /**
     * Default listReleases: reports not implemented.
     */
    @Override
    public void listReleases(RpcServerContext ctx,
        ListReleasesRequest request) {
      RpcUtil.serviceMethodNotImplemented(ctx);
    }

    /**
     * Default deleteRelease: reports not implemented.
     */
    @Override
    public void deleteRelease(RpcServerContext ctx,
        DeleteReleaseRequest request) {
      RpcUtil.serviceMethodNotImplemented(ctx);
    }

    /**
     * Default getReleaseExecutable: reports not implemented.
     */
    @Override
    public void getReleaseExecutable(RpcServerContext ctx,
        GetReleaseExecutableRequest request) {
      RpcUtil.serviceMethodNotImplemented(ctx);
    }

  }

  /**
   * One static descriptor is shared by every Stub, since both Stub constructors pass it to
   * RpcStub. It is declared before stubCreationFilter_ but reads that field only inside
   * getStubCreationFilter, so the static initialization order does no harm.
   */
  private static final RpcStubDescriptor stubDescriptor_ = new RpcStubDescriptor() {
    @Override
    public RpcStubCreationFilter getStubCreationFilter() {
      // Reads the volatile field on every call rather than caching it. A filter installed later
      // with setStubCreationFilter is therefore what this returns from then on.
      return stubCreationFilter_;
    }

    @Override
    public double getFailureDetectionDelay() {
      // Returns the fixed value -1.0 for every stub of this service.
      return -1.0;
    }

    @Override
    public String getDefaultServiceName() {
      // This string matches the name given to the RpcServiceParameters constructor and the name
      // looked up in getServiceDescriptor. All three must change together.
      return "FirebaseRulesService";
    }
  };

  /** Return the stub descriptor for this service. */
  public static RpcStubDescriptor getStubDescriptor() {
    // Exposes the same static descriptor instance that the Stub constructors use.
    return stubDescriptor_;
  }

  /**
   * Volatile, so a filter set on one thread is seen by later reads of getStubCreationFilter on any
   * other thread. It starts as a default filter, so the descriptor never returns null before
   * anyone calls the setter.
   */
  private static volatile RpcStubCreationFilter stubCreationFilter_ =
      new RpcDefaultStubCreationFilter();

  public static void setStubCreationFilter(RpcStubCreationFilter stubCreationFilter) {
    // Passing null reinstalls a brand-new default filter rather than storing null. After this call
    // the field always holds a non-null filter.
    stubCreationFilter_ = (stubCreationFilter == null) ? new RpcDefaultStubCreationFilter() : stubCreationFilter;
  }

  public static Descriptors.ServiceDescriptor getServiceDescriptor() {
    // Looks up the service by name in the file descriptor from FirebaseRulesProto. Protobuf's
    // findServiceByName returns null when no service of that name exists, so the string must match
    // the proto definition exactly.
    return FirebaseRulesProto.getDescriptor().
        findServiceByName("FirebaseRulesService");
  }

  /** Construct a new ServiceParameters object. */
  public static ServiceParameters newService(ServerInterface impl) {

    // Wraps the single implementation in a provider that always hands back that instance. Every
    // request handled by the resulting parameters then goes to the same object.
    return newService(Providers.<ServerInterface>of(impl));
  }

  /**
   * Construct a new ServiceParameters object whose handlers obtain the
   * implementation from the given provider.
   */
  public static ServiceParameters newService(
      final Provider<? extends ServerInterface> provider) {

    // The handlers call provider.get() once per incoming request, not once here. A provider that
    // returns a new or scoped object each time therefore gives each request its own implementation
    // instance.
    return new ServiceParameters().exportMethodsForService(provider);
  }

  /**
   * Construct a new ServiceParameters object for a blocking implementation.
   */
  public static ServiceParameters newBlockingService(
      final BlockingServerInterface impl) {

    // Blocking counterpart of newService(impl). It fixes one implementation instance for every
    // request.
    return newBlockingService(Providers.<BlockingServerInterface>of(impl));
  }

  /**
   * Construct a new ServiceParameters object whose handlers obtain the blocking
   * implementation from the given provider.
   */
  public static ServiceParameters newBlockingService(
      final Provider<? extends BlockingServerInterface> provider) {

    // Like the non-blocking provider variant, get() runs per request inside each blocking handler.
    return new ServiceParameters().exportMethodsForBlockingService(provider);
  }

  /**
   * Holds one service's registrations. Its constructor is private, so instances come only from the
   * four newService and newBlockingService factories. Each instance exports either the
   * callback-style handlers or the blocking ones, depending on which export routine the factory
   * chained.
   */
  public static final class ServiceParameters extends RpcServiceParameters {

    /**
     * Each per-method parameter object is created along with its ServiceParameters. The same
     * object is passed to registerMethod and returned by the matching getMethod_ accessor, so each
     * method's registration and its public accessor share a single instance.
     */
    private final RpcServiceMethodParameters TestRuleset_parameters_ =
        new RpcServiceMethodParameters();

    private final RpcServiceMethodParameters CreateRuleset_parameters_ =
        new RpcServiceMethodParameters();

    private final RpcServiceMethodParameters GetRuleset_parameters_ =
        new RpcServiceMethodParameters();

    private final RpcServiceMethodParameters ListRulesets_parameters_ =
        new RpcServiceMethodParameters();

    private final RpcServiceMethodParameters DeleteRuleset_parameters_ =
        new RpcServiceMethodParameters();

    private final RpcServiceMethodParameters CreateRelease_parameters_ =
        new RpcServiceMethodParameters();

    private final RpcServiceMethodParameters UpdateRelease_parameters_ =
        new RpcServiceMethodParameters();

    private final RpcServiceMethodParameters GetRelease_parameters_ =
        new RpcServiceMethodParameters();

    private final RpcServiceMethodParameters ListReleases_parameters_ =
        new RpcServiceMethodParameters();

    private final RpcServiceMethodParameters DeleteRelease_parameters_ =
        new RpcServiceMethodParameters();

    private final RpcServiceMethodParameters GetReleaseExecutable_parameters_ =
        new RpcServiceMethodParameters();

    /**
     * The service name and proto package set here repeat the strings used by the stub's MethodDefs
     * and descriptor. The server and clients agree only while these literals are kept identical.
     */
    private ServiceParameters() {
      super("FirebaseRulesService");
      setProtoPackageName("google.firebase.rules.v1");

    }

    /**
     * Registers all eleven methods with callback-style handlers and returns this, so the factory
     * can build and populate parameters in one expression. Each registration supplies the method
     * name, the request and response prototypes, a null, the per-method parameters and a handler.
     */
    private ServiceParameters exportMethodsForService(
        final Provider<? extends ServerInterface> service) {

      // The request prototype given here is the type the handler below casts to. The cast holds
      // only while the two name the same message type.
      registerMethod("TestRuleset",
        TestRulesetRequest.getDefaultInstance(),
        TestRulesetResponse.getDefaultInstance(),
        null,
        TestRuleset_parameters_,
        new RpcApplicationHandler() {
          @Override
          public void handleRequest(RpcServerContext rpc_context,
              MessageLite request) {
            // The provider is consulted on each request, and the implementation's void method is
            // called with the downcast request. This handler returns nothing to the framework.
            service.get().testRuleset(
                rpc_context, (TestRulesetRequest) request);
          }
        });

      // CreateRuleset registration: CreateRulesetRequest in, Ruleset prototype out.
      registerMethod("CreateRuleset",
        CreateRulesetRequest.getDefaultInstance(),
        Ruleset.getDefaultInstance(),
        null,
        CreateRuleset_parameters_,
        new RpcApplicationHandler() {
          @Override
          public void handleRequest(RpcServerContext rpc_context,
              MessageLite request) {
            service.get().createRuleset(
                rpc_context, (CreateRulesetRequest) request);
          }
        });

      // GetRuleset registration. Its response prototype is Ruleset, matching the stub's
      // GetRuleset_method_.
      registerMethod("GetRuleset",
        GetRulesetRequest.getDefaultInstance(),
        Ruleset.getDefaultInstance(),
        null,
        GetRuleset_parameters_,
        new RpcApplicationHandler() {
          @Override
          public void handleRequest(RpcServerContext rpc_context,
              MessageLite request) {
            service.get().getRuleset(
                rpc_context, (GetRulesetRequest) request);
          }
        });

      // ListRulesets registration: ListRulesetsRequest in, ListRulesetsResponse out.
      registerMethod("ListRulesets",
        ListRulesetsRequest.getDefaultInstance(),
        ListRulesetsResponse.getDefaultInstance(),
        null,
        ListRulesets_parameters_,
        new RpcApplicationHandler() {
          @Override
          public void handleRequest(RpcServerContext rpc_context,
              MessageLite request) {
            service.get().listRulesets(
                rpc_context, (ListRulesetsRequest) request);
          }
        });

      // DeleteRuleset registration, with Empty as the response prototype.
      registerMethod("DeleteRuleset",
        DeleteRulesetRequest.getDefaultInstance(),
        Empty.getDefaultInstance(),
        null,
        DeleteRuleset_parameters_,
        new RpcApplicationHandler() {
          @Override
          public void handleRequest(RpcServerContext rpc_context,
              MessageLite request) {
            service.get().deleteRuleset(
                rpc_context, (DeleteRulesetRequest) request);
          }
        });

      // CreateRelease registration: CreateReleaseRequest in, Release out.
      registerMethod("CreateRelease",
        CreateReleaseRequest.getDefaultInstance(),
        Release.getDefaultInstance(),
        null,
        CreateRelease_parameters_,
        new RpcApplicationHandler() {
          @Override
          public void handleRequest(RpcServerContext rpc_context,
              MessageLite request) {
            service.get().createRelease(
                rpc_context, (CreateReleaseRequest) request);
          }
        });

      // UpdateRelease registration, which also responds with Release.
      registerMethod("UpdateRelease",
        UpdateReleaseRequest.getDefaultInstance(),
        Release.getDefaultInstance(),
        null,
        UpdateRelease_parameters_,
        new RpcApplicationHandler() {
          @Override
          public void handleRequest(RpcServerContext rpc_context,
              MessageLite request) {
            service.get().updateRelease(
                rpc_context, (UpdateReleaseRequest) request);
          }
        });

      // GetRelease registration.
      registerMethod("GetRelease",
        GetReleaseRequest.getDefaultInstance(),
        Release.getDefaultInstance(),
        null,
        GetRelease_parameters_,
        new RpcApplicationHandler() {
          @Override
          public void handleRequest(RpcServerContext rpc_context,
              MessageLite request) {
            service.get().getRelease(
                rpc_context, (GetReleaseRequest) request);
          }
        });

      // ListReleases registration.
      registerMethod("ListReleases",
        ListReleasesRequest.getDefaultInstance(),
        ListReleasesResponse.getDefaultInstance(),
        null,
        ListReleases_parameters_,
        new RpcApplicationHandler() {
          @Override
          public void handleRequest(RpcServerContext rpc_context,
              MessageLite request) {
            service.get().listReleases(
                rpc_context, (ListReleasesRequest) request);
          }
        });

      // DeleteRelease registration, with Empty as the response prototype.
      registerMethod("DeleteRelease",
        DeleteReleaseRequest.getDefaultInstance(),
        Empty.getDefaultInstance(),
        null,
        DeleteRelease_parameters_,
        new RpcApplicationHandler() {
          @Override
          public void handleRequest(RpcServerContext rpc_context,
              MessageLite request) {
            service.get().deleteRelease(
                rpc_context, (DeleteReleaseRequest) request);
          }
        });

      // GetReleaseExecutable registration, the last of the eleven. After it, the method returns
      // this.
      registerMethod("GetReleaseExecutable",
        GetReleaseExecutableRequest.getDefaultInstance(),
        GetReleaseExecutableResponse.getDefaultInstance(),
        null,
        GetReleaseExecutable_parameters_,
        new RpcApplicationHandler() {
          @Override
          public void handleRequest(RpcServerContext rpc_context,
              MessageLite request) {
            service.get().getReleaseExecutable(
                rpc_context, (GetReleaseExecutableRequest) request);
          }
        });

      return this;
    }

    /**
     * Blocking counterpart of exportMethodsForService. It uses the same names, prototypes and
     * per-method parameter objects, but each handler returns the implementation's response and may
     * throw RpcException.
     */
    private ServiceParameters exportMethodsForBlockingService(
        final Provider<? extends BlockingServerInterface> service) {

      // The blocking registration passes the same TestRuleset_parameters_ object, so settings made
      // through getMethod_TestRuleset apply whichever export style is chosen.
      registerMethod("TestRuleset",
        TestRulesetRequest.getDefaultInstance(),
        TestRulesetResponse.getDefaultInstance(),
        null,
        TestRuleset_parameters_,
        new RpcBlockingApplicationHandler() {
          @Override
          public TestRulesetResponse handleBlockingRequest(RpcServerContext rpc_context,
              MessageLite request) throws RpcException {
            // The result is returned as is. With BaseBlockingServerImpl's default, that value is
            // null. Any RpcException thrown by the implementation propagates out of the handler.
            return service.get().testRuleset(
                rpc_context, (TestRulesetRequest) request);
          }
        });

      // Blocking CreateRuleset registration, returning the implementation's Ruleset.
      registerMethod("CreateRuleset",
        CreateRulesetRequest.getDefaultInstance(),
        Ruleset.getDefaultInstance(),
        null,
        CreateRuleset_parameters_,
        new RpcBlockingApplicationHandler() {
          @Override
          public Ruleset handleBlockingRequest(RpcServerContext rpc_context,
              MessageLite request) throws RpcException {
            return service.get().createRuleset(
                rpc_context, (CreateRulesetRequest) request);
          }
        });

      // Blocking GetRuleset registration.
      registerMethod("GetRuleset",
        GetRulesetRequest.getDefaultInstance(),
        Ruleset.getDefaultInstance(),
        null,
        GetRuleset_parameters_,
        new RpcBlockingApplicationHandler() {
          @Override
          public Ruleset handleBlockingRequest(RpcServerContext rpc_context,
              MessageLite request) throws RpcException {
            return service.get().getRuleset(
                rpc_context, (GetRulesetRequest) request);
          }
        });

      // Blocking ListRulesets registration.
      registerMethod("ListRulesets",
        ListRulesetsRequest.getDefaultInstance(),
        ListRulesetsResponse.getDefaultInstance(),
        null,
        ListRulesets_parameters_,
        new RpcBlockingApplicationHandler() {
          @Override
          public ListRulesetsResponse handleBlockingRequest(RpcServerContext rpc_context,
              MessageLite request) throws RpcException {
            return service.get().listRulesets(
                rpc_context, (ListRulesetsRequest) request);
          }
        });

      // Blocking DeleteRuleset registration, returning Empty.
      registerMethod("DeleteRuleset",
        DeleteRulesetRequest.getDefaultInstance(),
        Empty.getDefaultInstance(),
        null,
        DeleteRuleset_parameters_,
        new RpcBlockingApplicationHandler() {
          @Override
          public Empty handleBlockingRequest(RpcServerContext rpc_context,
              MessageLite request) throws RpcException {
            return service.get().deleteRuleset(
                rpc_context, (DeleteRulesetRequest) request);
          }
        });

      // Blocking CreateRelease registration.
      registerMethod("CreateRelease",
        CreateReleaseRequest.getDefaultInstance(),
        Release.getDefaultInstance(),
        null,
        CreateRelease_parameters_,
        new RpcBlockingApplicationHandler() {
          @Override
          public Release handleBlockingRequest(RpcServerContext rpc_context,
              MessageLite request) throws RpcException {
            return service.get().createRelease(
                rpc_context, (CreateReleaseRequest) request);
          }
        });

      // Blocking UpdateRelease registration.
      registerMethod("UpdateRelease",
        UpdateReleaseRequest.getDefaultInstance(),
        Release.getDefaultInstance(),
        null,
        UpdateRelease_parameters_,
        new RpcBlockingApplicationHandler() {
          @Override
          public Release handleBlockingRequest(RpcServerContext rpc_context,
              MessageLite request) throws RpcException {
            return service.get().updateRelease(
                rpc_context, (UpdateReleaseRequest) request);
          }
        });

      // Blocking GetRelease registration.
      registerMethod("GetRelease",
        GetReleaseRequest.getDefaultInstance(),
        Release.getDefaultInstance(),
        null,
        GetRelease_parameters_,
        new RpcBlockingApplicationHandler() {
          @Override
          public Release handleBlockingRequest(RpcServerContext rpc_context,
              MessageLite request) throws RpcException {
            return service.get().getRelease(
                rpc_context, (GetReleaseRequest) request);
          }
        });

      // Blocking ListReleases registration.
      registerMethod("ListReleases",
        ListReleasesRequest.getDefaultInstance(),
        ListReleasesResponse.getDefaultInstance(),
        null,
        ListReleases_parameters_,
        new RpcBlockingApplicationHandler() {
          @Override
          public ListReleasesResponse handleBlockingRequest(RpcServerContext rpc_context,
              MessageLite request) throws RpcException {
            return service.get().listReleases(
                rpc_context, (ListReleasesRequest) request);
          }
        });

      // Blocking DeleteRelease registration, returning Empty.
      registerMethod("DeleteRelease",
        DeleteReleaseRequest.getDefaultInstance(),
        Empty.getDefaultInstance(),
        null,
        DeleteRelease_parameters_,
        new RpcBlockingApplicationHandler() {
          @Override
          public Empty handleBlockingRequest(RpcServerContext rpc_context,
              MessageLite request) throws RpcException {
            return service.get().deleteRelease(
                rpc_context, (DeleteReleaseRequest) request);
          }
        });

      // Blocking GetReleaseExecutable registration, the last one. The method then returns this to
      // the factory.
      registerMethod("GetReleaseExecutable",
        GetReleaseExecutableRequest.getDefaultInstance(),
        GetReleaseExecutableResponse.getDefaultInstance(),
        null,
        GetReleaseExecutable_parameters_,
        new RpcBlockingApplicationHandler() {
          @Override
          public GetReleaseExecutableResponse handleBlockingRequest(RpcServerContext rpc_context,
              MessageLite request) throws RpcException {
            // Forwards the downcast request and passes the implementation's
            // GetReleaseExecutableResponse back to the framework.
            return service.get().getReleaseExecutable(
                rpc_context, (GetReleaseExecutableRequest) request);
          }
        });

      return this;
    }

    /**
     * Delegates to the static lookup, so the server-side descriptor and the one callers obtain
     * from the outer class come from the same name-based search.
     */
    @Override
    public Descriptors.ServiceDescriptor getServiceDescriptor() {
      return FirebaseRulesService.getServiceDescriptor();
    }

    /**
     * Each accessor returns the live per-method object that was handed to registerMethod, not a
     * copy made here.
     */
    public RpcServiceMethodParameters getMethod_TestRuleset() {
      return TestRuleset_parameters_;
    }

    /**
     * Live parameters for CreateRuleset.
     */
    public RpcServiceMethodParameters getMethod_CreateRuleset() {
      return CreateRuleset_parameters_;
    }

    /**
     * Live parameters for GetRuleset.
     */
    public RpcServiceMethodParameters getMethod_GetRuleset() {
      return GetRuleset_parameters_;
    }

    /**
     * Live parameters for ListRulesets.
     */
    public RpcServiceMethodParameters getMethod_ListRulesets() {
      return ListRulesets_parameters_;
    }

    /**
     * Live parameters for DeleteRuleset.
     */
    public RpcServiceMethodParameters getMethod_DeleteRuleset() {
      return DeleteRuleset_parameters_;
    }

    /**
     * Live parameters for CreateRelease.
     */
    public RpcServiceMethodParameters getMethod_CreateRelease() {
      return CreateRelease_parameters_;
    }

    /**
     * Live parameters for UpdateRelease.
     */
    public RpcServiceMethodParameters getMethod_UpdateRelease() {
      return UpdateRelease_parameters_;
    }

    /**
     * Live parameters for GetRelease.
     */
    public RpcServiceMethodParameters getMethod_GetRelease() {
      return GetRelease_parameters_;
    }

    /**
     * Live parameters for ListReleases.
     */
    public RpcServiceMethodParameters getMethod_ListReleases() {
      return ListReleases_parameters_;
    }

    /**
     * Live parameters for DeleteRelease.
     */
    public RpcServiceMethodParameters getMethod_DeleteRelease() {
      return DeleteRelease_parameters_;
    }

    /**
     * Live parameters for GetReleaseExecutable, the last of the eleven accessors.
     */
    public RpcServiceMethodParameters getMethod_GetReleaseExecutable() {
      return GetReleaseExecutable_parameters_;
    }
  }

}
