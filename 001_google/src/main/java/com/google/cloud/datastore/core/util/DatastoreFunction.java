package com.google.cloud.datastore.core.util;

import com.google.cloud.datastore.core.exception.DatastoreException;

/** Computes a value from another, or fails with a {@link DatastoreException}. */
@FunctionalInterface
public interface DatastoreFunction<A, B> {
  B apply(A input) throws DatastoreException;
}
