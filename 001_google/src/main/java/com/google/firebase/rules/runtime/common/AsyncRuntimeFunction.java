package com.google.firebase.rules.runtime.common;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.firebase.rules.runtime.v1.ExecutionRequest;
import com.google.firebase.rules.runtime.v1.ExecutionResponse;

/**
 * A function that the caller of an evaluation supplies, such as a service's {@code get()}; rules
 * call it by its name. A failed future is read as an error of the call.
 */
public interface AsyncRuntimeFunction {
  String name();

  ListenableFuture<ExecutionResponse> execute(ExecutionRequest request);
}
