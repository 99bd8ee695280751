package com.google.cloud.datastore.core.rep;

import com.google.auto.value.AutoValue;

import java.time.Instant;

import javax.annotation.Nullable;

/** An index of one field (or of every field a rule applies to), in one mode. */
@AutoValue
public abstract class SingleFieldIndex
    implements SchemaElement<SingleFieldIndex, SingleFieldIndex.Builder> {

  /** How the index orders or contains the field's values, and over which collections. */
  public enum Mode {
    COLLECTION_ASC,
    COLLECTION_DESC,
    COLLECTION_CONTAINS,
    COLLECTION_GROUP_ASC,
    COLLECTION_GROUP_DESC,
    COLLECTION_GROUP_CONTAINS
  }

  /** The definition of a single-field index: what it indexes, and how. */
  @AutoValue
  public abstract static class Def {
    public abstract SingleFieldRef ref();

    public abstract Mode mode();
  }

  @Override
  public abstract SchemaChangeState state();

  @Override
  @Nullable
  public abstract Instant updateTime();

  @Nullable
  public abstract Long id();

  public abstract SingleFieldRef ref();

  public abstract Mode mode();

  @Override
  @Nullable
  public String kind() {
    return ref().kind();
  }

  public static Builder builder() {
    return new $AutoValue_SingleFieldIndex.Builder();
  }

  /** A builder of {@link SingleFieldIndex}. */
  @AutoValue.Builder
  public abstract static class Builder
      implements SchemaElement.Builder<SingleFieldIndex, Builder> {
    @Override
    public abstract Builder state(SchemaChangeState state);

    @Override
    public abstract Builder updateTime(@Nullable Instant updateTime);

    public abstract Builder id(@Nullable Long id);

    public abstract Builder ref(SingleFieldRef ref);

    public abstract Builder mode(Mode mode);

    @Override
    public abstract SingleFieldIndex build();
  }
}
