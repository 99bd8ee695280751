/*
 * Holds the two required results of an index update: the CompositeIndex and a protobuf Timestamp
 * named minInitializeTime. The constructor rejects either null with a message that names the
 * field. toString, equals and hashCode all use both fields in the same order.
 */
package com.google.cloud.datastore.core.rep;

import com.google.protobuf.Timestamp;

import org.jspecify.nullness.Nullable;

final class AutoValue_BackendUpdateIndexResponse extends BackendUpdateIndexResponse {

  private final CompositeIndex index;

  private final Timestamp minInitializeTime;

  AutoValue_BackendUpdateIndexResponse(CompositeIndex index, Timestamp minInitializeTime) {
    // Each field is checked before it is assigned, so a failed check leaves no partly built
    // object, and the message names the null field.
    if (index == null) {
      throw new NullPointerException("Null index");
    }
    this.index = index;
    if (minInitializeTime == null) {
      throw new NullPointerException("Null minInitializeTime");
    }
    this.minInitializeTime = minInitializeTime;
  }

  @Override
  public CompositeIndex index() {
    return index;
  }

  @Override
  public Timestamp minInitializeTime() {
    return minInitializeTime;
  }

  @Override
  public String toString() {
    String indexString = String.valueOf(index);
    String minInitializeTimeString = String.valueOf(minInitializeTime);
    // 54 is the length of the fixed text "BackendUpdateIndexResponse{index=, minInitializeTime=}"
    // (26 + 1 + 6 + 2 + 18 + 1); both field strings are added.
    return new StringBuilder(
            54 + indexString.length() + minInitializeTimeString.length())
        .append("BackendUpdateIndexResponse")
        .append("{")
        .append("index=")
        .append(indexString)
        .append(", ")
        .append("minInitializeTime=")
        .append(minInitializeTimeString)
        .append("}")
        .toString();
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Any BackendUpdateIndexResponse counts, not only this class, as long as its two accessors
    // return equal values.
    if (o instanceof BackendUpdateIndexResponse) {
      BackendUpdateIndexResponse that = (BackendUpdateIndexResponse) o;
      return this.index.equals(that.index())
          && this.minInitializeTime.equals(that.minInitializeTime());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1, multiplies by 1000003, xors in the index hash, then repeats for the time. With
    // hashes a and b the result is ((1000003 ^ a) * 1000003) ^ b in int arithmetic, so the field
    // order changes the result.
    int h = 1;
    h *= 1000003;
    h ^= index.hashCode();
    h *= 1000003;
    h ^= minInitializeTime.hashCode();
    return h;
  }
}
