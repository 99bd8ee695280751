package com.google.cloud.datastore.emulator.impl.watch;

import com.google.auto.value.AutoValue;
import com.google.cloud.datastore.core.rep.EntityRef;

import javax.annotation.Nullable;

/** A collection: a collection id under a parent document, whose path is empty at the root. */
@AutoValue
abstract class CollectionRef {
  abstract EntityRef parent();

  @Nullable
  abstract String collectionId();

  static CollectionRef of(EntityRef parent, @Nullable String collectionId) {
    return new AutoValue_CollectionRef(parent, collectionId);
  }

  /** The collection that holds {@code document}. */
  static CollectionRef from(EntityRef document) {
    return of(document.parent(), document.collectionId());
  }
}
