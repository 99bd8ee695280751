/*
 * Decides whether a call to one named function fits any of a fixed set of descriptors. Each
 * descriptor gives an optional operand kind, an ordered list of argument kinds and an output kind.
 * The exists methods compare only operand presence and argument count. types filters descriptors
 * by the kinds actually seen and returns the union of their outputs. resolve narrows descriptors
 * in stages by operand presence, arity and expected output, then turns the survivors into kind
 * restrictions on the operand and each argument.
 */
package com.google.firebase.rules.lang.semantic.scope.functions;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.collect.ImmutableList.toImmutableList;
import static com.google.common.collect.ImmutableMap.toImmutableMap;
import static com.google.common.collect.ImmutableSet.toImmutableSet;
import static com.google.common.labs.base.Optionals.match;
import static com.google.firebase.rules.validations.FirebaseRulesMessages.INVALID_FUNCTION;
import static com.google.firebase.rules.validations.FirebaseRulesMessages.INVALID_FUNCTION_ARGUMENT_ARITY;

import com.google.auto.value.AutoValue;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Pair;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;
import com.google.common.collect.Streams;
import com.google.errorprone.annotations.Immutable;
import com.google.firebase.rules.lang.semantic.type.ExpressionResolverResult;
import com.google.firebase.rules.lang.semantic.type.ExpressionResolverTypesResult;
import com.google.firebase.rules.lang.semantic.type.FunctionResolver;
import com.google.firebase.rules.lang.semantic.type.FunctionResolverResult;
import com.google.firebase.rules.lang.type.ExpectedExpressionKind;
import com.google.firebase.rules.lang.type.FunctionDescriptor;
import com.google.firebase.rules.runtime.v1.ExpressionValue.KindCase;

import java.util.AbstractCollection;
import java.util.Locale;
import java.util.Optional;

/**
 * Logic for resolving a function based on output {@link FunctionDescriptor}s.
 *
 * <p>Determines if function exists with the correct operand/argument forms. Then proposes argument
 * and operand restrictions which will satisfy at least one viable descriptor.
 */
@Immutable
@AutoValue
abstract class DescriptorFunctionResolver implements FunctionResolver {
  /** The function name to match from. */
  protected abstract String name();

  /** The descriptors to search for matching function types. */
  protected abstract ImmutableSet<FunctionDescriptor> descriptors();

  /**
   * Rejects an empty descriptor set and any descriptor whose name differs from name, throwing
   * IllegalArgumentException. Later code can then assume that at least one descriptor exists and
   * that every descriptor belongs to this function.
   */
  static DescriptorFunctionResolver fromDescriptors(
      String name, ImmutableSet<FunctionDescriptor> descriptors) {
    checkArgument(!descriptors.isEmpty());
    checkArgument(descriptors.stream().allMatch(descriptor -> descriptor.name().equals(name)));

    return new AutoValue_DescriptorFunctionResolver(name, descriptors);
  }

  /**
   * True when at least one found kind can be assigned or coerced to the expected kind, so an
   * argument seen as {INT, STRING} fits an expected kind that accepts either of them. An empty
   * found set always gives false.
   */
  @VisibleForTesting
  static boolean argumentIsAssignable(
      final ImmutableSet<KindCase> found, final ExpectedExpressionKind expected) {
    return found.stream()
        .anyMatch(type -> expected.isAssignableFrom(type) || expected.isCoercibleFrom(type));
  }

  /**
   * Unlike arguments, an operand passes only by assignment: coercible kinds are not accepted here.
   */
  @VisibleForTesting
  static boolean operandIsAssignable(
      final Optional<ImmutableSet<KindCase>> foundTypes,
      final Optional<ExpectedExpressionKind> expectedTypes) {
    return match(
        foundTypes,
        expectedTypes,
        (found, expected) -> found.stream().anyMatch(expected::isAssignableFrom));
  }

  /**
   * Fails at once on a length mismatch, because Guava's zip stops at the shorter list and would
   * otherwise ignore extra elements. Otherwise every position must pass on its own, e.g. found
   * [{INT},{STRING}] checks INT against the first expected kind and STRING against the second. Two
   * empty lists give true, so a zero-argument call fits a zero-argument descriptor.
   */
  @VisibleForTesting
  static boolean argumentsAreAssignable(
      final ImmutableList<ImmutableSet<KindCase>> found,
      final ImmutableList<ExpectedExpressionKind> expected) {
    if (found.size() != expected.size()) {
      return false;
    }

    return Streams.zip(found.stream(), expected.stream(), DescriptorFunctionResolver::argumentIsAssignable)
        .allMatch(assignable -> assignable);
  }

