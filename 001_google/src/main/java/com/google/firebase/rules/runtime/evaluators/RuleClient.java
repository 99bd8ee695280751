package com.google.firebase.rules.runtime.evaluators;

import com.google.net.rpc3.RpcException;

import javax.annotation.Nullable;

/** Gives the evaluator of the ruleset that a release names. */
public interface RuleClient {
  /**
   * The evaluator, or null when there is none.
   *
   * @throws RpcException when the ruleset cannot be had, e.g. {@code NOT_FOUND}
   */
  @Nullable
  AuthRuleEvaluator getEvaluator(AuthRuleEvaluator.AuthRuleEvaluatorRequest request)
      throws RpcException;
}
