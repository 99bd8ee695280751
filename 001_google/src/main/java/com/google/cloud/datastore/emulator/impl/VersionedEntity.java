package com.google.cloud.datastore.emulator.impl;

import com.google.auto.value.AutoValue;
import com.google.storage.onestore.v3.OnestoreEntity;

/** An entity with its version and its create and update times. */
@AutoValue
public abstract class VersionedEntity {
  public abstract OnestoreEntity.EntityProto entityProto();

  public abstract long version();

  public abstract long createTime();

  public abstract long updateTime();
}
