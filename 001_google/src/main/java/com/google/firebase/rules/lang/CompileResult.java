package com.google.firebase.rules.lang;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.firebase.rules.runtime.v1.RulesetAst;
import com.google.firebase.rules.v1.Issue;

import java.util.List;

/** The ruleset compiled from a source, with the issues found in it. */
public final class CompileResult {
  private final ImmutableList<Issue> issues;
  private final RulesetAst rulesetAst;

  CompileResult(ImmutableList<Issue> issues, RulesetAst rulesetAst) {
    this.issues = issues;
    this.rulesetAst = rulesetAst;
  }

  /** Whether an issue is an error; warnings alone leave the ruleset usable. */
  public boolean hasCompilationError() {
    return issues.stream().anyMatch(issue -> issue.getSeverity() == Issue.Severity.ERROR);
  }

  /** Errors and warnings, in source order. */
  public List<Issue> getIssues() {
    return issues;
  }

  /** The checked ruleset; only when there is no compilation error. */
  public RulesetAst getRulesetAst() {
    Preconditions.checkState(!hasCompilationError(), "The ruleset did not compile");
    return rulesetAst;
  }
}
