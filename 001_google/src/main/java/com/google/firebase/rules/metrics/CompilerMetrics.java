package com.google.firebase.rules.metrics;

/** Collects figures about ruleset compilation. */
public interface CompilerMetrics {
  /** Records that the named validator found {@code count} issues in one ruleset. */
  void recordSemanticIssuesType(String type, int count);

  /** Records the number of semantic issues found in one ruleset. */
  void recordSemanticIssuesCount(int count);

  /** Records that type checking gave up on an expression (a cycle or a too deep call chain). */
  void recordTypeCheckInterrupt();
}
