package com.google.firebase.rules.runtime.impl.types.value;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableMap;

/** The difference of two maps: the status of each key of either. */
@AutoValue
public abstract class MapDiffValue {
  /** What became of a key. */
  public enum KeyStatus {
    UNCHANGED,
    ADDED,
    REMOVED,
    CHANGED
  }

  public abstract ImmutableMap<String, KeyStatus> keyStatuses();
}
