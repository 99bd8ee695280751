/*
 * Holds an immutable pair of a project and a database id, built through the nested Builder. The
 * Builder rejects null values and checks that both were set before it calls the private
 * constructor. Equality and hashing compare both values and accept any ExternalDatabaseRef, not
 * only this class.
 */
package com.google.cloud.datastore.core.rep;

import org.jspecify.nullness.Nullable;

final class AutoValue_ExternalDatabaseRef extends ExternalDatabaseRef {

  private final ExternalDatabaseRef.Project project;

  private final String databaseId;

  /**
   * Private, so instances come only from Builder.build(); it has no null checks of its own because
   * the Builder's setters refuse null and build() refuses unset fields.
   */
  private AutoValue_ExternalDatabaseRef(
      ExternalDatabaseRef.Project project,
      String databaseId) {
    this.project = project;
    this.databaseId = databaseId;
  }

  @Override
  public ExternalDatabaseRef.Project project() {
    return project;
  }

  @Override
  public String databaseId() {
    return databaseId;
  }

  @Override
  public String toString() {
    return "ExternalDatabaseRef{"
        + "project=" + project + ", "
        + "databaseId=" + databaseId
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Compares through the other object's accessors, so an instance of another ExternalDatabaseRef
    // subclass holding equal values is equal too.
    if (o instanceof ExternalDatabaseRef) {
      ExternalDatabaseRef that = (ExternalDatabaseRef) o;
      return this.project.equals(that.project())
          && this.databaseId.equals(that.databaseId());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1, then for each field multiplies by the prime 1000003 and xors in that field's
    // hash, so field order changes the result; int overflow simply wraps around.
    int h = 1;
    h *= 1000003;
    h ^= this.project.hashCode();
    h *= 1000003;
    h ^= this.databaseId.hashCode();
    return h;
  }

  static final class Builder extends ExternalDatabaseRef.Builder {
    private ExternalDatabaseRef.Project project;
    private String databaseId;
    Builder() {
    }
    @Override
    public ExternalDatabaseRef.Builder project(ExternalDatabaseRef.Project project) {
      if (project == null) {
        throw new NullPointerException("Null project");
      }
      this.project = project;
      return this;
    }
    @Override
    public ExternalDatabaseRef.Builder databaseId(String databaseId) {
      if (databaseId == null) {
        throw new NullPointerException("Null databaseId");
      }
      this.databaseId = databaseId;
      return this;
    }
    @Override
    public ExternalDatabaseRef build() {
      // Lists every unset property, not only the first: with neither set, the message is "Missing
      // required properties: project databaseId".
      if (this.project == null || this.databaseId == null) {
        StringBuilder missing = new StringBuilder();
        if (this.project == null) {
          missing.append(" project");
        }
        if (this.databaseId == null) {
          missing.append(" databaseId");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_ExternalDatabaseRef(
          this.project,
          this.databaseId);
    }
  }

}
