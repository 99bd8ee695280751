/*
 * Holds an immutable value pairing a stream reference with the version it was created at, a map of
 * write results keyed by Long, and a set of Long resume versions. The constructor rejects a null
 * reference, map or set; createdVersion is a primitive and needs no check. equals and hashCode
 * cover all four properties, so the map and set are compared by content.
 */
package com.google.cloud.datastore.core.rep;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import org.jspecify.nullness.Nullable;

final class AutoValue_WriteStream extends WriteStream {

  private final WriteStreamRef ref;

  private final long createdVersion;

  private final ImmutableMap<Long, WriteResult> writeResults;

  private final ImmutableSet<Long> resumeVersions;

  /**
   * Null checks run in parameter order, so with several nulls the message names the first. For
   * example, a null ref together with a null writeResults reports "Null ref".
   */
  AutoValue_WriteStream(
      WriteStreamRef ref,
      long createdVersion,
      ImmutableMap<Long, WriteResult> writeResults,
      ImmutableSet<Long> resumeVersions) {
    if (ref == null) {
      throw new NullPointerException("Null ref");
    }
    this.ref = ref;
    this.createdVersion = createdVersion;
    if (writeResults == null) {
      throw new NullPointerException("Null writeResults");
    }
    this.writeResults = writeResults;
    if (resumeVersions == null) {
      throw new NullPointerException("Null resumeVersions");
    }
    this.resumeVersions = resumeVersions;
  }

  @Override
  public WriteStreamRef ref() {
    return ref;
  }

  @Override
  public long createdVersion() {
    return createdVersion;
  }

  @Override
  public ImmutableMap<Long, WriteResult> writeResults() {
    return writeResults;
  }

  @Override
  public ImmutableSet<Long> resumeVersions() {
    return resumeVersions;
  }

  @Override
  public String toString() {
    String refString = String.valueOf(ref);
    long createdVersion = this.createdVersion;
    String writeResultsString = String.valueOf(writeResults);
    String resumeVersionsString = String.valueOf(resumeVersions);
    // 86 is the 66 characters of labels, separators and braces plus 20 for the longest possible
    // long, "-9223372036854775808".
    int capacity =
        ((86 + String.valueOf(refString).length()) + String.valueOf(writeResultsString).length())
            + String.valueOf(resumeVersionsString).length();
    return new StringBuilder(capacity)
        .append("WriteStream{")
        .append("ref=")
        .append(refString)
        .append(", ")
        .append("createdVersion=")
        .append(createdVersion)
        .append(", ")
        .append("writeResults=")
        .append(writeResultsString)
        .append(", ")
        .append("resumeVersions=")
        .append(resumeVersionsString)
        .append("}")
        .toString();
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof WriteStream) {
      WriteStream that = (WriteStream) o;
      // ref, writeResults and resumeVersions are never null after construction, so they are
      // dereferenced without checks.
      return this.ref.equals(that.ref())
          && this.createdVersion == that.createdVersion()
          && this.writeResults.equals(that.writeResults())
          && this.resumeVersions.equals(that.resumeVersions());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= this.ref.hashCode();
    h *= 1000003;
    // Folds the 64-bit version into an int by XORing its high and low halves, matching
    // Long.hashCode.
    h ^= (int) ((this.createdVersion >>> 32) ^ this.createdVersion);
    h *= 1000003;
    h ^= this.writeResults.hashCode();
    h *= 1000003;
    h ^= this.resumeVersions.hashCode();
    return h;
  }

}
