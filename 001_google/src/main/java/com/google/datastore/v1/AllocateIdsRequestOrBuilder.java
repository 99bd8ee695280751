/*
 * Read-only accessors for an ID-allocation request: the project and database IDs, each as text and
 * as raw bytes, a list of keys read whole, by index or as OrBuilder views, and an optional
 * checksum with a presence test.
 */
package com.google.datastore.v1;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

import java.util.List;

public interface AllocateIdsRequestOrBuilder extends MessageOrBuilder {

  String getProjectId();

  ByteString getProjectIdBytes();

  String getDatabaseId();

  ByteString getDatabaseIdBytes();

  List<Key> getKeysList();

  Key getKeys(int index);

  int getKeysCount();

  List<? extends KeyOrBuilder> getKeysOrBuilderList();

  KeyOrBuilder getKeysOrBuilder(int index);

  boolean hasChecksum();

  Checksum getChecksum();

  ChecksumOrBuilder getChecksumOrBuilder();
}
