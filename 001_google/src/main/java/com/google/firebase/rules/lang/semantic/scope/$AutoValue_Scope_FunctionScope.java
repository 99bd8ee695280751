/*
 * Holds a function declaration together with the function resolver, rules version and field
 * resolver that apply inside it, as an immutable value in which all four fields are required and
 * never null. Instances come from the constructor, which checks each argument, or from the nested
 * Builder. The Builder's setters reject null at once, and its build step reports every field left
 * unset before it calls the AutoValue_Scope_FunctionScope constructor. Equality and hashing use
 * all four fields, so scopes made from equal parts act as the same map key.
 */
package com.google.firebase.rules.lang.semantic.scope;

import com.google.firebase.rules.lang.semantic.type.FieldResolver;
import com.google.firebase.rules.lang.semantic.type.FunctionResolver;
import com.google.firebase.rules.runtime.v1.Function;
import com.google.firebase.rules.runtime.v1.RulesetAst;

import org.jspecify.nullness.Nullable;

/**
 * AutoValue class generated to associate a Function declaration with its defined functions and
 * fields.
 */
abstract class $AutoValue_Scope_FunctionScope extends Scope.FunctionScope {

  private final Function function;
  private final FunctionResolver definedFunctions;
  private final RulesetAst.Version rulesVersion;
  private final FieldResolver definedFields;

  /**
   * Checks run in parameter order, so when several arguments are null the exception names the
   * first one, for example function before definedFunctions.
   */
  $AutoValue_Scope_FunctionScope(
      Function function,
      FunctionResolver definedFunctions,
      RulesetAst.Version rulesVersion,
      FieldResolver definedFields) {
    if (function == null) {
      throw new NullPointerException("Null function");
    }
    this.function = function;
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

  /** The parsed function definition associated with this scope */
  @Override
  public Function function() {
    return function;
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

  /**
   * Lists the fields in declaration order, each rendered by its own toString.
   */
  @Override
  public String toString() {
    return "FunctionScope{"
        + "function=" + function + ", "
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
    // Matching on the Scope.FunctionScope type rather than this class lets any other
    // implementation with equal accessor values compare equal; a null argument fails instanceof
    // and falls through to false.
    if (o instanceof Scope.FunctionScope) {
      Scope.FunctionScope that = (Scope.FunctionScope) o;
      return (this.function.equals(that.function()))
           && (this.definedFunctions.equals(that.definedFunctions()))
           && (this.rulesVersion.equals(that.rulesVersion()))
           && (this.definedFields.equals(that.definedFields()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1 and multiplies by 1000003 before folding in each field, so field order matters:
    // swapping the hashes of function and definedFields would usually change the result. Overflow
    // wraps silently in int arithmetic.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.function.hashCode();
    h$ *= 1000003;
    h$ ^= this.definedFunctions.hashCode();
    h$ *= 1000003;
    h$ ^= this.rulesVersion.hashCode();
    h$ *= 1000003;
    h$ ^= this.definedFields.hashCode();
    return h$;
  }

  /**
   * Collects the fields one at a time; each setter returns this builder for chaining, and calling
   * a setter again replaces the earlier value.
   */
  static class Builder extends Scope.FunctionScope.Builder {
    private Function function;
    private FunctionResolver definedFunctions;
    private RulesetAst.Version rulesVersion;
    private FieldResolver definedFields;
    /**
     * Null is refused here rather than in build, so a field that was never set is the only way a
     * null reaches build.
     */
    @Override
    Scope.FunctionScope.Builder function(Function function) {
      if (function == null) {
        throw new NullPointerException("Null function");
      }
      this.function = function;
      return this;
    }
    @Override
    Scope.FunctionScope.Builder definedFunctions(FunctionResolver definedFunctions) {
      if (definedFunctions == null) {
        throw new NullPointerException("Null definedFunctions");
      }
      this.definedFunctions = definedFunctions;
      return this;
    }
    @Override
    Scope.FunctionScope.Builder rulesVersion(RulesetAst.Version rulesVersion) {
      if (rulesVersion == null) {
        throw new NullPointerException("Null rulesVersion");
      }
      this.rulesVersion = rulesVersion;
      return this;
    }
    @Override
    Scope.FunctionScope.Builder definedFields(FieldResolver definedFields) {
      if (definedFields == null) {
        throw new NullPointerException("Null definedFields");
      }
      this.definedFields = definedFields;
      return this;
    }
    @Override
    Scope.FunctionScope build() {
      // Appends a space-led name for each unset field; with only function and definedFunctions
      // set, the message ends "Missing required properties: rulesVersion definedFields".
      String missing = "";
      if (this.function == null) {
        missing += " function";
      }
      if (this.definedFunctions == null) {
        missing += " definedFunctions";
      }
      if (this.rulesVersion == null) {
        missing += " rulesVersion";
      }
      if (this.definedFields == null) {
        missing += " definedFields";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The builder keeps its values after this call, so building again yields a second, equal
      // scope.
      return new AutoValue_Scope_FunctionScope(
          this.function,
          this.definedFunctions,
          this.rulesVersion,
          this.definedFields);
    }
  }

}
