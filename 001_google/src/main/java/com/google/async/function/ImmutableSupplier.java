package com.google.async.function;

import com.google.errorprone.annotations.Immutable;

/** A thread-safe supplier whose own state never changes. */
@FunctionalInterface
@Immutable
public interface ImmutableSupplier<T> extends ThreadSafeSupplier<T> {}
