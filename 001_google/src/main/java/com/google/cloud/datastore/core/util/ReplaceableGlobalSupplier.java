package com.google.cloud.datastore.core.util;

import java.util.ArrayDeque;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nullable;

/**
 * A memoized {@link Supplier} that can be replaced for testing such that all calls for the scope of
 * the test will use the testing supplier.
 *
 * @param <K> The type of cache-key
 * @param <T> The type of instance.
 */
public abstract class ReplaceableGlobalSupplier<K, T> implements Supplier<T> {

  /**
   * Stack of test replacements; the most recent push wins, so nested replacements shadow outer
   * ones.
   */
  @Nullable private ArrayDeque<T> mocked = new ArrayDeque<>();

  private Supplier<T> value;
  
  /**
   * Creates a {@link ReplaceableGlobalSupplier} with the given key supplier that, when needed,
   * creates the instances using {@code makeValue}.
   *
   * @param getKey supplier of the key
   * @param makeValue function that create an instance of T given the provided key.
   * @return A replaceable global for the given function.
   */
  @CheckReturnValue
  public static <K, T> ReplaceableGlobalSupplier<K, T> create(
      Supplier<K> getKey, Function<K, T> makeValue) {
    return new ReplaceableGlobalSupplier<K, T>() {
      @Override
      public K key() {
        return getKey.get();
      }

      @Override
      protected T buildWithKey(K key) {
        return makeValue.apply(key);
      }
    };
  }

  /**
   * Returns the key for the cached instance.
   */
  public abstract K key();

  /**
   * Implemented by subclass to return the instance of {@code T} for the given key, which is then
   * memoized.
   */
  protected abstract T buildWithKey(K key);

  /** Creates a {@link ReplaceableGlobalSupplier}. */
  public ReplaceableGlobalSupplier() {
    // Builds the memoized supplier at construction so get() never sees a null value.
    reset();
  }

  @Override
  public T get() {
    if (!mocked.isEmpty()) {
      // A replacement is returned without calling key() or building the real instance.
      return mocked.getFirst();
    }
    return value.get();
  }

  /**
   * Until {@link AutoCloseable#close}, all calls to {@link #get} will return {@code mockT}.
   *
   * <p>This returns an {@link AutoCloseable} that undos the call to mock the given {@code mockT}.
   * The user must ensure that resources are cleared in order.
   */
  @CheckReturnValue
  public AutoCloseable replaceForTestingWith(T mockT) {
    mocked.push(mockT);
    return () -> {
      // Pops before checking, so closing out of order still removes the top entry and then throws.
      T out = mocked.pop();
      if (out != mockT) {
        throw new IllegalArgumentException("Must pop in order.");
      }
    };
  }

  /** Resets the memoized instances. */
  public void reset() {
    // Discards all memoized instances; the next get() rebuilds through key() and buildWithKey.
    // Test replacements in mocked are kept.
    value = DatastoreSuppliers.memoizeForKey(this::key, this::buildWithKey);
  }
}
