/*
 * Concrete final subclass for Scope.RulesetScope values, forwarding the ruleset AST and its
 * function and field resolvers to $AutoValue_Scope_RulesetScope; it stores no separate version.
 */
package com.google.firebase.rules.lang.semantic.scope;

import com.google.firebase.rules.lang.semantic.type.FieldResolver;
import com.google.firebase.rules.lang.semantic.type.FunctionResolver;
import com.google.firebase.rules.runtime.v1.RulesetAst;

final class AutoValue_Scope_RulesetScope extends $AutoValue_Scope_RulesetScope {
  AutoValue_Scope_RulesetScope(
      RulesetAst ruleset,
      FunctionResolver definedFunctions,
      FieldResolver definedFields) {
    super(ruleset, definedFunctions, definedFields);
  }
}
