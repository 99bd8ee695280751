/*
 * Concrete final subclass for Scope.PermissionScope values; the allow statement, its function
 * resolver, service name, rules version and field resolver go unchanged, in this order, to the
 * $AutoValue_Scope_PermissionScope constructor.
 */
package com.google.firebase.rules.lang.semantic.scope;

import com.google.firebase.rules.lang.semantic.type.FieldResolver;
import com.google.firebase.rules.lang.semantic.type.FunctionResolver;
import com.google.firebase.rules.runtime.v1.Permission;
import com.google.firebase.rules.runtime.v1.RulesetAst;

final class AutoValue_Scope_PermissionScope extends $AutoValue_Scope_PermissionScope {
  AutoValue_Scope_PermissionScope(
      Permission permission,
      FunctionResolver definedFunctions,
      String serviceName,
      RulesetAst.Version rulesVersion,
      FieldResolver definedFields) {
    super(permission, definedFunctions, serviceName, rulesVersion, definedFields);
  }
}
