package com.google.cloud.datastore.core.rep;

import com.google.auto.value.AutoValue;
import com.google.protobuf.Timestamp;

/** An index as a backend updated it, and the earliest time its build may start. */
@AutoValue
public abstract class BackendUpdateIndexResponse {

  public abstract CompositeIndex index();

  public abstract Timestamp minInitializeTime();
}
