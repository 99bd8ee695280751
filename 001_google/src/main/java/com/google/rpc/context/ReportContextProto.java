/*
 * Holds the file-level descriptor for ReportContext and, in its static block, derives the message
 * descriptor and the reflection accessor table that ReportContext and its Builder read. Both
 * registerAllExtensions overloads register nothing.
 */
package com.google.rpc.context;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.Internal;

/**
 * Outer class holding the descriptors of {@code google/rpc/context/report_context.proto}.
 */
public final class ReportContextProto {
    private ReportContextProto() {
    }

    public static void registerAllExtensions(
            ExtensionRegistryLite registry) {
    }

    public static void registerAllExtensions(
            ExtensionRegistry registry) {
        // The full registry is passed on as its lite supertype, so both overloads share one body.
        registerAllExtensions(
                (ExtensionRegistryLite) registry);
    }
    static final Descriptors.Descriptor
            internal_static_google_rpc_context_ReportContext_descriptor;
    static final GeneratedMessage.FieldAccessorTable
            internal_static_google_rpc_context_ReportContext_fieldAccessorTable;

    /**
     * @return the descriptor for this proto file
     */
    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    private static final Descriptors.FileDescriptor descriptor;
    static {
        descriptor = ReportContextProtoInternalDescriptors.descriptor;
        // Index 0 is the file's first message type; this must follow the descriptor assignment
        // above.
        internal_static_google_rpc_context_ReportContext_descriptor =
                getDescriptor().getMessageTypes().get(0);
        // The names pair up with the message's fields by position and are used to find accessors
        // such as getConsumerId by reflection.
        internal_static_google_rpc_context_ReportContext_fieldAccessorTable =
                new GeneratedMessage.FieldAccessorTable(
                        internal_static_google_rpc_context_ReportContext_descriptor,
                        new String[]{"ConsumerId", "CredentialId",
                        });
    }
}
