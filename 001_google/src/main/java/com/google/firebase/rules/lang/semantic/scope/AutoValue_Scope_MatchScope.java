/*
 * Concrete final subclass for Scope.MatchScope values; it passes the match rule, function
 * resolver, enclosing service name, rules version and field resolver, in that order, straight to
 * the $AutoValue_Scope_MatchScope constructor.
 */
package com.google.firebase.rules.lang.semantic.scope;

import com.google.firebase.rules.lang.semantic.type.FieldResolver;
import com.google.firebase.rules.lang.semantic.type.FunctionResolver;
import com.google.firebase.rules.runtime.v1.MatchRule;
import com.google.firebase.rules.runtime.v1.RulesetAst;

final class AutoValue_Scope_MatchScope extends $AutoValue_Scope_MatchScope {
  AutoValue_Scope_MatchScope(
      MatchRule match,
      FunctionResolver definedFunctions,
      String serviceName,
      RulesetAst.Version rulesVersion,
      FieldResolver definedFields) {
    super(match, definedFunctions, serviceName, rulesVersion, definedFields);
  }
}
