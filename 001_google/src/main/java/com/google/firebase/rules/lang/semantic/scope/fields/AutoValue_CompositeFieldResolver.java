/*
 * Concrete class of a CompositeFieldResolver value: its constructor hands the service's fields and
 * the innermost-first shadowing field sets to the superclass, which keeps them.
 */
package com.google.firebase.rules.lang.semantic.scope.fields;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.firebase.rules.lang.type.FieldDescriptor;

final class AutoValue_CompositeFieldResolver extends $AutoValue_CompositeFieldResolver {
  AutoValue_CompositeFieldResolver(
      ImmutableSet<FieldDescriptor> globalDescriptors,
      ImmutableList<ImmutableSet<FieldDescriptor>> shadowedDescriptors) {
    super(globalDescriptors, shadowedDescriptors);
  }
}
