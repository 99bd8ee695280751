/*
 * Represents a Scope as exactly one of five kinds (ruleset, service, match, permission or
 * function), each wrapping a single non-null value. The static factories check for null and wrap
 * the value in a private Impl class whose level() reports the kind. Parent_ makes every accessor
 * throw UnsupportedOperationException, and each Impl overrides only the accessor for its own kind,
 * so callers must check level() before reading a value. Two scopes are equal when they have the
 * same level and equal wrapped values, and the hash is the wrapped value's hash alone.
 */
package com.google.firebase.rules.lang.semantic.scope;

import org.jspecify.nullness.Nullable;

final class AutoOneOf_Scope {

  /**
   * Private, so the class is reached only through its static factory methods.
   */
  private AutoOneOf_Scope() {}

  /** Creates an instance of the "rulesetScope" property. */
  static Scope rulesetScope(Scope.RulesetScope rulesetScope) {
    // Null must be rejected here because the Impl constructors store their argument without
    // checking it.
    if (rulesetScope == null) {
      throw new NullPointerException();
    }
    return new Impl_rulesetScope(rulesetScope);
  }

  /** Creates an instance of the "serviceScope" property. */
  static Scope serviceScope(Scope.ServiceScope serviceScope) {
    if (serviceScope == null) {
      throw new NullPointerException();
    }
    return new Impl_serviceScope(serviceScope);
  }

  /** Creates an instance of the "matchScope" property. */
  static Scope matchScope(Scope.MatchScope matchScope) {
    if (matchScope == null) {
      throw new NullPointerException();
    }
    return new Impl_matchScope(matchScope);
  }

  /** Creates an instance of the "permissionScope" property. */
  static Scope permissionScope(Scope.PermissionScope permissionScope) {
    if (permissionScope == null) {
      throw new NullPointerException();
    }
    return new Impl_permissionScope(permissionScope);
  }

  /** Creates an instance of the "functionScope" property. */
  static Scope functionScope(Scope.FunctionScope functionScope) {
    if (functionScope == null) {
      throw new NullPointerException();
    }
    return new Impl_functionScope(functionScope);
  }

  // Impl class for the property "rulesetScope"
  private static final class Impl_rulesetScope extends Parent_ {

    /**
     * Never null, because only rulesetScope() constructs this class, and it does so after its null
     * check.
     */
    private final RulesetScope rulesetScope;

    Impl_rulesetScope(RulesetScope rulesetScope) {
      this.rulesetScope = rulesetScope;
    }

    @Override
    public com.google.firebase.rules.lang.semantic.scope.Scope.Level level() {
      return Level.RULESET_SCOPE;
    }

    @Override
    public RulesetScope rulesetScope() {
      return rulesetScope;
    }

    @Override
    public String toString() {
      return "Scope{" + "rulesetScope=" + rulesetScope + "}";
    }

    @Override
    public boolean equals(@Nullable Object x) {
      if (x instanceof Scope) {
        Scope that = (Scope) x;
        // The level test must come first: calling rulesetScope() on a Scope of another kind throws
        // from Parent_, and the && stops before that call.
        return this.level() == that.level() && this.rulesetScope.equals(that.rulesetScope());
      }
      return false;
    }

    @Override
    public int hashCode() {
      // The level is left out of the hash, and equal scopes still hash alike because equals
      // requires equal wrapped values.
      return rulesetScope.hashCode();
    }
  }
  // Impl class for the property "serviceScope"
  private static final class Impl_serviceScope extends Parent_ {

    private final ServiceScope serviceScope;

    Impl_serviceScope(ServiceScope serviceScope) {
      this.serviceScope = serviceScope;
    }

    @Override
    public com.google.firebase.rules.lang.semantic.scope.Scope.Level level() {
      return Level.SERVICE_SCOPE;
    }

    @Override
    public ServiceScope serviceScope() {
      return serviceScope;
    }

    @Override
    public String toString() {
      return "Scope{" + "serviceScope=" + serviceScope + "}";
    }

