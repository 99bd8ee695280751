/*
 * Builds, once at class initialization, the FileDescriptor of a well-known proto file from a
 * serialized descriptor held in string literals, and publishes it in a static field.
 */
package com.google.protobuf;

public final class AnyProtoInternalDescriptors {
  public static Descriptors.FileDescriptor descriptor;
  static {
    String[] descriptorData = {
      "\n\031google/protobuf/any.proto\022\017google.protob" +
      "uf\".\n\003Any\022\024\n\010type_url\030\001 \001(\tB\002\010\002\022\021\n\005value\030" +
      "\002 \001(\014B\002\010\001Bv\n\023com.google.protobufB\010AnyPro" +
      "toP\001Z,google.golang.org/protobuf/types/k" +
      "nown/anypb\242\002\003GPB\252\002\036Google.Protobuf.WellK" +
      "nownTypesb\006proto3"
    };
    // The two empty arrays mean the file is built without any dependency descriptors.
    descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, AnyProtoInternalDescriptors.class,
      new String[] {},
      new String[] {});
  }
}
