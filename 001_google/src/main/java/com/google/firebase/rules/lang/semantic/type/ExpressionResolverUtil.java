package com.google.firebase.rules.lang.semantic.type;

import com.google.common.collect.ImmutableSet;
import com.google.firebase.rules.lang.common.CompilationIssueUtils;
import com.google.firebase.rules.lang.common.FirebaseRulesLangOptions.TypeCheckAlgorithm;
import com.google.firebase.rules.lang.type.ExpectedExpressionKind;
import com.google.firebase.rules.runtime.v1.Expression;
import com.google.firebase.rules.runtime.v1.RulesetAst;
import com.google.firebase.rules.v1.Issue;
import com.google.firebase.rules.validations.FirebaseRulesMessages;

import java.util.Optional;

/** Makes {@link ExpressionResolver}s and reads their results. */
public final class ExpressionResolverUtil {
  private ExpressionResolverUtil() {}

  /** Adjusts the kinds worked out for each expression, as the type-check algorithm wants. */
  public interface ExpressionResolverModifier {
    ExpressionResolverTypesResult modify(ExpressionResolverTypesResult result);
  }

  private enum Modifiers implements ExpressionResolverModifier {
    KEEP {
      @Override
      public ExpressionResolverTypesResult modify(ExpressionResolverTypesResult result) {
        return result;
      }
    },
    /** Names are checked, kinds are not: an expression with a type error may give anything. */
    IGNORE_TYPE_ERRORS {
      @Override
      public ExpressionResolverTypesResult modify(ExpressionResolverTypesResult result) {
        return result.resolutionStatus() == ExpressionResolverTypesResult.ResolutionStatus.SUCCESS
            ? result
            : ExpressionResolverTypesResult.success(ExpectedExpressionKind.ANY.assignableKinds());
      }
    }
  }

  /** BASIC and ADVANCED keep type errors; NONE and NAME drop them. */
  public static ExpressionResolverModifier modifierFor(TypeCheckAlgorithm algorithm) {
    return algorithm == TypeCheckAlgorithm.BASIC || algorithm == TypeCheckAlgorithm.ADVANCED
        ? Modifiers.KEEP
        : Modifiers.IGNORE_TYPE_ERRORS;
  }

  /**
   * A resolver of the expression in a scope with the given functions and fields, where {@code
   * variables} (function parameters and let bindings) may hold any kind.
   */
  public static ExpressionResolver create(
      Expression expression,
      FunctionResolver functions,
      FieldResolver fields,
      ImmutableSet<String> variables,
      ExpressionResolverModifier modifier,
      RulesetAst.Version version) {
    return ExpressionResolverImpl.create(
        version, functions, fields, variables, modifier, expression);
  }

  /** The error issue of a type combination error, if the resolver found one. */
  public static Optional<Issue> typeIssue(ExpressionResolver resolver) {
    ExpressionResolverTypesResult result = resolver.types();
    if (result.resolutionStatus()
        != ExpressionResolverTypesResult.ResolutionStatus.TYPE_COMBINATION_ERROR) {
      return Optional.empty();
    }
    ExpressionResolverTypesResult.TypeError error = result.typeCombinationError();
    return Optional.of(
        CompilationIssueUtils.makeError(
            error.position(), FirebaseRulesMessages.FUNCTION_TYPE_ERROR, error.name()));
  }
}
