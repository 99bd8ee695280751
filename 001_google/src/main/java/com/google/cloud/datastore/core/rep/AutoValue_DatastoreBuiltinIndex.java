/*
 * Immutable value of a schema change state, an optional update time and a mode, created through
 * the nested builder. The constructor is private and does no checks of its own; validation lives
 * in the builder. The builder's setters reject a null state or mode at once, and build() reports
 * every required property still unset. toBuilder seeds a fresh builder from an existing instance,
 * so changes made through it produce a new object and leave the source untouched.
 */
package com.google.cloud.datastore.core.rep;

import java.time.Instant;

import javax.annotation.Nullable;

final class AutoValue_DatastoreBuiltinIndex extends DatastoreBuiltinIndex {

  private final SchemaChangeState state;

  private final Instant updateTime;

  private final DatastoreBuiltinIndex.Mode mode;

  /**
   * Reached only from Builder.build(), which has already made sure state and mode are set.
   */
  private AutoValue_DatastoreBuiltinIndex(
      SchemaChangeState state,
      @Nullable Instant updateTime,
      DatastoreBuiltinIndex.Mode mode) {
    this.state = state;
    this.updateTime = updateTime;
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

  @Override
  public DatastoreBuiltinIndex.Mode mode() {
    return mode;
  }

  @Override
  public String toString() {
    return "DatastoreBuiltinIndex{"
        + "state=" + state + ", "
        + "updateTime=" + updateTime + ", "
        + "mode=" + mode
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.nullness.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DatastoreBuiltinIndex) {
      DatastoreBuiltinIndex that = (DatastoreBuiltinIndex) o;
      return this.state.equals(that.state())
          && (this.updateTime == null ? that.updateTime() == null : this.updateTime.equals(that.updateTime()))
          && this.mode.equals(that.mode());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= state.hashCode();
    h$ *= 1000003;
    // A null updateTime contributes 0 after the multiply, matching equals, which treats two nulls
    // as equal.
    h$ ^= (updateTime == null) ? 0 : updateTime.hashCode();
    h$ *= 1000003;
    h$ ^= mode.hashCode();
    return h$;
  }

  @Override
  public DatastoreBuiltinIndex.Builder toBuilder() {
    return new AutoValue_DatastoreBuiltinIndex.Builder(this);
  }

  /**
   * Mutable and not tied to any built instance. build() can be called more than once, and each
   * call returns a new object holding the builder's current values.
   */
  static final class Builder extends DatastoreBuiltinIndex.Builder {
    private SchemaChangeState state;
    private Instant updateTime;
    private DatastoreBuiltinIndex.Mode mode;
    Builder() {
    }
    /**
     * Copies through the source's accessors, so any DatastoreBuiltinIndex, not only this class,
     * can seed a builder.
     */
    private Builder(DatastoreBuiltinIndex source) {
      this.state = source.state();
      this.updateTime = source.updateTime();
      this.mode = source.mode();
    }
    @Override
    public DatastoreBuiltinIndex.Builder state(SchemaChangeState state) {
      if (state == null) {
        throw new NullPointerException("Null state");
      }
      this.state = state;
      return this;
    }
    @Override
    public DatastoreBuiltinIndex.Builder updateTime(@Nullable Instant updateTime) {
      this.updateTime = updateTime;
      return this;
    }
    @Override
    public DatastoreBuiltinIndex.Builder mode(DatastoreBuiltinIndex.Mode mode) {
      if (mode == null) {
        throw new NullPointerException("Null mode");
      }
      this.mode = mode;
      return this;
    }
    @Override
    public DatastoreBuiltinIndex build() {
      // Worked case: a fresh Builder with only mode set fails with "Missing required properties:
      // state". With neither set, the message is "Missing required properties: state mode", with
      // names appended in declaration order, each after a space.
      if (this.state == null
          || this.mode == null) {
        StringBuilder missing = new StringBuilder();
        if (this.state == null) {
          missing.append(" state");
        }
        if (this.mode == null) {
          missing.append(" mode");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_DatastoreBuiltinIndex(
          this.state,
          this.updateTime,
          this.mode);
    }
  }

}
