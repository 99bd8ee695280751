package com.google.async.function;

import com.google.async.threadsafety.annotations.ThreadSafe;

/** A supplier that may be called from any thread. */
@FunctionalInterface
@ThreadSafe
public interface ThreadSafeSupplier<T> {
  T get();
}
