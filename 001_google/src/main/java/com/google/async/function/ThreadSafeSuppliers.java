package com.google.async.function;

import com.google.async.threadsafety.annotations.ThreadSafe;
import com.google.common.base.Preconditions;
import com.google.errorprone.annotations.concurrent.LazyInit;

/**
 * This class provides:
 *
 * <ul>
 *   <li>{@link #ofInstance}, which returns a {@link ThreadSafeSupplier} for an already-computed
 *       instance.
 *   <li>{@link #memoize} which returns an {@link ThreadSafeSupplier} which lazily initialises its
 *       {@link ThreadSafeSupplier} delegate just once, in a thread safe manner.
 * </ul>
 */
public final class ThreadSafeSuppliers {
  /** Returns an {@link ThreadSafeSupplier} for an already computed value. */
  public static <@ThreadSafe.TypeParameter T> ThreadSafeSupplier<T> ofInstance(T instance) {
    return () -> instance;
  }

  /** Returns an idempotent {@code ThreadSafeSupplier} for an expensive value computation function. */
  public static <@ThreadSafe.TypeParameter T> ThreadSafeMemoizedSupplier<T> memoize(
      ThreadSafeSupplier<T> supplier) {
    return new MemoizingThreadSafeSupplier<>(supplier);
  }

  @ThreadSafe
  static class MemoizingSupplierBase<
      @ThreadSafe.TypeParameter T,
      SupplierT extends ThreadSafeSupplier<T>> {

    @LazyInit protected volatile SupplierT delegate;

    /**
     * Not volatile; safe publication relies on the write order inside get.
     */
    @LazyInit private T value;

    MemoizingSupplierBase(SupplierT delegate) {
      // Rejecting null here keeps null delegate meaning only "loaded", a null result included.
      this.delegate = Preconditions.checkNotNull(delegate);
    }

    public T get() {
      // Double-checked locking. The first check is an unsynchronized volatile read that skips the
      // lock once loaded. The second check, under the lock, stops a racing thread from calling the
      // delegate again.
      if (delegate != null) {
        synchronized (this) {
          if (delegate != null) {
            // Value must be written before the volatile write below. A reader that sees delegate
            // as null is then guaranteed to see this value. If the delegate throws, delegate stays
            // set and the next get tries again.
            value = delegate.get();
            delegate = null;
          }
        }
      }
      return value;
    }

    String delegateString() {
      // Reads the volatile field once so the null check and the use see the same reference.
      SupplierT localDelegate = this.delegate;
      return localDelegate != null ? String.valueOf(localDelegate) : String.valueOf(value);
    }
  }

  @ThreadSafe
  private static final class MemoizingThreadSafeSupplier<@ThreadSafe.TypeParameter T>
      extends MemoizingSupplierBase<T, ThreadSafeSupplier<T>>
      implements ThreadSafeMemoizedSupplier<T> {

    MemoizingThreadSafeSupplier(ThreadSafeSupplier<T> delegate) {
      super(delegate);
    }

    @Override
    public String toString() {
      String loadedString = isLoaded() ? "loaded" : "unloaded";
      String valueString = delegateString();
      // 29 is "ThreadSafeMemoizedSupplier." (27) plus "(" and ")".
      return new StringBuilder(
              29 + String.valueOf(loadedString).length() + String.valueOf(valueString).length())
          .append("ThreadSafeMemoizedSupplier.")
          .append(loadedString)
          .append("(")
          .append(valueString)
          .append(")")
          .toString();
    }

    @Override
    public boolean isLoaded() {
      // Once true, it stays true; delegate is never set back.
      return delegate == null;
    }
  }

  private ThreadSafeSuppliers() {}
}
