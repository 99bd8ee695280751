/*
 * Builds the protobuf descriptor for slo.proto when the class is loaded and stores it in a static
 * field. The Slo message in that file carries a measurement timestamp, a project number, instance
 * and region strings, a tracking state, an Sli enum, a Result enum and a latency duration. The
 * initializer links the four imported files by naming, for each one, the class that holds its
 * descriptor.
 */
package com.google.cloud.datastore.logs;

public final class SloProtoInternalDescriptors {
  /**
   * Filled by the static initializer on the first use of this class. If building the descriptor
   * fails, class initialization fails rather than leaving this field null for readers.
   */
  public static com.google.protobuf.Descriptors.FileDescriptor descriptor;

  static {
    // Serialized descriptor bytes, written as one character per byte. The nested length prefixes
    // depend on every byte, so the content must be regenerated from the proto file rather than
    // edited, or parsing will fail at class load.
    String[] descriptorData  = {
      "\n$logs/proto/cloud_datastore/slo.proto\022\032logs"
          + ".proto.cloud_datastore\032.cloud/datastore"
          + "/proto/slo_tracking_state.proto\032\036google/"
          + "protobuf/duration.proto\032\037google/protobu"
          + "f/timestamp.proto\032<storage/datapol/anno"
          + "tations/proto/semantic_annotations.proto"
          + "\"\375\007\n\003Slo\0228\n\013measured_at\030\005 \001(\0132\032.google.pr"
          + "otobuf.TimestampB\007\240\240\360\230\001\264\020\022\037\n\016project_numb"
          + "er\030\006 \001(\003B\007\240\240\360\230\001\215\016\022\023\n\013instance_id\030\007 \001(\t\022("
          + "\n\017frontend_region\030\010 \001(\tB\017\240\240\360\230\001\244\r\212\247\327\211\002"
          + "\002\010\001\022(\n\017backend_regions\030\t \003(\tB\017\240\240\360\230\001\244\r\212"
          + "\247\327\211\002\002\010\001\022B\n\016tracking_state\030\001 \001(\0162*.cloud_"
          + "datastore.internal.SloTrackingState\0220\n\003s"
          + "li\030\002 \001(\0162#.logs.proto.cloud_datastore.Sl"
          + "o.Sli\0226\n\006result\030\003 \001(\0162&.logs.proto.cloud_"
          + "datastore.Slo.Result\022*\n\007latency\030\004 \001(\0132\031.g"
          + "oogle.protobuf.Duration\"\356\003\n\003Sli\022\017\n\013SLI_U"
          + "NKNOWN\020\000\022 \n\034DATASTORE_SINGLE_ENTITY_READ"
          + "\020\001\022\037\n\033DATASTORE_SINGLE_ENTITY_PUT\020\002\022 \n\034DA"
          + "TASTORE_SINGLE_INDEX_QUERY\020\003\022!\n\035FIRESTOR"
          + "E_SINGLE_DOCUMENT_GET\020\004\022$\n FIRESTORE_SIN"
          + "GLE_DOCUMENT_COMMIT\020\005\022 \n\034FIRESTORE_SINGL"
          + "E_INDEX_QUERY\020\006\022\035\n\031FIRESTORE_ADD_TO_SNAPS"
          + "HOT\020\007\022\032\n\026FIRESTORE_NOTIFICATION\020\010\022\023\n\017FIRE"
          + "STORE_WRITE\020\t\022\033\n\027FIRESTORE_STABLE_TARGET\020"
          + "\n\022#\n\037FIRESTORE_WRITE_TO_NOTIFICATION\020\013\022\036\n"
          + "\032FIRESTORE_EXPIRE_TO_DELETE\020\014\022\036\n\032FIRESTOR"
          + "E_FUNCTION_TRIGGER\020\r\0224\n0FIRESTORE_FUNCTIO"
          + "N_TRIGGER_EVENT_SOURCE_DELIVERY\020\016\"a\n\006Res"
          + "ult\022\022\n\016RESULT_UNKNOWN\020\000\022\013\n\007SUCCESS\020\001\022\021\n\rS"
          + "ERVICE_ERROR\020\002\022\021\n\rLATENCY_ERROR\020\003\022\020\n\014CLIE"
          + "NT_ERROR\020\004J\004\010\n\020\013B9\n\037com.google.cloud.data"
          + "store.logsB\010SloProtoP\001\322\357\200\220\002\006latestb\006proto"
          + "3"
    };
    // Four dependency class names and four file names, matched by index, so the same position in
    // each array must refer to the same import. The runtime loads each named class and reads its
    // descriptor field. This means the tracking-state, duration, timestamp and semantic-annotation
    // descriptors exist before the Slo field types that reference them are resolved.
    descriptor =
        com.google.protobuf.Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(
            descriptorData,
            SloProtoInternalDescriptors.class,
            new String[]{ "com.google.cloud.datastore.internal.SloTrackingStateOuterClassInternalDescriptors",
            "com.google.protobuf.DurationProtoInternalDescriptors",
            "com.google.protobuf.TimestampProtoInternalDescriptors",
            "com.google.protos.datapol.SemanticAnnotationsInternalDescriptors" },
            new String[]{ "cloud/datastore/proto/slo_tracking_state.proto",
            "google/protobuf/duration.proto",
            "google/protobuf/timestamp.proto",
            "storage/datapol/annotations/proto/semantic_annotations.proto" });
  }
}
