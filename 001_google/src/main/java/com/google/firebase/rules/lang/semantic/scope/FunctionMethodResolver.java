package com.google.firebase.rules.lang.semantic.scope;

import static com.google.common.collect.ImmutableSet.toImmutableSet;

import com.google.common.collect.HashBasedTable;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.ImmutableTable;
import com.google.common.collect.Streams;
import com.google.firebase.rules.lang.type.Method;
import com.google.firebase.rules.lang.type.Method.StandardMethods;
import com.google.firebase.rules.runtime.v1.Function;
import com.google.firebase.rules.runtime.v1.MatchRule;
import com.google.firebase.rules.runtime.v1.Permission;
import com.google.firebase.rules.runtime.v1.RulesetAstOrBuilder;
import com.google.firebase.rules.runtime.v1.ServiceRule;

import java.util.List;

/**
 * Collect and annotate the {@link Function}s with the methods (as {@link Method}) used in the
 * permission blocks of match rules in the ruleset. When the same functions are used in multiple
 * permission blocks, all the methods from the blocks will be collected for the function.
 */
public final class FunctionMethodResolver {

  /**
   * Collect a table (Row= {@link Function}, Column = service and Value=permission methods) from the
   * RulesetAst.
   */
  public static ImmutableTable<Function, String, ImmutableSet<StandardMethods>> execute(
      RulesetAstOrBuilder rulesetAst) {
    // A fresh resolver is made per call because toProcess and collector build up state during the
    // traversal.
    FunctionMethodResolver resolver = new FunctionMethodResolver();
    resolver.visitAst(rulesetAst);
    return resolver.collector.toImmutableTable();
  }

  private FunctionMethodResolver() {}

  /**
   * Pending permission methods for functions that have been called but not yet processed at the
   * scope where they are defined.
   *
   * <p>Row = called function's name
   * Column = service name
   * Value = permission methods of the permission blocks (or calling functions) from which the
   * function is called within that service
   */
  private final DecoratedHashTable<String, String, ImmutableSet<StandardMethods>>
      toProcess = DecoratedHashTable.create();

  /**
   * Collects {@link StandardMethods} used with respect to each (service+function)
   * R = {@link Function}
   * C = String (Service Name)
   * V = {StandardMethod} permission related methods used in a permission block. Note that we are
   * collecting ImmutableSet here because a function could be called and invoked in multiple
   * permission blocks and collecting union of permission block methods as they are encountered
   */
  private final DecoratedHashTable<Function, String, ImmutableSet<StandardMethods>>
      collector = DecoratedHashTable.create();

  /**
   * Children are visited before the functions at this scope are processed, so calls from nested
   * blocks are already pending when the functions that can receive them are handled.
   */
  private void visitAst(RulesetAstOrBuilder ast) {
    // First traverse each service rule in the ruleset
    ast.getServiceRulesList().forEach(this::visitServiceRule);
    // Process the functions that are in scope of the current ruleset
    processFunctionsAtThisScope(ast.getFunctionsList());
  }

  private void visitServiceRule(ServiceRule serviceRule) {
    // Traverse each branch
    serviceRule.getMatchRulesList().forEach(
        match -> visitMatchRule(match, serviceRule.getServiceName().getName()));
    // Process the functions that are in scope of the current service rule
    processFunctionsAtThisScope(serviceRule.getFunctionsList());
  }

  /**
   * Nested match rules and permissions come first; functions declared in this match rule are
   * processed only after every call inside its subtree has been recorded.
   */
  private void visitMatchRule(MatchRule matchRule, String serviceName) {
    // Traverse each branch
    matchRule.getMatchRulesList().forEach(branch -> visitMatchRule(branch, serviceName));
    matchRule.getPermissionsList().forEach(p -> visitPermission(p, serviceName));
    // Process the functions that are in scope (service's matchblocks)
    processFunctionsAtThisScope(matchRule.getFunctionsList());
  }

