/*
 * Resolves calls of the functions that one block defines by resolving each function's body as an
 * expression of the scope, with its parameters as variables of any kind. The scope's functions
 * include these, so resolving a body can call back into this same instance. inCall tracks the
 * chain of calls in activeGuard, so that a recursive or very deep chain ends in a fallback instead
 * of looping. Only calls without an operand match, and the number of arguments tells apart several
 * functions of one name.
 */
package com.google.firebase.rules.lang.semantic.scope.functions;

import static com.google.common.collect.ImmutableList.toImmutableList;
import static com.google.common.collect.ImmutableListMultimap.toImmutableListMultimap;
import static com.google.common.collect.ImmutableMap.toImmutableMap;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;
import com.google.firebase.rules.lang.semantic.type.ExpressionResolver;
import com.google.firebase.rules.lang.semantic.type.ExpressionResolverResult;
import com.google.firebase.rules.lang.semantic.type.ExpressionResolverTypesResult;
import com.google.firebase.rules.lang.semantic.type.ExpressionResolverUtil;
import com.google.firebase.rules.lang.semantic.type.FieldResolver;
import com.google.firebase.rules.lang.semantic.type.FunctionResolver;
import com.google.firebase.rules.lang.semantic.type.FunctionResolverResult;
import com.google.firebase.rules.lang.type.ExpectedExpressionKind;
import com.google.firebase.rules.runtime.v1.ExpressionValue.KindCase;
import com.google.firebase.rules.runtime.v1.Function;
import com.google.firebase.rules.runtime.v1.Identifier;
import com.google.firebase.rules.runtime.v1.RulesetAst;
import com.google.firebase.rules.validations.FirebaseRulesMessages;

import java.util.Collections;
import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The functions a block of the ruleset defines. A call gives what the function's body gives, its
 * parameters taking any kind; a call that is already being resolved, or nested too deep, gives any
 * kind and an unknown size.
 */
@AutoValue
public abstract class UserDefinedFunctionTypes implements FunctionResolver {
  private static final ImmutableSet<KindCase> ANY = ExpectedExpressionKind.ANY.assignableKinds();

  abstract CycleAndDepthGuard cycleAndDepthGuard();

  /**
   * Maps each name to its functions in the order given, so find returns the first one with a
   * matching arity.
   */
  abstract ImmutableListMultimap<String, Function> functions();

  /**
   * One resolver for each distinct function, built once at creation and shared by all calls of it.
   */
  abstract ImmutableMap<Function, UserDefinedFunctionResolver> resolvers();

  /** The guard of the call being resolved; resolution of a ruleset runs on one thread. */
  private final AtomicReference<CycleAndDepthGuard> activeGuard = new AtomicReference<>();

  /**
   * The functions with bodies resolved in a scope with the given functions (which include these)
   * and fields.
   */
  public static UserDefinedFunctionTypes create(
      ImmutableList<Function> functions,
      FunctionResolver scopeFunctions,
      FieldResolver scopeFields,
      ExpressionResolverUtil.ExpressionResolverModifier modifier,
      RulesetAst.Version version) {
    // Duplicates are dropped before the map is built, since toImmutableMap rejects a repeated key.
    // Each body is resolved with the block's scope plus the parameter names as added variables.
    // All resolvers are built here, before any call is resolved.
    return new AutoValue_UserDefinedFunctionTypes(
        CycleAndDepthGuard.create(),
        functions.stream().collect(toImmutableListMultimap(f -> f.getId().getName(), f -> f)),
        functions.stream()
            .distinct()
            .collect(
                toImmutableMap(
                    f -> f,
                    f -> {
                      ImmutableList<String> names =
                          f.getParamsIdsList().stream()
                              .map(Identifier::getName)
                              .collect(toImmutableList());
                      return new AutoValue_UserDefinedFunctionTypes_UserDefinedFunctionResolver(
                          ImmutableList.copyOf(f.getParamsIdsList()),
                          names,
                          ExpressionResolverUtil.create(
                              f.getBody(),
                              scopeFunctions,
                              scopeFields,
                              ImmutableSet.copyOf(names),
                              modifier,
                              version));
                    })));
  }

  /**
   * The first function of the name whose parameter count equals the argument count; empty when the
   * name is unknown or no overload has that many parameters.
   */
  private Optional<Function> find(String name, int argumentCount) {
    return functions().get(name).stream()
        .filter(f -> f.getParamsIdsCount() == argumentCount)
        .findFirst();
  }

