/*
 * Holds the descriptor and reflection accessor table for CheckContext, both taken from the file
 * descriptor built in CheckContextProtoInternalDescriptors. The static block takes the first
 * message type of that file and pairs it with the property names ServiceConfigId and
 * ServiceRolloutId. The accessor table uses these names to find the matching getters and setters
 * on CheckContext and its Builder.
 */
package com.google.rpc.context;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.Internal;

public final class CheckContextProto {
    private CheckContextProto() {}

    /**
     * The file declares no extensions, so registration adds nothing; the ExtensionRegistry
     * overload only forwards here.
     */
    public static void registerAllExtensions(ExtensionRegistryLite registry) {}

    public static void registerAllExtensions(ExtensionRegistry registry) {
        registerAllExtensions((ExtensionRegistryLite) registry);
    }

    static final Descriptors.Descriptor
            internal_static_google_rpc_context_CheckContext_descriptor;

    static final GeneratedMessage.FieldAccessorTable
            internal_static_google_rpc_context_CheckContext_fieldAccessorTable;

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    private static final Descriptors.FileDescriptor descriptor = CheckContextProtoInternalDescriptors.descriptor;

    static {
        internal_static_google_rpc_context_CheckContext_descriptor = getDescriptor().getMessageTypes().get(0);
        internal_static_google_rpc_context_CheckContext_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(
                internal_static_google_rpc_context_CheckContext_descriptor,
                new String[] { "ServiceConfigId", "ServiceRolloutId", });
    }
}
