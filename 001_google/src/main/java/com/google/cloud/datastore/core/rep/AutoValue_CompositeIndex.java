/*
 * Holds a composite index's state, optional update time, definition, numeric id and storage
 * version as an immutable value. Equality, hashing and toString cover all five values. The nested
 * Builder can start empty or from an existing index through toBuilder. It stores id as a boxed
 * Long so that build() can tell "never set" apart from 0, and it rejects null for every value
 * except updateTime. build() names every missing required value in a single IllegalStateException.
 */
package com.google.cloud.datastore.core.rep;

import java.time.Instant;

import javax.annotation.Nullable;

final class AutoValue_CompositeIndex extends CompositeIndex {

  private final SchemaChangeState state;

  /**
   * The only nullable value. The constructor, the Builder setter, equals and hashCode all accept
   * null here.
   */
  private final Instant updateTime;

  private final IndexDef definition;

  /**
   * A primitive long, so 0 is an ordinary id; whether it was ever set is only tracked inside the
   * Builder.
   */
  private final long id;

  private final CompositeIndex.StorageVersion storageVersion;

  /**
   * The checks run in parameter order, state, then definition, then storageVersion, so the first
   * null among them is the one reported.
   */
  AutoValue_CompositeIndex(
      SchemaChangeState state,
      @Nullable Instant updateTime,
      IndexDef definition,
      long id,
      CompositeIndex.StorageVersion storageVersion) {
    if (state == null) {
      throw new NullPointerException("Null state");
    }
    this.state = state;
    this.updateTime = updateTime;
    if (definition == null) {
      throw new NullPointerException("Null definition");
    }
    this.definition = definition;
    this.id = id;
    if (storageVersion == null) {
      throw new NullPointerException("Null storageVersion");
    }
    this.storageVersion = storageVersion;
  }

  @Override
  public SchemaChangeState state() {
    return state;
  }

  @Override
  @Nullable
  public Instant updateTime() {
    return updateTime;
  }

  @Override
  public IndexDef definition() {
    return definition;
  }

  @Override
  public long id() {
    return id;
  }

  @Override
  public CompositeIndex.StorageVersion storageVersion() {
    return storageVersion;
  }

  @Override
  public String toString() {
    return "CompositeIndex{"
        + "state=" + state + ", "
        + "updateTime=" + updateTime + ", "
        + "definition=" + definition + ", "
        + "id=" + id + ", "
        + "storageVersion=" + storageVersion
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.nullness.Nullable Object o) {
    if (o == this) {
      return true;
    }
    // updateTime is compared null-safely; id is compared with ==, and the other values with
    // equals.
    if (o instanceof CompositeIndex) {
      CompositeIndex that = (CompositeIndex) o;
      return this.state.equals(that.state())
          && (this.updateTime == null ? that.updateTime() == null : this.updateTime.equals(that.updateTime()))
          && this.definition.equals(that.definition())
          && this.id == that.id()
          && this.storageVersion.equals(that.storageVersion());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= state.hashCode();
    h$ *= 1000003;
    h$ ^= (updateTime == null) ? 0 : updateTime.hashCode();
    h$ *= 1000003;
    h$ ^= definition.hashCode();
    h$ *= 1000003;
    // Folds the 64-bit id into an int by XOR-ing its high half into its low half, the same way
    // Long.hashCode does. For example, id = (1L << 32) | 5 gives 1 XOR 5 = 4 in the low bits.
    h$ ^= (int) ((id >>> 32) ^ id);
    h$ *= 1000003;
    h$ ^= storageVersion.hashCode();
    return h$;
  }

  @Override
  public CompositeIndex.Builder toBuilder() {
    return new AutoValue_CompositeIndex.Builder(this);
  }

  /**
   * The Builder's fields start null, which build() reads as unset. id is a Long here for that
   * reason.
   */
  static final class Builder extends CompositeIndex.Builder {
    private SchemaChangeState state;
    private Instant updateTime;
    private IndexDef definition;
    /**
     * Boxed so that null can mean unset; a primitive long would default to 0 and could not show a
     * missing id.
     */
    private Long id;
    private CompositeIndex.StorageVersion storageVersion;
    Builder() {
    }
    /**
     * Copies all five values, so a toBuilder result passes build() unless a value is changed
     * afterwards. The long id is boxed when it is stored.
     */
    private Builder(CompositeIndex source) {
      this.state = source.state();
      this.updateTime = source.updateTime();
      this.definition = source.definition();
      this.id = source.id();
      this.storageVersion = source.storageVersion();
    }
    @Override
    public CompositeIndex.Builder state(SchemaChangeState state) {
      if (state == null) {
        throw new NullPointerException("Null state");
      }
      this.state = state;
      return this;
    }
    @Override
    public CompositeIndex.Builder updateTime(@Nullable Instant updateTime) {
      this.updateTime = updateTime;
      return this;
    }
    @Override
    public CompositeIndex.Builder definition(IndexDef definition) {
      if (definition == null) {
        throw new NullPointerException("Null definition");
      }
      this.definition = definition;
      return this;
    }
    /**
     * Autoboxes the argument; passing 0 counts as set.
     */
    @Override
    public CompositeIndex.Builder id(long id) {
      this.id = id;
      return this;
    }
    @Override
    public CompositeIndex.Builder storageVersion(CompositeIndex.StorageVersion storageVersion) {
      if (storageVersion == null) {
        throw new NullPointerException("Null storageVersion");
      }
      this.storageVersion = storageVersion;
      return this;
    }
    /**
     * The four required values are checked; updateTime may stay null. A Builder with only state
     * and definition set fails with "Missing required properties: id storageVersion".
     */
    @Override
    public CompositeIndex build() {
      if (this.state == null
          || this.definition == null
          || this.id == null
          || this.storageVersion == null) {
        StringBuilder missing = new StringBuilder();
        if (this.state == null) {
          missing.append(" state");
        }
        if (this.definition == null) {
          missing.append(" definition");
        }
        if (this.id == null) {
          missing.append(" id");
        }
        if (this.storageVersion == null) {
          missing.append(" storageVersion");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_CompositeIndex(
          this.state,
          this.updateTime,
          this.definition,
          this.id,
          this.storageVersion);
    }
  }

}
