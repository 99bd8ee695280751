/*
 * Holds an immutable pairing of a write-stream reference with an ordered list of write results.
 * Both are required, and a null for either throws NullPointerException from the constructor.
 * equals and hashCode depend on both. List equality is order-sensitive, so the same results in a
 * different order make a different history.
 */
package com.google.cloud.datastore.core.rep;

import com.google.common.collect.ImmutableList;

import org.jspecify.nullness.Nullable;

final class AutoValue_WriteStreamCommitHistory extends WriteStreamCommitHistory {

  private final WriteStreamRef ref;

  private final ImmutableList<WriteResult> writeResults;

  AutoValue_WriteStreamCommitHistory(
      WriteStreamRef ref,
      ImmutableList<WriteResult> writeResults) {
    if (ref == null) {
      throw new NullPointerException("Null ref");
    }
    this.ref = ref;
    if (writeResults == null) {
      throw new NullPointerException("Null writeResults");
    }
    this.writeResults = writeResults;
  }

  @Override
  public WriteStreamRef ref() {
    return ref;
  }

  @Override
  public ImmutableList<WriteResult> writeResults() {
    return writeResults;
  }

  @Override
  public String toString() {
    String refString = String.valueOf(ref);
    String writeResultsString = String.valueOf(writeResults);
    // 45 is the length of the fixed text: "WriteStreamCommitHistory{" (25), "ref=" (4), ", " (2),
    // "writeResults=" (13) and "}" (1).
    int capacity =
        (45 + String.valueOf(refString).length())
            + String.valueOf(writeResultsString).length();
    return new StringBuilder(capacity)
        .append("WriteStreamCommitHistory{")
        .append("ref=")
        .append(refString)
        .append(", ")
        .append("writeResults=")
        .append(writeResultsString)
        .append("}")
        .toString();
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof WriteStreamCommitHistory) {
      WriteStreamCommitHistory that = (WriteStreamCommitHistory) o;
      // Both fields are non-null by construction, so no null handling is needed here.
      return this.ref.equals(that.ref())
          && this.writeResults.equals(that.writeResults());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= this.ref.hashCode();
    h *= 1000003;
    h ^= this.writeResults.hashCode();
    return h;
  }

}
