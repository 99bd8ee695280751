package com.google.apphosting.api.proto2api;

import com.google.protobuf.Descriptors;

public final class ApiBasePbInternalDescriptors {
    public static Descriptors.FileDescriptor descriptor;

    static {
        String[] descriptorData = {
                "\n" + "\u001d" + "apphosting/api/api_base.proto", "\u0012" + "\u000f" + "apphosting.base", "\"" + "\u001c" + "\n" + "\u000b" + "StringProto", "\u0012" + "\r" + "\n" + "\u0005" + "value", "\u0018" + "\u0001 " + "\u0002" + "(" + "\t" + "\"" + "\u001f" + "\n" + "\u000e" + "Integer32Proto", "\u0012" + "\r" + "\n" + "\u0005" + "value", "\u0018" + "\u0001 " + "\u0002" + "(" + "\u0005" + "\"" + "\u001f" + "\n" + "\u000e" + "Integer64Proto", "\u0012" + "\r" + "\n" + "\u0005" + "value", "\u0018" + "\u0001 " + "\u0002" + "(" + "\u0003" + "\"" + "\u001a" + "\n" + "\t" + "BoolProto", "\u0012" + "\r" + "\n" + "\u0005" + "value", "\u0018" + "\u0001 " + "\u0002" + "(" + "\b" + "\"" + "\u001c" + "\n" + "\u000b" + "DoubleProto", "\u0012" + "\r" + "\n" + "\u0005" + "value", "\u0018" + "\u0001 " + "\u0002" + "(" + "\u0001" + "\"" + "\u001f" + "\n" + "\n" + "BytesProto", "\u0012" + "\u0011" + "\n" + "\u0005" + "value", "\u0018" + "\u0001 " + "\u0002" + "(" + "\f" + "B" + "\u0002" + "\b" + "\u0001" + "\"" + "\u000b" + "\n" + "\t", "VoidProto", "B" + "E" + "\n" + "\u0019" + "com.google.apphosting.api", "\u0010" + "\u0002" + "(" + "\u0001" + "B" + "\t" + "ApiBasePb", "\u00f2" + "\u0002" + "\u0015" + "OPEN_TO_OPAQUE_HYBRID", "\u0080" + "\u0003" + "\u0000"
        };
        descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, ApiBasePbInternalDescriptors.class, new String[0], new String[0]);
    }
}
