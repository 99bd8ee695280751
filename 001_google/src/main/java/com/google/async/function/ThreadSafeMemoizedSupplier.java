package com.google.async.function;

/** A thread-safe supplier that computes its value once. */
public interface ThreadSafeMemoizedSupplier<T> extends ThreadSafeSupplier<T> {
  /** Whether the value has been computed. */
  boolean isLoaded();
}