  /**
   * Argument count is ignored here: the result is true as soon as some descriptor has, or lacks,
   * an operand as hasOperand says.
   */
  @Override
  public boolean exists(String name, boolean hasOperand) {
    return name.equals(name())
        && descriptors().stream().anyMatch(descriptor -> descriptor.operand().isPresent() == hasOperand);
  }

  /**
   * Both conditions must hold for the same descriptor. A function with a one-argument form that
   * takes an operand and a two-argument form without one gives false for (true, 2).
   */
  @Override
  public boolean exists(String name, boolean hasOperand, int argumentCount) {
    return name.equals(name())
        && descriptors().stream()
            .anyMatch(
                descriptor ->
                    (descriptor.operand().isPresent() == hasOperand)
                        && (descriptor.arguments().size() == argumentCount));
  }

  /**
   * Throws if the operand or any argument arrives with no kinds, since an empty kind set can never
   * pass the assignability checks below.
   */
  @Override
  public ExpressionResolverTypesResult types(
      String name,
      Optional<ImmutableSet<KindCase>> operand,
      ImmutableList<ImmutableSet<KindCase>> arguments) {
    checkArgument(
        !operand.map(AbstractCollection::isEmpty).orElse(false), "Operand has no types.");

    checkArgument(
        arguments.stream().noneMatch(AbstractCollection::isEmpty), "Argument has no types.");

    // Keeps each descriptor whose operand and whose arguments, position by position, accept the
    // seen kinds.
    final ImmutableSet<FunctionDescriptor> matchingDescriptors =
        descriptors().stream()
            .filter(
                descriptor ->
                    operandIsAssignable(operand, descriptor.operand())
                        && argumentsAreAssignable(arguments, descriptor.arguments()))
            .collect(toImmutableSet());

    // When no descriptor fits, the mismatch is returned as a result value rather than thrown.
    if (matchingDescriptors.isEmpty()) {
      return ExpressionResolverTypesResult.resolutionError(
          ExpressionResolverTypesResult.ResolutionErrorType.FUNCTION_TYPE_ERROR);
    }

    // Returns the union of the output kinds of all matching descriptors, since more than one form
    // may fit; e.g. outputs {INT} and {FLOAT} give {INT, FLOAT}.
    final ImmutableSet<KindCase> outputTypes =
        matchingDescriptors.stream()
            .flatMap(function -> function.output().assignableKinds().stream())
            .collect(toImmutableSet());

    return ExpressionResolverTypesResult.success(outputTypes);
  }

