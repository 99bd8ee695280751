package com.google.datastore.v1;

/**
 * Read-only view shared by the begin-transaction request and its builder; hasTransactionOptions
 * and hasRequestOptions tell an unset message apart from one set to its default value, which the
 * getters alone cannot do.
 */
public interface BeginTransactionRequestOrBuilder extends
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
   * Options for a new transaction.
   * </pre>
   *
   * @return Whether the transactionOptions field is set.
   */
  boolean hasTransactionOptions();
  /**
   * <pre>
   * Options for a new transaction.
   * </pre>
   *
   * @return The transactionOptions.
   */
  com.google.datastore.v1.TransactionOptions getTransactionOptions();
  /**
   * <pre>
   * Options for a new transaction.
   * </pre>
   */
  com.google.datastore.v1.TransactionOptionsOrBuilder getTransactionOptionsOrBuilder();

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
