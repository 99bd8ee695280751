package com.google.firebase.rules.runtime.utils;

import com.google.common.base.Pair;
import com.google.common.collect.ImmutableList;

import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

/** A read-only view of a part of a list; taking and dropping elements copies nothing. */
public final class ListView<T> implements Iterable<T> {
  private final List<T> list;

  private ListView(List<T> list) {
    this.list = list;
  }

  public static <T> ListView<T> of(List<T> list) {
    return new ListView<>(list);
  }

  public static <T> ListView<T> empty() {
    return new ListView<>(ImmutableList.of());
  }

  public int size() {
    return list.size();
  }

  public boolean isEmpty() {
    return list.isEmpty();
  }

  public T get(int index) {
    return list.get(index);
  }

  public T head() {
    return list.get(0);
  }

  /** All elements but the first. */
  public ListView<T> tail() {
    return drop(1);
  }

  /** The first {@code count} elements. */
  public ListView<T> take(int count) {
    return of(list.subList(0, count));
  }

  /** All elements but the first {@code count}. */
  public ListView<T> drop(int count) {
    return of(list.subList(count, list.size()));
  }

  /**
   * Splits before the first element that meets the predicate: the first part holds the elements
   * before it, the second that element and those after it.
   */
  public Pair<ListView<T>, ListView<T>> splitAt(Predicate<? super T> predicate) {
    int index = 0;
    while (index < list.size() && !predicate.test(list.get(index))) {
      index++;
    }
    return Pair.of(take(index), drop(index));
  }

  @Override
  public Iterator<T> iterator() {
    return list.iterator();
  }
}
