package com.google.cloud.datastore.core.util;

import com.google.cloud.datastore.core.exception.DatastoreException;

/** Takes a value, or fails with a {@link DatastoreException}. */
@FunctionalInterface
public interface DatastoreConsumer<T> {
  void accept(T input) throws DatastoreException;
}
