package com.google.cloud.datastore.core.rep;

import com.google.auto.value.AutoValue;

import javax.annotation.Nullable;

/** The versions at which an entity was created and last updated, where known. */
@AutoValue
public abstract class EntityMetadata {

  @Nullable
  public abstract Long createdVersion();

  @Nullable
  public abstract Long updatedVersion();
}
