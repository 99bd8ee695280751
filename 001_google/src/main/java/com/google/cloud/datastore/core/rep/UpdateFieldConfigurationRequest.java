package com.google.cloud.datastore.core.rep;

import com.google.auto.value.AutoOneOf;
import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableSet;

/** A request to change the rules of a field. */
@AutoValue
public abstract class UpdateFieldConfigurationRequest {

  /** How the request changes the indexing of the field. */
  @AutoOneOf(IndexingMode.Mode.class)
  public abstract static class IndexingMode {
    /** The kind of change. */
    public enum Mode {
      NO_CHANGE,
      ENABLE,
      REVERT
    }

    public abstract Mode getIndexingChange();

    public abstract void noChange();

    /** The modes to index the field in. */
    public abstract ImmutableSet<SingleFieldIndex.Mode> enable();

    /** Back to the inherited indexing. */
    public abstract void revert();
  }

  /** How the request changes the expiration of entities by the field. */
  public enum ExpirationMode {
    UNSPECIFIED,
    ENABLE,
    DISABLE
  }

  public abstract SingleFieldRef ref();

  public abstract IndexingMode indexingMode();

  public abstract ExpirationMode expirationMode();

  public abstract boolean validateOnly();

  public abstract Builder toBuilder();

  /** A builder of {@link UpdateFieldConfigurationRequest}. */
  @AutoValue.Builder
  public abstract static class Builder {
    public abstract Builder ref(SingleFieldRef ref);

    public abstract Builder indexingMode(IndexingMode indexingMode);

    public abstract Builder expirationMode(ExpirationMode expirationMode);

    public abstract Builder validateOnly(boolean validateOnly);

    public abstract UpdateFieldConfigurationRequest build();
  }
}
