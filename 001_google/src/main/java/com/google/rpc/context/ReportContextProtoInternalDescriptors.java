package com.google.rpc.context;

import com.google.protobuf.Descriptors;

public final class ReportContextProtoInternalDescriptors {
    /**
     * The descriptor of {@code google/rpc/context/report_context.proto}.
     */
    public static Descriptors.FileDescriptor descriptor;

    static {
        final String[] descriptorData = {
                "\n" +
                        "\'google/rpc/context/report_context.proto\u0012\u0012g" +
                        "oogle.rpc.context\";\n\r" +
                        "ReportContext\u0012\u0013\n" +
                        "\u000bconsumer_id\u0018\u0001 \u0001(\t\u0012\u0015\n" +
                        "\rcredential_id\u0018\u0002 \u0001(\tB3\n" +
                        "\u0016com.google.rpc.contextB\u0012ReportCon" +
                        "textProtoP\u0001p\u0002\u00f8\u0001\u0001b\u0006proto3"
        };
        descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(
                descriptorData, ReportContextProtoInternalDescriptors.class, new String[]{
                }, new String[]{
                });
    }
}
