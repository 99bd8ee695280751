package com.google.cloud.datastore.core.auth.rules;

import com.google.auto.value.AutoValue;
import com.google.cloud.datastore.core.rep.EntityRef;

/** The reads of documents that the rules make while a request is authorized. */
public final class LookupsToAuthorize {
  private LookupsToAuthorize() {}

  /** How the rules read a document. */
  public enum AccessType {
    GET,
    EXISTS,
  }

  /** One read: the document, how it was read and its update version (0 if it was missing). */
  @AutoValue
  public abstract static class Lookup {
    public abstract EntityRef key();

    public abstract AccessType accessType();

    public abstract long updateVersion();

    public static Builder builder() {
      return new AutoValue_LookupsToAuthorize_Lookup.Builder();
    }

    /** Builder of {@link Lookup}; every property is required. */
    @AutoValue.Builder
    public abstract static class Builder {
      public abstract Builder key(EntityRef key);

      public abstract Builder accessType(AccessType accessType);

      public abstract Builder updateVersion(long updateVersion);

      public abstract Lookup build();
    }
  }
}
