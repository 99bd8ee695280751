package com.google.i18n;

import com.google.common.collect.ImmutableList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A thread-safe cache of resources keyed by their message sources, locale and class loader (which
 * may be null). A cache with a {@link ResourceLoader} creates what it lacks on {@code get}; one
 * without returns null for it.
 */
public class LocaleResourceCache<T> {
  /** Creates the resource of a key that the cache lacks. */
  public interface ResourceLoader<T> {
    T create(List<String> messageSources, Locale locale, ClassLoader classLoader);
  }

  private final Map<List<Object>, T> cache = new ConcurrentHashMap<>();
  private final ResourceLoader<T> loader;

  public LocaleResourceCache(ResourceLoader<T> loader) {
    this.loader = loader;
  }

  public LocaleResourceCache() {
    this(null);
  }

  public T get(String messageSource, Locale locale, ClassLoader classLoader) {
    return get(ImmutableList.of(messageSource), locale, classLoader);
  }

  public T get(List<String> messageSources, Locale locale, ClassLoader classLoader) {
    List<Object> key = key(messageSources, locale, classLoader);
    return loader == null
        ? cache.get(key)
        : cache.computeIfAbsent(key, k -> loader.create(messageSources, locale, classLoader));
  }

  public void put(List<String> messageSources, Locale locale, ClassLoader classLoader, T value) {
    cache.put(key(messageSources, locale, classLoader), value);
  }

  public void invalidateCache() {
    cache.clear();
  }

  private static List<Object> key(List<String> sources, Locale locale, ClassLoader classLoader) {
    return Arrays.asList(ImmutableList.copyOf(sources), locale, classLoader);
  }
}
