/*
 * Pairs a function name with a set of function descriptors and gives the pair value semantics. A
 * null argument raises a NullPointerException whose message names it, and the name is checked
 * first. Two resolvers are equal when their names match exactly, case included, and their
 * descriptor sets hold equal elements in any order, so the same descriptors added in a different
 * order still compare equal.
 */
package com.google.firebase.rules.lang.semantic.scope.functions;

import com.google.common.collect.ImmutableSet;
import com.google.firebase.rules.lang.type.FunctionDescriptor;

import org.jspecify.nullness.Nullable;

final class AutoValue_DescriptorFunctionResolver extends DescriptorFunctionResolver {

  private final String name;

  private final ImmutableSet<FunctionDescriptor> descriptors;

  AutoValue_DescriptorFunctionResolver(
      String name,
      ImmutableSet<FunctionDescriptor> descriptors) {
    if (name == null) {
      throw new NullPointerException("Null name");
    }
    this.name = name;
    if (descriptors == null) {
      throw new NullPointerException("Null descriptors");
    }
    this.descriptors = descriptors;
  }

  @Override
  protected String name() {
    return name;
  }

  @Override
  protected ImmutableSet<FunctionDescriptor> descriptors() {
    return descriptors;
  }

  @Override
  public String toString() {
    return "DescriptorFunctionResolver{"
        + "name=" + name + ", "
        + "descriptors=" + descriptors
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DescriptorFunctionResolver) {
      DescriptorFunctionResolver that = (DescriptorFunctionResolver) o;
      return this.name.equals(that.name())
          && this.descriptors.equals(that.descriptors());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= name.hashCode();
    h$ *= 1000003;
    h$ ^= descriptors.hashCode();
    return h$;
  }

}
