package com.google.cloud.datastore.emulator.impl.util;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.SetMultimap;

import java.util.Set;

import javax.annotation.concurrent.NotThreadSafe;

/**
 * A many-to-many relation between keys and values, indexed both ways. The caller must synchronize
 * access.
 */
@NotThreadSafe
public final class BiSetMultimap<K, V> {
  private final SetMultimap<K, V> valuesByKey = HashMultimap.create();
  private final SetMultimap<V, K> keysByValue = HashMultimap.create();

  public void addKeysByValue(V value, ImmutableSet<K> keys) {
    keys.forEach(key -> addEntry(key, value));
  }

  public void addEntry(K key, V value) {
    valuesByKey.put(key, value);
    keysByValue.put(value, key);
  }

  public void removeByValue(V value) {
    keysByValue.removeAll(value).forEach(key -> valuesByKey.remove(key, value));
  }

  /** Returns a copy, so the caller may change this multimap while it iterates the result. */
  public Set<V> getByKeys(Set<K> keys) {
    return keys.stream()
        .flatMap(key -> valuesByKey.get(key).stream())
        .collect(ImmutableSet.toImmutableSet());
  }

  public ImmutableSet<K> getByValue(V value) {
    return ImmutableSet.copyOf(keysByValue.get(value));
  }
}
