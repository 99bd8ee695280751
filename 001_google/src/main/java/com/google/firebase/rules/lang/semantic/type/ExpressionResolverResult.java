/*
 * Carries what resolving a call for expected kinds produced: the set of kinds the call can give
 * and a map from positions to the kinds each position must then have. Instances come only from the
 * nested builder, which starts with an empty set and an empty map. A builder whose setters are
 * never called therefore builds a result with no kinds and no restrictions.
 */
package com.google.firebase.rules.lang.semantic.type;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.firebase.rules.runtime.v1.ExpressionValue.KindCase;

/**
 * The kinds a call gives when resolved for expected kinds, with the kinds its operand (key 0) and
 * arguments (keys from 1) must have.
 */
public final class ExpressionResolverResult {
  private final ImmutableSet<KindCase> types;
  private final ImmutableMap<Integer, ImmutableSet<KindCase>> variableRestrictions;

  private ExpressionResolverResult(
      ImmutableSet<KindCase> types,
      ImmutableMap<Integer, ImmutableSet<KindCase>> variableRestrictions) {
    this.types = types;
    this.variableRestrictions = variableRestrictions;
  }

  public static Builder builder() {
    return new Builder();
  }

  public ImmutableSet<KindCase> types() {
    return types;
  }

  public ImmutableMap<Integer, ImmutableSet<KindCase>> variableRestrictions() {
    return variableRestrictions;
  }

  /** Builds an {@link ExpressionResolverResult}; restrictions default to none. */
  public static final class Builder {
    private ImmutableSet<KindCase> types = ImmutableSet.of();
    private ImmutableMap<Integer, ImmutableSet<KindCase>> variableRestrictions = ImmutableMap.of();

    /**
     * Replaces any earlier value rather than merging, so the last call wins.
     */
    public Builder types(ImmutableSet<KindCase> types) {
      this.types = types;
      return this;
    }

    public Builder variableRestrictions(
        ImmutableMap<Integer, ImmutableSet<KindCase>> variableRestrictions) {
      this.variableRestrictions = variableRestrictions;
      return this;
    }

    /**
     * May be called more than once; each call makes a new result from the builder's current
     * values.
     */
    public ExpressionResolverResult build() {
      return new ExpressionResolverResult(types, variableRestrictions);
    }
  }
}
