/*
 * Holds the seven values an ExpressionResolverImpl is built from: ruleset version, function and
 * field resolvers, variable names, child resolvers, a modifier and the expression. It implements
 * their accessors along with value-based toString, equals and hashCode. The constructor refuses
 * null for every component, so no accessor returns null, and equals and hashCode call methods on
 * each field directly.
 */
package com.google.firebase.rules.lang.semantic.type;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.firebase.rules.runtime.v1.Expression;
import com.google.firebase.rules.runtime.v1.RulesetAst;

import org.jspecify.nullness.Nullable;

abstract class $AutoValue_ExpressionResolverImpl extends ExpressionResolverImpl {

  private final RulesetAst.Version version;

  private final FunctionResolver definedFunctions;

  private final FieldResolver definedFields;

  private final ImmutableSet<String> definedVariables;

  /**
   * Maps each child expression to its resolver, so equality of whole resolvers depends on
   * Expression's own equals and on that of every nested child resolver.
   */
  private final ImmutableMap<Expression, ExpressionResolver> childResolvers;

  private final ExpressionResolverUtil.ExpressionResolverModifier expressionResolverModifier;

  private final Expression expression;

  /**
   * Checks run in parameter order, so when several arguments are null the message names the first
   * of them, e.g. "Null definedFields" when both definedFields and expression are null.
   */
  $AutoValue_ExpressionResolverImpl(
      RulesetAst.Version version,
      FunctionResolver definedFunctions,
      FieldResolver definedFields,
      ImmutableSet<String> definedVariables,
      ImmutableMap<Expression, ExpressionResolver> childResolvers,
      ExpressionResolverUtil.ExpressionResolverModifier expressionResolverModifier,
      Expression expression) {
    if (version == null) {
      throw new NullPointerException("Null version");
    }
    this.version = version;
    if (definedFunctions == null) {
      throw new NullPointerException("Null definedFunctions");
    }
    this.definedFunctions = definedFunctions;
    if (definedFields == null) {
      throw new NullPointerException("Null definedFields");
    }
    this.definedFields = definedFields;
    if (definedVariables == null) {
      throw new NullPointerException("Null definedVariables");
    }
    this.definedVariables = definedVariables;
    if (childResolvers == null) {
      throw new NullPointerException("Null childResolvers");
    }
    this.childResolvers = childResolvers;
    if (expressionResolverModifier == null) {
      throw new NullPointerException("Null expressionResolverModifier");
    }
    this.expressionResolverModifier = expressionResolverModifier;
    if (expression == null) {
      throw new NullPointerException("Null expression");
    }
    this.expression = expression;
  }

  @Override
  protected RulesetAst.Version version() {
    return version;
  }

  @Override
  protected FunctionResolver definedFunctions() {
    return definedFunctions;
  }

  @Override
  protected FieldResolver definedFields() {
    return definedFields;
  }

  @Override
  protected ImmutableSet<String> definedVariables() {
    return definedVariables;
  }

  @Override
  protected ImmutableMap<Expression, ExpressionResolver> childResolvers() {
    return childResolvers;
  }

  @Override
  protected ExpressionResolverUtil.ExpressionResolverModifier expressionResolverModifier() {
    return expressionResolverModifier;
  }

  @Override
  protected Expression expression() {
    return expression;
  }

  /**
   * Includes the string form of every child resolver, so the text grows with the size of the
   * resolver tree.
   */
  @Override
  public String toString() {
    return "ExpressionResolverImpl{"
        + "version=" + version + ", "
        + "definedFunctions=" + definedFunctions + ", "
        + "definedFields=" + definedFields + ", "
        + "definedVariables=" + definedVariables + ", "
        + "childResolvers=" + childResolvers + ", "
        + "expressionResolverModifier=" + expressionResolverModifier + ", "
        + "expression=" + expression
        + "}";
  }

  /**
   * Accepts any ExpressionResolverImpl, not only this class, and reads the other object through
   * its accessors. Two resolvers are equal only when all seven components are equal, child
   * resolvers included.
   */
  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ExpressionResolverImpl) {
      ExpressionResolverImpl that = (ExpressionResolverImpl) o;
      return this.version.equals(that.version())
          && this.definedFunctions.equals(that.definedFunctions())
          && this.definedFields.equals(that.definedFields())
          && this.definedVariables.equals(that.definedVariables())
          && this.childResolvers.equals(that.childResolvers())
          && this.expressionResolverModifier.equals(that.expressionResolverModifier())
          && this.expression.equals(that.expression());
    }
    return false;
  }

  /**
   * Folds the fields in declaration order, multiplying by 1000003 and XOR-ing in each field's
   * hash. Order matters, so swapping two field values changes the result, and int overflow simply
   * wraps around.
   */
  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= version.hashCode();
    h *= 1000003;
    h ^= definedFunctions.hashCode();
    h *= 1000003;
    h ^= definedFields.hashCode();
    h *= 1000003;
    h ^= definedVariables.hashCode();
    h *= 1000003;
    h ^= childResolvers.hashCode();
    h *= 1000003;
    h ^= expressionResolverModifier.hashCode();
    h *= 1000003;
    h ^= expression.hashCode();
    return h;
  }

}
