/*
 * Immutable pairing of a service name with the set of permission descriptors for that service. The
 * nested Builder is the only way to create one. Its setters reject null, and build requires both
 * values to be set. Equality and hashing use the name and the set together.
 */
package com.google.firebase.rules.lang.type;

import com.google.common.collect.ImmutableSet;

import org.jspecify.nullness.Nullable;

final class AutoValue_ServiceDescriptor extends ServiceDescriptor {

  private final String service;

  private final ImmutableSet<PermissionDescriptor> permissions;

  /**
   * Private, so instances exist only through Builder.build, which has already checked both values
   * for null.
   */
  private AutoValue_ServiceDescriptor(
      String service,
      ImmutableSet<PermissionDescriptor> permissions) {
    this.service = service;
    this.permissions = permissions;
  }

  @Override
  public String service() {
    return service;
  }

  @Override
  public ImmutableSet<PermissionDescriptor> permissions() {
    return permissions;
  }

  @Override
  public String toString() {
    return "ServiceDescriptor{"
        + "service=" + service + ", "
        + "permissions=" + permissions
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Compares through the accessors, so any ServiceDescriptor implementation with the same name
    // and an equal permission set is equal.
    if (o instanceof ServiceDescriptor) {
      ServiceDescriptor that = (ServiceDescriptor) o;
      return this.service.equals(that.service())
          && this.permissions.equals(that.permissions());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Multiplies by 1000003 before XOR-ing in each hash, in the same order as equals.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= service.hashCode();
    h$ *= 1000003;
    h$ ^= permissions.hashCode();
    return h$;
  }

  static final class Builder extends ServiceDescriptor.Builder {
    private String service;
    private ImmutableSet<PermissionDescriptor> permissions;
    @Override
    public ServiceDescriptor.Builder service(String service) {
      if (service == null) {
        throw new NullPointerException("Null service");
      }
      this.service = service;
      return this;
    }
    @Override
    public ServiceDescriptor.Builder permissions(ImmutableSet<PermissionDescriptor> permissions) {
      if (permissions == null) {
        throw new NullPointerException("Null permissions");
      }
      this.permissions = permissions;
      return this;
    }
    @Override
    public ServiceDescriptor build() {
      // Reports both properties when neither is set, for example "Missing required properties:
      // service permissions".
      if (service == null
          || permissions == null) {
        StringBuilder missing = new StringBuilder();
        if (service == null) {
          missing.append(" service");
        }
        if (permissions == null) {
          missing.append(" permissions");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_ServiceDescriptor(
          service,
          permissions);
    }
  }

}
