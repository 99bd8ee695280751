// Replaces Google's internal provider helpers (com.google.common.inject.Providers).
package com.google.common.inject;

import javax.inject.Provider;

/** Factories of {@link Provider}s. */
public final class Providers {

  private Providers() {}

  /** A provider that always gives {@code instance}. */
  public static <T> Provider<T> of(T instance) {
    return () -> instance;
  }
}
