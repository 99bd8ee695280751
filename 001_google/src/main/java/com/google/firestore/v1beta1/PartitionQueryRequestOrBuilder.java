/*
 * Read-only accessors for a partition query request: parent, query, partition count and paging
 * fields. The message and its builder share them.
 */
package com.google.firestore.v1beta1;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

public interface PartitionQueryRequestOrBuilder
    extends
    // @@protoc_insertion_point(interface_extends:google.firestore.v1beta1.PartitionQueryRequest)
    MessageOrBuilder {

  String getParent();

  ByteString
      getParentBytes();

  boolean hasStructuredQuery();

  com.google.firestore.v1beta1.StructuredQuery getStructuredQuery();

  com.google.firestore.v1beta1.StructuredQueryOrBuilder getStructuredQueryOrBuilder();

  long getPartitionCount();

  String getPageToken();

  ByteString
      getPageTokenBytes();

  int getPageSize();

  /**
   * Reports which member of the query-type choice is set, so callers check it before trusting
   * getStructuredQuery.
   */
  public PartitionQueryRequest.QueryTypeCase getQueryTypeCase();
}
