package com.google.cloud.datastore.emulator.impl.util;

import com.google.common.collect.ImmutableList;
import com.google.firebase.rules.runtime.v1.RulesetAst;
import com.google.firebase.rules.v1.Issue;
import com.google.firebase.rules.v1.Source;

/** Hears what the emulator does with security rules. */
public interface EmulatorRequestsListener {

  /** New rules were set and compiled into {@code rulesetAst}, with {@code issues}. */
  void afterRulesUpdate(
      String releaseName, Source source, RulesetAst rulesetAst, ImmutableList<Issue> issues);

  /** New rules were set and failed to compile, with {@code issues}. */
  void afterRulesUpdate(String releaseName, Source source, ImmutableList<Issue> issues);
}
