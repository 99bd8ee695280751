/*
 * Immutable value pairing a metadata flag with an optional replica id. It has no null checks,
 * because replicaId may be null and isMetadata is a primitive.
 */
package com.google.cloud.datastore.core.rep;

import javax.annotation.Nullable;

final class AutoValue_DatabaseRef_Directory extends DatabaseRef.Directory {

  private final boolean isMetadata;

  private final Integer replicaId;

  AutoValue_DatabaseRef_Directory(
      boolean isMetadata,
      @Nullable Integer replicaId) {
    this.isMetadata = isMetadata;
    this.replicaId = replicaId;
  }

  @Override
  public boolean isMetadata() {
    return isMetadata;
  }

  @Nullable
  @Override
  public Integer replicaId() {
    return replicaId;
  }

  @Override
  public String toString() {
    // For example, a non-metadata directory with no replica prints as "Directory{isMetadata=false,
    // replicaId=null}".
    return "Directory{"
        + "isMetadata=" + isMetadata + ", "
        + "replicaId=" + replicaId
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.nullness.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DatabaseRef.Directory) {
      DatabaseRef.Directory that = (DatabaseRef.Directory) o;
      // A null replicaId matches only another null. Otherwise Integer.equals compares the numeric
      // values.
      return this.isMetadata == that.isMetadata()
          && (this.replicaId == null ? that.replicaId() == null : this.replicaId.equals(that.replicaId()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Worked value: with isMetadata true, the first step gives 1000003 ^ 1231 = 1001100. A null
    // replicaId then XORs in 0, so only the second multiply changes the result. 1231 and 1237 are
    // the values Boolean.hashCode returns.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= isMetadata ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= (replicaId == null) ? 0 : replicaId.hashCode();
    return h$;
  }

}
