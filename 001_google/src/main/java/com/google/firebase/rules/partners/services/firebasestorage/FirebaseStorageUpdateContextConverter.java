/*
 * Builds the rule context for a "firebase.storage" "update" evaluation from a storage update
 * context. The context's path is copied in, and two variables are set up: "request" is wrapped
 * into an already-completed future, and "resource" is taken from the context's own future and
 * mapped through wrap. A "debug" function is also registered: it checks its call through the
 * guard, passes the first argument to the context's debug method, and wraps what comes back. wrap
 * turns plain Java values into ExpressionValue, and the unwrap helpers read one field back out.
 */
package com.google.firebase.rules.partners.services.firebasestorage;

import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.firebase.rules.lang.type.ExpectedExpressionKind;
import com.google.firebase.rules.runtime.common.AsyncRuntimeFunction;
import com.google.firebase.rules.runtime.common.EvaluationException;
import com.google.firebase.rules.runtime.evaluators.AuthRuleEvaluator;
import com.google.firebase.rules.runtime.utils.ExpressionValueUtils;
import com.google.firebase.rules.runtime.utils.FunctionExpects;
import com.google.firebase.rules.runtime.utils.FunctionGuard;
import com.google.firebase.rules.runtime.v1.ConstraintValue;
import com.google.firebase.rules.runtime.v1.ExecutionRequest;
import com.google.firebase.rules.runtime.v1.ExecutionResponse;
import com.google.firebase.rules.runtime.v1.ExpressionListValue;
import com.google.firebase.rules.runtime.v1.ExpressionMapValue;
import com.google.firebase.rules.runtime.v1.ExpressionPathValue;
import com.google.firebase.rules.runtime.v1.ExpressionSetValue;
import com.google.firebase.rules.runtime.v1.ExpressionValue;
import com.google.protobuf.ByteString;
import com.google.protobuf.Duration;
import com.google.protobuf.NullValue;
import com.google.protobuf.Timestamp;
import com.google.type.LatLng;

/**
 * Converts a {@link FirebaseStorageService.FirebaseStorageUpdateContext} to a {@link
 * AuthRuleEvaluator.RuleContext}
 */
public class FirebaseStorageUpdateContextConverter {
  public static AuthRuleEvaluator.RuleContext convert(
      FirebaseStorageService.FirebaseStorageUpdateContext updateContext) {
    // The service and method strings are fixed here, so every context built by this converter
    // targets the storage update method, whatever path the context holds.
    AuthRuleEvaluator.RuleContext.Builder ruleContextBuilder =
        AuthRuleEvaluator.RuleContext.builder()
            .service("firebase.storage")
            .method("update")
            .path(updateContext.path());

    // wrap runs inside the supplier, so the request is only converted when the supplier is called,
    // not when the context is built.
    ruleContextBuilder.supplyVariable(
        "request",
        () ->
            Futures.immediateFuture(
                wrap(updateContext.request())));

    // The resource is already a future, so it is transformed rather than wrapped; with the direct
    // executor, wrap runs on whichever thread completes that future, and a failed resource future
    // stays failed without wrap being called.
    ruleContextBuilder.supplyVariable(
        "resource",
        () ->
            Futures.transform(
                updateContext.resource(),
                FirebaseStorageUpdateContextConverter::wrap,
                MoreExecutors.directExecutor()));

    // The debug function keeps the same update context, so its calls reach the same context object
    // whose request and resource feed the variables.
    ruleContextBuilder.supplyFunction(new DebugAsyncRuntimeFunction(updateContext));

    // An empty immutable listener list is passed rather than leaving the listeners unset.
    ruleContextBuilder.listeners(ImmutableList.of());

    return ruleContextBuilder.build();
  }

  /**
   * Rule-side "debug" function that takes one value of any kind and returns the context's debug
   * result as an expression value.
   */
  @FunctionExpects(arguments = ExpectedExpressionKind.ANY, output = ExpectedExpressionKind.ANY)
  static class DebugAsyncRuntimeFunction extends AsyncRuntimeFunctionBase {
    public DebugAsyncRuntimeFunction(FirebaseStorageService.FirebaseStorageUpdateContext context) {
      super("debug", context);
    }

