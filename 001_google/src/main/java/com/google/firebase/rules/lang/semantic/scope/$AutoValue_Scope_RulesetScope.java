/*
 * Pairs a whole parsed ruleset with the function and field resolvers defined at its top level, as
 * an immutable value with three required non-null fields. The constructor throws
 * NullPointerException on the first null argument, and the nested Builder does the same in each
 * setter. Build then checks that all three fields were set before calling the
 * AutoValue_Scope_RulesetScope constructor. Equality, hashing and toString all cover the same
 * three fields in the same order.
 */
package com.google.firebase.rules.lang.semantic.scope;

import com.google.firebase.rules.lang.semantic.type.FieldResolver;
import com.google.firebase.rules.lang.semantic.type.FunctionResolver;
import com.google.firebase.rules.runtime.v1.RulesetAst;

import org.jspecify.nullness.Nullable;

/** AutoValue class generated to associate a parsed Ruleset with its defined functions and fields. */
abstract class $AutoValue_Scope_RulesetScope extends Scope.RulesetScope {

  private final RulesetAst ruleset;
  private final FunctionResolver definedFunctions;
  private final FieldResolver definedFields;

  /**
   * Checks follow parameter order, so a null ruleset is reported even when the resolvers are also
   * null.
   */
  $AutoValue_Scope_RulesetScope(
      RulesetAst ruleset,
      FunctionResolver definedFunctions,
      FieldResolver definedFields) {
    if (ruleset == null) {
      throw new NullPointerException("Null ruleset");
    }
    this.ruleset = ruleset;
    if (definedFunctions == null) {
      throw new NullPointerException("Null definedFunctions");
    }
    this.definedFunctions = definedFunctions;
    if (definedFields == null) {
      throw new NullPointerException("Null definedFields");
    }
    this.definedFields = definedFields;
  }

  /** The parsed ruleset associated with this scope */
  @Override
  public RulesetAst ruleset() {
    return ruleset;
  }

  @Override
  public FunctionResolver definedFunctions() {
    return definedFunctions;
  }

  @Override
  public FieldResolver definedFields() {
    return definedFields;
  }

  @Override
  public String toString() {
    return "RulesetScope{"
        + "ruleset=" + ruleset + ", "
        + "definedFunctions=" + definedFunctions + ", "
        + "definedFields=" + definedFields
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Any Scope.RulesetScope with equal accessor values counts as equal, whatever its class; null
    // fails instanceof and returns false.
    if (o instanceof Scope.RulesetScope) {
      Scope.RulesetScope that = (Scope.RulesetScope) o;
      return (this.ruleset.equals(that.ruleset()))
           && (this.definedFunctions.equals(that.definedFunctions()))
           && (this.definedFields.equals(that.definedFields()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Multiplies by 1000003 and XORs in one field's hash, three times in declaration order, so
    // reordering the fields would usually change the hash; int overflow wraps.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.ruleset.hashCode();
    h$ *= 1000003;
    h$ ^= this.definedFunctions.hashCode();
    h$ *= 1000003;
    h$ ^= this.definedFields.hashCode();
    return h$;
  }

  /**
   * Setters chain by returning this builder, refuse null at once, and let a later call replace an
   * earlier value.
   */
  static class Builder extends Scope.RulesetScope.Builder {
    private RulesetAst ruleset;
    private FunctionResolver definedFunctions;
    private FieldResolver definedFields;
    @Override
    Scope.RulesetScope.Builder ruleset(RulesetAst ruleset) {
      if (ruleset == null) {
        throw new NullPointerException("Null ruleset");
      }
      this.ruleset = ruleset;
      return this;
    }
    @Override
    Scope.RulesetScope.Builder definedFunctions(FunctionResolver definedFunctions) {
      if (definedFunctions == null) {
        throw new NullPointerException("Null definedFunctions");
      }
      this.definedFunctions = definedFunctions;
      return this;
    }
    @Override
    Scope.RulesetScope.Builder definedFields(FieldResolver definedFields) {
      if (definedFields == null) {
        throw new NullPointerException("Null definedFields");
      }
      this.definedFields = definedFields;
      return this;
    }
    @Override
    Scope.RulesetScope build() {
      // Collects a space-led name for each unset field; setting only ruleset gives "Missing
      // required properties: definedFunctions definedFields".
      String missing = "";
      if (this.ruleset == null) {
        missing += " ruleset";
      }
      if (this.definedFunctions == null) {
        missing += " definedFunctions";
      }
      if (this.definedFields == null) {
        missing += " definedFields";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The builder's values are kept, so calling build again produces an equal scope.
      return new AutoValue_Scope_RulesetScope(
          this.ruleset,
          this.definedFunctions,
          this.definedFields);
    }
  }

}
