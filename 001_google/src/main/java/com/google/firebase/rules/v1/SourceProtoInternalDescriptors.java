/*
 * Builds the protobuf file descriptor for the rules source schema from an embedded serialized form
 * when the class is initialised, and stores it in a public static field for generated message
 * classes to read. The static block runs before any access to the field, so readers always see the
 * built descriptor.
 */
package com.google.firebase.rules.v1;

public final class SourceProtoInternalDescriptors {
  /**
   * Holds the descriptor built by the static block below.
   */
  public static com.google.protobuf.Descriptors.FileDescriptor
      descriptor;
  static {
    // The serialized descriptor is split across string literals that the library joins in order,
    // so the concatenation and its order must stay intact.
    String[] descriptorData = {
      "\n%google/firebase/rules/v1/source.proto\022\030google.firebase.r"
          + "ules.v1\"m\n\006Source\022-\n\005files\030\001 \003(\0132\036.google"
          + ".firebase.rules.v1.File\0224\n\010language\030\002 \001"
          + "(\0162\".google.firebase.rules.v1.Language\":"
          + "\n\004File\022\017\n\007content\030\001 \001(\t\022\014\n\004name\030\002 \001(\t\022\023"
          + "\n\013fingerprint\030\003 \001(\014\"\201\001\n\016SourcePosition\022\021\n"
          + "\tfile_name\030\001 \001(\t\022\022\n\nfile_index\030\002 \001(\005\022\014\n\004"
          + "line\030\003 \001(\005\022\016\n\006column\030\004 \001(\005\022\026\n\016current_of"
          + "fset\030\005 \001(\005\022\022\n\nend_offset\030\006 \001(\005\"\352\001\n\005Issue"
          + "\022A\n\017source_position\030\001 \001(\0132(.google.fireb"
          + "ase.rules.v1.SourcePosition\022\023\n\013descripti"
          + "on\030\002 \001(\t\022:\n\010severity\030\003 \001(\0162(.google.fire"
          + "base.rules.v1.Issue.Severity\"M\n\010Severity"
          + "\022\030\n\024SEVERITY_UNSPECIFIED\020\000\022\017\n\013DEPRECATIO"
          + "N\020\001\022\013\n\007WARNING\020\002\022\t\n\005ERROR\020\003*Q\n\010Language\022"
          + "\030\n\024LANGUAGE_UNSPECIFIED\020\000\022\022\n\016FIREBASE_RUL"
          + "ES\020\001\022\027\n\023EVENT_FLOW_TRIGGERS\020\002B-\n\034com.go"
          + "ogle.firebase.rules.v1B\013SourceProtoP\001b\006"
          + "proto3"
    };
    // The two empty arrays mean no dependency classes or files are resolved, so every type the
    // descriptor refers to must be defined within this same data.
    descriptor = com.google.protobuf.Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        SourceProtoInternalDescriptors.class, new String[0], new String[0]);
  }

}
