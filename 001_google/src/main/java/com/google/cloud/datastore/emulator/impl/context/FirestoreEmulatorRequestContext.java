package com.google.cloud.datastore.emulator.impl.context;

import com.google.auto.value.AutoValue;
import com.google.cloud.datastore.core.rep.DatabaseRef;

import java.time.Instant;
import java.util.Optional;

/**
 * What the emulator knows of one request beyond its message: the database it addresses, the time
 * it arrived, and who it acts for (empty when it names nobody).
 */
@AutoValue
public abstract class FirestoreEmulatorRequestContext {
  public abstract DatabaseRef databaseRef();

  public abstract Instant requestTime();

  public abstract Optional<EmulatorAuthorization> auth();

  public static Builder builder() {
    return new AutoValue_FirestoreEmulatorRequestContext.Builder();
  }

  public abstract Builder toBuilder();

  /** A builder of {@link FirestoreEmulatorRequestContext}. */
  @AutoValue.Builder
  public abstract static class Builder {
    public abstract Builder databaseRef(DatabaseRef databaseRef);

    public abstract Builder requestTime(Instant requestTime);

    public abstract Builder auth(Optional<EmulatorAuthorization> auth);

    public abstract FirestoreEmulatorRequestContext build();
  }
}
