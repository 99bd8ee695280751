/*
 * Concrete final subclass through which Scope.FunctionScope values are made; it forwards the
 * function, its function resolver, the rules version and its field resolver unchanged to the
 * $AutoValue_Scope_FunctionScope constructor.
 */
package com.google.firebase.rules.lang.semantic.scope;

import com.google.firebase.rules.lang.semantic.type.FieldResolver;
import com.google.firebase.rules.lang.semantic.type.FunctionResolver;
import com.google.firebase.rules.runtime.v1.Function;
import com.google.firebase.rules.runtime.v1.RulesetAst;

final class AutoValue_Scope_FunctionScope extends $AutoValue_Scope_FunctionScope {
  AutoValue_Scope_FunctionScope(
      Function function,
      FunctionResolver definedFunctions,
      RulesetAst.Version rulesVersion,
      FieldResolver definedFields) {
    super(function, definedFunctions, rulesVersion, definedFields);
  }
}
