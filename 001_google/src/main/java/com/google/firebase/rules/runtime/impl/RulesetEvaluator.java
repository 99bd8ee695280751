/*
 * Decides whether a request is allowed. evaluate looks at each service whose name equals the
 * request's service and collects the allow statements of every match block that PathMatcher finds
 * for the request path. anyAllows then evaluates them one at a time, in the order collected, until
 * one yields true. Each match block's scope has its service scope as parent, and that has a
 * ruleset scope as its root. Evaluation is asynchronous, and every continuation runs on the direct
 * executor, on whichever thread completes the step before it.
 */
package com.google.firebase.rules.runtime.impl;

import static com.google.common.util.concurrent.Futures.immediateFuture;
import static com.google.common.util.concurrent.MoreExecutors.directExecutor;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.firebase.rules.lang.type.Method;
import com.google.firebase.rules.runtime.common.EvaluationRestrictions;
import com.google.firebase.rules.runtime.common.ExecutionContext;
import com.google.firebase.rules.runtime.common.ParentPointer;
import com.google.firebase.rules.runtime.evaluators.AuthRuleEvaluator;
import com.google.firebase.rules.runtime.utils.ExpressionValueUtils;
import com.google.firebase.rules.runtime.v1.ExpressionValue;
import com.google.firebase.rules.runtime.v1.Identifier;
import com.google.firebase.rules.runtime.v1.MatchRule;
import com.google.firebase.rules.runtime.v1.Permission;
import com.google.firebase.rules.runtime.v1.RulesetAst;
import com.google.firebase.rules.runtime.v1.ServiceRule;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

/**
 * Evaluates requests against a checked ruleset. The match blocks of the request's service that
 * match its path, down through the nesting, are the scopes of their allow statements; those for the
 * request's method (a {@code read} covers {@code get} and {@code list}, a {@code write} covers
 * {@code create}, {@code update} and {@code delete}) are evaluated in order until one allows.
 */
public final class RulesetEvaluator extends AuthRuleEvaluator {
  private final String rulesetName;
  private final RulesetAst rulesetAst;
  private final EvaluationRestrictions restrictions;
  /**
   * One walker is shared by every Interpreter this evaluator creates, across all calls to
   * evaluate.
   */
  private final ExpressionStackWalker walker = new ExpressionStackWalker();

  public RulesetEvaluator(
      String rulesetName, RulesetAst rulesetAst, EvaluationRestrictions restrictions) {
    this.rulesetName = rulesetName;
    this.rulesetAst = rulesetAst;
    this.restrictions = restrictions;
  }

  @Override
  public RulesetAst getRulesetAst() {
    return rulesetAst;
  }

  @Override
  public String getRulesetName() {
    return rulesetName;
  }

  /**
   * A permission contributes at most one Allow, named by the first of its method ids that applies
   * to the request's method, so a statement with several applying ids is still evaluated once.
   */
  @Override
  public ListenableFuture<RuleResult> evaluate(RuleContext context) {
    ImmutableList.Builder<Allow> allows = ImmutableList.builder();
    // A fresh root per call; the match scopes found for the path hang below the service scope made
    // from it.
    ParentPointer<ExecutionContext> root = ParentPointer.root(scope(rulesetAst));
    for (ServiceRule service : rulesetAst.getServiceRulesList()) {
      if (!service.getServiceName().getName().equals(context.service())) {
        continue;
      }
      // The cast below relies on each pointer returned here holding a MatchRule as its scope
      // element.
      for (ParentPointer<ExecutionContext> match :
          PathMatcher.matchRules(
              context.path(),
              service.getMatchRulesList(),
              root.makeChild(scope(service)),
              rulesetAst.getVersion())) {
        for (Permission permission :
            ((MatchRule) match.value().scopeAstElement()).getPermissionsList()) {
          permission.getIdsList().stream()
              .map(Identifier::getName)
              .filter(id -> Method.StandardMethods.ruleAppliesToMethod(id, context.method()))
              .findFirst()
              .ifPresent(method -> allows.add(new Allow(match, permission, method)));
        }
      }
    }
    // An empty list of allows settles to false, so a request with no matching allow statement is
    // denied.
    return Futures.transform(
        anyAllows(new Interpreter(walker, restrictions, context), allows.build(), 0),
        RuleResult::new,
        directExecutor());
  }

  /**
   * A scope for the given AST element with no local variables bound.
   */
  private static ExecutionContext scope(MessageLiteOrBuilder element) {
    return ExecutionContext.builder()
        .scopeAstElement(element)
        .localVariables(ImmutableMap.of())
        .build();
  }

  private static ListenableFuture<Boolean> anyAllows(
      Interpreter interpreter, List<Allow> allows, int index) {
    // Reached the end with no condition true: deny.
    if (index == allows.size()) {
      return immediateFuture(false);
    }
    Allow allow = allows.get(index);
    // An allow without a condition counts as true; submitAsync turns an exception thrown by
    // evaluate into a failed future instead of letting it escape this method.
    ListenableFuture<ExpressionValue> condition =
        allow.permission.hasAllow()
            ? Futures.submitAsync(
                () -> interpreter.evaluate(allow.permission.getAllow(), allow.scope),
                directExecutor())
            : immediateFuture(ExpressionValueUtils.createValue(true));
    // Recursing through transformAsync keeps evaluation strictly sequential: the next condition
    // starts only after this one settles false, and a failed condition fails the whole result
    // without trying the rest.
    return Futures.transformAsync(
        condition,
        value -> {
          // Listeners hear of every condition that was evaluated, true or false, but of none after
          // the first true one.
          interpreter
              .listeners()
              .forEach(listener -> listener.onPermission(allow.method, allow.permission, value));
          // getBoolValue reads false for a value that holds no bool, so such a result moves on to
          // the next allow.
          return value.getBoolValue()
              ? immediateFuture(true)
              : anyAllows(interpreter, allows, index + 1);
        },
        directExecutor());
  }

  /** An allow statement for the request's method, in the scope of its match block. */
  private static final class Allow {
    /**
     * Scope of the matched block, in which the condition is evaluated.
     */
    final ParentPointer<ExecutionContext> scope;
    final Permission permission;
    /**
     * The method id from the permission that applied to the request, passed on to listeners.
     */
    final String method;

    Allow(ParentPointer<ExecutionContext> scope, Permission permission, String method) {
      this.scope = scope;
      this.permission = permission;
      this.method = method;
    }
  }
}
