package com.google.rpc.context;

import com.google.protobuf.Descriptors;

public final class SystemParameterContextProtoInternalDescriptors {
    /**
     * The descriptor of {@code google/rpc/context/system_parameter_context.proto}.
     */
    public static Descriptors.FileDescriptor descriptor;

    static {
        final String[] descriptorData = {
                "\n" +
                        "1google/rpc/context/system_parameter_contex" +
                        "t.proto\u0012\u0012google.rpc.context\"\u00fe\u0001\n" +
                        "\u0016SystemParameterContext\u0012\u000f\n" +
                        "\u0007api_key\u0018\u0001 \u0001(\t\u0012\u000b\n" +
                        "\u0003alt\u0018\u0002 \u0001(\t\u0012\u0010\n" +
                        "\bcallback\u0018\u0003 \u0001(\t\u0012\u0012\n" +
                        "\n" +
                        "quota_user\u0018\u0004 \u0001(\t\u0012\u0012\n" +
                        "\n" +
                        "field_mask\u0018\u0006 \u0001(\t\u0012\u0014\n" +
                        "\fvisibilities\u0018\u0007 \u0001(\t\u0012\u0016\n" +
                        "\u000erequest_reason\u0018\b \u0001(\t\u0012\u0012\n" +
                        "\n" +
                        "api_client\u0018\t \u0001(\t\u0012\u0014\n" +
                        "\fuser_project\u0018\n" +
                        " \u0001(\t\u0012\u0014\n" +
                        "\fpretty_print\u0018\u000b" +
                        " \u0001(\t\u0012\u0018\n" +
                        "\u0010project_override\u0018\f \u0001(\tJ\u0004\b\u0005\u0010\u0006B7\n" +
                        "\u0016com.google.rpc.contextB\u001bSystemPar" +
                        "ameterContextProtoP\u0001b\u0006proto3"
        };
        descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(
                descriptorData, SystemParameterContextProtoInternalDescriptors.class, new String[]{
                }, new String[]{
                });
    }
}