  /**
   * Narrows in a fixed order, so the error reflects the first stage that fails. A wrong name or
   * wrong operand presence gives INVALID_FUNCTION. A wrong arity gives
   * INVALID_FUNCTION_ARGUMENT_ARITY. An output mismatch gives a type error that lists the kinds
   * the call could produce.
   */
  @Override
  public FunctionResolverResult resolve(
      String functionName,
      boolean hasOperand,
      int argumentCount,
      ImmutableSet<KindCase> expectedKinds) {
    if (!functionName.equals(name())) {
      return FunctionResolverResult.callError(
          INVALID_FUNCTION.getMessage(Locale.ENGLISH).toString(functionName));
    }

    // Operand presence must match exactly: a descriptor with an operand never serves an
    // operand-free call, and the reverse also holds.
    final ImmutableSet<FunctionDescriptor> descriptorsMatchingOperand =
        descriptors().stream()
            .filter(
                descriptor ->
                    (descriptor.operand().isPresent() == hasOperand))
            .collect(toImmutableSet());

    if (descriptorsMatchingOperand.isEmpty()) {
      return FunctionResolverResult.callError(
          INVALID_FUNCTION.getMessage(Locale.ENGLISH).toString(functionName));
    }

    final ImmutableSet<FunctionDescriptor> descriptorsMatchingArgumentCount =
        descriptorsMatchingOperand.stream()
            .filter(
                descriptor ->
                    descriptor.arguments().size() == argumentCount)
            .collect(toImmutableSet());

    // An arity error is reported only after some descriptor has matched on operand presence.
    if (descriptorsMatchingArgumentCount.isEmpty()) {
      return FunctionResolverResult.callError(
          INVALID_FUNCTION_ARGUMENT_ARITY.getMessage(Locale.ENGLISH).toString(functionName));
    }

    // Reuses argumentIsAssignable with the expected kinds as the found set. A descriptor survives
    // when any expected kind can be assigned or coerced into its output.
    final ImmutableSet<FunctionDescriptor> descriptorsMatchingExpectedOutput =
        descriptorsMatchingArgumentCount.stream()
            .filter(
                descriptor ->
                    argumentIsAssignable(expectedKinds, descriptor.output()))
            .collect(toImmutableSet());

    // The type error carries the outputs of every arity-matching descriptor. An empty
    // expectedKinds set always ends here, because anyMatch over nothing is false.
    if (descriptorsMatchingExpectedOutput.isEmpty()) {
      return FunctionResolverResult.typeError(
          descriptorsMatchingArgumentCount.stream()
              .flatMap(descriptor -> descriptor.output().assignableKinds().stream())
              .collect(toImmutableSet()));
    }

    // The final result has a one-to-one mapping from current candidate descriptors to operand and
    // argument requirements, so we need all those which are still viable.
    final Optional<ImmutableSet<KindCase>> operandRestrictions =
        hasOperand
            ? Optional.of(
                descriptorsMatchingExpectedOutput.stream()
                    .flatMap(
                        descriptor -> {
                          // Operand restrictions use assignable kinds only, while the argument
                          // restrictions below also admit coercible kinds, in line with
                          // operandIsAssignable and argumentIsAssignable.
                          final ImmutableSet<KindCase> descriptorOperandTypes =
                              descriptor.operand().get().assignableKinds();

                          // descriptor.operand() should always be present if hasOperand is true.
                          return descriptorOperandTypes.stream();
                        })
                    .collect(toImmutableSet()))
            : Optional.empty();

    // Each argument needs all those which are still viable for it, or the input result should be
    // considered to have a type error.
    final ImmutableList<ImmutableSet<KindCase>> argumentRestrictions =
        descriptorsMatchingExpectedOutput.stream()
            .map(
                descriptor -> {
                  // Each descriptor yields one kind set per argument, and the reduce unions them
                  // position by position; e.g. [{INT},{STRING}] and [{FLOAT},{STRING}] become
                  // [{INT, FLOAT},{STRING}]. The final get() cannot fail because the output filter
                  // left at least one descriptor. Zero-argument calls reduce to an empty list.
                  final ImmutableList<ImmutableSet<KindCase>> descriptorArgumentTypes =
                      descriptor.arguments().stream()
                          .map(ExpectedExpressionKind::coercibleAndAssignableKinds)
                          .collect(toImmutableList());

                  // descriptor.arguments() should always be of size argumentCount.
                  return descriptorArgumentTypes;
                })
            .reduce(
                (list1, list2) ->
                    Streams.zip(
                            list1.stream(),
                            list2.stream(),
                            (set1, set2) -> Sets.union(set1, set2).immutableCopy())
                        .collect(toImmutableList()))
            .get();

    // Keys restrictions by position: 0 is the operand, and arguments always start at 1. An operand
    // with two arguments gives keys 0, 1, 2, while two arguments alone give 1, 2 with no key 0.
    final ImmutableMap<Integer, ImmutableSet<KindCase>> allRestrictions =
        operandRestrictions
            .map(restrictions -> ImmutableMap.<Integer, ImmutableSet<KindCase>>builder().put(0, restrictions))
            .orElse(ImmutableMap.builder())
            .putAll(
                Streams.mapWithIndex(argumentRestrictions.stream(), Pair::of)
                    .collect(toImmutableMap(pair -> pair.getSecond().intValue() + 1, Pair::getFirst)))
            .build();

    // Descriptors that match might not be assignable to the expected output types because
    // restrictions allow coercions, so we have to take the intersection.
    final ImmutableSet<KindCase> outputTypes =
        Sets.intersection(
                descriptorsMatchingExpectedOutput.stream()
                    .flatMap(descriptor -> descriptor.output().assignableKinds().stream())
                    .collect(toImmutableSet()),
                expectedKinds)
            .immutableCopy();

    return FunctionResolverResult.success(
        ExpressionResolverResult.builder()
            .types(outputTypes)
            .variableRestrictions(allRestrictions)
            .build());
  }

  /**
   * Depth is the operand depth (0 when absent) plus the sum of the argument depths, with nothing
   * added for the call itself; e.g. operand 2 and arguments [1, 3] give 6. The name is ignored and
   * the result is never empty.
   */
  @Override
  public Optional<Long> expressionDepth(
      String name, Optional<Long> operandDepth, ImmutableList<Long> argumentDepths) {
    return Optional.of(operandDepth.orElse(0L) + argumentDepths.stream().mapToLong(Long::longValue).sum());
  }
}
