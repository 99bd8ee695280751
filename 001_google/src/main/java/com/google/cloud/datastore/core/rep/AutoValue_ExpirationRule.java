/*
 * Models an expiration rule as a schema change state, an optional update time and a single-field
 * reference, with value equality and a nested Builder for construction and copying. The private
 * constructor is reached only from Builder.autoBuild, which refuses to build until state and ref
 * are set, while updateTime may stay null. toBuilder seeds a Builder from an existing rule so
 * callers can change some fields and build a new, separate rule.
 */
package com.google.cloud.datastore.core.rep;

import java.time.Instant;

import javax.annotation.Nullable;

final class AutoValue_ExpirationRule extends ExpirationRule {

  private final SchemaChangeState state;

  private final Instant updateTime;

  private final SingleFieldRef ref;

  /**
   * Performs no null checks itself; the Builder's setters and autoBuild guarantee non-null state
   * and ref before calling it.
   */
  private AutoValue_ExpirationRule(
      SchemaChangeState state,
      @Nullable Instant updateTime,
      SingleFieldRef ref) {
    this.state = state;
    this.updateTime = updateTime;
    this.ref = ref;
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
  public SingleFieldRef ref() {
    return ref;
  }

  @Override
  public String toString() {
    return "ExpirationRule{"
        + "state=" + state + ", "
        + "updateTime=" + updateTime + ", "
        + "ref=" + ref
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.nullness.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ExpirationRule) {
      ExpirationRule that = (ExpirationRule) o;
      // state and ref are compared directly because the builder never lets them be null, while
      // updateTime is compared null-safely.
      return this.state.equals(that.state())
          && (updateTime == null ? that.updateTime() == null : this.updateTime.equals(that.updateTime()))
          && this.ref.equals(that.ref());
    }
    return false;
  }

  @Override
  public int hashCode() {
    final int prime = 1000003;
    int h = 1;
    h *= prime;
    h ^= state.hashCode();
    h *= prime;
    h ^= updateTime == null ? 0 : this.updateTime.hashCode();
    h *= prime;
    h ^= ref.hashCode();
    return h;
  }

  @Override
  public ExpirationRule.Builder toBuilder() {
    return new Builder(this);
  }

  static final class Builder extends ExpirationRule.Builder {
    private SchemaChangeState state;
    private Instant updateTime;
    private SingleFieldRef ref;

    /**
     * Starts with every field null; state and ref must be set before autoBuild succeeds.
     */
    Builder() {
    }

    /**
     * Copies all three current values, including a null updateTime, so building without changes
     * yields an equal rule.
     */
    private Builder(ExpirationRule source) {
      this.state = source.state();
      this.updateTime = source.updateTime();
      this.ref = source.ref();
    }

    @Override
    public ExpirationRule.Builder state(SchemaChangeState state) {
      if (state == null) {
        throw new NullPointerException("Null state");
      }
      this.state = state;
      return this;
    }

    @Override
    public ExpirationRule.Builder updateTime(@Nullable Instant updateTime) {
      this.updateTime = updateTime;
      return this;
    }

    @Override
    public ExpirationRule.Builder ref(SingleFieldRef ref) {
      if (ref == null) {
        throw new NullPointerException("Null ref");
      }
      this.ref = ref;
      return this;
    }

    @Override
    ExpirationRule autoBuild() {
      // Collects every missing required field before throwing; with neither set the message reads
      // "Missing required properties: state ref".
      if (this.state == null || this.ref == null) {
        StringBuilder missing = new StringBuilder();
        if (this.state == null) {
          missing.append(" state");
        }
        if (this.ref == null) {
          missing.append(" ref");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_ExpirationRule(
          this.state,
          this.updateTime,
          this.ref);
    }
  }

}
