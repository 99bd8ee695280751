/*
 * Holds the immutable result of a change to an index configuration: the configuration itself,
 * which must not be null, and an optional propagation time. Equality and hashing treat a missing
 * propagation time as a value of its own.
 */
package com.google.cloud.datastore.core.rep;

import java.time.Instant;

import javax.annotation.Nullable;

final class AutoValue_IndexConfigurationChangeResponse extends IndexConfigurationChangeResponse {

  private final Instant propagationTime;

  private final IndexConfiguration indexConfiguration;

  AutoValue_IndexConfigurationChangeResponse(
      @Nullable Instant propagationTime,
      IndexConfiguration indexConfiguration) {
    // propagationTime is stored without a check because it may be null; only indexConfiguration is
    // required.
    this.propagationTime = propagationTime;
    if (indexConfiguration == null) {
      throw new NullPointerException("Null indexConfiguration");
    }
    this.indexConfiguration = indexConfiguration;
  }

  @Override
  @Nullable
  public Instant propagationTime() {
    return propagationTime;
  }

  @Override
  public IndexConfiguration indexConfiguration() {
    return indexConfiguration;
  }

  @Override
  public String toString() {
    return "IndexConfigurationChangeResponse{"
        + "propagationTime=" + propagationTime + ", "
        + "indexConfiguration=" + indexConfiguration
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.nullness.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof IndexConfigurationChangeResponse) {
      IndexConfigurationChangeResponse that = (IndexConfigurationChangeResponse) o;
      // Two responses whose propagation times are both null are equal when their configurations
      // match; a null on one side only makes them unequal.
      return (this.propagationTime == null ? that.propagationTime() == null : this.propagationTime.equals(that.propagationTime()))
          && this.indexConfiguration.equals(that.indexConfiguration());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    // Null contributes 0 here, which agrees with the null handling in equals().
    h ^= (propagationTime == null) ? 0 : this.propagationTime.hashCode();
    h *= 1000003;
    h ^= this.indexConfiguration.hashCode();
    return h;
  }

}
