/*
 * Holds an immutable request to finalize indexes: a kind, a list of composite indexes, a minimum
 * start time and an error flag. Instances come only from the nested Builder, whose setters reject
 * null and whose build() fails with the name of every property left unset. Equality and hashing
 * cover all four values and accept any IndexFinalizationRequest implementation.
 */
package com.google.cloud.datastore.core.rep;

import com.google.common.collect.ImmutableList;

import java.time.Instant;

import org.jspecify.nullness.Nullable;

final class AutoValue_IndexFinalizationRequest extends IndexFinalizationRequest {

  private final String kind;

  private final ImmutableList<CompositeIndex> indexes;

  private final Instant minStartTime;

  private final boolean isError;

  /**
   * Private and unchecked: by the time the Builder calls this, it has ruled out null for every
   * argument.
   */
  private AutoValue_IndexFinalizationRequest(
      String kind,
      ImmutableList<CompositeIndex> indexes,
      Instant minStartTime,
      boolean isError) {
    this.kind = kind;
    this.indexes = indexes;
    this.minStartTime = minStartTime;
    this.isError = isError;
  }

  @Override
  public String kind() {
    return kind;
  }

  @Override
  public ImmutableList<CompositeIndex> indexes() {
    return indexes;
  }

  @Override
  public Instant minStartTime() {
    return minStartTime;
  }

  @Override
  public boolean isError() {
    return isError;
  }

  @Override
  public String toString() {
    return "IndexFinalizationRequest{"
        + "kind=" + kind + ", "
        + "indexes=" + indexes + ", "
        + "minStartTime=" + minStartTime + ", "
        + "isError=" + isError
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof IndexFinalizationRequest) {
      IndexFinalizationRequest that = (IndexFinalizationRequest) o;
      // Every field except the boolean is compared with equals(); the index lists match only when
      // they hold equal elements in the same order.
      return this.kind.equals(that.kind())
          && this.indexes.equals(that.indexes())
          && this.minStartTime.equals(that.minStartTime())
          && this.isError == that.isError();
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= this.kind.hashCode();
    h *= 1000003;
    h ^= this.indexes.hashCode();
    h *= 1000003;
    h ^= this.minStartTime.hashCode();
    h *= 1000003;
    // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
    h ^= this.isError ? 1231 : 1237;
    return h;
  }

  static final class Builder extends IndexFinalizationRequest.Builder {
    private String kind;
    private ImmutableList<CompositeIndex> indexes;
    private Instant minStartTime;
    /**
     * A boxed Boolean rather than boolean, so null can show that isError was never set; a
     * primitive would default to false and hide the omission.
     */
    private Boolean isError;
    Builder() {
    }
    @Override
    public IndexFinalizationRequest.Builder kind(String kind) {
      if (kind == null) {
        throw new NullPointerException("Null kind");
      }
      this.kind = kind;
      return this;
    }
    @Override
    public IndexFinalizationRequest.Builder indexes(ImmutableList<CompositeIndex> indexes) {
      if (indexes == null) {
        throw new NullPointerException("Null indexes");
      }
      this.indexes = indexes;
      return this;
    }
    @Override
    public IndexFinalizationRequest.Builder minStartTime(Instant minStartTime) {
      if (minStartTime == null) {
        throw new NullPointerException("Null minStartTime");
      }
      this.minStartTime = minStartTime;
      return this;
    }
    /**
     * Takes a primitive, so no null check is needed; any call, even with false, counts as setting
     * the property.
     */
    @Override
    public IndexFinalizationRequest.Builder isError(boolean isError) {
      this.isError = isError;
      return this;
    }
    @Override
    public IndexFinalizationRequest build() {
      // All four properties are required, isError included: a builder given kind, indexes and
      // minStartTime but not isError fails with "Missing required properties: isError".
      if (this.kind == null
          || this.indexes == null
          || this.minStartTime == null
          || this.isError == null) {
        StringBuilder missing = new StringBuilder();
        if (this.kind == null) {
          missing.append(" kind");
        }
        if (this.indexes == null) {
          missing.append(" indexes");
        }
        if (this.minStartTime == null) {
          missing.append(" minStartTime");
        }
        if (this.isError == null) {
          missing.append(" isError");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The Boolean is unboxed to boolean here, which cannot throw because the check above ruled
      // out null.
      return new AutoValue_IndexFinalizationRequest(
          this.kind,
          this.indexes,
          this.minStartTime,
          this.isError);
    }
  }

}
