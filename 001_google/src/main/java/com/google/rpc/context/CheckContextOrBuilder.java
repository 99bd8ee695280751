package com.google.rpc.context;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

/**
 * Read side shared by the message and its builder, so code can accept either one.
 */
public interface CheckContextOrBuilder
        extends
        MessageOrBuilder {

    /**
     * <code>string service_config_id = 1;</code>
     *
     * @return The serviceConfigId.
     */
    String getServiceConfigId();
    /**
     * <code>string service_config_id = 1;</code>
     *
     * @return The bytes for serviceConfigId.
     */
    ByteString getServiceConfigIdBytes();

    /**
     * <code>string service_rollout_id = 2;</code>
     *
     * @return The serviceRolloutId.
     */
    String getServiceRolloutId();
    /**
     * <code>string service_rollout_id = 2;</code>
     *
     * @return The bytes for serviceRolloutId.
     */
    ByteString getServiceRolloutIdBytes();
}
