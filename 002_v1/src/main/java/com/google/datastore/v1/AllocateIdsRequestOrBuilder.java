package com.google.datastore.v1;

/**
 * Read-only view shared by the request message and its builder; getters return defaults for unset
 * fields instead of null.
 */
public interface AllocateIdsRequestOrBuilder extends
    com.google.protobuf.MessageOrBuilder {

  /**
   * <pre>
   * The ID of the project against which to make the request.
   * </pre>
   *
   * @return The projectId.
   */
  java.lang.String getProjectId();
  /**
   * <pre>
   * The ID of the project against which to make the request.
   * </pre>
   *
   * @return The bytes for projectId.
   */
  com.google.protobuf.ByteString
      getProjectIdBytes();

  /**
   * <pre>
   * The ID of the database against which to make the request.
   * </pre>
   *
   * @return The databaseId.
   */
  java.lang.String getDatabaseId();
  /**
   * <pre>
   * The ID of the database against which to make the request.
   * </pre>
   *
   * @return The bytes for databaseId.
   */
  com.google.protobuf.ByteString
      getDatabaseIdBytes();

  /**
   * <pre>
   * The keys for which to allocate IDs.
   * </pre>
   */
  java.util.List<com.google.datastore.v1.Key> 
      getKeysList();
  /**
   * <pre>
   * The keys for which to allocate IDs.
   * </pre>
   */
  com.google.datastore.v1.Key getKeys(int index);
  /**
   * <pre>
   * The keys for which to allocate IDs.
   * </pre>
   */
  int getKeysCount();
  /**
   * <pre>
   * The keys for which to allocate IDs.
   * </pre>
   */
  java.util.List<? extends com.google.datastore.v1.KeyOrBuilder> 
      getKeysOrBuilderList();
  /**
   * <pre>
   * The keys for which to allocate IDs.
   * </pre>
   */
  com.google.datastore.v1.KeyOrBuilder getKeysOrBuilder(
      int index);

  /**
   * <pre>
   * Datastore request options.
   * </pre>
   *
   * @return Whether the requestOptions field is set.
   */
  boolean hasRequestOptions();
  /**
   * <pre>
   * Datastore request options.
   * </pre>
   *
   * @return The requestOptions.
   */
  com.google.datastore.v1.RequestOptions getRequestOptions();
  /**
   * <pre>
   * Datastore request options.
   * </pre>
   */
  com.google.datastore.v1.RequestOptionsOrBuilder getRequestOptionsOrBuilder();
}
