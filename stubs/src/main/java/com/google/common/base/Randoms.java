// Replaces the internal Guava class com.google.common.base.Randoms: shared sources of randomness.
package com.google.common.base;

import java.security.SecureRandom;

/** Shared sources of randomness. */
public final class Randoms {
  private static final SecureRandom SECURE_RANDOM = new SecureRandom();

  private Randoms() {}

  /** Returns a shared, thread-safe {@link SecureRandom}. */
  public static SecureRandom secureRandom() {
    return SECURE_RANDOM;
  }
}
