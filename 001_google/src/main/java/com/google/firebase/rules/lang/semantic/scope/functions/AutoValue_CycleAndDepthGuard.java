/*
 * Keeps a list of function names as the state of a cycle-and-depth guard and makes that list its
 * identity. A null list is rejected when the guard is built. equals compares the lists element by
 * element in order, so the same names in another order make a different guard, and hashCode
 * follows the list's hash.
 */
package com.google.firebase.rules.lang.semantic.scope.functions;

import com.google.common.collect.ImmutableList;

import org.jspecify.nullness.Nullable;

final class AutoValue_CycleAndDepthGuard extends CycleAndDepthGuard {

  private final ImmutableList<String> functionCallStack;

  AutoValue_CycleAndDepthGuard(
      ImmutableList<String> functionCallStack) {
    if (functionCallStack == null) {
      throw new NullPointerException("Null functionCallStack");
    }
    this.functionCallStack = functionCallStack;
  }

  @Override
  protected ImmutableList<String> functionCallStack() {
    return functionCallStack;
  }

  @Override
  public String toString() {
    return "CycleAndDepthGuard{"
        + "functionCallStack=" + functionCallStack
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof CycleAndDepthGuard) {
      CycleAndDepthGuard that = (CycleAndDepthGuard) o;
      return this.functionCallStack.equals(that.functionCallStack());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= functionCallStack.hashCode();
    return h$;
  }

}
