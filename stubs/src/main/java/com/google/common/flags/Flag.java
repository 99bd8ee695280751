// Replaces Google's internal command-line flags (com.google.common.flags.Flag). No flag is parsed
// here: a flag keeps the default it was declared with.
package com.google.common.flags;

import javax.annotation.Nullable;

/** A process-wide setting with a default value. */
public final class Flag<T> {

  @Nullable private final T value;

  private Flag(@Nullable T value) {
    this.value = value;
  }

  /** An enum flag whose default is unset ({@code null}). */
  public static <E extends Enum<E>> Flag<E> nullEnum(Class<E> type) {
    return new Flag<>(null);
  }

  @Nullable
  public T get() {
    return value;
  }
}
