package com.google.firebase.rules.runtime.common;

import javax.annotation.Nullable;

/**
 * A node of a chain of values that points to its parent, such as the scopes in which an expression
 * is evaluated: a ruleset, its service, the match blocks down to the request's path, a function.
 */
public class ParentPointer<T> {
  @Nullable private final ParentPointer<T> parent;
  private final T value;

  private ParentPointer(@Nullable ParentPointer<T> parent, T value) {
    this.parent = parent;
    this.value = value;
  }

  public static <T> ParentPointer<T> root(T value) {
    return new ParentPointer<>(null, value);
  }

  public ParentPointer<T> makeChild(T value) {
    return new ParentPointer<>(this, value);
  }

  /** The enclosing node; null at the root. */
  @Nullable
  public ParentPointer<T> parent() {
    return parent;
  }

  public T value() {
    return value;
  }
}
