package com.google.cloud.datastore.core.rep;

import java.time.Instant;

import javax.annotation.Nullable;

/** An element of a database's schema, e.g. an index, with its state and last update time. */
public interface SchemaElement<T, B extends SchemaElement.Builder<T, B>> {

  /** The kind the element applies to, or null for every kind. */
  @Nullable
  String kind();

  SchemaChangeState state();

  /** When the state last changed, or null if unknown. */
  @Nullable
  Instant updateTime();

  B toBuilder();

  /** A builder of a schema element. */
  interface Builder<T, B extends Builder<T, B>> {
    B state(SchemaChangeState state);

    B updateTime(@Nullable Instant updateTime);

    T build();
  }
}
