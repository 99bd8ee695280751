package com.google.firebase.rules.runtime.utils;

import static com.google.common.base.Preconditions.checkArgument;

import com.google.common.collect.ImmutableList;
import com.google.firebase.rules.lang.type.ExpectedExpressionKind;
import com.google.firebase.rules.runtime.common.EvaluationException;
import com.google.firebase.rules.runtime.impl.PathTemplates;
import com.google.firebase.rules.runtime.v1.ExecutionRequest;
import com.google.firebase.rules.runtime.v1.ExpressionValue;
import com.google.firebase.rules.v1.SourcePosition;

import java.util.stream.Collectors;

/**
 * Checks the requests of a function class against its {@link FunctionExpects} signature, and turns
 * arguments into the kinds it names: an int into a float, a string into a path.
 *
 * @param <T> the result type of the function
 */
public final class FunctionGuard<T> {
  private final ImmutableList<ExpectedExpressionKind> arguments;

  public FunctionGuard(String name, Object annotatedFunction) {
    FunctionExpects expects = annotatedFunction.getClass().getAnnotation(FunctionExpects.class);
    checkArgument(expects != null, "Function %s has no @FunctionExpects", name);
    this.arguments = ImmutableList.copyOf(expects.arguments());
  }

  /**
   * The request with its arguments in the kinds of the signature.
   *
   * @throws EvaluationException for a number of arguments, or a kind of one, that the signature
   *     does not take
   */
  public CheckedRequest check(ExecutionRequest request) throws EvaluationException {
    SourcePosition position = request.getSourcePosition();
    if (request.getArgumentsCount() != arguments.size()) {
      throw EvaluationException.makeIncorrectArgumentCountError(
          position,
          request.getArgumentsCount(),
          arguments.stream().map(Enum::name).collect(Collectors.joining(", ", "[", "]")));
    }
    ExecutionRequest.Builder checked = request.toBuilder();
    for (int i = 0; i < arguments.size(); i++) {
      ExpectedExpressionKind kind = arguments.get(i);
      ExpressionValue argument = request.getArguments(i);
      if (kind.isAssignableFrom(argument.getKindCase())) {
        continue;
      } else if (!kind.isCoercibleFrom(argument.getKindCase())) {
        throw EvaluationException.makeTypeError(
            position, argument.getKindCase(), kind.assignableKinds());
      }
      checked.setArguments(
          i,
          argument.hasIntValue()
              ? ExpressionValueUtils.createValue((double) argument.getIntValue())
              : ExpressionValueUtils.createValue(
                  PathTemplates.parse(argument.getStringValue(), position)));
    }
    return new CheckedRequest(checked.build());
  }

  /** A request that fits the signature. */
  public static final class CheckedRequest {
    private final ExecutionRequest executionRequest;

    private CheckedRequest(ExecutionRequest executionRequest) {
      this.executionRequest = executionRequest;
    }

    public ExecutionRequest executionRequest() {
      return executionRequest;
    }
  }
}
