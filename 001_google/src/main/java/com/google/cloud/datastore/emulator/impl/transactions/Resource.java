package com.google.cloud.datastore.emulator.impl.transactions;

import com.google.auto.value.AutoOneOf;
import com.google.cloud.datastore.core.rep.EntityRef;

/**
 * A lockable resource: one document, or a whole kind (collection id), which kind-wide reads lock
 * against the writers of any of its documents.
 */
@AutoOneOf(Resource.Type.class)
public abstract class Resource {

  /** Which of the two resources this is. */
  public enum Type {
    KIND,
    ENTITY
  }

  public abstract Type type();

  abstract String kind();

  abstract EntityRef entity();

  public static Resource kind(String kind) {
    return AutoOneOf_Resource.kind(kind);
  }

  public static Resource entity(EntityRef entity) {
    return AutoOneOf_Resource.entity(entity);
  }
}
