package com.google.cloud.datastore.core.rep;

import com.google.auto.value.AutoValue;

import java.time.Instant;

/** The indexes of a database as read at a time, and until when they may be used. */
@AutoValue
public abstract class DatabaseIndexesWithValidityWindow {

  public abstract DatabaseIndexGroup databaseIndexGroup();

  public abstract Instant readTime();

  public abstract Instant expiration();
}
