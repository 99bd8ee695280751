package com.google.async.function;

import com.google.async.threadsafety.annotations.ThreadSafe;
import com.google.errorprone.annotations.Immutable;
import com.google.errorprone.annotations.ImmutableTypeParameter;

/**
 * This class provides:
 *
 * <ul>
 *   <li>{@link #ofInstance}, which returns an {@link ImmutableSupplier} for an already-computed
 *       instance.
 *   <li>{@link #memoize} which returns an {@link ImmutableSupplier} which lazily initialises its
 *       {@link ImmutableSupplier} delegate just once, in a thread safe manner.
 * </ul>
 */
public final class ImmutableSuppliers {
  /** Returns an {@link ImmutableSupplier} for an already computed value. */
  public static <@ImmutableTypeParameter T> ImmutableSupplier<T> ofInstance(T instance) {
    // Every call returns the same captured reference, null included.
    return () -> instance;
  }

  /** Returns an idempotent {@code ImmutableSupplier} for an expensive value computation function. */
  public static <@ImmutableTypeParameter @ThreadSafe.TypeParameter T>
  ImmutableSupplier<T> memoize(ImmutableSupplier<T> supplier) {
    // The delegate is called at most once, on the first get; later calls return the cached result.
    return new MemoizingImmutableSupplier<>(supplier);
  }

  @Immutable
  @ThreadSafe
  private static final class MemoizingImmutableSupplier<
          @ImmutableTypeParameter @ThreadSafe.TypeParameter T>
      extends ThreadSafeSuppliers.MemoizingSupplierBase<T, ImmutableSupplier<T>>
      implements ImmutableSupplier<T> {

    MemoizingImmutableSupplier(ImmutableSupplier<T> delegate) {
      super(delegate);
    }

    /**
     * Shows the delegate before the first get and the cached value afterwards.
     */
    @Override
    public String toString() {
      String valueString = delegateString();
      // 28 is the length of "ImmutableSuppliers.memoize(" (27) plus ")" (1), so the builder is
      // sized exactly and never grows.
      return new StringBuilder(28 + String.valueOf(valueString).length())
          .append("ImmutableSuppliers.memoize(")
          .append(valueString)
          .append(")")
          .toString();
    }
  }

  private ImmutableSuppliers() {}
}
