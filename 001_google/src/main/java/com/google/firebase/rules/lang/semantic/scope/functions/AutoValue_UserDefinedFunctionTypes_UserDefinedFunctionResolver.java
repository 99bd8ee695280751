/*
 * Concrete class of a UserDefinedFunctionResolver value: its constructor hands a user function's
 * parameter identifiers, their names and the resolver of its body to the superclass, which keeps
 * them.
 */
package com.google.firebase.rules.lang.semantic.scope.functions;

import com.google.common.collect.ImmutableList;
import com.google.firebase.rules.lang.semantic.type.ExpressionResolver;
import com.google.firebase.rules.runtime.v1.Identifier;

final class AutoValue_UserDefinedFunctionTypes_UserDefinedFunctionResolver
    extends $AutoValue_UserDefinedFunctionTypes_UserDefinedFunctionResolver {
  AutoValue_UserDefinedFunctionTypes_UserDefinedFunctionResolver(
      ImmutableList<Identifier> argumentIds,
      ImmutableList<String> argumentNames,
      ExpressionResolver expressionResolver) {
    super(argumentIds, argumentNames, expressionResolver);
  }
}
