/*
 * Holds the state used to type user-defined functions: a cycle-and-depth guard, a multimap from
 * names to functions, and a map from each function to its resolver. The constructor checks the
 * three for null in that order before storing each one, and the accessors return the stored
 * instances. Equality and hashing include the guard, so two instances with the same functions but
 * different guard states are not equal.
 */
package com.google.firebase.rules.lang.semantic.scope.functions;

import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.ImmutableMap;
import com.google.firebase.rules.runtime.v1.Function;

import org.jspecify.nullness.Nullable;

final class AutoValue_UserDefinedFunctionTypes extends UserDefinedFunctionTypes {

  private final CycleAndDepthGuard cycleAndDepthGuard;

  /**
   * A list multimap lets one name carry several functions, and equality compares each name's list
   * in order, so the same functions listed in another order make a different value.
   */
  private final ImmutableListMultimap<String, Function> functions;

  /**
   * Map equality ignores the order of entries and relies on Function's equals for the keys.
   */
  private final ImmutableMap<Function, UserDefinedFunctionResolver> resolvers;

  AutoValue_UserDefinedFunctionTypes(
      CycleAndDepthGuard cycleAndDepthGuard,
      ImmutableListMultimap<String, Function> functions,
      ImmutableMap<Function, UserDefinedFunctionResolver> resolvers) {
    if (cycleAndDepthGuard == null) {
      throw new NullPointerException("Null cycleAndDepthGuard");
    }
    this.cycleAndDepthGuard = cycleAndDepthGuard;
    if (functions == null) {
      throw new NullPointerException("Null functions");
    }
    this.functions = functions;
    if (resolvers == null) {
      throw new NullPointerException("Null resolvers");
    }
    this.resolvers = resolvers;
  }

  @Override
  CycleAndDepthGuard cycleAndDepthGuard() {
    return cycleAndDepthGuard;
  }

  @Override
  ImmutableListMultimap<String, Function> functions() {
    return functions;
  }

  @Override
  ImmutableMap<Function, UserDefinedFunctionResolver> resolvers() {
    return resolvers;
  }

  @Override
  public String toString() {
    return "UserDefinedFunctionTypes{"
        + "cycleAndDepthGuard=" + cycleAndDepthGuard + ", "
        + "functions=" + functions + ", "
        + "resolvers=" + resolvers
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof UserDefinedFunctionTypes) {
      UserDefinedFunctionTypes that = (UserDefinedFunctionTypes) o;
      return this.cycleAndDepthGuard.equals(that.cycleAndDepthGuard())
          && this.functions.equals(that.functions())
          && this.resolvers.equals(that.resolvers());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= cycleAndDepthGuard.hashCode();
    h$ *= 1000003;
    h$ ^= functions.hashCode();
    h$ *= 1000003;
    h$ ^= resolvers.hashCode();
    return h$;
  }

}
