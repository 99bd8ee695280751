/*
 * Holds the two inputs of a composite field resolver, a set of global field descriptors and an
 * ordered list of descriptor sets, and gives them value semantics. The constructor rejects null
 * for either one, the accessors return the stored references, and equals, hashCode and toString
 * are built from exactly these two values, so resolvers built from equal collections can stand in
 * for each other as map keys.
 */
package com.google.firebase.rules.lang.semantic.scope.fields;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.firebase.rules.lang.type.FieldDescriptor;

import org.jspecify.nullness.Nullable;

abstract class $AutoValue_CompositeFieldResolver extends CompositeFieldResolver {

  private final ImmutableSet<FieldDescriptor> globalDescriptors;

  /**
   * List order is part of equality, so the same sets in a different order make a different
   * resolver.
   */
  private final ImmutableList<ImmutableSet<FieldDescriptor>> shadowedDescriptors;

  $AutoValue_CompositeFieldResolver(
      ImmutableSet<FieldDescriptor> globalDescriptors,
      ImmutableList<ImmutableSet<FieldDescriptor>> shadowedDescriptors) {
    // The checks run in field order, so a null first argument is the one reported even when the
    // second is also null.
    if (globalDescriptors == null) {
      throw new NullPointerException("Null globalDescriptors");
    }
    this.globalDescriptors = globalDescriptors;
    if (shadowedDescriptors == null) {
      throw new NullPointerException("Null shadowedDescriptors");
    }
    this.shadowedDescriptors = shadowedDescriptors;
  }

  @Override
  protected ImmutableSet<FieldDescriptor> globalDescriptors() {
    return globalDescriptors;
  }

  @Override
  protected ImmutableList<ImmutableSet<FieldDescriptor>> shadowedDescriptors() {
    return shadowedDescriptors;
  }

  @Override
  public String toString() {
    return "CompositeFieldResolver{"
        + "globalDescriptors=" + globalDescriptors + ", "
        + "shadowedDescriptors=" + shadowedDescriptors
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof CompositeFieldResolver) {
      CompositeFieldResolver that = (CompositeFieldResolver) o;
      return this.globalDescriptors.equals(that.globalDescriptors())
          && this.shadowedDescriptors.equals(that.shadowedDescriptors());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= globalDescriptors.hashCode();
    h$ *= 1000003;
    h$ ^= shadowedDescriptors.hashCode();
    return h$;
  }

}
