/*
 * Read-only accessors for an ID-allocation response: the list of keys, read whole, by index or as
 * OrBuilder views, plus an optional checksum with a presence test.
 */
package com.google.datastore.v1;

import com.google.protobuf.MessageOrBuilder;

import java.util.List;

public interface AllocateIdsResponseOrBuilder extends MessageOrBuilder {

  List<Key> getKeysList();

  Key getKeys(int index);

  int getKeysCount();

  List<? extends KeyOrBuilder> getKeysOrBuilderList();

  KeyOrBuilder getKeysOrBuilder(int index);

  boolean hasChecksum();

  Checksum getChecksum();

  ChecksumOrBuilder getChecksumOrBuilder();
}
