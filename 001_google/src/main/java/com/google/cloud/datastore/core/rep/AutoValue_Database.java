/*
 * Pairs a DatabaseRef with an instance name as an immutable value, and rejects null for either
 * one. Equality, hashing and toString cover both values. The nested Builder collects the two
 * values through chained setters. Its build() throws IllegalStateException naming whichever of
 * them is still unset.
 */
package com.google.cloud.datastore.core.rep;

import org.jspecify.nullness.Nullable;

final class AutoValue_Database extends Database {

  private final DatabaseRef databaseRef;

  private final String instance;

  /**
   * databaseRef is checked first, so when both values are null the exception names databaseRef.
   */
  AutoValue_Database(
      DatabaseRef databaseRef,
      String instance) {
    if (databaseRef == null) {
      throw new NullPointerException("Null databaseRef");
    }
    this.databaseRef = databaseRef;
    if (instance == null) {
      throw new NullPointerException("Null instance");
    }
    this.instance = instance;
  }

  @Override
  public DatabaseRef databaseRef() {
    return databaseRef;
  }

  @Override
  public String instance() {
    return instance;
  }

  @Override
  public String toString() {
    return "Database{"
        + "databaseRef=" + databaseRef + ", "
        + "instance=" + instance
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any Database, reading the other object through its accessors; both values must
    // match.
    if (o instanceof Database) {
      Database that = (Database) o;
      return this.databaseRef.equals(that.databaseRef())
          && this.instance.equals(that.instance());
    }
    return false;
  }

  /**
   * Multiplies by 1000003 before XOR-ing in each hash, first the DatabaseRef's and then the
   * instance string's.
   */
  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= databaseRef.hashCode();
    h$ *= 1000003;
    h$ ^= instance.hashCode();
    return h$;
  }

  /**
   * Both fields start null and each setter rejects null, so a value can be missing from the build
   * only if its setter was never called.
   */
  static final class Builder extends Database.Builder {
    private DatabaseRef databaseRef;
    private String instance;
    Builder() {
    }
    @Override
    public Database.Builder databaseRef(DatabaseRef databaseRef) {
      if (databaseRef == null) {
        throw new NullPointerException("Null databaseRef");
      }
      this.databaseRef = databaseRef;
      return this;
    }
    @Override
    public Database.Builder instance(String instance) {
      if (instance == null) {
        throw new NullPointerException("Null instance");
      }
      this.instance = instance;
      return this;
    }
    /**
     * Reports every missing value together; a Builder with neither value set fails with "Missing
     * required properties: databaseRef instance".
     */
    @Override
    public Database build() {
      if (this.databaseRef == null
          || this.instance == null) {
        StringBuilder missing = new StringBuilder();
        if (this.databaseRef == null) {
          missing.append(" databaseRef");
        }
        if (this.instance == null) {
          missing.append(" instance");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_Database(
          this.databaseRef,
          this.instance);
    }
  }

}
