package com.google.cloud.datastore.emulator.impl.watch;

import com.google.auto.value.AutoValue;

import javax.annotation.Nullable;

/**
 * The collections a listen query reads: those of an id directly under its parent, or, with all
 * descendants, those of the id anywhere below it (a collection group).
 */
@AutoValue
public abstract class CollectionSelector {
  @Nullable
  abstract String collectionId();

  abstract Boolean allDescendants();

  public static CollectionSelector of(@Nullable String collectionId, boolean allDescendants) {
    return new AutoValue_CollectionSelector(collectionId, allDescendants);
  }
}
