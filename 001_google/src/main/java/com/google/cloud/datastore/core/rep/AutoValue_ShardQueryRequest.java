/*
 * Immutable request for a sharded query: the query, three shard counts (maximum, remaining and for
 * the current request) and an optional cursor to resume from. Values come from the nested Builder,
 * which requires the query and all three counts before calling the private constructor.
 * toBuilder() lets a caller copy a request and change one property, such as the remaining count.
 * equals and hashCode use all five properties.
 */
package com.google.cloud.datastore.core.rep;

import javax.annotation.Nullable;

final class AutoValue_ShardQueryRequest extends ShardQueryRequest {

  private final Query query;

  /**
   * The three counts are plain ints with no range checks here, so zero or negative values are
   * stored as given.
   */
  private final int maxShardCount;

  private final int remainingShardCount;

  private final int currentRequestShardCount;

  /**
   * The only optional property; a null cursor compares equal to another null.
   */
  private final @Nullable Cursor resumeCursor;

  private AutoValue_ShardQueryRequest(
      Query query,
      int maxShardCount,
      int remainingShardCount,
      int currentRequestShardCount,
      @Nullable Cursor resumeCursor) {
    this.query = query;
    this.maxShardCount = maxShardCount;
    this.remainingShardCount = remainingShardCount;
    this.currentRequestShardCount = currentRequestShardCount;
    this.resumeCursor = resumeCursor;
  }

  @Override
  public Query query() {
    return query;
  }

  @Override
  public int maxShardCount() {
    return maxShardCount;
  }

  @Override
  public int remainingShardCount() {
    return remainingShardCount;
  }

  @Override
  public int currentRequestShardCount() {
    return currentRequestShardCount;
  }

  @Override
  public @Nullable Cursor resumeCursor() {
    return resumeCursor;
  }

  @Override
  public String toString() {
    String queryString = String.valueOf(query);
    int maxShardCount = this.maxShardCount;
    int remainingShardCount = this.remainingShardCount;
    int currentRequestShardCount = this.currentRequestShardCount;
    String resumeCursorString = String.valueOf(resumeCursor);
    // The constant plus the two string lengths only presizes the buffer. A short estimate makes
    // the StringBuilder grow without changing the output.
    int capacity = 138
        + queryString.length()
        + resumeCursorString.length();
    return new StringBuilder(capacity)
        .append("ShardQueryRequest{")
        .append("query=")
        .append(queryString)
        .append(", ")
        .append("maxShardCount=")
        .append(maxShardCount)
        .append(", ")
        .append("remainingShardCount=")
        .append(remainingShardCount)
        .append(", ")
        .append("currentRequestShardCount=")
        .append(currentRequestShardCount)
        .append(", ")
        .append("resumeCursor=")
        .append(resumeCursorString)
        .append("}")
        .toString();
  }

  @Override
  public boolean equals(@org.jspecify.nullness.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ShardQueryRequest) {
      ShardQueryRequest that = (ShardQueryRequest) o;
      // query is compared without a null check because build() requires it. Any other
      // ShardQueryRequest implementation is compared through its accessors.
      return this.query.equals(that.query())
          && this.maxShardCount == that.maxShardCount()
          && this.remainingShardCount == that.remainingShardCount()
          && this.currentRequestShardCount == that.currentRequestShardCount()
          && (this.resumeCursor == null ? that.resumeCursor() == null : this.resumeCursor.equals(that.resumeCursor()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= query.hashCode();
    h$ *= 1000003;
    // Each int is XORed in as its own hash. Example: maxShardCount 8 flips bit 3 of the running
    // value.
    h$ ^= maxShardCount;
    h$ *= 1000003;
    h$ ^= remainingShardCount;
    h$ *= 1000003;
    h$ ^= currentRequestShardCount;
    h$ *= 1000003;
    h$ ^= (resumeCursor == null) ? 0 : resumeCursor.hashCode();
    return h$;
  }

  @Override
  public ShardQueryRequest.Builder toBuilder() {
    return new AutoValue_ShardQueryRequest.Builder(this);
  }

  static final class Builder extends ShardQueryRequest.Builder {
    private Query query;
    /**
     * Boxed so an unset count is null and build() can report it; a count explicitly set to 0
     * counts as present.
     */
    private Integer maxShardCount;
    private Integer remainingShardCount;
    private Integer currentRequestShardCount;
    private @Nullable Cursor resumeCursor;
    Builder() {
    }
    /**
     * Copies all five properties, so a builder from toBuilder() can build without further calls.
     */
    private Builder(ShardQueryRequest source) {
      this.query = source.query();
      this.maxShardCount = source.maxShardCount();
      this.remainingShardCount = source.remainingShardCount();
      this.currentRequestShardCount = source.currentRequestShardCount();
      this.resumeCursor = source.resumeCursor();
    }
    @Override
    public ShardQueryRequest.Builder query(Query query) {
      // Only query gets an eager null check; the count setters take primitives and can't receive
      // null.
      if (query == null) {
        throw new NullPointerException("Null query");
      }
      this.query = query;
      return this;
    }
    @Override
    public ShardQueryRequest.Builder maxShardCount(int maxShardCount) {
      this.maxShardCount = maxShardCount;
      return this;
    }
    @Override
    public ShardQueryRequest.Builder remainingShardCount(int remainingShardCount) {
      this.remainingShardCount = remainingShardCount;
      return this;
    }
    @Override
    public ShardQueryRequest.Builder currentRequestShardCount(int currentRequestShardCount) {
      this.currentRequestShardCount = currentRequestShardCount;
      return this;
    }
    @Override
    public ShardQueryRequest.Builder resumeCursor(@Nullable Cursor resumeCursor) {
      this.resumeCursor = resumeCursor;
      return this;
    }
    @Override
    public ShardQueryRequest build() {
      // Example: a builder given only query and maxShardCount fails with "Missing required
      // properties: remainingShardCount currentRequestShardCount".
      if (this.query == null
          || this.maxShardCount == null
          || this.remainingShardCount == null
          || this.currentRequestShardCount == null) {
        StringBuilder missing = new StringBuilder();
        if (this.query == null) {
          missing.append(" query");
        }
        if (this.maxShardCount == null) {
          missing.append(" maxShardCount");
        }
        if (this.remainingShardCount == null) {
          missing.append(" remainingShardCount");
        }
        if (this.currentRequestShardCount == null) {
          missing.append(" currentRequestShardCount");
        }
        String missingString = String.valueOf(missing);
        int capacity = 28 + missingString.length();
        throw new IllegalStateException(
            new StringBuilder(capacity)
                .append("Missing required properties:")
                .append(missingString)
                .toString());
      }
      // The boxed counts unbox here; the check above has ruled out null.
      return new AutoValue_ShardQueryRequest(
          this.query,
          this.maxShardCount,
          this.remainingShardCount,
          this.currentRequestShardCount,
          this.resumeCursor);
    }
  }

}
