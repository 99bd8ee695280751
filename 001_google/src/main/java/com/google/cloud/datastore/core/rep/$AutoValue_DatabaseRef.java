/*
 * Holds a DatabaseRef's four values immutably: a directory, an optional autoPartitionId, a
 * rawProjectId and a databaseId. Every value except autoPartitionId is rejected when null.
 * Equality and hashing cover all four values, and equals accepts any DatabaseRef by reading the
 * other object through its accessors. The nested Builder collects values through chained setters
 * and can start from an existing instance through toBuilder. Its autoBuild checks the three
 * required values and then creates the AutoValue_DatabaseRef subclass, which adds a cached appId.
 */
package com.google.cloud.datastore.core.rep;

import javax.annotation.Nullable;

abstract class $AutoValue_DatabaseRef extends DatabaseRef {

  private final DatabaseRef.Directory directory;

  /**
   * The only value allowed to be null; equals, hashCode and the Builder all treat null here as an
   * ordinary value.
   */
  private final String autoPartitionId;

  private final String rawProjectId;

  private final String databaseId;

  /**
   * Null checks run in parameter order, so with several nulls the exception names the first one,
   * for example directory before databaseId.
   */
  $AutoValue_DatabaseRef(
      DatabaseRef.Directory directory,
      @Nullable String autoPartitionId,
      String rawProjectId,
      String databaseId) {
    if (directory == null) {
      throw new NullPointerException("Null directory");
    }
    this.directory = directory;
    this.autoPartitionId = autoPartitionId;
    if (rawProjectId == null) {
      throw new NullPointerException("Null rawProjectId");
    }
    this.rawProjectId = rawProjectId;
    if (databaseId == null) {
      throw new NullPointerException("Null databaseId");
    }
    this.databaseId = databaseId;
  }

  @Override
  public DatabaseRef.Directory directory() {
    return directory;
  }

  /**
   * Kept protected to match the abstract accessor it overrides; the Builder's copy constructor
   * reads it through that accessor.
   */
  @Override
  @Nullable
  protected String autoPartitionId() {
    return autoPartitionId;
  }

  @Override
  public String rawProjectId() {
    return rawProjectId;
  }

  @Override
  public String databaseId() {
    return databaseId;
  }

  @Override
  public boolean equals(@org.jspecify.nullness.Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Matches any DatabaseRef, not only this class, because the other side is read through its
    // public and protected accessors.
    if (o instanceof DatabaseRef) {
      DatabaseRef that = (DatabaseRef) o;
      // autoPartitionId is compared null-safely: two nulls are equal, and a null never equals a
      // non-null value.
      return this.directory.equals(that.directory())
          && (this.autoPartitionId == null ? that.autoPartitionId() == null : this.autoPartitionId.equals(that.autoPartitionId()))
          && this.rawProjectId.equals(that.rawProjectId())
          && this.databaseId.equals(that.databaseId());
    }
    return false;
  }

  /**
   * Starts at 1, then for each value in field order multiplies by 1000003 and XORs in that value's
   * hash, so values that are equal under equals give equal hashes.
   */
  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= directory.hashCode();
    h$ *= 1000003;
    // A null autoPartitionId contributes 0, so two refs that both lack it still hash alike.
    h$ ^= (autoPartitionId == null) ? 0 : autoPartitionId.hashCode();
    h$ *= 1000003;
    h$ ^= rawProjectId.hashCode();
    h$ *= 1000003;
    h$ ^= databaseId.hashCode();
    return h$;
  }

  /**
   * The new Builder is seeded with all four current values; setting one and building yields a copy
   * that differs only in that value.
   */
  @Override
  public DatabaseRef.Builder toBuilder() {
    return new $AutoValue_DatabaseRef.Builder(this);
  }

  /**
   * Fields start null, and each setter except autoPartitionId rejects null at once rather than
   * waiting for the build.
   */
  static class Builder extends DatabaseRef.Builder {
    private DatabaseRef.Directory directory;
    private String autoPartitionId;
    private String rawProjectId;
    private String databaseId;
    Builder() {
    }
    private Builder(DatabaseRef source) {
      this.directory = source.directory();
      this.autoPartitionId = source.autoPartitionId();
      this.rawProjectId = source.rawProjectId();
      this.databaseId = source.databaseId();
    }
    @Override
    public DatabaseRef.Builder directory(DatabaseRef.Directory directory) {
      if (directory == null) {
        throw new NullPointerException("Null directory");
      }
      this.directory = directory;
      return this;
    }
    @Override
    public DatabaseRef.Builder autoPartitionId(@Nullable String autoPartitionId) {
      this.autoPartitionId = autoPartitionId;
      return this;
    }
    @Override
    public DatabaseRef.Builder rawProjectId(String rawProjectId) {
      if (rawProjectId == null) {
        throw new NullPointerException("Null rawProjectId");
      }
      this.rawProjectId = rawProjectId;
      return this;
    }
    @Override
    public DatabaseRef.Builder databaseId(String databaseId) {
      if (databaseId == null) {
        throw new NullPointerException("Null databaseId");
      }
      this.databaseId = databaseId;
      return this;
    }
    /**
     * Lists every required value that is still unset, for example "Missing required properties:
     * directory databaseId" when only rawProjectId was set. The instance it returns is the caching
     * subclass, not this abstract class.
     */
    @Override
    protected DatabaseRef autoBuild() {
      if (this.directory == null
          || this.rawProjectId == null
          || this.databaseId == null) {
        StringBuilder missing = new StringBuilder();
        if (this.directory == null) {
          missing.append(" directory");
        }
        if (this.rawProjectId == null) {
          missing.append(" rawProjectId");
        }
        if (this.databaseId == null) {
          missing.append(" databaseId");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_DatabaseRef(
          this.directory,
          this.autoPartitionId,
          this.rawProjectId,
          this.databaseId);
    }
  }

}
