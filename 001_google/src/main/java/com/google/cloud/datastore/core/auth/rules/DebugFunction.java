/*
 * Implements the rules function debug, which hands its one argument back as the call's result
 * after passing it to a consumer fixed at construction. The private constructor leaves NOOP and
 * STDOUT as the only instances. execute checks the argument count through
 * ContextUtil.singleArgument and reports failures through the returned future, which is always
 * already complete.
 */
package com.google.cloud.datastore.core.auth.rules;

import static com.google.common.util.concurrent.Futures.immediateFailedFuture;
import static com.google.common.util.concurrent.Futures.immediateFuture;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.firebase.rules.runtime.common.AsyncRuntimeFunction;
import com.google.firebase.rules.runtime.common.EvaluationException;
import com.google.firebase.rules.runtime.utils.ExpressionValueUtils;
import com.google.firebase.rules.runtime.v1.ExecutionRequest;
import com.google.firebase.rules.runtime.v1.ExecutionResponse;
import com.google.firebase.rules.runtime.v1.ExpressionValue;
import com.google.protobuf.TextFormat;

import java.util.function.Consumer;

/** The rules function {@code debug(value)}, which gives back its argument. */
public final class DebugFunction implements AsyncRuntimeFunction {
  /** Does nothing else. */
  public static final DebugFunction NOOP = new DebugFunction(value -> {});

  /** Also prints the value on standard output, in one line of protobuf text. */
  public static final DebugFunction STDOUT =
      new DebugFunction(
          value ->
              System.out.println(
                  TextFormat.printer().emittingSingleLine(true).printToString(value)));

  private final Consumer<ExpressionValue> output;

  private DebugFunction(Consumer<ExpressionValue> output) {
    this.output = output;
  }

  @Override
  public String name() {
    return "debug";
  }

  @Override
  public ListenableFuture<ExecutionResponse> execute(ExecutionRequest request) {
    try {
      // Throws unless exactly one argument is given; for debug(a, b) the output consumer is never
      // called.
      ExpressionValue value = ContextUtil.singleArgument(request);
      output.accept(value);
      return immediateFuture(ExpressionValueUtils.createResponse(value));
    } catch (EvaluationException e) {
      // The error is returned inside the future rather than thrown, so callers see it only by
      // reading the future.
      return immediateFailedFuture(e);
    }
  }
}
