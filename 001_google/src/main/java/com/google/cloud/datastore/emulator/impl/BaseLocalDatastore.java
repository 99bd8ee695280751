package com.google.cloud.datastore.emulator.impl;

import com.google.auto.value.AutoValue;
import com.google.storage.onestore.v3.OnestoreEntity;

import org.checkerframework.checker.nullness.qual.Nullable;

/** The base of a local datastore; only its lookup result stands in the project. */
public abstract class BaseLocalDatastore {

  /** The result of looking up one key: the entity, if found, with its versions and times. */
  @AutoValue
  abstract static class LookupResult {
    abstract OnestoreEntity.@Nullable EntityProto getEntityProto();

    abstract @Nullable Long getVersion();

    abstract @Nullable Long getCreateTime();

    abstract @Nullable Long getUpdateTime();

    abstract OnestoreEntity.Reference getRef();

    abstract Long getReadTime();
  }
}
