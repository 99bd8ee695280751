/*
 * Immutable value that carries the inputs for an auth rule evaluation: the service and method
 * names, the target path, named variable sources, named async functions, and listener sources. The
 * constructor rejects null for each of the six fields, so no accessor ever returns null. Equality
 * and hashing cover all six fields in declaration order.
 */
package com.google.firebase.rules.runtime.evaluators;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.firebase.rules.runtime.common.AsyncRuntimeFunction;
import com.google.firebase.rules.runtime.common.EvaluationListener;
import com.google.firebase.rules.runtime.v1.ExpressionPathValue;
import com.google.firebase.rules.runtime.v1.ExpressionValue;

import java.util.function.Supplier;

import org.jspecify.nullness.Nullable;

final class AutoValue_AuthRuleEvaluator_RuleContext extends AuthRuleEvaluator.RuleContext {

  private final String service;
  private final String method;
  private final ExpressionPathValue path;
  /**
   * Each name maps to a supplier of a future, so no variable value is produced while the context
   * is built; a value appears only when someone calls that supplier.
   */
  private final ImmutableMap<String, Supplier<ListenableFuture<ExpressionValue>>> variables;
  private final ImmutableMap<String, AsyncRuntimeFunction> functions;
  /**
   * Holds suppliers rather than listeners, so each call can hand out a listener instance of its
   * own.
   */
  private final ImmutableList<Supplier<EvaluationListener>> listeners;

  /**
   * The checks run in parameter order, so when several arguments are null the exception names the
   * first one, e.g. "Null service".
   */
  AutoValue_AuthRuleEvaluator_RuleContext(
      String service,
      String method,
      ExpressionPathValue path,
      ImmutableMap<String, Supplier<ListenableFuture<ExpressionValue>>> variables,
      ImmutableMap<String, AsyncRuntimeFunction> functions,
      ImmutableList<Supplier<EvaluationListener>> listeners) {
    if (service == null) {
      throw new NullPointerException("Null service");
    }
    this.service = service;
    if (method == null) {
      throw new NullPointerException("Null method");
    }
    this.method = method;
    if (path == null) {
      throw new NullPointerException("Null path");
    }
    this.path = path;
    if (variables == null) {
      throw new NullPointerException("Null variables");
    }
    this.variables = variables;
    if (functions == null) {
      throw new NullPointerException("Null functions");
    }
    this.functions = functions;
    if (listeners == null) {
      throw new NullPointerException("Null listeners");
    }
    this.listeners = listeners;
  }

  @Override
  public String service() {
    return service;
  }

  @Override
  public String method() {
    return method;
  }

  @Override
  public ExpressionPathValue path() {
    return path;
  }

  @Override
  public ImmutableMap<String, Supplier<ListenableFuture<ExpressionValue>>> variables() {
    return variables;
  }

  @Override
  public ImmutableMap<String, AsyncRuntimeFunction> functions() {
    return functions;
  }

  @Override
  public ImmutableList<Supplier<EvaluationListener>> listeners() {
    return listeners;
  }

  @Override
  public String toString() {
    // Maps and lists are printed by their own toString, so suppliers and functions appear as
    // whatever text those objects give.
    return "RuleContext{"
         + "service=" + service + ", "
         + "method=" + method + ", "
         + "path=" + path + ", "
         + "variables=" + variables + ", "
         + "functions=" + functions + ", "
         + "listeners=" + listeners
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // The comparison accepts any RuleContext implementation and compares field by field with
    // equals. Suppliers or functions given as lambdas compare by identity, so two contexts built
    // from separately created lambdas are not equal.
    if (o instanceof AuthRuleEvaluator.RuleContext) {
      AuthRuleEvaluator.RuleContext that = (AuthRuleEvaluator.RuleContext) o;
      return this.service.equals(that.service())
          && this.method.equals(that.method())
          && this.path.equals(that.path())
          && this.variables.equals(that.variables())
          && this.functions.equals(that.functions())
          && this.listeners.equals(that.listeners());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // For each field in turn, the running value is multiplied by 1000003 and then XORed with that
    // field's hash, with int overflow wrapping. Because of this, swapping the service and method
    // strings changes the result.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= service.hashCode();
    h$ *= 1000003;
    h$ ^= method.hashCode();
    h$ *= 1000003;
    h$ ^= path.hashCode();
    h$ *= 1000003;
    h$ ^= variables.hashCode();
    h$ *= 1000003;
    h$ ^= functions.hashCode();
    h$ *= 1000003;
    h$ ^= listeners.hashCode();
    return h$;
  }
}
