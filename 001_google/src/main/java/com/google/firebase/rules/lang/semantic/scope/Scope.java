/*
 * Holds one node of a ruleset's scope tree as a tagged union: level() names which of five block
 * kinds the value is, and only the matching accessor returns a value while the others throw. Each
 * kind pairs its AST node with the function and field resolvers visible there, and all kinds but
 * the ruleset one also carry the rules version. The package-private factories are what
 * ScopeBuilder calls; each fills that kind's builder and wraps the result, so callers never touch
 * the builders directly.
 */
package com.google.firebase.rules.lang.semantic.scope;

import com.google.auto.value.AutoOneOf;
import com.google.auto.value.AutoValue;
import com.google.firebase.rules.lang.semantic.type.FieldResolver;
import com.google.firebase.rules.lang.semantic.type.FunctionResolver;
import com.google.firebase.rules.runtime.v1.Function;
import com.google.firebase.rules.runtime.v1.MatchRule;
import com.google.firebase.rules.runtime.v1.Permission;
import com.google.firebase.rules.runtime.v1.RulesetAst;
import com.google.firebase.rules.runtime.v1.ServiceRule;

/**
 * A block of a ruleset with the functions and fields that can be used in it. Scopes form a tree
 * (see {@link ScopeBuilder}): the ruleset holds its functions and services, a service its
 * functions and match blocks, a match block its functions, match blocks and permissions.
 */
@AutoOneOf(Scope.Level.class)
public abstract class Scope {
  /** The kind of block. */
  public enum Level {
    /**
     * The root kind; its scope holds neither a rules version nor a service name of its own.
     */
    RULESET_SCOPE,
    SERVICE_SCOPE,
    /**
     * Match and permission scopes are the only kinds that also record the name of their service.
     */
    MATCH_SCOPE,
    PERMISSION_SCOPE,
    FUNCTION_SCOPE
  }

  /**
   * Check this before calling any of the five accessors below; calling one that does not match the
   * level throws.
   */
  public abstract Level level();

  public abstract RulesetScope rulesetScope();

  public abstract ServiceScope serviceScope();

  public abstract MatchScope matchScope();

  public abstract PermissionScope permissionScope();

  public abstract FunctionScope functionScope();

  /**
   * ScopeBuilder passes here the global functions, every service's functions and fields, and the
   * top-level user functions.
   */
  static Scope ruleset(RulesetAst ruleset, FunctionResolver functions, FieldResolver fields) {
    return AutoOneOf_Scope.rulesetScope(
        new $AutoValue_Scope_RulesetScope.Builder()
            .ruleset(ruleset)
            .definedFunctions(functions)
            .definedFields(fields)
            .build());
  }

  /**
   * The version comes from the ruleset and is passed down unchanged to every scope beneath it.
   */
  static Scope service(
      ServiceRule service,
      FunctionResolver functions,
      RulesetAst.Version version,
      FieldResolver fields) {
    return AutoOneOf_Scope.serviceScope(
        new $AutoValue_Scope_ServiceScope.Builder()
            .service(service)
            .definedFunctions(functions)
            .rulesVersion(version)
            .definedFields(fields)
            .build());
  }

  /**
   * serviceName is the name of the enclosing service block, so match scopes nested at any depth
   * still know their service.
   */
  static Scope match(
      MatchRule match,
      FunctionResolver functions,
      String serviceName,
      RulesetAst.Version version,
      FieldResolver fields) {
    return AutoOneOf_Scope.matchScope(
        new $AutoValue_Scope_MatchScope.Builder()
            .match(match)
            .definedFunctions(functions)
            .serviceName(serviceName)
            .rulesVersion(version)
            .definedFields(fields)
            .build());
  }

  /**
   * ScopeBuilder passes resolvers that add, on top of the enclosing match's, the functions and
   * fields the service offers at this allow statement.
   */
  static Scope permission(
      Permission permission,
      FunctionResolver functions,
      String serviceName,
      RulesetAst.Version version,
      FieldResolver fields) {
    return AutoOneOf_Scope.permissionScope(
        new $AutoValue_Scope_PermissionScope.Builder()
            .permission(permission)
            .definedFunctions(functions)
            .serviceName(serviceName)
            .rulesVersion(version)
            .definedFields(fields)
            .build());
  }