    @Override
    public boolean equals(@Nullable Object x) {
      if (x instanceof Scope) {
        Scope that = (Scope) x;
        // As in the ruleset case, the level comparison guards the serviceScope() call, which
        // throws for any other kind.
        return this.level() == that.level() && this.serviceScope.equals(that.serviceScope());
      }
      return false;
    }

    @Override
    public int hashCode() {
      return serviceScope.hashCode();
    }
  }
  // Impl class for the property "matchScope"
  private static final class Impl_matchScope extends Parent_ {

    private final MatchScope matchScope;

    Impl_matchScope(MatchScope matchScope) {
      this.matchScope = matchScope;
    }

    @Override
    public com.google.firebase.rules.lang.semantic.scope.Scope.Level level() {
      return Level.MATCH_SCOPE;
    }

    @Override
    public MatchScope matchScope() {
      return matchScope;
    }

    @Override
    public String toString() {
      return "Scope{" + "matchScope=" + matchScope + "}";
    }

    @Override
    public boolean equals(@Nullable Object x) {
      if (x instanceof Scope) {
        Scope that = (Scope) x;
        // The level comparison guards matchScope(), which throws on scopes of any other kind.
        return this.level() == that.level() && this.matchScope.equals(that.matchScope());
      }
      return false;
    }

    @Override
    public int hashCode() {
      return matchScope.hashCode();
    }
  }
  // Impl class for the property "permissionScope"
  private static final class Impl_permissionScope extends Parent_ {

    private final PermissionScope permissionScope;

    Impl_permissionScope(PermissionScope permissionScope) {
      this.permissionScope = permissionScope;
    }

    @Override
    public com.google.firebase.rules.lang.semantic.scope.Scope.Level level() {
      return Level.PERMISSION_SCOPE;
    }

    @Override
    public PermissionScope permissionScope() {
      return permissionScope;
    }

    @Override
    public String toString() {
      return "Scope{" + "permissionScope=" + permissionScope + "}";
    }

    @Override
    public boolean equals(@Nullable Object x) {
      if (x instanceof Scope) {
        Scope that = (Scope) x;
        // The level comparison guards permissionScope(), which throws on scopes of any other kind.
        return this.level() == that.level() && this.permissionScope.equals(that.permissionScope());
      }
      return false;
    }

    @Override
    public int hashCode() {
      return permissionScope.hashCode();
    }
  }
  // Impl class for the property "functionScope"
  private static final class Impl_functionScope extends Parent_ {

    private final FunctionScope functionScope;

    Impl_functionScope(FunctionScope functionScope) {
      this.functionScope = functionScope;
    }

    @Override
    public com.google.firebase.rules.lang.semantic.scope.Scope.Level level() {
      return Level.FUNCTION_SCOPE;
    }

    @Override
    public FunctionScope functionScope() {
      return functionScope;
    }

    @Override
    public String toString() {
      return "Scope{" + "functionScope=" + functionScope + "}";
    }

    @Override
    public boolean equals(@Nullable Object x) {
      if (x instanceof Scope) {
        Scope that = (Scope) x;
        // The level comparison guards functionScope(), which throws on scopes of any other kind.
        return this.level() == that.level() && this.functionScope.equals(that.functionScope());
      }
      return false;
    }

    @Override
    public int hashCode() {
      return functionScope.hashCode();
    }
  }

  /**
   * Supplies a throwing default for each of the five accessors, and every Impl overrides only its
   * own, leaving four throwing for any one kind. The message is level().toString(), so calling
   * matchScope() on a service scope reports the service level it actually holds.
   */
  private abstract static class Parent_ extends Scope {

    @Override
    public RulesetScope rulesetScope() {
      // level() is abstract here and implemented by each Impl, so the message reflects the runtime
      // kind.
      throw new UnsupportedOperationException(level().toString());
    }

    @Override
    public ServiceScope serviceScope() {
      throw new UnsupportedOperationException(level().toString());
    }

    @Override
    public MatchScope matchScope() {
      throw new UnsupportedOperationException(level().toString());
    }

    @Override
    public PermissionScope permissionScope() {
      throw new UnsupportedOperationException(level().toString());
    }

    @Override
    public FunctionScope functionScope() {
      throw new UnsupportedOperationException(level().toString());
    }
  }
}
