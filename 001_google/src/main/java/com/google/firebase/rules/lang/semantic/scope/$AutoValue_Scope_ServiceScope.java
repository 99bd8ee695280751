/*
 * Holds the four required parts of a service-level scope (the service rule, the function resolver,
 * the rules version and the field resolver) as one immutable value. Each part is rejected with
 * NullPointerException when null, both in the constructor and in every builder setter, so a built
 * instance never holds a null field. The nested Builder takes the parts in any order, and build()
 * checks that all four were set before passing them to the concrete AutoValue_Scope_ServiceScope
 * subclass. Equality and hashing use all four parts, and equality holds against any
 * Scope.ServiceScope with equal parts.
 */
package com.google.firebase.rules.lang.semantic.scope;

import com.google.firebase.rules.lang.semantic.type.FieldResolver;
import com.google.firebase.rules.lang.semantic.type.FunctionResolver;
import com.google.firebase.rules.runtime.v1.RulesetAst;
import com.google.firebase.rules.runtime.v1.ServiceRule;

import org.jspecify.nullness.Nullable;

/**
 * Abstract, so instances come from the AutoValue_Scope_ServiceScope subclass, which
 * Builder.build() creates.
 */
abstract class $AutoValue_Scope_ServiceScope extends Scope.ServiceScope {
  private final ServiceRule service;
  private final FunctionResolver definedFunctions;
  private final RulesetAst.Version rulesVersion;
  private final FieldResolver definedFields;

  /**
   * Checks and stores the arguments in parameter order, so when several are null the message names
   * the first one.
   */
  $AutoValue_Scope_ServiceScope(
      ServiceRule service,
      FunctionResolver definedFunctions,
      RulesetAst.Version rulesVersion,
      FieldResolver definedFields) {
    if (service == null) {
      throw new NullPointerException("Null service");
    }
    this.service = service;
    if (definedFunctions == null) {
      throw new NullPointerException("Null definedFunctions");
    }
    this.definedFunctions = definedFunctions;
    if (rulesVersion == null) {
      throw new NullPointerException("Null rulesVersion");
    }
    this.rulesVersion = rulesVersion;
    if (definedFields == null) {
      throw new NullPointerException("Null definedFields");
    }
    this.definedFields = definedFields;
  }

  @Override
  public ServiceRule service() {
    return service;
  }

  @Override
  public FunctionResolver definedFunctions() {
    return definedFunctions;
  }

  @Override
  public RulesetAst.Version rulesVersion() {
    return rulesVersion;
  }

  @Override
  public FieldResolver definedFields() {
    return definedFields;
  }

  @Override
  public String toString() {
    return "ServiceScope{"
        + "service=" + service + ", "
        + "definedFunctions=" + definedFunctions + ", "
        + "rulesVersion=" + rulesVersion + ", "
        + "definedFields=" + definedFields
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // The other object's values are read through its accessors rather than its fields, so any
    // Scope.ServiceScope implementation with four equal values compares equal to this one.
    if (o instanceof Scope.ServiceScope) {
      Scope.ServiceScope that = (Scope.ServiceScope) o;
      return this.service.equals(that.service())
          && this.definedFunctions.equals(that.definedFunctions())
          && this.rulesVersion.equals(that.rulesVersion())
          && this.definedFields.equals(that.definedFields());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Folds each field's hash in turn by multiplying by 1000003 and then XOR-ing, so the field
    // order changes the result; starting from 1, the first step gives 1000003 ^
    // service.hashCode().
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= service.hashCode();
    h$ *= 1000003;
    h$ ^= definedFunctions.hashCode();
    h$ *= 1000003;
    h$ ^= rulesVersion.hashCode();
    h$ *= 1000003;
    h$ ^= definedFields.hashCode();
    return h$;
  }

  /**
   * Fields stay null until their setter is called, and the setters reject null themselves, so a
   * null field here can only mean the property was never set.
   */
  static class Builder extends Scope.ServiceScope.Builder {
    private ServiceRule service;
    private FunctionResolver definedFunctions;
    private RulesetAst.Version rulesVersion;
    private FieldResolver definedFields;
    @Override
    Scope.ServiceScope.Builder service(ServiceRule service) {
      if (service == null) {
        throw new NullPointerException("Null service");
      }
      this.service = service;
      return this;
    }
    @Override
    Scope.ServiceScope.Builder definedFunctions(FunctionResolver definedFunctions) {
      if (definedFunctions == null) {
        throw new NullPointerException("Null definedFunctions");
      }
      this.definedFunctions = definedFunctions;
      return this;
    }
    @Override
    Scope.ServiceScope.Builder rulesVersion(RulesetAst.Version rulesVersion) {
      if (rulesVersion == null) {
        throw new NullPointerException("Null rulesVersion");
      }
      this.rulesVersion = rulesVersion;
      return this;
    }
    @Override
    Scope.ServiceScope.Builder definedFields(FieldResolver definedFields) {
      if (definedFields == null) {
        throw new NullPointerException("Null definedFields");
      }
      this.definedFields = definedFields;
      return this;
    }
    @Override
    Scope.ServiceScope build() {
      // Every missing property is listed, not just the first; with only service set, the message
      // reads "Missing required properties: definedFunctions rulesVersion definedFields".
      if (this.service == null
          || this.definedFunctions == null
          || this.rulesVersion == null
          || this.definedFields == null) {
        StringBuilder missing = new StringBuilder();
        if (this.service == null) {
          missing.append(" service");
        }
        if (this.definedFunctions == null) {
          missing.append(" definedFunctions");
        }
        if (this.rulesVersion == null) {
          missing.append(" rulesVersion");
        }
        if (this.definedFields == null) {
          missing.append(" definedFields");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_Scope_ServiceScope(
          this.service,
          this.definedFunctions,
          this.rulesVersion,
          this.definedFields);
    }
  }

}
