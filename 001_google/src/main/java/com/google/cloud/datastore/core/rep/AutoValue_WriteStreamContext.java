/*
 * Holds an immutable pairing of a write-stream reference with a long ack version; the reference
 * must be non-null, and the version may be any long. equals and hashCode use both, so two contexts
 * match only for the same reference and the same version.
 */
package com.google.cloud.datastore.core.rep;

import org.jspecify.nullness.Nullable;

final class AutoValue_WriteStreamContext extends WriteStreamContext {

  private final WriteStreamRef ref;

  private final long ackVersion;

  AutoValue_WriteStreamContext(
      WriteStreamRef ref,
      long ackVersion) {
    if (ref == null) {
      throw new NullPointerException("Null ref");
    }
    this.ref = ref;
    this.ackVersion = ackVersion;
  }

  @Override
  public WriteStreamRef ref() {
    return ref;
  }

  @Override
  public long ackVersion() {
    return ackVersion;
  }

  @Override
  public String toString() {
    String refString = String.valueOf(ref);
    long ackVersion = this.ackVersion;
    // 57 is 37 characters of fixed text plus 20 for the longest text a long can print as.
    int capacity =
        57 + String.valueOf(refString).length();
    return new StringBuilder(capacity)
        .append("WriteStreamContext{")
        .append("ref=")
        .append(refString)
        .append(", ")
        .append("ackVersion=")
        .append(ackVersion)
        .append("}")
        .toString();
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof WriteStreamContext) {
      WriteStreamContext that = (WriteStreamContext) o;
      return this.ref.equals(that.ref())
          && this.ackVersion == that.ackVersion();
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= this.ref.hashCode();
    h *= 1000003;
    // The high and low halves of the version are XORed, as in Long.hashCode, before being mixed
    // into the hash.
    h ^= (int) ((this.ackVersion >>> 32) ^ this.ackVersion);
    return h;
  }

}
