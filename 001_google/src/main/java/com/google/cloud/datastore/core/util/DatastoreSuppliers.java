package com.google.cloud.datastore.core.util;

import java.util.Objects;
import java.util.function.Function;
import java.util.function.Supplier;

/** Factories of suppliers. */
public final class DatastoreSuppliers {

  private DatastoreSuppliers() {}

  /**
   * A supplier of the value made from the current key, which makes the value again only when the
   * key changes.
   */
  public static <K, T> Supplier<T> memoizeForKey(
      Supplier<K> getKey, Function<? super K, ? extends T> makeValue) {
    return new Supplier<T>() {
      private K key;
      private T value;
      private boolean made;

      @Override
      public synchronized T get() {
        K currentKey = getKey.get();
        if (!made || !Objects.equals(key, currentKey)) {
          value = makeValue.apply(currentKey);
          key = currentKey;
          made = true;
        }
        return value;
      }
    };
  }
}
