/*
 * Serves one request's rule checks with a single fixed ruleset: every evaluator it hands out,
 * whatever release is named, evaluates the same RulesetAst. Each evaluation runs on a copy of its
 * context with one added listener that appends permission traces to a queue shared by all
 * evaluators of this client. When a requests listener is set, the outcome is reported once the
 * result future completes, tagged with one request id fixed at construction. permissionTraces
 * exposes that queue live, so it grows as evaluations finish.
 */
package com.google.cloud.datastore.emulator.impl.rules;

import static com.google.common.util.concurrent.MoreExecutors.directExecutor;

import com.google.cloud.datastore.emulator.impl.util.EmulatorRequestsListener;
import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.firebase.rules.runtime.common.EvaluationListener;
import com.google.firebase.rules.runtime.common.EvaluationRestrictions;
import com.google.firebase.rules.runtime.evaluators.AuthRuleEvaluator;
import com.google.firebase.rules.runtime.evaluators.RuleClient;
import com.google.firebase.rules.runtime.impl.RulesetEvaluator;
import com.google.firebase.rules.runtime.tracking.PermissionTrace;
import com.google.firebase.rules.runtime.tracking.PermissionTraceListener;
import com.google.firebase.rules.runtime.v1.RulesetAst;
import com.google.firebase.rules.utils.ResourceNameUtils;

import java.util.Collection;
import java.util.UUID;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutionException;
import java.util.function.Supplier;

import javax.annotation.Nullable;

/**
 * Gives the evaluator of the emulator's rules, whatever release is asked for, to the checks of one
 * request. It keeps the traces of the allow statements that the request's evaluations ran, and
 * reports each evaluation to the requests listener.
 */
final class EmulatorRuleClient implements RuleClient {
  private final RulesetAst rulesetAst;
  @Nullable private final EmulatorRequestsListener requestsListener;
  /**
   * One id per client, so every evaluation this client reports is grouped under the same request.
   */
  private final String requestId = UUID.randomUUID().toString();
  /**
   * A concurrent queue, so additions from evaluation listeners and iteration by permissionTraces
   * or report can overlap without locking.
   */
  private final ConcurrentLinkedQueue<PermissionTrace> traces = new ConcurrentLinkedQueue<>();

  EmulatorRuleClient(RulesetAst rulesetAst, @Nullable EmulatorRequestsListener requestsListener) {
    this.rulesetAst = rulesetAst;
    this.requestsListener = requestsListener;
  }

  /** The evaluator, whose ruleset is named after the release: {@code projects/p/rulesets/r}. */
  @Override
  public AuthRuleEvaluator getEvaluator(AuthRuleEvaluator.AuthRuleEvaluatorRequest request) {
    ResourceNameUtils.ReleaseReference release =
        ResourceNameUtils.ReleaseReference.parse(request.releaseName());
    AuthRuleEvaluator rules =
        new RulesetEvaluator(
            ResourceNameUtils.RulesetReference.formatName(release.projectId(), release.releaseId()),
            rulesetAst,
            EvaluationRestrictions.DEFAULT);
    return new AuthRuleEvaluator() {
      @Override
      public RulesetAst getRulesetAst() {
        return rulesetAst;
      }

      @Override
      public String getRulesetName() {
        return rules.getRulesetName();
      }

      @Override
      public ListenableFuture<RuleResult> evaluate(RuleContext context) {
        ListenableFuture<RuleResult> result = rules.evaluate(traced(context));
        // With the direct executor the callback runs on whichever thread completes the future, and
        // only after the result is done.
        if (requestsListener != null) {
          result.addListener(
              () -> report(request.releaseName(), result, context), directExecutor());
        }
        return result;
      }
    };
  }

  /** The traces of the allow statements evaluated so far. */
  Collection<PermissionTrace> permissionTraces() {
    return traces;
  }

  /** The context with a listener that adds the traces of its evaluation to this client's. */
  private AuthRuleEvaluator.RuleContext traced(AuthRuleEvaluator.RuleContext context) {
    AuthRuleEvaluator.RuleContext.Builder traced =
        AuthRuleEvaluator.RuleContext.builder()
            .service(context.service())
            .method(context.method())
            .path(context.path())
            .listeners(
                ImmutableList.<Supplier<EvaluationListener>>builder()
                    .addAll(context.listeners())
                    .add(() -> new PermissionTraceListener(traces::add))
                    .build());
    // Variables and functions are copied over as well, so the rebuilt context evaluates like the
    // original plus the trace listener.
    context.variables().forEach(traced::supplyVariable);
    context.functions().values().forEach(traced::supplyFunction);
    return traced.build();
  }

  private void report(
      String releaseName,
      ListenableFuture<AuthRuleEvaluator.RuleResult> result,
      AuthRuleEvaluator.RuleContext context) {
    Boolean allowed;
    try {
      // getDone does not block here, since the callback only runs after completion; a failed or
      // cancelled evaluation is reported with allowed set to null.
      allowed = Futures.getDone(result).permit();
    } catch (ExecutionException | CancellationException e) {
      allowed = null;
    }
    // Passes the live queue, so the listener sees the traces of every evaluation of this client so
    // far, not just this one.
    requestsListener.afterEvaluation(
        requestId, releaseName, allowed, traces, ImmutableList.of(context));
  }
}
