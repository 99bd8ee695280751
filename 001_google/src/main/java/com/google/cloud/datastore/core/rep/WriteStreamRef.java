package com.google.cloud.datastore.core.rep;

import com.google.auto.value.AutoValue;

/** Identifies a write stream by its id. */
@AutoValue
public abstract class WriteStreamRef {

  public abstract String streamId();

  public static WriteStreamRef create(String streamId) {
    return new AutoValue_WriteStreamRef(streamId);
  }
}