  /**
   * A function scope reuses the resolvers of the block that defines it, so a function sees its
   * sibling functions and those of the enclosing blocks.
   */
  static Scope function(
      Function function,
      FunctionResolver functions,
      RulesetAst.Version version,
      FieldResolver fields) {
    return AutoOneOf_Scope.functionScope(
        new $AutoValue_Scope_FunctionScope.Builder()
            .function(function)
            .definedFunctions(functions)
            .rulesVersion(version)
            .definedFields(fields)
            .build());
  }

  /** The whole ruleset, with its top-level functions. */
  @AutoValue
  public abstract static class RulesetScope {
    /**
     * The whole AST; the rules version is read from it rather than stored beside it.
     */
    public abstract RulesetAst ruleset();

    public abstract FunctionResolver definedFunctions();

    /**
     * Holds the fields of every service in the ruleset, merged into one resolver.
     */
    public abstract FieldResolver definedFields();

    /**
     * Each setter must be called before build, which fails when a property was never set.
     */
    @AutoValue.Builder
    abstract static class Builder {
      abstract Builder ruleset(RulesetAst ruleset);

      abstract Builder definedFunctions(FunctionResolver definedFunctions);

      abstract Builder definedFields(FieldResolver definedFields);

      abstract RulesetScope build();
    }
  }

  /** A service block. */
  @AutoValue
  public abstract static class ServiceScope {
    public abstract ServiceRule service();

    public abstract FunctionResolver definedFunctions();

    public abstract RulesetAst.Version rulesVersion();

    public abstract FieldResolver definedFields();

    @AutoValue.Builder
    abstract static class Builder {
      abstract Builder service(ServiceRule service);

      abstract Builder definedFunctions(FunctionResolver definedFunctions);

      abstract Builder rulesVersion(RulesetAst.Version rulesVersion);

      abstract Builder definedFields(FieldResolver definedFields);

      abstract ServiceScope build();
    }
  }

  /** A match block; its fields include the captures of its path and of the enclosing paths. */
  @AutoValue
  public abstract static class MatchScope {
    public abstract MatchRule match();

    public abstract FunctionResolver definedFunctions();

    /**
     * Copied from the enclosing service rule's name and handed on to nested matches and
     * permissions.
     */
    public abstract String serviceName();

    public abstract RulesetAst.Version rulesVersion();

    /**
     * Includes the captures of this match's path and of every enclosing match path.
     */
    public abstract FieldResolver definedFields();

    @AutoValue.Builder
    abstract static class Builder {
      abstract Builder match(MatchRule match);

      abstract Builder definedFunctions(FunctionResolver definedFunctions);

      abstract Builder serviceName(String serviceName);

      abstract Builder rulesVersion(RulesetAst.Version rulesVersion);

      abstract Builder definedFields(FieldResolver definedFields);

      abstract MatchScope build();
    }
  }

  /** An allow statement; the service offers it the functions and fields of its methods. */
  @AutoValue
  public abstract static class PermissionScope {
    public abstract Permission permission();

    /**
     * Beyond the enclosing match's functions, may include ones the service offers only for this
     * allow statement.
     */
    public abstract FunctionResolver definedFunctions();

    public abstract String serviceName();

    public abstract RulesetAst.Version rulesVersion();

    /**
     * The match's fields, including its path captures, plus the globals the service defines for
     * this permission.
     */
    public abstract FieldResolver definedFields();

    @AutoValue.Builder
    abstract static class Builder {
      abstract Builder permission(Permission permission);

      abstract Builder definedFunctions(FunctionResolver definedFunctions);

      abstract Builder serviceName(String serviceName);

      abstract Builder rulesVersion(RulesetAst.Version rulesVersion);

      abstract Builder definedFields(FieldResolver definedFields);

      abstract PermissionScope build();
    }
  }

  /** A function, with the functions and fields of the block that defines it. */
  @AutoValue
  public abstract static class FunctionScope {
    public abstract Function function();

    /**
     * The same resolver as the defining block's, not narrowed to what this function calls.
     */
    public abstract FunctionResolver definedFunctions();

    public abstract RulesetAst.Version rulesVersion();

    public abstract FieldResolver definedFields();

    @AutoValue.Builder
    abstract static class Builder {
      abstract Builder function(Function function);

      abstract Builder definedFunctions(FunctionResolver definedFunctions);

      abstract Builder rulesVersion(RulesetAst.Version rulesVersion);

      abstract Builder definedFields(FieldResolver definedFields);

      abstract FunctionScope build();
    }
  }
}
