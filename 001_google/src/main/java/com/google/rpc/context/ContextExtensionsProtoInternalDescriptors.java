/*
 * Holds the parsed protobuf file descriptor for context extensions and builds it once, when the
 * class is first initialized. The static block joins a serialized descriptor held in string
 * literals and hands it to the protobuf runtime together with its dependencies. Each dependency is
 * given twice, as a holder class name and as a proto file path, and the two lists are paired by
 * position. After initialization the descriptor field gives callers the linked, ready-to-query
 * file descriptor.
 */
package com.google.rpc.context;

/**
 * Only static state and a static initializer, so the class is used for its loading side effect and
 * its single field, never instantiated by this code.
 */
public final class ContextExtensionsProtoInternalDescriptors {

  /**
   * Assigned exactly once, by the static block below; it is not final, so it stays null if read
   * before initialization completes. Any read from outside the class first triggers that
   * initialization, so outside readers see the built descriptor unless building it failed.
   */
  public static com.google.protobuf.Descriptors.FileDescriptor descriptor;
  static {
    // The pieces are joined into one string whose characters, written mostly as octal escapes each
    // in the range 0 to 255, carry the raw bytes of a serialized descriptor. The content must stay
    // byte-exact: editing a single character by hand changes length prefixes or field tags and
    // makes parsing fail or yield a different descriptor.
    String[] descriptorData = {
      "\n+google/rpc/context/context_extensions.proto\022\022google.rpc.cont"
          + "ext\032\033google/api/visibility.proto\032&google/rpc/context"
          + "/abuse_context.proto\0321google/rpc/context/ap"
          + "iary_migration_context.proto\032*google/rpc/"
          + "context/attribute_context.proto\032&google/r"
          + "pc/context/check_context.proto\032*google/rp"
          + "c/context/condition_context.proto\032+google"
          + "/rpc/context/field_mask_context.proto\032,go"
          + "ogle/rpc/context/http_header_context.prot"
          + "o\032\'google/rpc/context/origin_context.prot"
          + "o\032(google/rpc/context/project_context.pro"
          + "to\032\'google/rpc/context/report_context.pro"
          + "to\0321google/rpc/context/system_parameter_c"
          + "ontext.proto\032&google/rpc/context/trace_co"
          + "ntext.proto\032+google/rpc/context/visibilit"
          + "y_context.proto\032)net/proto2/bridge/proto/"
          + "message_set.proto*\242\003\n\tContextId\022\024\n\rABUSE_C"
          + "ONTEXT\020\204\223\215$\022\031\n\021ATTRIBUTE_CONTEXT\020\245\343\232\233\001\022 \n"
          + "\031CONDITION_REQUEST_CONTEXT\020\344\262\276/\022!\n\032CONDITI"
          + "ON_RESPONSE_CONTEXT\020\342\304\276/\022\032\n\023HTTP_HEADER_C"
          + "ONTEXT\020\205\223\215$\022\025\n\016ORIGIN_CONTEXT\020\203\223\215$\022\026\n\017PROJE"
          + "CT_CONTEXT\020\202\223\215$\022\037\n\030SYSTEM_PARAMETER_CONTEXT"
          + "\020\334\373\270\036\022\031\n\022VISIBILITY_CONTEXT\020\200\347\211%\022\031\n\022FIELD_M"
          + "ASK_CONTEXT\020\372\317\2210\022\024\n\rTRACE_CONTEXT\020\354\374\2539\022\037"
          + "\n\030APIARY_MIGRATION_CONTEXT\020\333\300\236<\022\026\n\016REPORT"
          + "_CONTEXT\020\340\320\355\224\001\022\025\n\rCHECK_CONTEXT\020\271\354\265\245\001\032\027\372\322"
          + "\344\223\002\021\022\017GOOGLE_INTERNAL:n\n\rabuse_context\022\031.pr"
          + "oto2.bridge.MessageSet\030\204\223\215$ \001(\0132 .google."
          + "rpc.context.AbuseContextB\027\372\322\344\223\002\021\022\017GOOGLE_I"
          + "NTERNAL:w\n\021attribute_context\022\031.proto2.bri"
          + "dge.MessageSet\030\245\343\232\233\001 \001(\0132$.google.rpc.con"
          + "text.AttributeContextB\027\372\322\344\223\002\021\022\017GOOGLE_IN"
          + "TERNAL:\205\001\n\031condition_request_context\022\031.pro"
          + "to2.bridge.MessageSet\030\344\262\276/ \001(\0132+.google.r"
          + "pc.context.ConditionRequestContextB\027\372\322\344\223"
          + "\002\021\022\017GOOGLE_INTERNAL:\207\001\n\032condition_response"
          + "_context\022\031.proto2.bridge.MessageSet\030\342\304\276/"
          + " \001(\0132,.google.rpc.context.ConditionRespon"
          + "seContextB\027\372\322\344\223\002\021\022\017GOOGLE_INTERNAL:y\n\023htt"
          + "p_header_context\022\031.proto2.bridge.MessageS"
          + "et\030\205\223\215$ \001(\0132%.google.rpc.context.HttpHead"
          + "erContextB\027\372\322\344\223\002\021\022\017GOOGLE_INTERNAL:p\n\016ori"
          + "gin_context\022\031.proto2.bridge.MessageSet\030\203"
          + "\223\215$ \001(\0132!.google.rpc.context.OriginContex"
          + "tB\027\372\322\344\223\002\021\022\017GOOGLE_INTERNAL:r\n\017project_con"
          + "text\022\031.proto2.bridge.MessageSet\030\202\223\215$ \001(\0132"
          + "\".google.rpc.context.ProjectContextB\027\372\322\344"
          + "\223\002\021\022\017GOOGLE_INTERNAL:\203\001\n\030system_parameter_"
          + "context\022\031.proto2.bridge.MessageSet\030\334\373\270\036 "
          + "\001(\0132*.google.rpc.context.SystemParameterC"
          + "ontextB\027\372\322\344\223\002\021\022\017GOOGLE_INTERNAL:x\n\022visibi"
          + "lity_context\022\031.proto2.bridge.MessageSet\030\200"
          + "\347\211% \001(\0132%.google.rpc.context.VisibilityCo"
          + "ntextB\027\372\322\344\223\002\021\022\017GOOGLE_INTERNAL:w\n\022field_m"
          + "ask_context\022\031.proto2.bridge.MessageSet\030\372"
          + "\317\2210 \001(\0132$.google.rpc.context.FieldMaskCon"
          + "textB\027\372\322\344\223\002\021\022\017GOOGLE_INTERNAL:n\n\rtrace_co"
          + "ntext\022\031.proto2.bridge.MessageSet\030\354\374\2539 \001"
          + "(\0132 .google.rpc.context.TraceContextB\027\372\322"
          + "\344\223\002\021\022\017GOOGLE_INTERNAL:\203\001\n\030apiary_migratio"
          + "n_context\022\031.proto2.bridge.MessageSet\030\333\300\236"
          + "< \001(\0132*.google.rpc.context.ApiaryMigratio"
          + "nContextB\027\372\322\344\223\002\021\022\017GOOGLE_INTERNAL:q\n\016repo"
          + "rt_context\022\031.proto2.bridge.MessageSet\030\340\320"
          + "\355\224\001 \001(\0132!.google.rpc.context.ReportContex"
          + "tB\027\372\322\344\223\002\021\022\017GOOGLE_INTERNAL:o\n\rcheck_contex"
          + "t\022\031.proto2.bridge.MessageSet\030\271\354\265\245\001 \001(\0132 ."
          + "google.rpc.context.CheckContextB\027\372\322\344\223\002\021\022\017"
          + "GOOGLE_INTERNALB7\n\026com.google.rpc.contex"
          + "tB\026ContextExtensionsProtoP\001p\002\200\003\000"
    };
    // The runtime parses the joined bytes and links the result against each listed dependency. The
    // two arrays must have the same length and the same order, since entry N of the class-name
    // list is matched to entry N of the file-path list; adding a dependency means adding it at the
    // same position in both. Because this runs in a static initializer, a parse or linking
    // exception surfaces as ExceptionInInitializerError, and later uses of the class fail.
    descriptor = com.google.protobuf.Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData,
      ContextExtensionsProtoInternalDescriptors.class,
      new java.lang.String[] {
        "com.google.api.VisibilityProtoInternalDescriptors",
        "com.google.rpc.context.AbuseContextProtoInternalDescriptors",
        "com.google.rpc.context.ApiaryMigrationContextProtoInternalDescriptors",
        "com.google.rpc.context.AttributeContextProtoInternalDescriptors",
        "com.google.rpc.context.CheckContextProtoInternalDescriptors",
        "com.google.rpc.context.ConditionContextProtoInternalDescriptors",
        "com.google.rpc.context.FieldMaskContextProtoInternalDescriptors",
        "com.google.rpc.context.HttpHeaderContextProtoInternalDescriptors",
        "com.google.rpc.context.OriginContextProtoInternalDescriptors",
        "com.google.rpc.context.ProjectContextProtoInternalDescriptors",
        "com.google.rpc.context.ReportContextProtoInternalDescriptors",
        "com.google.rpc.context.SystemParameterContextProtoInternalDescriptors",
        "com.google.rpc.context.TraceContextProtoInternalDescriptors",
        "com.google.rpc.context.VisibilityContextProtoInternalDescriptors",
        "com.google.protos.proto2.bridge.MessageSetProtosInternalDescriptors",
      },
      new java.lang.String[] {
        "google/api/visibility.proto",
        "google/rpc/context/abuse_context.proto",
        "google/rpc/context/apiary_migration_context.proto",
        "google/rpc/context/attribute_context.proto",
        "google/rpc/context/check_context.proto",
        "google/rpc/context/condition_context.proto",
        "google/rpc/context/field_mask_context.proto",
        "google/rpc/context/http_header_context.proto",
        "google/rpc/context/origin_context.proto",
        "google/rpc/context/project_context.proto",
        "google/rpc/context/report_context.proto",
        "google/rpc/context/system_parameter_context.proto",
        "google/rpc/context/trace_context.proto",
        "google/rpc/context/visibility_context.proto",
        "net/proto2/bridge/proto/message_set.proto",
      });
  }

}
