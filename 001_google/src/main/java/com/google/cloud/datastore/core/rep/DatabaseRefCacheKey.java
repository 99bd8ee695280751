package com.google.cloud.datastore.core.rep;

import com.google.auto.value.AutoValue;

/** The key of a cached value of type {@code T} of a database. */
@AutoValue
public abstract class DatabaseRefCacheKey<T> {

  public abstract DatabaseRef databaseRef();
}
