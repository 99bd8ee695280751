package com.google.firebase.rules.lang.semantic.scope.fields;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.firebase.rules.lang.semantic.type.FieldResolver;
import com.google.firebase.rules.lang.type.FieldDescriptor;

import java.util.Optional;
import java.util.stream.Stream;

/**
 * The fields of a scope: the service's fields, shadowed by the captures of the enclosing match
 * paths, the innermost first.
 */
@AutoValue
public abstract class CompositeFieldResolver implements FieldResolver {
  protected abstract ImmutableSet<FieldDescriptor> globalDescriptors();

  /** Innermost first. */
  protected abstract ImmutableList<ImmutableSet<FieldDescriptor>> shadowedDescriptors();

  public static CompositeFieldResolver create(ImmutableSet<FieldDescriptor> globalDescriptors) {
    return new AutoValue_CompositeFieldResolver(globalDescriptors, ImmutableList.of());
  }

  /** This resolver with the fields shadowing all others. */
  public CompositeFieldResolver withShadowing(ImmutableSet<FieldDescriptor> fields) {
    return new AutoValue_CompositeFieldResolver(
        globalDescriptors(),
        ImmutableList.<ImmutableSet<FieldDescriptor>>builder()
            .add(fields)
            .addAll(shadowedDescriptors())
            .build());
  }

  /** This resolver with other service fields. */
  public CompositeFieldResolver withGlobals(ImmutableSet<FieldDescriptor> globalDescriptors) {
    return new AutoValue_CompositeFieldResolver(globalDescriptors, shadowedDescriptors());
  }

  @Override
  public Optional<FieldDescriptor> resolve(String name) {
    return Stream.concat(shadowedDescriptors().stream(), Stream.of(globalDescriptors()))
        .flatMap(ImmutableSet::stream)
        .filter(field -> field.name().equals(name))
        .findFirst();
  }
}
