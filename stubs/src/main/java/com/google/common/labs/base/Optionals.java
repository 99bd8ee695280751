// Replaces Google's internal Optional helpers: only the two-Optional match is used.
package com.google.common.labs.base;

import java.util.Optional;
import java.util.function.BiPredicate;

/** Helpers for {@link Optional}s. */
public final class Optionals {
  private Optionals() {}

  /**
   * True when both are empty, false when only one is, and otherwise the predicate's answer for the
   * two values.
   */
  public static <A, B> boolean match(
      Optional<A> first, Optional<B> second, BiPredicate<? super A, ? super B> predicate) {
    if (first.isPresent() != second.isPresent()) {
      return false;
    }
    return !first.isPresent() || predicate.test(first.get(), second.get());
  }
}
