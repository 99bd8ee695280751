/*
 * Holds an immutable index description made of a schema change state, an optional update time, an
 * optional id, a field reference and a mode, which are compared, hashed and printed by value.
 * State, ref and mode must be non-null, and both the constructor and each builder setter check
 * this, while updateTime and id may be null. toBuilder seeds a Builder with the current values.
 * build checks the required ones and passes all five to AutoValue_SingleFieldIndex, so changing a
 * copy never touches the original.
 */
package com.google.cloud.datastore.core.rep;

import java.time.Instant;

import javax.annotation.Nullable;

abstract class $AutoValue_SingleFieldIndex extends SingleFieldIndex {

  private final SchemaChangeState state;

  private final Instant updateTime;

  private final Long id;

  private final SingleFieldRef ref;

  private final SingleFieldIndex.Mode mode;

  $AutoValue_SingleFieldIndex(
      SchemaChangeState state,
      @Nullable Instant updateTime,
      @Nullable Long id,
      SingleFieldRef ref,
      SingleFieldIndex.Mode mode) {
    // Arguments are checked in parameter order, so if both state and mode are null the exception
    // reports only state.
    if (state == null) {
      throw new NullPointerException("Null state");
    }
    this.state = state;
    this.updateTime = updateTime;
    this.id = id;
    if (ref == null) {
      throw new NullPointerException("Null ref");
    }
    this.ref = ref;
    if (mode == null) {
      throw new NullPointerException("Null mode");
    }
    this.mode = mode;
  }

  @Override
  public SchemaChangeState state() {
    return state;
  }

  @Nullable
  @Override
  public Instant updateTime() {
    return updateTime;
  }

  @Nullable
  @Override
  public Long id() {
    return id;
  }

  @Override
  public SingleFieldRef ref() {
    return ref;
  }

  @Override
  public SingleFieldIndex.Mode mode() {
    return mode;
  }

  @Override
  public String toString() {
    return "SingleFieldIndex{"
        + "state=" + state + ", "
        + "updateTime=" + updateTime + ", "
        + "id=" + id + ", "
        + "ref=" + ref + ", "
        + "mode=" + mode
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.nullness.Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any SingleFieldIndex and reads it through its accessors, so another subclass holding
    // the same five values compares equal.
    if (o instanceof SingleFieldIndex) {
      SingleFieldIndex that = (SingleFieldIndex) o;
      // For the nullable updateTime and id, two nulls match, and a null never matches a value.
      return this.state.equals(that.state())
          && (this.updateTime == null ? that.updateTime() == null : this.updateTime.equals(that.updateTime()))
          && (this.id == null ? that.id() == null : this.id.equals(that.id()))
          && this.ref.equals(that.ref())
          && this.mode.equals(that.mode());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Folds the values in declaration order: multiply by 1000003, then XOR in the next hash, using
    // 0 for a null updateTime or id. The first round gives 1000003 ^ state.hashCode(), and int
    // overflow just wraps. Equal values give the same hash, matching equals.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= state.hashCode();
    h$ *= 1000003;
    h$ ^= (updateTime == null) ? 0 : updateTime.hashCode();
    h$ *= 1000003;
    h$ ^= (id == null) ? 0 : id.hashCode();
    h$ *= 1000003;
    h$ ^= ref.hashCode();
    h$ *= 1000003;
    h$ ^= mode.hashCode();
    return h$;
  }

  @Override
  public SingleFieldIndex.Builder toBuilder() {
    return new $AutoValue_SingleFieldIndex.Builder(this);
  }

  /**
   * Mutable staging area: fields start null and are not checked until build, so setters can run in
   * any order and the last call for a value wins.
   */
  static class Builder extends SingleFieldIndex.Builder {
    private SchemaChangeState state;
    private Instant updateTime;
    private Long id;
    private SingleFieldRef ref;
    private SingleFieldIndex.Mode mode;
    Builder() {
    }
    private Builder(SingleFieldIndex source) {
      this.state = source.state();
      this.updateTime = source.updateTime();
      this.id = source.id();
      this.ref = source.ref();
      this.mode = source.mode();
    }
    @Override
    public SingleFieldIndex.Builder state(SchemaChangeState state) {
      if (state == null) {
        throw new NullPointerException("Null state");
      }
      this.state = state;
      return this;
    }
    @Override
    public SingleFieldIndex.Builder updateTime(@Nullable Instant updateTime) {
      // Accepts null, which clears a value copied in by toBuilder.
      this.updateTime = updateTime;
      return this;
    }
    @Override
    public SingleFieldIndex.Builder id(@Nullable Long id) {
      this.id = id;
      return this;
    }
    @Override
    public SingleFieldIndex.Builder ref(SingleFieldRef ref) {
      if (ref == null) {
        throw new NullPointerException("Null ref");
      }
      this.ref = ref;
      return this;
    }
    @Override
    public SingleFieldIndex.Builder mode(SingleFieldIndex.Mode mode) {
      if (mode == null) {
        throw new NullPointerException("Null mode");
      }
      this.mode = mode;
      return this;
    }
    @Override
    public SingleFieldIndex build() {
      // Gathers every missing required value before throwing. For example, a builder with only ref
      // set gives "Missing required properties: state mode".
      if (this.state == null
          || this.ref == null
          || this.mode == null) {
        StringBuilder missing = new StringBuilder();
        if (this.state == null) {
          missing.append(" state");
        }
        if (this.ref == null) {
          missing.append(" ref");
        }
        if (this.mode == null) {
          missing.append(" mode");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_SingleFieldIndex(
          this.state,
          this.updateTime,
          this.id,
          this.ref,
          this.mode);
    }
  }

}
