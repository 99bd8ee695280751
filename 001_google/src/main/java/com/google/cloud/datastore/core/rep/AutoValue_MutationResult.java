/*
 * Immutable outcome of one mutation. It holds a required key, an optional entity, a delete flag,
 * create and update versions, optional transformed values and an optional exception. Instances
 * come from the constructor or from the nested Builder. The Builder records which required values
 * were set and refuses to build until key, isDelete, createVersion and updateVersion are all
 * present. equals and hashCode cover every field, treating a null as equal only to a null.
 */
package com.google.cloud.datastore.core.rep;

import com.google.cloud.datastore.core.exception.DatastoreException;
import com.google.common.collect.ImmutableList;
import com.google.storage.onestore.v3.OnestoreEntity;

import javax.annotation.Nullable;

final class AutoValue_MutationResult extends MutationResult {

  private final OnestoreEntity.Reference key;

  private final Entity entity;

  private final boolean isDelete;

  private final long createVersion;

  private final long updateVersion;

  private final ImmutableList<Value> transformedValues;

  private final DatastoreException exception;

  AutoValue_MutationResult(
      OnestoreEntity.Reference key,
      @Nullable Entity entity,
      boolean isDelete,
      long createVersion,
      long updateVersion,
      @Nullable ImmutableList<Value> transformedValues,
      @Nullable DatastoreException exception) {
    // Only the key is checked. The remaining references may be null and the other values are
    // primitives.
    if (key == null) {
      throw new NullPointerException("Null key");
    }
    this.key = key;
    this.entity = entity;
    this.isDelete = isDelete;
    this.createVersion = createVersion;
    this.updateVersion = updateVersion;
    this.transformedValues = transformedValues;
    this.exception = exception;
  }

  @Override
  public OnestoreEntity.Reference key() {
    return key;
  }

  @Override
  @Nullable
  public Entity entity() {
    return entity;
  }

  @Override
  public boolean isDelete() {
    return isDelete;
  }

  @Override
  public long createVersion() {
    return createVersion;
  }

  @Override
  public long updateVersion() {
    return updateVersion;
  }

  @Override
  @Nullable
  public ImmutableList<Value> transformedValues() {
    return transformedValues;
  }

  @Override
  @Nullable
  public DatastoreException exception() {
    return exception;
  }

  @Override
  public String toString() {
    // Null fields print as the text "null", so an absent entity or exception still shows its name
    // in the output.
    return "MutationResult{"
        + "key=" + key + ", "
        + "entity=" + entity + ", "
        + "isDelete=" + isDelete + ", "
        + "createVersion=" + createVersion + ", "
        + "updateVersion=" + updateVersion + ", "
        + "transformedValues=" + transformedValues + ", "
        + "exception=" + exception
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.nullness.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof MutationResult) {
      MutationResult that = (MutationResult) o;
      // Versions and the delete flag compare as primitives; entity, transformedValues and
      // exception use null-safe equality.
      return this.key.equals(that.key())
          && (this.entity == null ? that.entity() == null : this.entity.equals(that.entity()))
          && this.isDelete == that.isDelete()
          && this.createVersion == that.createVersion()
          && this.updateVersion == that.updateVersion()
          && (this.transformedValues == null ? that.transformedValues() == null : this.transformedValues.equals(that.transformedValues()))
          && (this.exception == null ? that.exception() == null : this.exception.equals(that.exception()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= key.hashCode();
    h$ *= 1000003;
    h$ ^= (entity == null) ? 0 : entity.hashCode();
    h$ *= 1000003;
    // A boolean maps to 1231 or 1237, the same constants Boolean.hashCode uses.
    h$ ^= isDelete ? 1231 : 1237;
    h$ *= 1000003;
    // Folds the long into an int by XOR-ing its high and low halves. For example, 2^32+5 shifts to
    // 1, XOR gives 2^32+4, and the int cast keeps 4.
    h$ ^= (int) ((createVersion >>> 32) ^ createVersion);
    h$ *= 1000003;
    h$ ^= (int) ((updateVersion >>> 32) ^ updateVersion);
    h$ *= 1000003;
    h$ ^= (transformedValues == null) ? 0 : transformedValues.hashCode();
    h$ *= 1000003;
    h$ ^= (exception == null) ? 0 : exception.hashCode();
    return h$;
  }

  /**
   * Mutable builder; each setter returns this for chaining. build does not reset any state, so one
   * builder can produce several results.
   */
  static final class Builder extends MutationResult.Builder {
    private OnestoreEntity.Reference key;
    private Entity entity;
    /**
     * Boxed so null means "never set", which keeps an explicit false or 0 distinct from a missing
     * value.
     */
    private Boolean isDelete;
    private Long createVersion;
    private Long updateVersion;
    private ImmutableList<Value> transformedValues;
    private DatastoreException exception;
    Builder() {
    }
    @Override
    public MutationResult.Builder key(OnestoreEntity.Reference key) {
      // The key is rejected at set time, so a null key at build can only mean the setter was never
      // called.
      if (key == null) {
        throw new NullPointerException("Null key");
      }
      this.key = key;
      return this;
    }
    @Override
    public MutationResult.Builder entity(@Nullable Entity entity) {
      this.entity = entity;
      return this;
    }
    @Override
    public MutationResult.Builder isDelete(boolean isDelete) {
      this.isDelete = isDelete;
      return this;
    }
    @Override
    public MutationResult.Builder createVersion(long createVersion) {
      this.createVersion = createVersion;
      return this;
    }
    @Override
    public MutationResult.Builder updateVersion(long updateVersion) {
      this.updateVersion = updateVersion;
      return this;
    }
    @Override
    public MutationResult.Builder transformedValues(@Nullable ImmutableList<Value> transformedValues) {
      this.transformedValues = transformedValues;
      return this;
    }
    @Override
    public MutationResult.Builder exception(@Nullable DatastoreException exception) {
      this.exception = exception;
      return this;
    }
    @Override
    public MutationResult build() {
      // Collects the names of all missing required properties before failing. For example, setting
      // only key gives "Missing required properties: isDelete createVersion updateVersion".
      if (this.key == null
          || this.isDelete == null
          || this.createVersion == null
          || this.updateVersion == null) {
        StringBuilder missing = new StringBuilder();
        if (this.key == null) {
          missing.append(" key");
        }
        if (this.isDelete == null) {
          missing.append(" isDelete");
        }
        if (this.createVersion == null) {
          missing.append(" createVersion");
        }
        if (this.updateVersion == null) {
          missing.append(" updateVersion");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The boxed values are known non-null here, so unboxing into the constructor cannot throw.
      return new AutoValue_MutationResult(
          this.key,
          this.entity,
          this.isDelete,
          this.createVersion,
          this.updateVersion,
          this.transformedValues,
          this.exception);
    }
  }

}
