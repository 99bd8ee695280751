package com.google.cloud.datastore.core.rep;

import com.google.auto.value.AutoValue;
import com.google.errorprone.annotations.Immutable;

/** Identifies a partition of a database: its namespace, "" being the default one. */
@Immutable
@AutoValue
public abstract class PartitionRef implements ResourceRef {

  public static final PartitionRef EMPTY = create(DatabaseRef.EMPTY);

  public abstract DatabaseRef databaseRef();

  public abstract String namespace();

  /** The default namespace of the database. */
  public static PartitionRef create(DatabaseRef databaseRef) {
    return create(databaseRef, "");
  }

  public static PartitionRef create(DatabaseRef databaseRef, String namespace) {
    return new AutoValue_PartitionRef(databaseRef, namespace);
  }
}
