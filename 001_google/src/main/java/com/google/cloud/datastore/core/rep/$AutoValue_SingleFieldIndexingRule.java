/*
 * Holds an immutable indexing rule: a schema change state, an optional update time, a field
 * reference, an optional id and a map from SingleFieldIndex.Mode to SingleFieldIndex. State, ref
 * and indexes must be non-null, which the constructor and their builder setters enforce, and build
 * reports any of them that were never set. Equality and hashing use all five values. toBuilder
 * copies the current values into a Builder, so an altered rule can be built while this one stays
 * unchanged.
 */
package com.google.cloud.datastore.core.rep;

import com.google.common.collect.ImmutableMap;

import java.time.Instant;

import javax.annotation.Nullable;

abstract class $AutoValue_SingleFieldIndexingRule extends SingleFieldIndexingRule {

  private final SchemaChangeState state;

  private final Instant updateTime;

  private final SingleFieldRef ref;

  private final Long id;

  /**
   * An ImmutableMap, so its entries can't be changed through this object; an empty map passes
   * every check here.
   */
  private final ImmutableMap<SingleFieldIndex.Mode, SingleFieldIndex> indexes;

  $AutoValue_SingleFieldIndexingRule(
      SchemaChangeState state,
      @Nullable Instant updateTime,
      SingleFieldRef ref,
      @Nullable Long id,
      ImmutableMap<SingleFieldIndex.Mode, SingleFieldIndex> indexes) {
    // Checked in the order state, ref, indexes; only the first null argument is reported.
    if (state == null) {
      throw new NullPointerException("Null state");
    }
    this.state = state;
    this.updateTime = updateTime;
    if (ref == null) {
      throw new NullPointerException("Null ref");
    }
    this.ref = ref;
    this.id = id;
    if (indexes == null) {
      throw new NullPointerException("Null indexes");
    }
    this.indexes = indexes;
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

  @Nullable
  @Override
  public Long id() {
    return id;
  }

  @Override
  public ImmutableMap<SingleFieldIndex.Mode, SingleFieldIndex> indexes() {
    return indexes;
  }

  @Override
  public String toString() {
    return "SingleFieldIndexingRule{"
        + "state=" + state + ", "
        + "updateTime=" + updateTime + ", "
        + "ref=" + ref + ", "
        + "id=" + id + ", "
        + "indexes=" + indexes
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.nullness.Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Any SingleFieldIndexingRule qualifies, since the other side is read through its accessors
    // rather than its fields.
    if (o instanceof SingleFieldIndexingRule) {
      SingleFieldIndexingRule that = (SingleFieldIndexingRule) o;
      return this.state.equals(that.state())
          && (this.updateTime == null ? that.updateTime() == null : this.updateTime.equals(that.updateTime()))
          && this.ref.equals(that.ref())
          && (this.id == null ? that.id() == null : this.id.equals(that.id()))
          && this.indexes.equals(that.indexes());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1 and, for each value in declaration order, multiplies by 1000003 and XORs in its
    // hash, with 0 for a null updateTime or id. Under the Map contract the map's hash does not
    // depend on entry order, which keeps it consistent with equals.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= state.hashCode();
    h$ *= 1000003;
    h$ ^= (updateTime == null) ? 0 : updateTime.hashCode();
    h$ *= 1000003;
    h$ ^= ref.hashCode();
    h$ *= 1000003;
    h$ ^= (id == null) ? 0 : id.hashCode();
    h$ *= 1000003;
    h$ ^= indexes.hashCode();
    return h$;
  }

  @Override
  public SingleFieldIndexingRule.Builder toBuilder() {
    return new $AutoValue_SingleFieldIndexingRule.Builder(this);
  }

  static class Builder extends SingleFieldIndexingRule.Builder {
    private SchemaChangeState state;
    private Instant updateTime;
    private SingleFieldRef ref;
    private Long id;
    private ImmutableMap<SingleFieldIndex.Mode, SingleFieldIndex> indexes;
    Builder() {
    }
    /**
     * When called from toBuilder, the source already passed the constructor's null checks, so
     * build succeeds without any further setter calls.
     */
    private Builder(SingleFieldIndexingRule source) {
      this.state = source.state();
      this.updateTime = source.updateTime();
      this.ref = source.ref();
      this.id = source.id();
      this.indexes = source.indexes();
    }
    @Override
    public SingleFieldIndexingRule.Builder state(SchemaChangeState state) {
      if (state == null) {
        throw new NullPointerException("Null state");
      }
      this.state = state;
      return this;
    }
    @Override
    public SingleFieldIndexingRule.Builder updateTime(@Nullable Instant updateTime) {
      this.updateTime = updateTime;
      return this;
    }
    @Override
    public SingleFieldIndexingRule.Builder ref(SingleFieldRef ref) {
      if (ref == null) {
        throw new NullPointerException("Null ref");
      }
      this.ref = ref;
      return this;
    }
    @Override
    public SingleFieldIndexingRule.Builder id(@Nullable Long id) {
      this.id = id;
      return this;
    }
    @Override
    public SingleFieldIndexingRule.Builder indexes(ImmutableMap<SingleFieldIndex.Mode, SingleFieldIndex> indexes) {
      if (indexes == null) {
        throw new NullPointerException("Null indexes");
      }
      this.indexes = indexes;
      return this;
    }
    @Override
    public SingleFieldIndexingRule build() {
      // Lists all missing required values at once. A builder with only state set fails with
      // "Missing required properties: ref indexes".
      if (this.state == null
          || this.ref == null
          || this.indexes == null) {
        StringBuilder missing = new StringBuilder();
        if (this.state == null) {
          missing.append(" state");
        }
        if (this.ref == null) {
          missing.append(" ref");
        }
        if (this.indexes == null) {
          missing.append(" indexes");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_SingleFieldIndexingRule(
          this.state,
          this.updateTime,
          this.ref,
          this.id,
          this.indexes);
    }
  }

}
