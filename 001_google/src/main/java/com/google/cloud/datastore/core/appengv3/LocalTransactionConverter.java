package com.google.cloud.datastore.core.appengv3;

import com.google.common.primitives.Longs;
import com.google.protobuf.ByteString;

/**
 * Encodes the handles of local transactions as the transaction ids of the API; {@link
 * com.google.cloud.datastore.core.internal.Transactions#getTransactionHandle} decodes them.
 */
public class LocalTransactionConverter {

  /** The eight bytes of the handle, most significant first. */
  public ByteString toTransactionBytes(long handle) {
    return ByteString.copyFrom(Longs.toByteArray(handle));
  }
}
