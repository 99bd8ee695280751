/*
 * Holds the settings that frame a query's read (namespace, replica names, two read times, two
 * consistency flags, a hint and a batch size) as an immutable value, plus a Builder that fills
 * them in. The builder's autoBuild() requires namespace, isStrong and isVeryInconsistent and
 * reports every missing one together; the other five may stay null. toBuilder() copies a finished
 * scope back into a builder, which is how Query's builder edits an existing scope through
 * scopeBuilder(). equals and hashCode cover all eight properties.
 */
package com.google.cloud.datastore.core.rep;

import com.google.apphosting.datastore.DatastoreV3Pb;
import com.google.common.collect.ImmutableList;

import java.time.Instant;

import javax.annotation.Nullable;

final class AutoValue_QueryScope extends QueryScope {

  private final String namespace;

  /**
   * Null and empty differ: null means the value was never set or was cleared, while an empty list
   * is kept as an empty list.
   */
  private final ImmutableList<String> safeReplicaNames;

  private final Instant readTime;

  private final Instant unrestrictedReadTime;

  private final boolean isStrong;

  private final boolean isVeryInconsistent;

  private final DatastoreV3Pb.Query.Hint hint;

  /**
   * Boxed and nullable, so an unset batch size is null rather than 0.
   */
  private final Integer batchSize;

  /**
   * Stores the arguments without checks; autoBuild() has already verified the three required ones
   * before calling this.
   */
  private AutoValue_QueryScope(
      String namespace,
      @Nullable ImmutableList<String> safeReplicaNames,
      @Nullable Instant readTime,
      @Nullable Instant unrestrictedReadTime,
      boolean isStrong,
      boolean isVeryInconsistent,
      @Nullable DatastoreV3Pb.Query.Hint hint,
      @Nullable Integer batchSize) {
    this.namespace = namespace;
    this.safeReplicaNames = safeReplicaNames;
    this.readTime = readTime;
    this.unrestrictedReadTime = unrestrictedReadTime;
    this.isStrong = isStrong;
    this.isVeryInconsistent = isVeryInconsistent;
    this.hint = hint;
    this.batchSize = batchSize;
  }

  @Override
  public String namespace() {
    return namespace;
  }

  @Nullable
  @Override
  public ImmutableList<String> safeReplicaNames() {
    return safeReplicaNames;
  }

  @Nullable
  @Override
  public Instant readTime() {
    return readTime;
  }

  @Nullable
  @Override
  public Instant unrestrictedReadTime() {
    return unrestrictedReadTime;
  }

  @Override
  public boolean isStrong() {
    return isStrong;
  }

  @Override
  public boolean isVeryInconsistent() {
    return isVeryInconsistent;
  }

  @Nullable
  @Override
  public DatastoreV3Pb.Query.Hint hint() {
    return hint;
  }

  @Nullable
  @Override
  public Integer batchSize() {
    return batchSize;
  }

  @Override
  public String toString() {
    return "QueryScope{"
        + "namespace=" + namespace + ", "
        + "safeReplicaNames=" + safeReplicaNames + ", "
        + "readTime=" + readTime + ", "
        + "unrestrictedReadTime=" + unrestrictedReadTime + ", "
        + "isStrong=" + isStrong + ", "
        + "isVeryInconsistent=" + isVeryInconsistent + ", "
        + "hint=" + hint + ", "
        + "batchSize=" + batchSize
        + "}";
  }

