/*
 * Immutable value holding a list of entity references and a force flag, with equality, hashing and
 * a string form over both. A null key list is rejected at construction, but an empty list is
 * accepted.
 */
package com.google.cloud.datastore.core.rep;

import com.google.common.collect.ImmutableList;

import org.jspecify.nullness.Nullable;

final class AutoValue_Touch extends Touch {

  private final ImmutableList<EntityRef> keys;

  private final boolean force;

  AutoValue_Touch(
      ImmutableList<EntityRef> keys,
      boolean force) {
    if (keys == null) {
      throw new NullPointerException("Null keys");
    }
    this.keys = keys;
    this.force = force;
  }

  @Override
  public ImmutableList<EntityRef> keys() {
    return keys;
  }

  @Override
  public boolean force() {
    return force;
  }

  @Override
  public String toString() {
    String keysString = String.valueOf(keys);
    boolean force = this.force;
    // 25 is the 20 fixed characters of labels, separators and braces plus 5 for "false", the
    // longer boolean text.
    int capacity = 25 + String.valueOf(keysString).length();
    StringBuilder builder = new StringBuilder(capacity);
    builder.append("Touch").append("{");
    builder.append("keys").append("=").append(keysString).append(", ");
    builder.append("force").append("=").append(force);
    return builder.append("}").toString();
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof Touch) {
      Touch that = (Touch) o;
      // The key list must match in order and content, and the flags must be identical.
      return this.keys.equals(that.keys())
          && this.force == that.force();
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= keys.hashCode();
    h$ *= 1000003;
    // Booleans hash as 1231 for true and 1237 for false, the same values Boolean.hashCode uses.
    h$ ^= force ? 1231 : 1237;
    return h$;
  }

}
