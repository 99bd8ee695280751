package com.google.cloud.datastore.core.rep;

import com.google.auto.value.AutoValue;
import com.google.protobuf.ByteString;

/** Identifies a database by the uuid the service gives it. */
@AutoValue
public abstract class InternalDatabaseRef {

  public abstract ByteString uuid();

  /** A builder of {@link InternalDatabaseRef}. */
  @AutoValue.Builder
  public abstract static class Builder {
    public abstract Builder uuid(ByteString uuid);

    public abstract InternalDatabaseRef build();
  }
}
