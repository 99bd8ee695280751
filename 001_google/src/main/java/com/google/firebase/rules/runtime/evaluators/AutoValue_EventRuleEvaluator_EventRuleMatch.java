/*
 * Immutable pair of a flow and the path match found for it; both are required to be non-null at
 * construction and are used by content in equals, hashCode and toString.
 */
package com.google.firebase.rules.runtime.evaluators;

import com.google.firebase.rules.eventflow.client.path.PathMatcher;

import org.jspecify.nullness.Nullable;

final class AutoValue_EventRuleEvaluator_EventRuleMatch extends EventRuleEvaluator.EventRuleMatch {

  private final EventRuleEvaluator.Flow flow;
  private final PathMatcher.PathMatch pathMatch;

  AutoValue_EventRuleEvaluator_EventRuleMatch(
      final EventRuleEvaluator.Flow flow,
      final PathMatcher.PathMatch pathMatch) {
    if (flow == null) {
      throw new NullPointerException("Null flow");
    }
    this.flow = flow;
    if (pathMatch == null) {
      throw new NullPointerException("Null pathMatch");
    }
    this.pathMatch = pathMatch;
  }

  @Override
  public EventRuleEvaluator.Flow flow() {
    return flow;
  }

  @Override
  public PathMatcher.PathMatch pathMatch() {
    return pathMatch;
  }

  @Override
  public String toString() {
    return "EventRuleMatch{"
         + "flow=" + flow + ", "
         + "pathMatch=" + pathMatch
        + "}";
  }

  @Override
  public boolean equals(@Nullable final Object o) {
    if (o == this) {
      return true;
    }
    // Compares against any EventRuleMatch through its accessors, delegating to Flow.equals and
    // PathMatch.equals in turn.
    if (o instanceof EventRuleEvaluator.EventRuleMatch) {
      EventRuleEvaluator.EventRuleMatch that = (EventRuleEvaluator.EventRuleMatch) o;
      return this.flow.equals(that.flow())
          && this.pathMatch.equals(that.pathMatch());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Seeded with 1 and using the same multiply-by-1000003-then-XOR scheme as equals' fields in
    // order, so two matches that are equal also hash alike.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= flow.hashCode();
    h$ *= 1000003;
    h$ ^= pathMatch.hashCode();
    return h$;
  }

}
