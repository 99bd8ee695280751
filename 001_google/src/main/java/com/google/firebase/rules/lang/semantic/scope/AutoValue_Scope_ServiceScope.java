/*
 * Concrete final subclass for Scope.ServiceScope values, forwarding the service rule, its function
 * resolver, the rules version and its field resolver to $AutoValue_Scope_ServiceScope; it keeps no
 * separate service name.
 */
package com.google.firebase.rules.lang.semantic.scope;

import com.google.firebase.rules.lang.semantic.type.FieldResolver;
import com.google.firebase.rules.lang.semantic.type.FunctionResolver;
import com.google.firebase.rules.runtime.v1.RulesetAst;
import com.google.firebase.rules.runtime.v1.ServiceRule;

final class AutoValue_Scope_ServiceScope extends $AutoValue_Scope_ServiceScope {
  AutoValue_Scope_ServiceScope(
      ServiceRule service,
      FunctionResolver definedFunctions,
      RulesetAst.Version rulesVersion,
      FieldResolver definedFields) {
    super(service, definedFunctions, rulesVersion, definedFields);
  }
}
