package com.google.firebase.rules.lang.semantic.validators;

import com.google.common.collect.ImmutableSet;
import com.google.firebase.rules.v1.Issue;

/** Finds the issues of one kind in a compiled ruleset. */
public interface SemanticValidator<T> {
  ImmutableSet<Issue> check(T object);
}
