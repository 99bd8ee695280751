package com.google.firebase.rules.runtime.common;

import com.google.firebase.rules.lang.type.ExpectedExpressionKind;
import com.google.firebase.rules.runtime.v1.ExpressionValue;

import javax.annotation.Nullable;

/** The built-in methods of one kind of value, such as those of strings. */
public interface TypeProvider {
  /** The kinds of operand that the methods take. */
  ExpectedExpressionKind operandType();

  /** The method of the name for an operand of the kind; null when there is none. */
  @Nullable
  BuiltinFunction getFunction(ExpressionValue.KindCase operandType, String function);
}
