package com.google.cloud.datastore.core.rep;

/** Property names that the datastore reserves for itself. */
public enum ReservedName {
  /** The key of an entity, as queries and indexes address it. */
  KEY("__key__"),
  /** The resource name of a document, as security rules see it. */
  NAME("__name__");

  private final String string;

  ReservedName(String string) {
    this.string = string;
  }

  public String asString() {
    return string;
  }

  /** The path of a top-level property of this name. */
  public PropertyPath asPropertyPath() {
    return PropertyPath.create(PropertyName.create(string));
  }
}
