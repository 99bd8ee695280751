package com.google.cloud.datastore.core.rep;

import com.google.auto.value.AutoOneOf;
import com.google.auto.value.AutoValue;

/** Identifies a database as users name it: by its project (id or number) and database id. */
@AutoValue
public abstract class ExternalDatabaseRef {

  /** A project, by id or by number. */
  @AutoOneOf(Project.Type.class)
  public abstract static class Project {
    /** How the project is named. */
    public enum Type {
      ID,
      NUMBER
    }

    public abstract Type type();

    public abstract String id();

    public abstract long number();
  }

  public abstract Project project();

  public abstract String databaseId();

  /** A builder of {@link ExternalDatabaseRef}. */
  @AutoValue.Builder
  public abstract static class Builder {
    public abstract Builder project(Project project);

    public abstract Builder databaseId(String databaseId);

    public abstract ExternalDatabaseRef build();
  }
}
