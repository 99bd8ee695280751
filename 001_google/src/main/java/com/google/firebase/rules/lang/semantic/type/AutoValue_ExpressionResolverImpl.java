/*
 * Concrete class of ExpressionResolverImpl that keeps its values through the superclass and
 * caches, for each instance, the result of types.
 */
package com.google.firebase.rules.lang.semantic.type;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.firebase.rules.runtime.v1.Expression;
import com.google.firebase.rules.runtime.v1.RulesetAst;

final class AutoValue_ExpressionResolverImpl extends $AutoValue_ExpressionResolverImpl {
  /**
   * Null until the first types call; volatile, so a value written under the lock is seen by
   * readers that skip the lock.
   */
  private transient volatile ExpressionResolverTypesResult types;

  AutoValue_ExpressionResolverImpl(
      RulesetAst.Version version,
      FunctionResolver definedFunctions,
      FieldResolver definedFields,
      ImmutableSet<String> definedVariables,
      ImmutableMap<Expression, ExpressionResolver> childResolvers,
      ExpressionResolverUtil.ExpressionResolverModifier expressionResolverModifier,
      Expression expression) {
    super(
        version,
        definedFunctions,
        definedFields,
        definedVariables,
        childResolvers,
        expressionResolverModifier,
        expression);
  }

  @Override
  public ExpressionResolverTypesResult types() {
    // Double-checked: the lock is taken only while the result is unset, and the second check keeps
    // two threads from both computing it.
    if (types == null) {
      synchronized (this) {
        if (types == null) {
          types = super.types();
          if (types == null) {
            throw new NullPointerException("types() cannot return null");
          }
        }
      }
    }
    return types;
  }
}
