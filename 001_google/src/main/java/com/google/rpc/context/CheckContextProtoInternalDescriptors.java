/*
 * Builds the file descriptor for CheckContext once, when the class loads, from serialized
 * descriptor data; both dependency arrays are empty.
 */
package com.google.rpc.context;

import com.google.protobuf.Descriptors;

public final class CheckContextProtoInternalDescriptors {
    /**
     * Public and not final, but assigned only in the static block. CheckContextProto reads it
     * during its own initialization.
     */
    public static Descriptors.FileDescriptor descriptor;
    static {
        String[] descriptorData = {
                "\n&google/rpc/context/check_context.proto\022\022google.rpc.conte" +
                "xt\"E\n\014CheckContext\022\031\n\021service_config_id\030" +
                "\001 \001(\t\022\032\n\022service_rollout_id\030\002 \001(\tB2\n\026com" +
                ".google.rpc.contextB\021CheckContextProtoP" +
                "\001p\002\370\001\001b\006proto3"
        };
        descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData,
                CheckContextProtoInternalDescriptors.class,
                new String[0],
                new String[0]);
    }
}
