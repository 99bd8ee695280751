/*
 * Read accessors shared by an entity message and its builder: an optional key, plus a map from
 * property names to values.
 */
package com.google.datastore.v1;

public interface EntityOrBuilder extends com.google.protobuf.MessageOrBuilder {

  /**
   * getKey returns a default instance rather than null when the key is unset, so this is how an
   * absent key is told apart.
   */
  boolean hasKey();

  com.google.datastore.v1.Key getKey();

  com.google.datastore.v1.KeyOrBuilder getKeyOrBuilder();

  int getPropertiesCount();

  boolean containsProperties(String key);

  /** Use {@link #getPropertiesMap()} instead. */
  @Deprecated
  java.util.Map<String, com.google.datastore.v1.Value> getProperties();

  java.util.Map<String, com.google.datastore.v1.Value> getPropertiesMap();

  com.google.datastore.v1.Value getPropertiesOrDefault(
      String key, com.google.datastore.v1.Value defaultValue);

  com.google.datastore.v1.Value getPropertiesOrThrow(String key);
}
