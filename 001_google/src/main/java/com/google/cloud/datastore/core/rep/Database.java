/*
 * Immutable pairing of a DatabaseRef with an instance string, created only through the AutoValue
 * builder.
 */
package com.google.cloud.datastore.core.rep;

import com.google.auto.value.AutoValue;

/** Database definition */
@AutoValue
public abstract class Database {

  // ---------------------------------------------------------------------------------------------
  // Stored-properties
  // ---------------------------------------------------------------------------------------------

  public abstract DatabaseRef databaseRef();

  public abstract String instance();

  // ---------------------------------------------------------------------------------------------
  // Builder
  // ---------------------------------------------------------------------------------------------

  public static Builder builder() {
    // The builder starts empty, and build() fails unless both databaseRef and instance were set,
    // since neither property is marked nullable.
    return new AutoValue_Database.Builder();
  }

  @AutoValue.Builder
  public abstract static class Builder {

    public abstract Builder databaseRef(DatabaseRef databaseRef);

    public abstract Builder instance(String instance);

    public abstract Database build();
  }
}
