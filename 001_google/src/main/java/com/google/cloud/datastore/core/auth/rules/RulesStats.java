/*
 * Declares the stats that the rules service records, with enums naming counters, labels, a
 * timeline phase and a keyed multi-stat. Each stat overload returns the GenericStats handle type
 * that matches its enum. RulesEvaluationResult pairs the rules method checked with its
 * authorization response. Its builder can also work out that method from a datastore mutation op.
 */
package com.google.cloud.datastore.core.auth.rules;

import com.google.auto.value.AutoValue;
import com.google.cloud.datastore.core.rep.Mutation.Op;
import com.google.cloud.datastore.core.stats.GenericStats;
import com.google.firebase.rules.lang.type.Method.StandardMethods;

import javax.annotation.CheckReturnValue;

/** Stats for the rules service. */
public interface RulesStats {
  /** Simple monotonic counters. */
  enum Summing {
    RULES_READ_COUNT,

    RULES_READ_LATENCY_US,

    RULES_EXISTS_COUNT,

    RULES_EXISTS_LATENCY_US,

    RULES_ACCESS_COUNT,

    RULES_RESOURCE_ACCESS_COUNT,
  }

  enum Label {
    RULESET_ID,

    RULE_EVALUATION_OUTCOME,

    QUERY_EVALUATION_OUTCOME,
  }

  /**
   * Outcomes are split into a first and a second phase, each with allowed, denied and error
   * values.
   */
  enum RuleEvaluationOutcome {
    // first phase
    RULES_FIRST_PHASE_ALLOWED,
    RULES_FIRST_PHASE_DENIED,
    RULES_FIRST_PHASE_ERROR,

    // second phase
    RULES_SECOND_PHASE_ALLOWED,
    RULES_SECOND_PHASE_DENIED,
    RULES_SECOND_PHASE_ERROR,
  }

  enum KeyedMulti {
    PER_MUTATION_EVALUTION_OUTCOME,
  }

  /** Represents a Rules evaluation. */
  @AutoValue
  public abstract static class RulesEvaluationResult {
    public abstract StandardMethods method();

    public abstract RequestAuthorizationResponse result();

    public static Builder builder() {
      return new AutoValue_RulesStats_RulesEvaluationResult.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
      public abstract Builder result(RequestAuthorizationResponse result);

      public abstract Builder method(StandardMethods method);

      /**
       * Maps a mutation op to the rules method it is checked as: every delete variant becomes
       * DELETE and both verify variants become GET, so INSERT gives CREATE.
       */
      public Builder method(Op op, boolean oldEntityExists) {
        switch (op) {
          case INSERT:
            return method(StandardMethods.CREATE);
          case UPDATE:
            return method(StandardMethods.UPDATE);
          case UPSERT:
            // UPSERT depends on prior state, so an existing entity counts as UPDATE and a missing
            // one as CREATE.
            if (oldEntityExists) {
              return method(StandardMethods.UPDATE);
            } else {
              return method(StandardMethods.CREATE);
            }
          case DELETE:
          case DELETE_MUST_EXIST:
          case DELETE_MUST_NOT_EXIST:
            return method(StandardMethods.DELETE);
          case VERIFY_MUST_EXIST:
          case VERIFY_MUST_NOT_EXIST:
            return method(StandardMethods.GET);
          // Any Op constant not listed above reaches this branch and throws instead of falling
          // back to a method.
          default:
            throw new AssertionError("unreachable");
        }
      }

      public abstract RulesEvaluationResult build();
    }
  }

  enum Phase {
    EVALUATION,
  }

  /**
   * The enum type passed picks the overload, so a Summing constant yields a SummingStat, and
   * CheckReturnValue flags callers that discard the handle.
   */
  @CheckReturnValue
  GenericStats.SummingStat stat(Summing stat);

  @CheckReturnValue
  GenericStats.LabelStat stat(Label stat);

  @CheckReturnValue
  GenericStats.TimelineStat stat(Phase stat);

  @CheckReturnValue
  GenericStats.KeyedMultiStat stat(KeyedMulti stat);
}
