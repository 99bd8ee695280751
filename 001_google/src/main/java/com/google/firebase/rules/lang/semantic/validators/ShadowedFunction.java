package com.google.firebase.rules.lang.semantic.validators;

import com.google.async.threadsafety.annotations.ThreadSafe;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Streams;
import com.google.firebase.rules.lang.common.CompilationIssueUtils;
import com.google.firebase.rules.lang.semantic.scope.Scope;
import com.google.firebase.rules.lang.semantic.scope.functions.FunctionDescriptorProvider;
import com.google.firebase.rules.lang.semantic.scope.functions.GlobalFunctionTypes;
import com.google.firebase.rules.lang.semantic.scope.functions.PartnerServiceFunctionTypes;
import com.google.firebase.rules.lang.semantic.scope.functions.StackMachineFunctionTypes;
import com.google.firebase.rules.lang.semantic.validators.util.ValidatorUtil;
import com.google.firebase.rules.partners.services.Services;
import com.google.firebase.rules.runtime.v1.Function;
import com.google.firebase.rules.tree.TreeNode;
import com.google.firebase.rules.v1.Issue;
import com.google.firebase.rules.validations.FirebaseRulesMessages;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/** The class contains the logic to check if there are user defined functions that shadow another user defined or built-in functions. */
@ThreadSafe
public class ShadowedFunction implements SemanticValidator<TreeNode<Scope>> {

  private final Services services;

  public ShadowedFunction(Services services) {
    this.services = services;
  }

  /** This method is the entry point into the ShadowedFunction class. */
  @Override
  public ImmutableSet<Issue> check(TreeNode<Scope> object) {
    ImmutableSet.Builder<Issue> issues = ImmutableSet.builder();
    // Starts at the root with no user functions in scope and no service; the service is picked up
    // from the first scope that names one.
    check(object, PartnerServiceFunctionTypes.create(services), ImmutableMap.of(), Optional.empty(), issues::add);
    return issues.build();
  }

  /**
   * This method drives the logic for checking if a function shadows defined functions. It iterates
   * over the tree recursively.
   */
  private static void check(
      TreeNode<Scope> node,
      PartnerServiceFunctionTypes partnerServiceFunctionTypes,
      ImmutableMap<String, Integer> userFunctions,
      Optional<String> serviceName,
      Consumer<Issue> issues) {

    ImmutableList<Function> functionsDefinedHere = ValidatorUtil.functionChildren(node);

    // Once a service is found it is kept for all descendants, even if a deeper scope names
    // another.
    Optional<String> service = serviceName.isPresent() ? serviceName : serviceName(node.getValue());

    for (Function function : functionsDefinedHere) {
      String functionName = function.getId().getName();
      // A user function in an enclosing scope takes precedence, so a name that shadows both a user
      // and a builtin function gets only the user-function warning.
      if (userFunctions.containsKey(functionName)) {
        // Shadowed user defined function.
        issues.accept(CompilationIssueUtils.makeWarning(
                function.getId(),
                FirebaseRulesMessages.FUNCTION_SHADOWS_USER_FUNCTION,
                functionName,
                Integer.toString(function.getParamsIdsCount()),
                Integer.toString(userFunctions.get(functionName))));

      } else if (hasBuiltinDefinition(functionName, service, partnerServiceFunctionTypes)) {
        // Shadowed builtin function.
        issues.accept(CompilationIssueUtils.makeWarning(
                function.getId(), FirebaseRulesMessages.FUNCTION_SHADOWS_BUILTIN_FUNCTION, functionName));
      }
    }

    // Recursively check children and merge user function definitions found here into scope.
    for (TreeNode<Scope> child : node.getChildren()) {
      // Each child gets the enclosing functions plus this scope's unique ones; siblings do not see
      // each other's definitions.
      check(
          child,
          partnerServiceFunctionTypes,
          combine(userFunctions, functionsDefinedHere),
          service,
          issues);
    }
  }

  /** Gets the service name from the scope, if in a block that has it. */
  private static Optional<String> serviceName(Scope scope) {
    switch (scope.level()) {
      case PERMISSION_SCOPE:
        // A permission or match scope may carry no service name; ofNullable turns that into an
        // empty Optional.
        return Optional.ofNullable(scope.permissionScope().serviceName());
      case SERVICE_SCOPE:
        return Optional.of(scope.serviceScope().service().getServiceName().getName());
      case MATCH_SCOPE:
        return Optional.ofNullable(scope.matchScope().serviceName());
      case RULESET_SCOPE:
      case FUNCTION_SCOPE:
        return Optional.empty();
    }
    // Reached only if a new scope level is added without a case here.
    throw new AssertionError("unreachable");
  }

  /** Checks if a function with the same name exists in the builtin namespace. */
  private static boolean hasBuiltinDefinition(
      String functionName,
      Optional<String> serviceNameOption,
      PartnerServiceFunctionTypes partnerServiceFunctionTypes) {
    // Global and stack-machine builtins are always checked; service builtins are added only when a
    // service name is known.
    ImmutableSet<FunctionDescriptorProvider> overloadProviders =
        Streams.concat(
                Stream.<FunctionDescriptorProvider>of(
                    GlobalFunctionTypes.GLOBAL_FUNCTIONS, StackMachineFunctionTypes.GLOBAL_FUNCTIONS),
                Streams.stream(serviceNameOption.map(partnerServiceFunctionTypes::forService)))
            .collect(ImmutableSet.toImmutableSet());

    return overloadProviders.stream()
        .anyMatch(out -> !out.getFunctionDescriptors(functionName).isEmpty());
  }

  /**
   * Saves a map of the function definitions in the scope if they are unique to this scope.
   *
   * <p>i.e. any function definitions that appear twice are not stored in the output map of user
   * defined functions.
   */
  private static ImmutableMap<String, Integer> combine(
      ImmutableMap<String, Integer> input, ImmutableList<Function> functionsDefinedHere) {
    // Names defined here replace any outer entry, so the recorded parameter count is the innermost
    // one.
    Map<String, Integer> output = new HashMap<>(input);
    Map<String, Long> functionsByNameCount =
        functionsDefinedHere.stream()
            .collect(
                Collectors.groupingBy(f -> f.getId().getName(), Collectors.counting()));

    for (Function function : functionsDefinedHere) {
      // A name defined twice in the same scope is left out, e.g. two "f" here means the outer "f",
      // if any, stays in the map.
      if (functionsByNameCount.get(function.getId().getName()) == 1) {
        output.put(function.getId().getName(), function.getParamsIdsCount());
      }
    }
    return ImmutableMap.copyOf(output);
  }
}
