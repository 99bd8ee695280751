package com.google.cloud.datastore.core.rep;

/**
 * Properties that are not stored among an entity's properties but derived from the entity, under
 * a reserved name.
 */
public enum SpecialPropertyDescriptor {
  /** The key of the entity. */
  KEY(ReservedName.KEY);

  private final ReservedName name;

  SpecialPropertyDescriptor(ReservedName name) {
    this.name = name;
  }

  public String asString() {
    return name.asString();
  }
}
