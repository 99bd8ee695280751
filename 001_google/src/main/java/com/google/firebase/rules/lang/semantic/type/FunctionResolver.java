package com.google.firebase.rules.lang.semantic.type;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.firebase.rules.runtime.v1.ExpressionValue.KindCase;

import java.util.Optional;

/** Answers questions about the functions that can be called in a scope. */
public interface FunctionResolver {
  /** Whether a function of the name exists as a method ({@code hasOperand}) or a global one. */
  boolean exists(String name, boolean hasOperand);

  /** As {@link #exists(String, boolean)}, for the number of arguments too. */
  boolean exists(String name, boolean hasOperand, int argumentCount);

  /** The kinds a call may give, from the kinds of its operand and arguments. */
  ExpressionResolverTypesResult types(
      String name,
      Optional<ImmutableSet<KindCase>> operand,
      ImmutableList<ImmutableSet<KindCase>> arguments);

  /**
   * The kinds a call may give when one of {@code expectedKinds} is wanted, with the kinds that its
   * operand (key 0) and arguments (keys from 1) must then have.
   */
  FunctionResolverResult resolve(
      String name, boolean hasOperand, int argumentCount, ImmutableSet<KindCase> expectedKinds);

  /**
   * The size of a call, from the sizes of its operand and arguments; empty when it cannot be known,
   * as for a function that calls itself.
   */
  Optional<Long> expressionDepth(
      String name, Optional<Long> operandDepth, ImmutableList<Long> argumentDepths);
}