  private void visitPermission(Permission permission, String serviceName) {
    // A permission without an allow expression has no calls to attribute, so its methods are not
    // recorded anywhere.
    if (!permission.hasAllow()) {
      return; // "allow" needed for method collection
    }
    // Collect permission methods in the current Permission
    ImmutableSet<StandardMethods> permissionMethods = permission.getIdsList()
        .stream()
        .flatMap(id -> Streams.stream(StandardMethods.fromName(id.getName())))
        .collect(toImmutableSet());
    // Collect function calls from the current allow expression
    ImmutableSet<String> callFunctionNames = CallExpressionCollector.collect(permission.getAllow());
    // Method names that StandardMethods.fromName does not resolve add nothing, so the pending set
    // may be empty; empty sets are never written to collector.
    addCallNamesToProcess(callFunctionNames, serviceName, permissionMethods);
  }

  private void addCallNamesToProcess(
      ImmutableSet<String> callFunctionNames, String serviceName,
      ImmutableSet<StandardMethods> permissionMethods) {
    for (String calledFunctionName : callFunctionNames) {
      // Merge the given permission methods into the pending methods of each called function
      // for this service
      toProcess.compute(calledFunctionName, serviceName, (function, service, value) ->
          ImmutableSet.<StandardMethods>builder()
          .addAll(permissionMethods)
          .addAll(value != null ? value : ImmutableSet.of())
          .build()
      );
    }
  }
  /**
   * Process functions within the current scope.
   * A function f() { g();} , will have its permission based on its parents
   * ("fan-ins") and immediate allow blocks.
   * A {@link TransitiveConnectivityGraph} of the functions at this scope is built from the
   * functions each function calls. For each function and service, the collected methods are the
   * union of:
   * 1) the methods pending for the function in "toProcess"
   * 2) the methods of its calling functions, pending or already in "collector"
   * If non-empty, they are stored in "collector" and propagated as pending to the functions it
   * calls that are not defined at this scope. Finally the functions of this scope are removed
   * from "toProcess".
   */
  private void processFunctionsAtThisScope(List<Function> functions) {
    // The graph only links functions defined in this same list; calls to functions defined in
    // outer scopes are passed on through toProcess instead.
    TransitiveConnectivityGraph<Function> connectivityGraph = TransitiveConnectivityGraph.create(
        ImmutableSet.copyOf(functions),
        candidate -> childFunctions(functions, candidate)
    );

    // Mapping of names at the current scope
    ImmutableSet<String> functionNamesAtThisScope = functions.stream()
        .map(f -> f.getId().getName())
        .collect(ImmutableSet.toImmutableSet());

    for (Function function : functions) {
      String functionName = function.getId().getName();
      // The service set is snapshotted once per function, so columns added by
      // addCallNamesToProcess inside the loop are seen only by later functions.
      for (String serviceName : toProcess.allColumnKeys()) {

        // Now, that we know all the functions used to call this one,
        // this.parentFunctionMethods calculates the union of the all the
        // function's parents' methods
        //
        // Perform union with two groups:
        // (1) Pending methods used (in toProcess)
        // (2) Methods used via parent functions found
        ImmutableSet<StandardMethods> permissionMethods =
            ImmutableSet.<StandardMethods>builder()
                .addAll(getMatchingFromPending(functionName, serviceName))
                .addAll(parentFunctionMethods(connectivityGraph, serviceName, function))
                .build();

        // A function with no methods for a service gets no collector cell, and its calls are not
        // propagated for that service.
        if (!permissionMethods.isEmpty()) {
          // Add the permission methods to the collector if non-empty
          collector.put(function, serviceName, permissionMethods);
          // Also add any other calls this function makes from the pending calls. For example,
          // if we have functions
          // function f() {g();}, and function g(), these function calls must be propagated down
          // to g().
          // Exclude any functions that are part of this scope, as they will be processed separately
          ImmutableSet<String> callFunctionNames =
              CallExpressionCollector.collect(function.getBody()).stream()
                  .filter(functionCall -> !functionNamesAtThisScope.contains(functionCall))
                  .collect(toImmutableSet());
          addCallNamesToProcess(callFunctionNames, serviceName, permissionMethods);
        }
      }
    }

    // Remove the functions of this scope from pending in a separate pass, since the methods
    // pending for a function are still needed by the functions it calls in the pass above.
    for (Function function : functions) {
      String functionName = function.getId().getName();
      for (String serviceName : toProcess.allColumnKeys()) {
        removeMatchingFromPending(functionName, serviceName);
      }
    }
  }

