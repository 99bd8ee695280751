package com.google.firebase.rules.lang.semantic.scope.functions;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableList;

import java.util.Optional;

/** Stops the resolution of user function calls at a cycle or past a depth. */
@AutoValue
abstract class CycleAndDepthGuard {
  /** The most nested user function calls followed. */
  static final int MAXIMUM_DEPTH = 20;

  /** The functions being resolved, the outermost first. */
  protected abstract ImmutableList<String> functionCallStack();

  static CycleAndDepthGuard create() {
    return new AutoValue_CycleAndDepthGuard(ImmutableList.of());
  }

  /**
   * The guard inside a call of the function; empty when the function is already being resolved or
   * the calls are nested too deep.
   */
  Optional<CycleAndDepthGuard> enter(String functionName) {
    if (functionCallStack().contains(functionName)
        || functionCallStack().size() >= MAXIMUM_DEPTH) {
      return Optional.empty();
    }
    return Optional.of(
        new AutoValue_CycleAndDepthGuard(
            ImmutableList.<String>builder()
                .addAll(functionCallStack())
                .add(functionName)
                .build()));
  }
}
