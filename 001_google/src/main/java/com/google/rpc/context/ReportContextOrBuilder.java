package com.google.rpc.context;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

/**
 * Read access shared by ReportContext and its Builder, so callers can read either without
 * building.
 */
public interface ReportContextOrBuilder extends MessageOrBuilder {
  /**
   * <code>string consumer_id = 1;</code>
   */
  String getConsumerId();
  /**
   * <code>string consumer_id = 1;</code>
   */
  ByteString getConsumerIdBytes();

  /**
   * <code>string credential_id = 2;</code>
   */
  String getCredentialId();
  /**
   * <code>string credential_id = 2;</code>
   */
  ByteString getCredentialIdBytes();
}
