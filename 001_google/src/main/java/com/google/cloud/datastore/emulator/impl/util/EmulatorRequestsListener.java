package com.google.cloud.datastore.emulator.impl.util;

import com.google.common.collect.ImmutableList;
import com.google.firebase.rules.runtime.common.Evaluator;
import com.google.firebase.rules.runtime.tracking.PermissionTrace;
import com.google.firebase.rules.runtime.v1.RulesetAst;
import com.google.firebase.rules.v1.Issue;
import com.google.firebase.rules.v1.Source;

import java.util.concurrent.ConcurrentLinkedQueue;

import javax.annotation.Nullable;

/** Hears what the emulator does with security rules. */
public interface EmulatorRequestsListener {

  /** New rules were set and compiled into {@code rulesetAst}, with {@code issues}. */
  void afterRulesUpdate(
      String releaseName, Source source, RulesetAst rulesetAst, ImmutableList<Issue> issues);

  /** New rules were set and failed to compile, with {@code issues}. */
  void afterRulesUpdate(String releaseName, Source source, ImmutableList<Issue> issues);

  /**
   * The rules of release {@code rulesReleaseName} decided one evaluation of {@code contexts} for
   * request {@code requestId}: {@code allowed}, or null when the evaluation failed. {@code traces}
   * holds the allow statements evaluated for the request so far, and grows with its later
   * evaluations.
   */
  void afterEvaluation(
      String requestId,
      String rulesReleaseName,
      @Nullable Boolean allowed,
      ConcurrentLinkedQueue<PermissionTrace> traces,
      ImmutableList<? extends Evaluator.Context> contexts);
}
