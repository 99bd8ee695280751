/*
 * Read-only accessors for a begin-transaction request: the project and database IDs as text or
 * bytes, plus optional transaction options and an optional checksum, each with a presence test.
 */
package com.google.datastore.v1;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

public interface BeginTransactionRequestOrBuilder extends MessageOrBuilder {

  String getProjectId();

  ByteString getProjectIdBytes();

  String getDatabaseId();

  ByteString getDatabaseIdBytes();

  boolean hasTransactionOptions();

  TransactionOptions getTransactionOptions();

  TransactionOptionsOrBuilder getTransactionOptionsOrBuilder();

  boolean hasChecksum();

  Checksum getChecksum();

  ChecksumOrBuilder getChecksumOrBuilder();
}