    @Override
    public ListenableFuture<ExecutionResponse> execute(ExecutionRequest request) {
      try {
        // The checked request replaces the incoming one, so the argument read below comes from
        // what the guard returns. A check failure becomes a failed future instead of a thrown
        // exception, so callers see the error only through the future.
        request = guard.check(request).executionRequest();
      } catch (EvaluationException e) {
        return Futures.immediateFailedFuture(e);
      }

      // unwrapAny passes the argument through unchanged, so the context's debug method gets the
      // raw ExpressionValue. Its result is wrapped again and packed into a response that is
      // already complete.
      return Futures.immediateFuture(
          ExpressionValueUtils.createResponse(
              wrap(
                  context.debug(
                      unwrapAny(
                          request.getArguments(0))))));
    }
  }

  /**
   * Shared base for the async functions here: it holds the function's name, the update context the
   * function calls into, and a guard.
   */
  abstract static class AsyncRuntimeFunctionBase implements AsyncRuntimeFunction {
    /**
     * Subclasses run each incoming request through this guard in execute before reading any
     * arguments.
     */
    protected final FunctionGuard<ListenableFuture<ExecutionResponse>> guard =
        new FunctionGuard<>(name(), this);
    private final String name;
    /**
     * Protected and not final, so subclasses read the context directly.
     */
    protected FirebaseStorageService.FirebaseStorageUpdateContext context;

    public AsyncRuntimeFunctionBase(
        String name, FirebaseStorageService.FirebaseStorageUpdateContext context) {
      this.name = name;
      this.context = context;
    }

    @Override
    public String name() {
      return name;
    }
  }

  /**
   * Values that are already ExpressionValue are returned as they are so they are not wrapped a
   * second time; anything else goes to createValue for conversion.
   */
  private static ExpressionValue wrap(Object e) {
    if (e instanceof ExpressionValue) {
      return (ExpressionValue) e;
    }
    return ExpressionValueUtils.createValue(e);
  }

  /**
   * Identity unwrap used when a function accepts any kind.
   */
  private static ExpressionValue unwrapAny(ExpressionValue e) {
    return e;
  }

  /**
   * These readers use the protobuf oneof getters, so a value of another kind yields that field's
   * default instead of an error; for example, unwrapInt on a string value returns 0.
   */
  private static boolean unwrapBool(ExpressionValue e) {
    return e.getBoolValue();
  }

  private static double unwrapFloat(ExpressionValue e) {
    return e.getFloatValue();
  }

  private static ExpressionListValue unwrapList(ExpressionValue e) {
    return e.getListValue();
  }

  private static ExpressionSetValue unwrapSet(ExpressionValue e) {
    return e.getSetValue();
  }

  private static long unwrapInt(ExpressionValue e) {
    return e.getIntValue();
  }

  private static NullValue unwrapNull(ExpressionValue e) {
    return e.getNullValue();
  }

  private static Duration unwrapDuration(ExpressionValue e) {
    return e.getDurationValue();
  }

  private static Timestamp unwrapTimestamp(ExpressionValue e) {
    return e.getTimestampValue();
  }

  private static LatLng unwrapLatLng(ExpressionValue e) {
    return e.getLatlngValue();
  }

  private static ExpressionMapValue unwrapMap(ExpressionValue e) {
    return e.getMapValue();
  }

  private static ConstraintValue unwrapConstraint(ExpressionValue e) {
    return e.getConstraintValue();
  }

  private static String unwrapString(ExpressionValue e) {
    return e.getStringValue();
  }

  private static ByteString unwrapBytes(ExpressionValue e) {
    return e.getBytesValue();
  }

  private static ExpressionPathValue unwrapPathTemplate(ExpressionValue e) {
    return e.getPathValue();
  }
}
