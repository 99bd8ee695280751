package com.google.firebase.rules.runtime.common;

import com.google.firebase.rules.runtime.v1.ExecutionRequest;
import com.google.firebase.rules.runtime.v1.ExpressionValue;

/**
 * A function or method of the language itself. It is called with defined values of the kinds that
 * one of its signatures takes (an int may stand for a float, a string for a path).
 */
@FunctionalInterface
public interface BuiltinFunction {
  ExpressionValue execute(ExecutionRequest request) throws EvaluationException;
}