  /**
   * Compares against any QueryScope through its accessors. safeReplicaNames compares in order, so
   * the same names in a different order are unequal.
   */
  @Override
  public boolean equals(@org.jspecify.nullness.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof QueryScope) {
      QueryScope that = (QueryScope) o;
      return this.namespace.equals(that.namespace())
          && (this.safeReplicaNames == null ? that.safeReplicaNames() == null : this.safeReplicaNames.equals(that.safeReplicaNames()))
          && (this.readTime == null ? that.readTime() == null : this.readTime.equals(that.readTime()))
          && (this.unrestrictedReadTime == null ? that.unrestrictedReadTime() == null : this.unrestrictedReadTime.equals(that.unrestrictedReadTime()))
          && this.isStrong == that.isStrong()
          && this.isVeryInconsistent == that.isVeryInconsistent()
          && (this.hint == null ? that.hint() == null : this.hint.equals(that.hint()))
          && (this.batchSize == null ? that.batchSize() == null : this.batchSize.equals(that.batchSize()));
    }
    return false;
  }

  /**
   * Uses the same multiply-by-1000003-then-XOR fold as Query.hashCode, in the order of equals;
   * null fields add 0 and booleans add 1231 or 1237. This keeps equal scopes hashing equally,
   * which Query.hashCode relies on when it folds in scope.hashCode().
   */
  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= this.namespace.hashCode();
    h *= 1000003;
    h ^= (safeReplicaNames == null) ? 0 : this.safeReplicaNames.hashCode();
    h *= 1000003;
    h ^= (readTime == null) ? 0 : this.readTime.hashCode();
    h *= 1000003;
    h ^= (unrestrictedReadTime == null) ? 0 : this.unrestrictedReadTime.hashCode();
    h *= 1000003;
    h ^= isStrong ? 1231 : 1237;
    h *= 1000003;
    h ^= isVeryInconsistent ? 1231 : 1237;
    h *= 1000003;
    h ^= (hint == null) ? 0 : this.hint.hashCode();
    h *= 1000003;
    h ^= (batchSize == null) ? 0 : this.batchSize.hashCode();
    return h;
  }

  @Override
  public QueryScope.Builder toBuilder() {
    return new AutoValue_QueryScope.Builder(this);
  }

  /**
   * isStrong and isVeryInconsistent are boxed so autoBuild() can tell an unset flag from false.
   */
  static final class Builder extends QueryScope.Builder {
    private String namespace;
    private ImmutableList<String> safeReplicaNames;
    private Instant readTime;
    private Instant unrestrictedReadTime;
    private Boolean isStrong;
    private Boolean isVeryInconsistent;
    private DatastoreV3Pb.Query.Hint hint;
    private Integer batchSize;

    Builder() {
    }

    /**
     * Reads the source through its accessors and copies every property, nulls included, so a
     * rebuilt scope equals the source until something is changed.
     */
    private Builder(QueryScope source) {
      this.namespace = source.namespace();
      this.safeReplicaNames = source.safeReplicaNames();
      this.readTime = source.readTime();
      this.unrestrictedReadTime = source.unrestrictedReadTime();
      this.isStrong = source.isStrong();
      this.isVeryInconsistent = source.isVeryInconsistent();
      this.hint = source.hint();
      this.batchSize = source.batchSize();
    }

    @Override
    public QueryScope.Builder namespace(String namespace) {
      if (namespace == null) {
        throw new NullPointerException("Null namespace");
      }
      this.namespace = namespace;
      return this;
    }

    /**
     * Copies any Iterable into an ImmutableList, so later changes to the caller's collection never
     * reach the scope; null clears the value. ImmutableList.copyOf throws NullPointerException if
     * an element is null.
     */
    @Override
    public QueryScope.Builder safeReplicaNames(@Nullable Iterable<String> safeReplicaNames) {
      this.safeReplicaNames = (safeReplicaNames == null ? null : ImmutableList.copyOf(safeReplicaNames));
      return this;
    }

    @Override
    public QueryScope.Builder readTime(@Nullable Instant readTime) {
      this.readTime = readTime;
      return this;
    }

    @Override
    public QueryScope.Builder unrestrictedReadTime(@Nullable Instant unrestrictedReadTime) {
      this.unrestrictedReadTime = unrestrictedReadTime;
      return this;
    }

    @Override
    public QueryScope.Builder isStrong(boolean isStrong) {
      this.isStrong = isStrong;
      return this;
    }

    @Override
    public QueryScope.Builder isVeryInconsistent(boolean isVeryInconsistent) {
      this.isVeryInconsistent = isVeryInconsistent;
      return this;
    }

    @Override
    public QueryScope.Builder hint(@Nullable DatastoreV3Pb.Query.Hint hint) {
      this.hint = hint;
      return this;
    }

    @Override
    public QueryScope.Builder batchSize(@Nullable Integer batchSize) {
      this.batchSize = batchSize;
      return this;
    }

    /**
     * Package-private, so it is reached from inside this package rather than by outside callers.
     * Example: with only namespace set, the exception reads "Missing required properties: isStrong
     * isVeryInconsistent".
     */
    @Override
    QueryScope autoBuild() {
      if (namespace == null
          || isStrong == null
          || isVeryInconsistent == null) {
        StringBuilder missing = new StringBuilder();
        if (namespace == null) {
          missing.append(" namespace");
        }
        if (isStrong == null) {
          missing.append(" isStrong");
        }
        if (isVeryInconsistent == null) {
          missing.append(" isVeryInconsistent");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Unboxing isStrong and isVeryInconsistent here cannot hit null, since the check above
      // throws first.
      return new AutoValue_QueryScope(
          this.namespace,
          this.safeReplicaNames,
          this.readTime,
          this.unrestrictedReadTime,
          this.isStrong,
          this.isVeryInconsistent,
          this.hint,
          this.batchSize);
    }

  }

}
