/*
 * Holds the file-level descriptor for the system-parameter message and, in its static block,
 * derives its message descriptor and reflection accessor table for that message's classes to look
 * up. Neither registerAllExtensions overload registers anything.
 */
package com.google.rpc.context;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.Internal;

/**
 * Outer class holding the descriptors of {@code google/rpc/context/system_parameter_context.proto}.
 */
public final class SystemParameterContextProto {
    private SystemParameterContextProto() {
    }

    public static void registerAllExtensions(
            ExtensionRegistryLite registry) {
    }

    public static void registerAllExtensions(
            ExtensionRegistry registry) {
        registerAllExtensions(
                (ExtensionRegistryLite) registry);
    }
    static final Descriptors.Descriptor
            internal_static_google_rpc_context_SystemParameterContext_descriptor;
    static final GeneratedMessage.FieldAccessorTable
            internal_static_google_rpc_context_SystemParameterContext_fieldAccessorTable;

    /**
     * @return the descriptor for this proto file
     */
    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    private static final Descriptors.FileDescriptor descriptor;
    static {
        descriptor = SystemParameterContextProtoInternalDescriptors.descriptor;
        // Index 0 is the file's first message type; descriptor must already be set, hence the
        // order.
        internal_static_google_rpc_context_SystemParameterContext_descriptor =
                getDescriptor().getMessageTypes().get(0);
        // The eleven names match the fields by position, from api_key through project_override.
        // Field number 5 is not among the fields, so FieldMask follows QuotaUser directly. A name
        // out of order would bind accessors to the wrong field.
        internal_static_google_rpc_context_SystemParameterContext_fieldAccessorTable =
                new GeneratedMessage.FieldAccessorTable(
                        internal_static_google_rpc_context_SystemParameterContext_descriptor,
                        new String[]{"ApiKey", "Alt", "Callback", "QuotaUser",
                                "FieldMask", "Visibilities", "RequestReason",
                                "ApiClient", "UserProject", "PrettyPrint", "ProjectOverride",
                        });
    }
}
