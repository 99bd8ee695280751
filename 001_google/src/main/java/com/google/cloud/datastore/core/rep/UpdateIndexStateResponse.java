package com.google.cloud.datastore.core.rep;

import com.google.auto.value.AutoValue;

import java.time.Instant;

/** An index after a change of its state, and the earliest time its build may start. */
@AutoValue
public abstract class UpdateIndexStateResponse {

  public abstract CompositeIndex index();

  public abstract Instant minInitializeTime();
}
