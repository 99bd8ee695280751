/*
 * Binds a parsed permission block to its service name, rules version, and the function and field
 * resolvers that apply within it, as an immutable value whose five fields must all be non-null. A
 * scope comes from the constructor, which throws NullPointerException on the first null argument,
 * or from the nested Builder. The Builder's setters refuse null immediately, and its build method
 * either lists every missing field in one IllegalStateException or calls the
 * AutoValue_Scope_PermissionScope constructor. Equality and hashing read all five fields, so equal
 * parts always give equal scopes with equal hash codes.
 */
package com.google.firebase.rules.lang.semantic.scope;

import com.google.firebase.rules.lang.semantic.type.FieldResolver;
import com.google.firebase.rules.lang.semantic.type.FunctionResolver;
import com.google.firebase.rules.runtime.v1.Permission;
import com.google.firebase.rules.runtime.v1.RulesetAst;

import org.jspecify.nullness.Nullable;

/**
 * AutoValue generated class to associate a permission block with its defined functions and
 * fields.
 */
abstract class $AutoValue_Scope_PermissionScope extends Scope.PermissionScope {

  private final Permission permission;
  private final FunctionResolver definedFunctions;
  /**
   * Compared with String.equals, so two scopes whose service names differ in any character,
   * including letter case, are unequal.
   */
  private final String serviceName;
  private final RulesetAst.Version rulesVersion;
  private final FieldResolver definedFields;

  /**
   * Validation follows the parameter order, so a call with both permission and serviceName null
   * reports only "Null permission".
   */
  $AutoValue_Scope_PermissionScope(
      Permission permission,
      FunctionResolver definedFunctions,
      String serviceName,
      RulesetAst.Version rulesVersion,
      FieldResolver definedFields) {
    if (permission == null) {
      throw new NullPointerException("Null permission");
    }
    this.permission = permission;
    if (definedFunctions == null) {
      throw new NullPointerException("Null definedFunctions");
    }
    this.definedFunctions = definedFunctions;
    if (serviceName == null) {
      throw new NullPointerException("Null serviceName");
    }
    this.serviceName = serviceName;
    if (rulesVersion == null) {
      throw new NullPointerException("Null rulesVersion");
    }
    this.rulesVersion = rulesVersion;
    if (definedFields == null) {
      throw new NullPointerException("Null definedFields");
    }
    this.definedFields = definedFields;
  }

  /** The parsed permission block associated with this scope */
  @Override
  public Permission permission() {
    return permission;
  }

  @Override
  public FunctionResolver definedFunctions() {
    return definedFunctions;
  }

  /** The name of the containing service */
  @Override
  public String serviceName() {
    return serviceName;
  }

  @Override
  public RulesetAst.Version rulesVersion() {
    return rulesVersion;
  }

  @Override
  public FieldResolver definedFields() {
    return definedFields;
  }

  /**
   * Renders all five fields in declaration order through their own toString methods, with the
   * service name unquoted.
   */
  @Override
  public String toString() {
    return "PermissionScope{"
        + "permission=" + permission + ", "
        + "definedFunctions=" + definedFunctions + ", "
        + "serviceName=" + serviceName + ", "
        + "rulesVersion=" + rulesVersion + ", "
        + "definedFields=" + definedFields
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Type checks against the Scope.PermissionScope type, so another implementation with the same
    // accessor values is equal to this one; null fails the check and yields false.
    if (o instanceof Scope.PermissionScope) {
      Scope.PermissionScope that = (Scope.PermissionScope) o;
      // Comparison stops at the first mismatch, so later fields are only read when every earlier
      // field matched.
      return (this.permission.equals(that.permission()))
           && (this.definedFunctions.equals(that.definedFunctions()))
           && (this.serviceName.equals(that.serviceName()))
           && (this.rulesVersion.equals(that.rulesVersion()))
           && (this.definedFields.equals(that.definedFields()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts from 1, then for each of the five fields multiplies by 1000003 and XORs in that
    // field's hash; the multiply between steps makes field order matter, and any int overflow
    // wraps without error.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.permission.hashCode();
    h$ *= 1000003;
    h$ ^= this.definedFunctions.hashCode();
    h$ *= 1000003;
    h$ ^= this.serviceName.hashCode();
    h$ *= 1000003;
    h$ ^= this.rulesVersion.hashCode();
    h$ *= 1000003;
    h$ ^= this.definedFields.hashCode();
    return h$;
  }

  /**
   * Accumulates the five values; each setter returns this builder for chaining, and a repeated
   * call overwrites the earlier value.
   */
  static class Builder extends Scope.PermissionScope.Builder {
    private Permission permission;
    private FunctionResolver definedFunctions;
    private String serviceName;
    private RulesetAst.Version rulesVersion;
    private FieldResolver definedFields;
    /**
     * Rejecting null at this point means a null field at build time can only mean the setter was
     * never called.
     */
    @Override
    Scope.PermissionScope.Builder permission(Permission permission) {
      if (permission == null) {
        throw new NullPointerException("Null permission");
      }
      this.permission = permission;
      return this;
    }
    @Override
    Scope.PermissionScope.Builder definedFunctions(FunctionResolver definedFunctions) {
      if (definedFunctions == null) {
        throw new NullPointerException("Null definedFunctions");
      }
      this.definedFunctions = definedFunctions;
      return this;
    }
    @Override
    Scope.PermissionScope.Builder serviceName(String serviceName) {
      if (serviceName == null) {
        throw new NullPointerException("Null serviceName");
      }
      this.serviceName = serviceName;
      return this;
    }
    @Override
    Scope.PermissionScope.Builder rulesVersion(RulesetAst.Version rulesVersion) {
      if (rulesVersion == null) {
        throw new NullPointerException("Null rulesVersion");
      }
      this.rulesVersion = rulesVersion;
      return this;
    }
    @Override
    Scope.PermissionScope.Builder definedFields(FieldResolver definedFields) {
      if (definedFields == null) {
        throw new NullPointerException("Null definedFields");
      }
      this.definedFields = definedFields;
      return this;
    }
    @Override
    Scope.PermissionScope build() {
      // Names of unset fields are appended, each after a space, in declaration order; with
      // permission and serviceName set, the message reads "Missing required properties:
      // definedFunctions rulesVersion definedFields".
      String missing = "";
      if (this.permission == null) {
        missing += " permission";
      }
      if (this.definedFunctions == null) {
        missing += " definedFunctions";
      }
      if (this.serviceName == null) {
        missing += " serviceName";
      }
      if (this.rulesVersion == null) {
        missing += " rulesVersion";
      }
      if (this.definedFields == null) {
        missing += " definedFields";
      }
      // One exception reports all missing fields together instead of failing on the first.
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Nothing is cleared afterwards, so reusing the builder gives a further scope equal to this
      // one.
      return new AutoValue_Scope_PermissionScope(
          this.permission,
          this.definedFunctions,
          this.serviceName,
          this.rulesVersion,
          this.definedFields);
    }
  }

}
