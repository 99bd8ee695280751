// Replaces Google's internal two-value tuple (com.google.common.base.Pair).
package com.google.common.base;

import java.util.Comparator;
import java.util.Objects;
import javax.annotation.Nullable;

/** An immutable pair of values, equal to another pair of equal values. */
public final class Pair<A, B> {

  @Nullable public final A first;
  @Nullable public final B second;

  private Pair(@Nullable A first, @Nullable B second) {
    this.first = first;
    this.second = second;
  }

  public static <A, B> Pair<A, B> of(@Nullable A first, @Nullable B second) {
    return new Pair<>(first, second);
  }

  @Nullable
  public A getFirst() {
    return first;
  }

  @Nullable
  public B getSecond() {
    return second;
  }

  /** Orders pairs by their first values alone. */
  public static <A extends Comparable<? super A>, B> Comparator<Pair<A, B>> compareByFirst() {
    return Comparator.comparing(Pair::getFirst);
  }

  @Override
  public boolean equals(@Nullable Object o) {
    return o instanceof Pair
        && Objects.equals(first, ((Pair<?, ?>) o).first)
        && Objects.equals(second, ((Pair<?, ?>) o).second);
  }

  @Override
  public int hashCode() {
    return Objects.hash(first, second);
  }

  @Override
  public String toString() {
    return "(" + first + ", " + second + ")";
  }
}
