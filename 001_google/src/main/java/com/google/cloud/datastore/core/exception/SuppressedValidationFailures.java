package com.google.cloud.datastore.core.exception;

import com.google.cloud.datastore.logs.ProblemCode;
import com.google.common.collect.ImmutableSet;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Collects the rules that a request broke but that are not enforced for it, so that they can be
 * reported instead of failing the request.
 */
public final class SuppressedValidationFailures {

  private final Set<ProblemCode> problemCodes = new LinkedHashSet<>();

  /** Records a broken rule that is not enforced. */
  public synchronized void add(ProblemCode problemCode) {
    problemCodes.add(problemCode);
  }

  /** The broken rules recorded so far, in the order first recorded. */
  public synchronized ImmutableSet<ProblemCode> problemCodes() {
    return ImmutableSet.copyOf(problemCodes);
  }
}
