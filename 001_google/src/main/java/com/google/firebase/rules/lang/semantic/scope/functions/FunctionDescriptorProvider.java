package com.google.firebase.rules.lang.semantic.scope.functions;

import com.google.common.collect.ImmutableSet;
import com.google.firebase.rules.lang.type.FunctionDescriptor;

/** Gives the signatures of a function name, none for an unknown name. */
@FunctionalInterface
public interface FunctionDescriptorProvider {
  ImmutableSet<FunctionDescriptor> getFunctionDescriptors(String name);
}
