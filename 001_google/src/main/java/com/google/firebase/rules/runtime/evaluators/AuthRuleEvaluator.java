package com.google.firebase.rules.runtime.evaluators;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.firebase.rules.runtime.common.AsyncRuntimeFunction;
import com.google.firebase.rules.runtime.common.EvaluationListener;
import com.google.firebase.rules.runtime.common.Evaluator;
import com.google.firebase.rules.runtime.v1.ExpressionPathValue;
import com.google.firebase.rules.runtime.v1.ExpressionValue;
import com.google.firebase.rules.runtime.v1.RulesetAst;
import com.google.firebase.rules.utils.ResourceNameUtils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

/** Decides whether the rules of one ruleset allow a request. */
public abstract class AuthRuleEvaluator {
  public abstract RulesetAst getRulesetAst();

  /** The ruleset's resource name, {@code projects/{project}/rulesets/{id}}. */
  public abstract String getRulesetName();

  /**
   * Whether an allow statement of the request's service, of a match block that matches its path,
   * for its method, has a condition that is true. A condition that fails allows nothing.
   */
  public abstract ListenableFuture<RuleResult> evaluate(RuleContext context);

  /** The answer to a request. */
  public static final class RuleResult {
    private final boolean permit;

    public RuleResult(boolean permit) {
      this.permit = permit;
    }

    public boolean permit() {
      return permit;
    }
  }

  /** Names the ruleset to evaluate. */
  @AutoValue
  public abstract static class AuthRuleEvaluatorRequest {
    /** The release whose ruleset is wanted, {@code projects/{project}/releases/{release}}. */
    public abstract String releaseName();

    public static AuthRuleEvaluatorRequest release(String projectId, String releaseId) {
      return new AutoValue_AuthRuleEvaluator_AuthRuleEvaluatorRequest(
          ResourceNameUtils.ReleaseReference.formatName(projectId, releaseId));
    }
  }

  /**
   * A request to evaluate: the service, the method (such as {@code get} or {@code create}) and the
   * path, with the variables and functions that the rules may use.
   */
  @AutoValue
  public abstract static class RuleContext implements Evaluator.Context {
    public abstract String service();

    public abstract String method();

    public abstract ExpressionPathValue path();

    public static Builder builder() {
      return new Builder();
    }

    /**
     * Builder of {@link RuleContext}; a variable or function supplied again under the same name
     * replaces the earlier one.
     */
    public static class Builder {
      private String service;
      private String method;
      private ExpressionPathValue path;
      private final Map<String, Supplier<ListenableFuture<ExpressionValue>>> variables =
          new LinkedHashMap<>();
      private final Map<String, AsyncRuntimeFunction> functions = new LinkedHashMap<>();
      private ImmutableList<Supplier<EvaluationListener>> listeners = ImmutableList.of();

      public Builder() {}

      public Builder service(String service) {
        this.service = service;
        return this;
      }

      public Builder method(String method) {
        this.method = method;
        return this;
      }

      public Builder path(ExpressionPathValue path) {
        this.path = path;
        return this;
      }

      public Builder supplyVariable(
          String name, Supplier<ListenableFuture<ExpressionValue>> supplier) {
        variables.put(name, supplier);
        return this;
      }

      public Builder supplyVariable(String name, ExpressionValue value) {
        ListenableFuture<ExpressionValue> future = Futures.immediateFuture(value);
        return supplyVariable(name, () -> future);
      }

      public Builder supplyFunction(AsyncRuntimeFunction function) {
        functions.put(function.name(), function);
        return this;
      }

      public Builder listeners(ImmutableList<Supplier<EvaluationListener>> listeners) {
        this.listeners = listeners;
        return this;
      }

      public RuleContext build() {
        return new AutoValue_AuthRuleEvaluator_RuleContext(
            service,
            method,
            path,
            ImmutableMap.copyOf(variables),
            ImmutableMap.copyOf(functions),
            listeners);
      }
    }
  }
}
