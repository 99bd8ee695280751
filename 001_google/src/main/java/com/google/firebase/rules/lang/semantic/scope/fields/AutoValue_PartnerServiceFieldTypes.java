/*
 * Wraps one Services registry as a value: the constructor refuses null, and services() hands the
 * registry back to the base class's lookups. Equality and hashing follow the registry's own equals
 * and hashCode.
 */
package com.google.firebase.rules.lang.semantic.scope.fields;

import com.google.firebase.rules.partners.services.Services;

import org.jspecify.nullness.Nullable;

final class AutoValue_PartnerServiceFieldTypes extends PartnerServiceFieldTypes {

  private final Services services;

  AutoValue_PartnerServiceFieldTypes(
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
    return "PartnerServiceFieldTypes{"
        + "services=" + services
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof PartnerServiceFieldTypes) {
      PartnerServiceFieldTypes that = (PartnerServiceFieldTypes) o;
      return this.services.equals(that.services());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // The seed 1 times 1000003 gives 1000003, and then the registry's hash is XORed in; for a hash
    // of 5 the result is 1000006.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= services.hashCode();
    return h$;
  }

}
