/*
 * Builds a file descriptor once, when the class loads, from serialized descriptor data. Unlike the
 * check-context holder, it declares one dependency.
 */
package com.google.rpc.context;

import com.google.protobuf.Descriptors;

public final class ConditionContextProtoInternalDescriptors {
    public static Descriptors.FileDescriptor descriptor;
    static {
        String[] descriptorData = {
                "\n*google/rpc/context/condition_context.proto\022\022goo" +
                "gle.rpc.context\032\033google/api/visibility.p" +
                "roto\"E\n\005Match\022\023\n\013entity_tags\030\001 \003(\t\022\016\n\006exi" +
                "sts\030\002 \001(\010:\027\372\322\344\223\002\021\022\017GOOGLE_INTERNAL\"\221\001\n" +
                "\027ConditionRequestContext\022+\n\010if_match\030\001 \001(" +
                "\0132\031.google.rpc.context.Match\0220\n\rif_none_" +
                "match\030\002 \001(\0132\031.google.rpc.context.Match:\027" +
                "\372\322\344\223\002\021\022\017GOOGLE_INTERNAL\"G\n\030ConditionRe" +
                "sponseContext\022\022\n\nentity_tag\030\001 \001(\t:\027\372\322\344\223" +
                "\002\021\022\017GOOGLE_INTERNALB3\n\026com.google.rpc.co" +
                "ntextB\025ConditionContextProtoP\001p\002b\006proto" +
                "3"
        };
        // The two arrays are parallel: they pair the holder class
        // com.google.api.VisibilityProtoInternalDescriptors with its file
        // google/api/visibility.proto. That class must be loadable so its descriptor is available
        // before this one is built.
        descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData,
                ConditionContextProtoInternalDescriptors.class,
                new String[]{
                        "com.google.api.VisibilityProtoInternalDescriptors",
                },
                new String[]{
                        "google/api/visibility.proto",
                });
    }
}
