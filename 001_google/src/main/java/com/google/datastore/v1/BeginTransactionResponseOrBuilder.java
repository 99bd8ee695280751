/*
 * Read-only accessors for a begin-transaction response: the transaction handle as bytes and an
 * optional checksum with a presence test, implemented by BeginTransactionResponse and its Builder.
 */
package com.google.datastore.v1;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

public interface BeginTransactionResponseOrBuilder extends MessageOrBuilder {

  ByteString getTransaction();

  boolean hasChecksum();

  Checksum getChecksum();

  ChecksumOrBuilder getChecksumOrBuilder();
}
