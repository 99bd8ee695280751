/*
 * Bundles a user-defined function's argument identifiers, argument names and expression resolver
 * into one immutable value. The constructor checks the three in declaration order and throws a
 * NullPointerException naming the first missing one, and the accessors return the stored
 * references unchanged. Equality and hashing cover all three: both argument lists must match
 * element by element and in order, and the expression resolver is compared through its own equals.
 */
package com.google.firebase.rules.lang.semantic.scope.functions;

import com.google.common.collect.ImmutableList;
import com.google.firebase.rules.lang.semantic.type.ExpressionResolver;
import com.google.firebase.rules.runtime.v1.Identifier;

import org.jspecify.nullness.Nullable;

abstract class $AutoValue_UserDefinedFunctionTypes_UserDefinedFunctionResolver
    extends UserDefinedFunctionTypes.UserDefinedFunctionResolver {

  private final ImmutableList<Identifier> argumentIds;

  private final ImmutableList<String> argumentNames;

  private final ExpressionResolver expressionResolver;

  $AutoValue_UserDefinedFunctionTypes_UserDefinedFunctionResolver(
      ImmutableList<Identifier> argumentIds,
      ImmutableList<String> argumentNames,
      ExpressionResolver expressionResolver) {
    if (argumentIds == null) {
      throw new NullPointerException("Null argumentIds");
    }
    this.argumentIds = argumentIds;
    if (argumentNames == null) {
      throw new NullPointerException("Null argumentNames");
    }
    this.argumentNames = argumentNames;
    if (expressionResolver == null) {
      throw new NullPointerException("Null expressionResolver");
    }
    this.expressionResolver = expressionResolver;
  }

  @Override
  ImmutableList<Identifier> argumentIds() {
    return argumentIds;
  }

  @Override
  ImmutableList<String> argumentNames() {
    return argumentNames;
  }

  @Override
  ExpressionResolver expressionResolver() {
    return expressionResolver;
  }

  @Override
  public String toString() {
    return "UserDefinedFunctionResolver{"
        + "argumentIds=" + argumentIds + ", "
        + "argumentNames=" + argumentNames + ", "
        + "expressionResolver=" + expressionResolver
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof UserDefinedFunctionTypes.UserDefinedFunctionResolver) {
      UserDefinedFunctionTypes.UserDefinedFunctionResolver that = (UserDefinedFunctionTypes.UserDefinedFunctionResolver) o;
      // The comparison targets the abstract type through its accessors, so any subclass instance
      // carrying equal values counts as equal.
      return this.argumentIds.equals(that.argumentIds())
          && this.argumentNames.equals(that.argumentNames())
          && this.expressionResolver.equals(that.expressionResolver());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each step multiplies the running value by 1000003 and XORs in the next field's hash, so
    // exchanging the contents of the two argument lists changes the result; the multiplications
    // wrap silently on int overflow.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= argumentIds.hashCode();
    h$ *= 1000003;
    h$ ^= argumentNames.hashCode();
    h$ *= 1000003;
    h$ ^= expressionResolver.hashCode();
    return h$;
  }

}
