package com.google.i18n;

import java.util.Arrays;

/**
 * A map from {@code long} keys to objects, kept as sorted arrays. Entries are reached by index:
 * {@code for (int i = -1; (i = map.next(i)) >= 0; )} visits each in key order.
 */
public class LongObjectMap {
  private long[] keys = new long[8];
  private Object[] values = new Object[8];
  private int size;

  /** Returns the value of {@code key}, or {@code notFound} if it has none. */
  public Object lookup(long key, Object notFound) {
    int i = Arrays.binarySearch(keys, 0, size, key);
    return i >= 0 ? values[i] : notFound;
  }

  /** Sets the value of {@code key}, replacing any earlier one. */
  public void insert(long key, Object value) {
    int i = Arrays.binarySearch(keys, 0, size, key);
    if (i < 0) {
      i = -i - 1;
      if (size == keys.length) {
        keys = Arrays.copyOf(keys, size * 2);
        values = Arrays.copyOf(values, size * 2);
      }
      System.arraycopy(keys, i, keys, i + 1, size - i);
      System.arraycopy(values, i, values, i + 1, size - i);
      keys[i] = key;
      size++;
    }
    values[i] = value;
  }

  public int size() {
    return size;
  }

  /** Returns the index of the entry after index {@code i} (-1 for the first), or -1 at the end. */
  public int next(int i) {
    return i + 1 < size ? i + 1 : -1;
  }

  public long keyAt(int i) {
    return keys[i];
  }

  public Object valueAt(int i) {
    return values[i];
  }
}
