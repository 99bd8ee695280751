/*
 * Exposes a protobuf FileDescriptor that the static initializer builds once, when the class is
 * initialized, from serialized descriptor data and one dependency.
 */
package com.google.firebase.rules.lang;

import com.google.protobuf.Descriptors;

public  final class DescriptorsProtoInternalDescriptors {
  /**
   * Assigned in the static initializer; reading the field first initializes the class, so callers
   * see the built descriptor.
   */
  public  static Descriptors.FileDescriptor
      descriptor;
  static {
    // The serialized descriptor is split across string literals that are handed as-is to the
    // protobuf runtime, which parses them.
    String[] descriptorData = {
      "\n:java/com/google/firebase/rules/lang/type/descriptors."
          + "proto\u0012\u0013firebase.rules.lang\u001a\u001egoogle/protobuf/wr"
          + "appers.proto\"a\n\021ServiceDescriptor\022\014\n\004na"
          + "me\030\001 \001(\t\022>\n\013permissions\030\002 \003(\0132).firebase"
          + ".rules.lang.PermissionDescriptor\"\230\001\n\024Pe"
          + "rmissionDescriptor\022\016\n\006method\030\001 \001(\t\0224\n\006f"
          + "ields\030\002 \003(\0132$.firebase.rules.lang.FieldD"
          + "escriptor\022:\n\tfunctions\030\003 \003(\0132\'.firebase"
          + ".rules.lang.FunctionDescriptor\"\203\001\n\022Funct"
          + "ionDescriptor\022\014\n\004name\030\001 \001(\t\022\023\n\013output_ty"
          + "pe\030\002 \001(\t\022\026\n\016argument_types\030\003 \003(\t\0222\n\014oper"
          + "and_type\030\004 \001(\0132\034.google.protobuf.StringV"
          + "alue\"4\n\017FieldDescriptor\022\014\n\004name\030\001 \001(\t\022\023\n"
          + "\013output_type\030\002 \001(\tB2\n\036com.google.firebas"
          + "e.rules.langB\020DescriptorsProtob\006proto3"
    };
    // The class-name and file-name arrays name the same dependency, the wrappers proto; it must be
    // resolvable when this class initializes.
    descriptor = Descriptors.FileDescriptor
        .internalBuildGeneratedFileFrom(descriptorData,
          DescriptorsProtoInternalDescriptors.class,
          new String[] {
            "com.google.protobuf.WrappersProtoInternalDescriptors",
          },
          new String[] {
            "google/protobuf/wrappers.proto",
          });
  }
}
