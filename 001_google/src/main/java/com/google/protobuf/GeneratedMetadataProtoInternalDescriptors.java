/*
 * Builds a FileDescriptor once, during static initialization, from a serialized descriptor split
 * across concatenated string literals. It stores the result in a public static field that other
 * code reads after class loading. Apart from the encoded content, the construction follows the
 * same pattern as the other descriptor holder classes.
 */
package com.google.protobuf;

public final class GeneratedMetadataProtoInternalDescriptors {
  /**
   * The field is public and not final; it is assigned exactly once, in the static block below.
   */
  public static Descriptors.FileDescriptor descriptor;
  static {
    // The concatenated literals form a single array element, which the builder reads as the
    // encoded descriptor.
    String[] descriptorData = {
      "\n0net/proto2/compiler/java/internal/metad" +
      "ata.proto\022\024proto2.compiler.java\"\234\005\n\021Gener" +
      "atedMetadata\022R\n\textension\030\002 \003(\0132?.proto2" +
      ".compiler.java.GeneratedMetadata.Generat" +
      "edExtensionEntry\022X\n\021generated_message\030\003 " +
      "\003(\0132=.proto2.compiler.java.GeneratedMeta" +
      "data.GeneratedMessageEntry\022R\n\016generated_" +
      "enum\030\004 \003(\0132:.proto2.compiler.java.Genera" +
      "tedMetadata.GeneratedEnumEntry\032\261\001\n\027Gener" +
      "atedExtensionEntry\022\014\n\004name\030\001 \001(\t\022\016\n\006numb" +
      "er\030\002 \001(\005\022\025\n\rextended_type\030\003 \001(\t\022\021\n\tload_" +
      "path\030\004 \001(\t\022\027\n\timmutable\030\005 \001(\b:\004true\022\035\n\025us" +
      "e_scope_as_alt_name\030\006 \001(\b\022\026\n\013api_version" +
      "\030\007 \001(\r:\0012\032i\n\025GeneratedMessageEntry\022\014\n\004na" +
      "me\030\001 \001(\t\022\021\n\tload_path\030\002 \001(\t\022\027\n\timmutable" +
      "\030\003 \001(\b:\004true\022\026\n\013api_version\030\004 \001(\r:\0012\032f\n\022G" +
      "eneratedEnumEntry\022\014\n\004name\030\001 \001(\t\022\021\n\tload_" +
      "path\030\002 \001(\t\022\027\n\timmutable\030\003 \001(\b:\004true\022\026\n\013a" +
      "pi_version\030\004 \001(\r:\0012B5\n\023com.google.protob" +
      "ufB\026GeneratedMetadataProtop\002\340\001\001\200\003\000"
    };
    // The empty dependency arrays mean no other file descriptors are resolved while this one is
    // built.
    descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, GeneratedMetadataProtoInternalDescriptors.class,
      new String[] {},
      new String[] {});
  }
}
