/*
 * Immutable value holding a ByteString uuid and an Instant expire time, both required non-null at
 * construction. equals and hashCode combine exactly those two fields and accept any
 * ExpirationWorkItem as a peer.
 */
package com.google.cloud.datastore.core.rep;

import com.google.protobuf.ByteString;

import java.time.Instant;

import org.jspecify.nullness.Nullable;

final class AutoValue_ExpirationWorkItem extends ExpirationWorkItem {

  private final ByteString uuid;

  private final Instant expireTime;

  AutoValue_ExpirationWorkItem(
      ByteString uuid,
      Instant expireTime) {
    if (uuid == null) {
      throw new NullPointerException("Null uuid");
    }
    this.uuid = uuid;
    if (expireTime == null) {
      throw new NullPointerException("Null expireTime");
    }
    this.expireTime = expireTime;
  }

  @Override
  public ByteString uuid() {
    return uuid;
  }

  @Override
  public Instant expireTime() {
    return expireTime;
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ExpirationWorkItem) {
      ExpirationWorkItem that = (ExpirationWorkItem) o;
      // ByteString and Instant both compare by content, so two items built separately from the
      // same bytes and the same instant are equal.
      return this.uuid.equals(that.uuid())
          && this.expireTime.equals(that.expireTime());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= uuid.hashCode();
    h$ *= 1000003;
    h$ ^= expireTime.hashCode();
    return h$;
  }

}
