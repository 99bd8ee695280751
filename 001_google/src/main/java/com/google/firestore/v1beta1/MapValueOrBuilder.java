/*
 * Read-only accessors for a string-keyed map of Value entries, shared by the MapValue message and
 * its builder so callers can inspect either through one type.
 */
package com.google.firestore.v1beta1;

import com.google.protobuf.MessageOrBuilder;

import java.util.Map;

public interface MapValueOrBuilder
    extends
    // @@protoc_insertion_point(interface_extends:google.firestore.v1beta1.MapValue)
    MessageOrBuilder {

  int getFieldsCount();

  boolean containsFields(String key);

  /** Use {@link #getFieldsMap()} instead. */
  @Deprecated
  Map<String, com.google.firestore.v1beta1.Value> getFields();

  Map<String, com.google.firestore.v1beta1.Value>
  getFieldsMap();

  /**
   * The caller's default stands in for an absent key, so a missing entry can be told apart from a
   * stored Value.
   */
  com.google.firestore.v1beta1.Value getFieldsOrDefault(
      String key,
      com.google.firestore.v1beta1.Value defaultValue);

  com.google.firestore.v1beta1.Value getFieldsOrThrow(
      String key);
}
