package com.google.cloud.datastore.core.util;

import com.google.cloud.datastore.core.exception.DatastoreException;

/** Supplies a value, or fails with a {@link DatastoreException}. */
@FunctionalInterface
public interface DatastoreSupplier<T> {
  T get() throws DatastoreException;
}
