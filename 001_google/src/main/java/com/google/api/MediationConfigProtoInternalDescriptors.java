/*
 * Holds the protobuf file descriptor for the mediation config definitions, built once when the
 * class is first initialized. The static block passes the serialized descriptor pieces to the
 * protobuf runtime, along with the class holding its single dependency. The result goes into a
 * public static field that other generated code reads.
 */
package com.google.api;

public final class MediationConfigProtoInternalDescriptors {
  /**
   * Set only by the static block below, so it stays null until class initialization finishes.
   */
  public static com.google.protobuf.Descriptors.FileDescriptor descriptor;
  // Builds the file descriptor from the serialized mediation_config.proto definition.
  static {
    // The runtime joins these pieces in order before parsing them, so their order must not change.
    String[] descriptorData = {
      "\n." +
      "google/api/experimental/mediation_config.proto\022\ngoogle.api" +
      "\032\033google/api/visibility.proto\"|\n\017Mediation" +
      "Config\022(\n\005rules\030\001 \003(\0132\031.google.api.Mediat" +
      "ionRule\022&\n\036mediation_server_startup_delay" +
      "\030\002 \001(\005:\027\372\322\344\223\002\021\022\017GOOGLE_INTERNAL\"\243\001\n\rMed" +
      "iationRule\022\020\n\010selector\030\001 \001(\t\0222\n\007request\030" +
      "\002 \001(\0132!.google.api.MediationMethodConfig" +
      "\0223\n\010response\030\003 \001(\0132!.google.api.Mediatio" +
      "nMethodConfig:\027\372\322\344\223\002\021\022\017GOOGLE_INTERNAL\"\226" +
      "\001\n\025MediationMethodConfig\022\017\n\007enabled\030\001 \001(" +
      "\010\022\034\n\020message_type_url\030\004 \001(\tB\002\010\002\022\032\n\022reque" +
      "sted_contexts\030\002 \003(\t\022\031\n\021provided_contexts\030" +
      "\003 \003(\t:\027\372\322\344\223\002\021\022\017GOOGLE_INTERNALB/\n\016com.g" +
      "oogle.apiB\024MediationConfigProtoP\001\242\002\004GAPI",
      "b\006proto3"
    };
    descriptor = com.google.protobuf.Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        MediationConfigProtoInternalDescriptors.class,
        new String[]{ "com.google.api.VisibilityProtoInternalDescriptors", },
        new String[]{ "google/api/visibility.proto", });
  }
}
