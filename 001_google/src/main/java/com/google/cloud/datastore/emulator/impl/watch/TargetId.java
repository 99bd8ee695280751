package com.google.cloud.datastore.emulator.impl.watch;

import com.google.auto.value.AutoValue;

/** The id a client gives a target of its listen stream. */
@AutoValue
public abstract class TargetId {
  public abstract int id();

  public static TargetId of(int id) {
    return new AutoValue_TargetId(id);
  }
}
