/*
 * Holds one unit of expiration work as an immutable value: a uuid kept as raw bytes plus the
 * instant it expires, with equality supplied by AutoValue and a readable string form.
 */
package com.google.cloud.datastore.core.rep;

import com.google.auto.value.AutoValue;
import com.google.common.base.MoreObjects;
import com.google.common.io.BaseEncoding;
import com.google.protobuf.ByteString;

import java.time.Instant;

/** An item of expiration work, identified by a uuid, with the time it expires. */
@AutoValue
public abstract class ExpirationWorkItem {
  public abstract ByteString uuid();

  public abstract Instant expireTime();

  public static ExpirationWorkItem create(ByteString uuid, Instant expireTime) {
    return new AutoValue_ExpirationWorkItem(uuid, expireTime);
  }

  @Override
  public final String toString() {
    // Encodes the uuid bytes as uppercase hexadecimal so that non-printable bytes still show in
    // logs.
    return MoreObjects.toStringHelper(this)
        .add("uuid", BaseEncoding.base16().encode(uuid().toByteArray()))
        .add("expire_time", expireTime())
        .toString();
  }
}
