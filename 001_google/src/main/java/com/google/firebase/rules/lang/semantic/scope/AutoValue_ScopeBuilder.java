/*
 * Holds the three required dependencies of a ScopeBuilder (the partner service function types, the
 * partner service field types and an expression resolver modifier) and returns them through the
 * protected accessors that ScopeBuilder declares. The constructor rejects each null argument with
 * NullPointerException, so the accessors never return null. Instances compare and hash by these
 * three values and equal any ScopeBuilder whose accessors return equal values.
 */
package com.google.firebase.rules.lang.semantic.scope;

import com.google.firebase.rules.lang.semantic.scope.fields.PartnerServiceFieldTypes;
import com.google.firebase.rules.lang.semantic.scope.functions.PartnerServiceFunctionTypes;
import com.google.firebase.rules.lang.semantic.type.ExpressionResolverUtil;

import org.jspecify.nullness.Nullable;

/**
 * Final and immutable: each field is assigned once, in the constructor.
 */
final class AutoValue_ScopeBuilder extends ScopeBuilder {
  private final PartnerServiceFunctionTypes partnerServiceFunctionProvider;
  private final PartnerServiceFieldTypes partnerServiceFieldTypes;
  private final ExpressionResolverUtil.ExpressionResolverModifier expressionResolverModifier;

  /**
   * The null checks run in parameter order, so when several arguments are null the message names
   * the first one.
   */
  AutoValue_ScopeBuilder(
      PartnerServiceFunctionTypes partnerServiceFunctionProvider,
      PartnerServiceFieldTypes partnerServiceFieldTypes,
      ExpressionResolverUtil.ExpressionResolverModifier expressionResolverModifier) {
    if (partnerServiceFunctionProvider == null) {
      throw new NullPointerException("Null partnerServiceFunctionProvider");
    }
    this.partnerServiceFunctionProvider = partnerServiceFunctionProvider;
    if (partnerServiceFieldTypes == null) {
      throw new NullPointerException("Null partnerServiceFieldTypes");
    }
    this.partnerServiceFieldTypes = partnerServiceFieldTypes;
    if (expressionResolverModifier == null) {
      throw new NullPointerException("Null expressionResolverModifier");
    }
    this.expressionResolverModifier = expressionResolverModifier;
  }

  @Override
  protected PartnerServiceFunctionTypes partnerServiceFunctionProvider() {
    return partnerServiceFunctionProvider;
  }

  @Override
  protected PartnerServiceFieldTypes partnerServiceFieldTypes() {
    return partnerServiceFieldTypes;
  }

  @Override
  protected ExpressionResolverUtil.ExpressionResolverModifier expressionResolverModifier() {
    return expressionResolverModifier;
  }

  @Override
  public String toString() {
    return "ScopeBuilder{"
        + "partnerServiceFunctionProvider=" + partnerServiceFunctionProvider + ", "
        + "partnerServiceFieldTypes=" + partnerServiceFieldTypes + ", "
        + "expressionResolverModifier=" + expressionResolverModifier
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // The other object's values are read through the ScopeBuilder accessors, so any ScopeBuilder
    // with equal dependencies compares equal, not only instances of this class.
    if (o instanceof ScopeBuilder) {
      ScopeBuilder that = (ScopeBuilder) o;
      return this.partnerServiceFunctionProvider.equals(that.partnerServiceFunctionProvider())
          && this.partnerServiceFieldTypes.equals(that.partnerServiceFieldTypes())
          && this.expressionResolverModifier.equals(that.expressionResolverModifier());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Uses the same multiply-by-1000003-then-XOR fold over the three fields in declaration order;
    // starting at 1, the first step gives 1000003 ^ partnerServiceFunctionProvider.hashCode().
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= partnerServiceFunctionProvider.hashCode();
    h$ *= 1000003;
    h$ ^= partnerServiceFieldTypes.hashCode();
    h$ *= 1000003;
    h$ ^= expressionResolverModifier.hashCode();
    return h$;
  }

}
