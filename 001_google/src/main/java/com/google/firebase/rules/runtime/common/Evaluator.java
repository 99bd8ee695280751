package com.google.firebase.rules.runtime.common;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.firebase.rules.runtime.v1.Expression;
import com.google.firebase.rules.runtime.v1.ExpressionValue;

import java.util.function.Supplier;

/** Evaluates expressions of a ruleset within a chain of scopes. */
public interface Evaluator {
  /**
   * The value of the expression; errors give an {@code Undefined} value, so the future fails only
   * where the evaluator itself does.
   */
  ListenableFuture<ExpressionValue> evaluate(
      Expression expression, ParentPointer<ExecutionContext> scope);

  /** What the caller of an evaluation supplies: variables, functions and listeners. */
  interface Context {
    /** Variables by name; a supplier is asked at most once an evaluation, when first read. */
    ImmutableMap<String, Supplier<ListenableFuture<ExpressionValue>>> variables();

    /** Functions by name. */
    ImmutableMap<String, AsyncRuntimeFunction> functions();

    /** Each supplier gives the listener of one evaluation. */
    ImmutableList<Supplier<EvaluationListener>> listeners();
  }
}
