package com.google.cloud.datastore.core.internal;

import com.google.cloud.datastore.core.exception.InvalidConversionException;
import com.google.common.primitives.Longs;
import com.google.protobuf.ByteString;

/** Encodes transaction handles as the bytes of the API's transaction ids. */
public final class Transactions {

  private Transactions() {}

  /**
   * The handle of a transaction id: the eight bytes of the handle, most significant first.
   *
   * @throws InvalidConversionException if the bytes are not a transaction id
   */
  public static long getTransactionHandle(ByteString transaction)
      throws InvalidConversionException {
    InvalidConversionException.checkConversion(
        transaction.size() == Long.BYTES, "invalid transaction: %s", transaction);
    return Longs.fromByteArray(transaction.toByteArray());
  }
}
