package com.google.cloud.datastore.core.rep;

import com.google.auto.value.AutoOneOf;

/** A database, or the instance that serves databases. */
@AutoOneOf(DatabaseRefOrInstance.Kind.class)
public abstract class DatabaseRefOrInstance {

  /** Which of the two it is. */
  public enum Kind {
    DATABASE_REF,
    INSTANCE
  }

  public abstract Kind getKind();

  public abstract DatabaseRef databaseRef();

  public abstract String instance();
}
