/*
 * Immutable description of what one standard method permits: the method kind, a set of field
 * descriptors and a set of function descriptors. Instances come only from the nested Builder. Its
 * setters reject null, and its build call requires all three values. Equality and hashing compare
 * all three, and set equality ignores element order.
 */
package com.google.firebase.rules.lang.type;

import com.google.common.collect.ImmutableSet;

import org.jspecify.nullness.Nullable;

final class AutoValue_PermissionDescriptor extends PermissionDescriptor {

  private final Method.StandardMethods permissionType;

  private final ImmutableSet<FieldDescriptor> fields;

  private final ImmutableSet<FunctionDescriptor> functions;

  /**
   * Private constructor with no null checks. build has already guaranteed that all three values
   * are non-null when it calls this.
   */
  private AutoValue_PermissionDescriptor(
      Method.StandardMethods permissionType,
      ImmutableSet<FieldDescriptor> fields,
      ImmutableSet<FunctionDescriptor> functions) {
    this.permissionType = permissionType;
    this.fields = fields;
    this.functions = functions;
  }

  @Override
  public Method.StandardMethods permissionType() {
    return permissionType;
  }

  @Override
  public ImmutableSet<FieldDescriptor> fields() {
    return fields;
  }

  @Override
  public ImmutableSet<FunctionDescriptor> functions() {
    return functions;
  }

  @Override
  public String toString() {
    return "PermissionDescriptor{"
        + "permissionType=" + permissionType + ", "
        + "fields=" + fields + ", "
        + "functions=" + functions
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Compares through the accessors, so another PermissionDescriptor implementation with the same
    // method kind and equal sets counts as equal.
    if (o instanceof PermissionDescriptor) {
      PermissionDescriptor that = (PermissionDescriptor) o;
      return this.permissionType.equals(that.permissionType())
          && this.fields.equals(that.fields())
          && this.functions.equals(that.functions());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Combines the three hashes in the same order as equals, multiplying by 1000003 before each
    // XOR. Set hashes do not depend on order, which matches set equality.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= permissionType.hashCode();
    h$ *= 1000003;
    h$ ^= fields.hashCode();
    h$ *= 1000003;
    h$ ^= functions.hashCode();
    return h$;
  }

  static final class Builder extends PermissionDescriptor.Builder {
    /**
     * All three start null and none has a default, so every one must be set before build or it
     * throws.
     */
    private Method.StandardMethods permissionType;
    private ImmutableSet<FieldDescriptor> fields;
    private ImmutableSet<FunctionDescriptor> functions;
    @Override
    public PermissionDescriptor.Builder permissionType(Method.StandardMethods permissionType) {
      if (permissionType == null) {
        throw new NullPointerException("Null permissionType");
      }
      this.permissionType = permissionType;
      return this;
    }
    @Override
    public PermissionDescriptor.Builder fields(ImmutableSet<FieldDescriptor> fields) {
      if (fields == null) {
        throw new NullPointerException("Null fields");
      }
      this.fields = fields;
      return this;
    }
    @Override
    public PermissionDescriptor.Builder functions(ImmutableSet<FunctionDescriptor> functions) {
      if (functions == null) {
        throw new NullPointerException("Null functions");
      }
      this.functions = functions;
      return this;
    }
    @Override
    public PermissionDescriptor build() {
      // Lists every absent property in one message. For example, with only fields set, build
      // throws "Missing required properties: permissionType functions".
      if (permissionType == null
          || fields == null
          || functions == null) {
        StringBuilder missing = new StringBuilder();
        if (permissionType == null) {
          missing.append(" permissionType");
        }
        if (fields == null) {
          missing.append(" fields");
        }
        if (functions == null) {
          missing.append(" functions");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_PermissionDescriptor(
          permissionType,
          fields,
          functions);
    }
  }

}
