package com.google.cloud.datastore.core.rep;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableList;

import java.time.Instant;

/** A request to finish building the indexes of a kind, or to mark them failed. */
@AutoValue
public abstract class IndexFinalizationRequest {

  public abstract String kind();

  public abstract ImmutableList<CompositeIndex> indexes();

  public abstract Instant minStartTime();

  public abstract boolean isError();

  /** A builder of {@link IndexFinalizationRequest}. */
  @AutoValue.Builder
  public abstract static class Builder {
    public abstract Builder kind(String kind);

    public abstract Builder indexes(ImmutableList<CompositeIndex> indexes);

    public abstract Builder minStartTime(Instant minStartTime);

    public abstract Builder isError(boolean isError);

    public abstract IndexFinalizationRequest build();
  }
}
