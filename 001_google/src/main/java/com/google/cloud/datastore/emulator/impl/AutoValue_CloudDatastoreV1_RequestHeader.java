/*
 * Immutable value implementation of CloudDatastoreV1.RequestHeader that carries one required app
 * id. The constructor rejects null, and equals and hashCode depend on that string alone.
 */
package com.google.cloud.datastore.emulator.impl;

import org.jspecify.nullness.Nullable;

final class AutoValue_CloudDatastoreV1_RequestHeader extends CloudDatastoreV1.RequestHeader {

  private final String appId;

  AutoValue_CloudDatastoreV1_RequestHeader(
      String appId) {
    // Rejecting null here lets equals and hashCode call appId methods without checks.
    if (appId == null) {
      throw new NullPointerException("Null appId");
    }
    this.appId = appId;
  }

  @Override
  String appId() {
    return appId;
  }

  @Override
  public String toString() {
    return "RequestHeader{"
        + "appId=" + appId
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Any RequestHeader with an equal appId matches, whatever its concrete class.
    if (o instanceof CloudDatastoreV1.RequestHeader) {
      CloudDatastoreV1.RequestHeader that = (CloudDatastoreV1.RequestHeader) o;
      return this.appId.equals(that.appId());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // One round of the mixing scheme: for appId "a" (hash 97) the result is 1000003 ^ 97 = 999970.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= appId.hashCode();
    return h$;
  }

}
