/*
 * Answers every function question of a scope by choosing one resolver for a name and call shape
 * and delegating to it. Each public method goes through resolverFor, so they all agree on which
 * definition a name means. User scopes and overrides are asked in turn, and the first that knows
 * the name wins. Only when none does are the descriptor providers pooled into one resolver. A name
 * that no source knows gets a fixed fallback in each method.
 */
package com.google.firebase.rules.lang.semantic.scope.functions;

import static com.google.common.collect.ImmutableSet.toImmutableSet;

import com.google.async.function.ImmutableSupplier;
import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.firebase.rules.lang.semantic.type.ExpressionResolverTypesResult;
import com.google.firebase.rules.lang.semantic.type.FunctionResolver;
import com.google.firebase.rules.lang.semantic.type.FunctionResolverResult;
import com.google.firebase.rules.lang.type.FunctionDescriptor;
import com.google.firebase.rules.runtime.v1.ExpressionValue.KindCase;
import com.google.firebase.rules.validations.FirebaseRulesMessages;

import java.util.Locale;
import java.util.Optional;
import java.util.stream.Stream;

/**
 * The functions of a scope. A name is looked up in the user functions of the enclosing blocks, the
 * innermost first, then in the overrides, then in the built-in signatures; the first that has it
 * as a method or as a global function, whichever the call is, answers for it.
 */
@AutoValue
public abstract class CompositeFunctionResolver implements FunctionResolver {
  abstract ImmutableSet<FunctionDescriptorProvider> globalProviders();

  abstract ImmutableSet<FunctionResolver> globalOverrides();

  /** Innermost first; suppliers, as the user functions' bodies are resolved in this scope. */
  abstract ImmutableList<ImmutableSupplier<FunctionResolver>> shadowedResolvers();

  public static CompositeFunctionResolver create(
      ImmutableSet<FunctionDescriptorProvider> globalProviders,
      ImmutableSet<FunctionResolver> globalOverrides,
      ImmutableList<ImmutableSupplier<FunctionResolver>> shadowedResolvers) {
    return new AutoValue_CompositeFunctionResolver(
        globalProviders, globalOverrides, shadowedResolvers);
  }

  /**
   * Streams are lazy and findFirst stops at the first match, so an outer scope's supplier is
   * called only when every earlier source lacks the name. The arity plays no part in this choice:
   * an inner foo with one parameter hides an outer foo with two, and a two-argument call then
   * finds no match.
   */
  private Optional<FunctionResolver> resolverFor(String name, boolean hasOperand) {
    Optional<FunctionResolver> defined =
        Stream.concat(
                shadowedResolvers().stream().map(ImmutableSupplier::get),
                globalOverrides().stream())
            .filter(resolver -> resolver.exists(name, hasOperand))
            .findFirst();
    if (defined.isPresent()) {
      return defined;
    }
    // The signatures of all providers are pooled, so a name given by two providers is resolved
    // over the union of both sets; a name that none knows gives an empty set and no resolver.
    ImmutableSet<FunctionDescriptor> descriptors =
        globalProviders().stream()
            .flatMap(provider -> provider.getFunctionDescriptors(name).stream())
            .collect(toImmutableSet());
    // The filter drops the pooled resolver when the name exists only in the other form, for
    // instance only as a method while the call has no operand.
    return descriptors.isEmpty()
        ? Optional.empty()
        : Optional.<FunctionResolver>of(DescriptorFunctionResolver.fromDescriptors(name, descriptors))
            .filter(resolver -> resolver.exists(name, hasOperand));
  }

  @Override
  public boolean exists(String name, boolean hasOperand) {
    return resolverFor(name, hasOperand).isPresent();
  }

  @Override
  public boolean exists(String name, boolean hasOperand, int argumentCount) {
    return resolverFor(name, hasOperand)
        .map(resolver -> resolver.exists(name, hasOperand, argumentCount))
        .orElse(false);
  }

  @Override
  public ExpressionResolverTypesResult types(
      String name,
      Optional<ImmutableSet<KindCase>> operand,
      ImmutableList<ImmutableSet<KindCase>> arguments) {
    return resolverFor(name, operand.isPresent())
        .map(resolver -> resolver.types(name, operand, arguments))
        .orElse(
            ExpressionResolverTypesResult.resolutionError(
                ExpressionResolverTypesResult.ResolutionErrorType.FUNCTION_TYPE_ERROR));
  }

  @Override
  public FunctionResolverResult resolve(
      String name, boolean hasOperand, int argumentCount, ImmutableSet<KindCase> expectedKinds) {
    return resolverFor(name, hasOperand)
        .map(resolver -> resolver.resolve(name, hasOperand, argumentCount, expectedKinds))
        .orElse(
            FunctionResolverResult.callError(
                FirebaseRulesMessages.INVALID_FUNCTION.getMessage(Locale.ENGLISH).toString(name)));
  }

  /** A call of an unknown function counts as its operand and arguments. */
  @Override
  public Optional<Long> expressionDepth(
      String name, Optional<Long> operandDepth, ImmutableList<Long> argumentDepths) {
    // An unknown call adds nothing of its own: with operand depth 2 and argument depths 1 and 3 it
    // gives 6.
    return resolverFor(name, operandDepth.isPresent())
        .map(resolver -> resolver.expressionDepth(name, operandDepth, argumentDepths))
        .orElse(
            Optional.of(
                operandDepth.orElse(0L)
                    + argumentDepths.stream().mapToLong(Long::longValue).sum()));
  }
}
