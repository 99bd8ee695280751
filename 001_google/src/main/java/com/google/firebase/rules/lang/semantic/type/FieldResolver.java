package com.google.firebase.rules.lang.semantic.type;

import com.google.firebase.rules.lang.type.FieldDescriptor;

import java.util.Optional;

/** Answers which variables, such as {@code request} or a path capture, a scope defines. */
public interface FieldResolver {
  /** The innermost definition of the name. */
  Optional<FieldDescriptor> resolve(String name);
}
