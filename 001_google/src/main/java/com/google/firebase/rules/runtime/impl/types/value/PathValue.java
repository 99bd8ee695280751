package com.google.firebase.rules.runtime.impl.types.value;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableList;

/** A path: its segments in order. */
@AutoValue
public abstract class PathValue {
  public abstract ImmutableList<PathSegmentValue> segments();
}
