/*
 * Holds the three inputs of a composite function resolver: a set of global descriptor providers, a
 * set of global override resolvers, and an ordered list of suppliers for shadowed resolvers. Each
 * argument is checked for null before it is stored, and the accessors return the same instances.
 * Equality, hashing and toString use all three; the two sets are compared regardless of order and
 * the list position by position.
 */
package com.google.firebase.rules.lang.semantic.scope.functions;

import com.google.async.function.ImmutableSupplier;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.firebase.rules.lang.semantic.type.FunctionResolver;

import org.jspecify.nullness.Nullable;

final class AutoValue_CompositeFunctionResolver extends CompositeFunctionResolver {

  private final ImmutableSet<FunctionDescriptorProvider> globalProviders;

  private final ImmutableSet<FunctionResolver> globalOverrides;

  /**
   * Equality sees the suppliers themselves, not the resolvers they supply, so two lists match only
   * where each pair of suppliers is equal by the suppliers' own equals.
   */
  private final ImmutableList<ImmutableSupplier<FunctionResolver>> shadowedResolvers;

  AutoValue_CompositeFunctionResolver(
      ImmutableSet<FunctionDescriptorProvider> globalProviders,
      ImmutableSet<FunctionResolver> globalOverrides,
      ImmutableList<ImmutableSupplier<FunctionResolver>> shadowedResolvers) {
    if (globalProviders == null) {
      throw new NullPointerException("Null globalProviders");
    }
    this.globalProviders = globalProviders;
    if (globalOverrides == null) {
      throw new NullPointerException("Null globalOverrides");
    }
    this.globalOverrides = globalOverrides;
    if (shadowedResolvers == null) {
      throw new NullPointerException("Null shadowedResolvers");
    }
    this.shadowedResolvers = shadowedResolvers;
  }

  @Override
  ImmutableSet<FunctionDescriptorProvider> globalProviders() {
    return globalProviders;
  }

  @Override
  ImmutableSet<FunctionResolver> globalOverrides() {
    return globalOverrides;
  }

  @Override
  ImmutableList<ImmutableSupplier<FunctionResolver>> shadowedResolvers() {
    return shadowedResolvers;
  }

  @Override
  public String toString() {
    return "CompositeFunctionResolver{"
        + "globalProviders=" + globalProviders + ", "
        + "globalOverrides=" + globalOverrides + ", "
        + "shadowedResolvers=" + shadowedResolvers
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof CompositeFunctionResolver) {
      CompositeFunctionResolver that = (CompositeFunctionResolver) o;
      return this.globalProviders.equals(that.globalProviders())
          && this.globalOverrides.equals(that.globalOverrides())
          && this.shadowedResolvers.equals(that.shadowedResolvers());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field's hash is XORed in after a multiply by 1000003, which shifts the earlier
    // contributions, so the same three hashes taken in another order give a different result.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= globalProviders.hashCode();
    h$ *= 1000003;
    h$ ^= globalOverrides.hashCode();
    h$ *= 1000003;
    h$ ^= shadowedResolvers.hashCode();
    return h$;
  }

}
