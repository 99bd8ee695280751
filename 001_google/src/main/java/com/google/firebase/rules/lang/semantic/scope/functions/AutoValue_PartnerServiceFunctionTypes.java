/*
 * Wraps one Services registry as the state of the partner-service function types, rejects null
 * when built, and returns the registry unchanged from services(). Equality and hashing depend only
 * on the registry, so two instances built over equal registries are equal, and toString prints the
 * registry between braces.
 */
package com.google.firebase.rules.lang.semantic.scope.functions;

import com.google.firebase.rules.partners.services.Services;

import org.jspecify.nullness.Nullable;

final class AutoValue_PartnerServiceFunctionTypes extends PartnerServiceFunctionTypes {

  private final Services services;

  AutoValue_PartnerServiceFunctionTypes(
      Services services) {
    if (services == null) {
      throw new NullPointerException("Null services");
    }
    this.services = services;
  }

  @Override
  protected Services services() {
    return services;
  }

  @Override
  public String toString() {
    return "PartnerServiceFunctionTypes{"
        + "services=" + services
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof PartnerServiceFunctionTypes) {
      PartnerServiceFunctionTypes that = (PartnerServiceFunctionTypes) o;
      return this.services.equals(that.services());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= services.hashCode();
    return h$;
  }

}
