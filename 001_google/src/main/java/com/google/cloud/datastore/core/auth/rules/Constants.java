package com.google.cloud.datastore.core.auth.rules;

/** The names under which rules see a datastore request. */
public final class Constants {
  private Constants() {}

  /** The methods of {@code cloud.firestore} that a request is checked as. */
  public enum ActionIds {
    GET("get"),
    LIST("list"),
    CREATE("create"),
    UPDATE("update"),
    DELETE("delete");

    private final String id;

    ActionIds(String id) {
      this.id = id;
    }

    public String id() {
      return id;
    }
  }

  /** The fields of the {@code request} variable. */
  public enum RequestFields {
    AUTH("auth"),
    TIME("time"),
    HEADERS("headers"),
    PATH("path"),
    METHOD("method"),
    RESOURCE("resource"),
    IN_TRANSACTION("inTransaction"),
    FIELDS("fields"),
    QUERY("query"),
    TRANSFORMS("transforms"),
    WRITE_FIELDS("writeFields"),
    READ_FIELDS("readFields"),
    AUTO_ID("autoId");

    private final String name;

    RequestFields(String name) {
      this.name = name;
    }

    public String getName() {
      return name;
    }
  }

  /** The variables that rules read. */
  public enum Variables {
    REQUEST("request"),
    RESOURCE("resource");

    private final String name;

    Variables(String name) {
      this.name = name;
    }

    public String getName() {
      return name;
    }
  }
}