  /** Add the parent functions' methods to the current {@link Function} given certain service. */
  private ImmutableSet<StandardMethods> parentFunctionMethods(
      TransitiveConnectivityGraph<Function> connectivityGraph, String serviceName,
      Function function) {
    ImmutableSet.Builder<StandardMethods> permissionMethodsBuilder =
        ImmutableSet.builder();
    // Add transitive methods from all the functions that call this function
    for (Function callingFunction : connectivityGraph.parents(function)) {
      ImmutableSet<StandardMethods> pendingMethods =
          toProcess.getOrDefault(callingFunction.getId().getName(), serviceName, ImmutableSet.of());

      // Add the methods in toProcess
      permissionMethodsBuilder.addAll(pendingMethods);

      // Add the methods already in the collector
      permissionMethodsBuilder.addAll(
          collector.getOrDefault(callingFunction, serviceName, ImmutableSet.of())
      );

    }
    return permissionMethodsBuilder.build();
  }

  private void removeMatchingFromPending(String functionName, String serviceName) {
    toProcess.remove(functionName, serviceName);
  }

  private ImmutableSet<StandardMethods> getMatchingFromPending(String functionName,
      String serviceName) {
    return toProcess.getOrDefault(functionName, serviceName, ImmutableSet.of());
  }

  /**
   * Matching is by name, so every function in the list that shares a called name is treated as a
   * child.
   */
  private static ImmutableSet<Function> childFunctions(
      List<Function> availableFunctions,
      Function parentFunction
  ) {
    // Only collect function calls from the body
    ImmutableSet<String> functionCalls = CallExpressionCollector.collect(parentFunction.getBody());
    return availableFunctions.stream()
        .filter(function -> functionCalls.contains(function.getId().getName()))
        .collect(toImmutableSet());
  }

  @FunctionalInterface
  private static interface TriFunction<A, B, C, R> {
    R apply(A a, B b, C c);
  }

  /**
   * Wrapper around {@link HashBasedTable} with lookups that fall back to a default value and
   * remapping of a single cell.
   *
   * @param <R> Row
   * @param <C> Column
   * @param <V> Value
   */
  private static final class DecoratedHashTable<R, C, V> {

    private final HashBasedTable<R, C, V> underlying = HashBasedTable.create();

    public static <R, C, V> DecoratedHashTable<R, C, V> create() {
      return new DecoratedHashTable<R, C, V>();
    }

    /**
     * A stored null cannot happen in HashBasedTable, so null always means the cell is absent and
     * the default is returned.
     */
    public V getOrDefault(R rowKey, C colKey, V defaultValue) {
      V value = this.underlying.get(rowKey, colKey);
      if (value == null) {
        return defaultValue;
      } else {
        return value;
      }
    }

    ImmutableSet<C> allColumnKeys() {
      // Returns a copy so callers may change the table while they iterate over the result.
      return ImmutableSet.copyOf(this.underlying.columnKeySet());
    }

    /**
     * Remap value given a rowKey, column key and value.
     */
    public void compute(R rowKey, C colKey, TriFunction<R, C, V, V> mapper) {
      // If the mapper returns null, Map.compute removes the cell.
      this.underlying.row(rowKey).compute(colKey, (key, val) -> mapper.apply(rowKey, colKey, val));
    }

    public V put(R rowKey, C columnKey, V value) {
      return this.underlying.put(rowKey, columnKey, value);
    }

    public V remove(R rowKey, C columnKey) {
      return this.underlying.remove(rowKey, columnKey);
    }

    ImmutableTable<R, C, V> toImmutableTable() {
      return ImmutableTable.copyOf(this.underlying);
    }

  }
}
