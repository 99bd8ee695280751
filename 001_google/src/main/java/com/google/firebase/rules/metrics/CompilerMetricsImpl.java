/*
 * Records ruleset compilation metrics in three counters created from a MetricFactory, each named
 * by prepending one shared prefix. A process-wide instance is created on the first call to
 * getDefaultInstance, while callers may also build their own with another factory and prefix. Each
 * record method forwards straight to one counter without keeping other state.
 */
package com.google.firebase.rules.metrics;

import com.google.async.threadsafety.annotations.ThreadSafe;
import com.google.monitoring.streamz.Counter0;
import com.google.monitoring.streamz.Counter1;
import com.google.monitoring.streamz.Field;
import com.google.monitoring.streamz.Metadata;
import com.google.monitoring.streamz.MetricFactory;

/**
 * An implementation of {@link CompilerMetrics} for collecting various streamz metrics about the
 * ruleset compilation process.
 */
@ThreadSafe
public class CompilerMetricsImpl implements CompilerMetrics {

  /**
   * The holder class is initialized only when getDefaultInstance first reads INSTANCE, so under
   * JVM class-initialization rules the default counters are created lazily and only once.
   */
  private static class InstanceHolder {
    private static final CompilerMetricsImpl INSTANCE =
        new CompilerMetricsImpl(MetricFactory.getDefault(), Flags.serverPrefix());
  }

  public static CompilerMetricsImpl getDefaultInstance() {
    return InstanceHolder.INSTANCE;
  }

  private final String prefix;
  private final Counter1<String> semanticIssueTypes;
  private final Counter1<Integer> semanticIssueCounts;
  private final Counter0 typeCheckingInterrupts;

  public CompilerMetricsImpl(MetricFactory metricFactory, String prefix) {
    this.prefix = prefix;

    // Keyed by the number of issues one ruleset produced, so each compile adds to the cell for its
    // own issue count.
    semanticIssueCounts =
        metricFactory.newCounter(
            getMetricName("semantic_issue_counts"),
            new Metadata("Count of how many semantic issues are gathered per ruleset compiled."),
            Field.ofInteger("issues", "How many semantic issues were found with a ruleset."));

    semanticIssueTypes =
        metricFactory.newCounter(
            getMetricName("semantic_issue_types"),
            new Metadata("Count of issue types gathered during semantic validation."),
            Field.ofString(
                "validator_name", "The name of the validator that found the issue."));

    typeCheckingInterrupts =
        metricFactory.newCounter(
            getMetricName("type_check_interrupts"),
            new Metadata("Count of times type checking is interrupted."));
  }

  @Override
  public void recordSemanticIssuesType(String type, int count) {
    // Adds count to the cell for this validator name rather than incrementing it by one.
    semanticIssueTypes.incrementBy(type, count);
  }

  @Override
  public void recordSemanticIssuesCount(int count) {
    semanticIssueCounts.increment(count);
  }

  @Override
  public void recordTypeCheckInterrupt() {
    typeCheckingInterrupts.increment();
  }

  /**
   * Plain concatenation, so any separator must already be part of the prefix; for example, prefix
   * "p/" gives "p/semantic_issue_counts".
   */
  private String getMetricName(String name) {
    return prefix + name;
  }
}