  @Override
  public boolean exists(String name, boolean hasOperand) {
    // A call with an operand is a method call, which a user function never answers.
    return !hasOperand && functions().containsKey(name);
  }

  @Override
  public boolean exists(String name, boolean hasOperand, int argumentCount) {
    return !hasOperand && find(name, argumentCount).isPresent();
  }

  @Override
  public ExpressionResolverTypesResult types(
      String name,
      Optional<ImmutableSet<KindCase>> operand,
      ImmutableList<ImmutableSet<KindCase>> arguments) {
    // The argument kinds go unused: parameters take any kind, so the body's kinds do not depend on
    // them.
    ExpressionResolverTypesResult result =
        inCall(name, arguments.size(), body -> Optional.of(body.types()))
            .orElse(ExpressionResolverTypesResult.success(ANY));
    // A type error in the body is reported at the body; the call may give anything.
    return result.resolutionStatus() == ExpressionResolverTypesResult.ResolutionStatus.SUCCESS
        ? result
        : ExpressionResolverTypesResult.success(ANY);
  }

  @Override
  public FunctionResolverResult resolve(
      String name, boolean hasOperand, int argumentCount, ImmutableSet<KindCase> expectedKinds) {
    if (!exists(name, hasOperand)) {
      return FunctionResolverResult.callError(
          FirebaseRulesMessages.INVALID_FUNCTION.getMessage(Locale.ENGLISH).toString(name));
    }
    // Reached only when the name exists, so this error means a wrong number of arguments.
    if (!exists(name, hasOperand, argumentCount)) {
      return FunctionResolverResult.callError(
          FirebaseRulesMessages.INVALID_FUNCTION_ARGUMENT_ARITY
              .getMessage(Locale.ENGLISH)
              .toString(name));
    }
    // success() holds a value here because types always returns a success, falling back to any
    // kind.
    ImmutableSet<KindCase> kinds =
        types(name, Optional.empty(), ImmutableList.copyOf(Collections.nCopies(argumentCount, ANY))).success();
    // For a body that gives INT_VALUE or STRING_VALUE where BOOL_VALUE is expected, the
    // intersection is empty and the error carries the body's kinds; otherwise only the kinds that
    // fit are returned.
    ImmutableSet<KindCase> matching = Sets.intersection(kinds, expectedKinds).immutableCopy();
    return matching.isEmpty()
        ? FunctionResolverResult.typeError(kinds)
        : FunctionResolverResult.success(ExpressionResolverResult.builder().types(matching).build());
  }

  @Override
  public Optional<Long> expressionDepth(
      String name, Optional<Long> operandDepth, ImmutableList<Long> argumentDepths) {
    // Empty when the guard stops the call, when no overload fits or when the body's size is
    // unknown; a body of size 4 called with argument sizes 1 and 2 gives 7.
    return inCall(name, argumentDepths.size(), ExpressionResolver::size)
        .map(
            body ->
                body
                    + operandDepth.orElse(0L)
                    + argumentDepths.stream().mapToLong(Long::longValue).sum());
  }

  /**
   * Applies the question to the body of the called function, with the guard of that call in
   * place; empty when the guard stops the call.
   */
  private <T> Optional<T> inCall(
      String name,
      int argumentCount,
      java.util.function.Function<ExpressionResolver, Optional<T>> question) {
    Optional<Function> function = find(name, argumentCount);
    // The first call on this instance seeds the guard with an empty stack; later calls keep
    // whatever guard the enclosing call has set.
    activeGuard.compareAndSet(null, cycleAndDepthGuard());
    CycleAndDepthGuard outer = activeGuard.get();
    // Entering f while an enclosing call of f has the stack [f], or while 20 names are on it,
    // gives empty, which ends the chain.
    Optional<CycleAndDepthGuard> inner = outer.enter(name);
    if (!function.isPresent() || !inner.isPresent()) {
      return Optional.empty();
    }
    // Nested calls that come back through the body see the inner guard; the finally restores the
    // outer one even when the question throws, so the next call starts from the right stack.
    activeGuard.set(inner.get());
    try {
      return question.apply(resolvers().get(function.get()).expressionResolver());
    } finally {
      activeGuard.set(outer);
    }
  }

  /** How a call of one function is resolved: its parameters and its body. */
  @AutoValue
  abstract static class UserDefinedFunctionResolver {
    abstract ImmutableList<Identifier> argumentIds();

    abstract ImmutableList<String> argumentNames();

    abstract ExpressionResolver expressionResolver();
  }
}
