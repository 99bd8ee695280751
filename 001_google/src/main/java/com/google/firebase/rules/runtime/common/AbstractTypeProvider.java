/*
 * Base for type providers: a subclass puts its built-in functions into a map keyed by function
 * name once, during construction, and getFunction hands one back only if the asked-for operand
 * kind fits the operand type given to the constructor.
 */
package com.google.firebase.rules.runtime.common;

import com.google.common.collect.ImmutableMap;
import com.google.firebase.rules.lang.type.ExpectedExpressionKind;
import com.google.firebase.rules.runtime.v1.ExpressionValue;

import java.util.Map;

import javax.annotation.Nullable;

/** Base class for {@link TypeProvider} implementations. */
public abstract class AbstractTypeProvider implements TypeProvider {
  private final Map<String, BuiltinFunction> functionMap;
  private final ExpectedExpressionKind operandType;

  public AbstractTypeProvider(ExpectedExpressionKind operandType) {
    ImmutableMap.Builder<String, BuiltinFunction> functionMapBuilder = ImmutableMap.builder();
    // register runs inside this constructor, before any subclass field initializers, so an
    // override must not rely on the subclass's own instance fields.
    register(functionMapBuilder);
    this.operandType = operandType;
    // An immutable map builder throws on a duplicate key at build time, so registering the same
    // function name twice makes construction fail.
    functionMap = functionMapBuilder.build();
  }

  protected abstract void register(ImmutableMap.Builder<String, BuiltinFunction> builder);

  @Override
  public ExpectedExpressionKind operandType() {
    return operandType;
  }

  @Nullable
  @Override
  public BuiltinFunction getFunction(ExpressionValue.KindCase operandType, String function) {
    // Returns null either when the operand kind does not fit this provider or when no function has
    // that name.
    return operandType().isAssignableFrom(operandType) ? functionMap.get(function) : null;
  }
}
