/*
 * Ties a parsed match rule to the service it sits in, the rules version, and the function and
 * field resolvers visible inside it, as an immutable value with five required non-null fields. The
 * constructor and the nested Builder's setters both throw NullPointerException on a null argument.
 * Build collects the names of all unset fields into one IllegalStateException and otherwise passes
 * the values to the AutoValue_Scope_MatchScope constructor. Equality, hashing and toString all
 * cover the same five fields in the same order.
 */
package com.google.firebase.rules.lang.semantic.scope;

import com.google.firebase.rules.lang.semantic.type.FieldResolver;
import com.google.firebase.rules.lang.semantic.type.FunctionResolver;
import com.google.firebase.rules.runtime.v1.MatchRule;
import com.google.firebase.rules.runtime.v1.RulesetAst;

import org.jspecify.nullness.Nullable;

/** AutoValue class generated to associate a match rule block with its defined functions and fields. */
abstract class $AutoValue_Scope_MatchScope extends Scope.MatchScope {

  private final MatchRule match;
  private final FunctionResolver definedFunctions;
  /**
   * Compared with String.equals in equals, so names differing only in letter case, such as "a" and
   * "A", give unequal scopes.
   */
  private final String serviceName;
  private final RulesetAst.Version rulesVersion;
  private final FieldResolver definedFields;

  /**
   * Arguments are checked in the order declared, so the first null one is the one named in the
   * exception even if later ones are also null.
   */
  $AutoValue_Scope_MatchScope(
      MatchRule match,
      FunctionResolver definedFunctions,
      String serviceName,
      RulesetAst.Version rulesVersion,
      FieldResolver definedFields) {
    if (match == null) {
      throw new NullPointerException("Null match");
    }
    this.match = match;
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

  /** The parsed match rule associated with this scope */
  @Override
  public MatchRule match() {
    return match;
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
   * Prints the five fields in declaration order, each through its own toString, with serviceName
   * printed unquoted.
   */
  @Override
  public String toString() {
    return "MatchScope{"
        + "match=" + match + ", "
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
    // Accepts any Scope.MatchScope, not only this class, and reads the other side through its
    // accessors; null or an unrelated type returns false.
    if (o instanceof Scope.MatchScope) {
      Scope.MatchScope that = (Scope.MatchScope) o;
      // The && chain stops at the first unequal field, so later fields are only compared when
      // every earlier one matched.
      return (this.match.equals(that.match()))
           && (this.definedFunctions.equals(that.definedFunctions()))
           && (this.serviceName.equals(that.serviceName()))
           && (this.rulesVersion.equals(that.rulesVersion()))
           && (this.definedFields.equals(that.definedFields()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each of the five steps multiplies the running value by 1000003 and then XORs in one field's
    // hash, so the same hashes in a different order usually give a different result; int overflow
    // simply wraps.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.match.hashCode();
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
   * Holds values until build; setters can be called in any order and repeatedly, with the last
   * value kept, and each returns this builder for chaining.
   */
  static class Builder extends Scope.MatchScope.Builder {
    private MatchRule match;
    private FunctionResolver definedFunctions;
    private String serviceName;
    private RulesetAst.Version rulesVersion;
    private FieldResolver definedFields;
    @Override
    Scope.MatchScope.Builder match(MatchRule match) {
      if (match == null) {
        throw new NullPointerException("Null match");
      }
      this.match = match;
      return this;
    }
    @Override
    Scope.MatchScope.Builder definedFunctions(FunctionResolver definedFunctions) {
      if (definedFunctions == null) {
        throw new NullPointerException("Null definedFunctions");
      }
      this.definedFunctions = definedFunctions;
      return this;
    }
    /**
     * A null name is refused here instead of being left for build, so build only ever sees a value
     * that was set or one never set at all.
     */
    @Override
    Scope.MatchScope.Builder serviceName(String serviceName) {
      if (serviceName == null) {
        throw new NullPointerException("Null serviceName");
      }
      this.serviceName = serviceName;
      return this;
    }
    @Override
    Scope.MatchScope.Builder rulesVersion(RulesetAst.Version rulesVersion) {
      if (rulesVersion == null) {
        throw new NullPointerException("Null rulesVersion");
      }
      this.rulesVersion = rulesVersion;
      return this;
    }
    @Override
    Scope.MatchScope.Builder definedFields(FieldResolver definedFields) {
      if (definedFields == null) {
        throw new NullPointerException("Null definedFields");
      }
      this.definedFields = definedFields;
      return this;
    }
    @Override
    Scope.MatchScope build() {
      // Every unset field adds its name after a space; for example, a builder with only match set
      // reports "Missing required properties: definedFunctions serviceName rulesVersion
      // definedFields".
      String missing = "";
      if (this.match == null) {
        missing += " match";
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
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The builder's fields stay as they are, so a second build call returns another scope equal
      // to the first.
      return new AutoValue_Scope_MatchScope(
          this.match,
          this.definedFunctions,
          this.serviceName,
          this.rulesVersion,
          this.definedFields);
    }
  }

}
