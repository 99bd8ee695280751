/*
 * Builds the protobuf file descriptor for the eventsource schema when the class initializes, and
 * stores it in a public static field. The delivery descriptor class reads that field as one of its
 * dependencies. The static block concatenates the literal pieces into one serialized descriptor
 * and gives it to the protobuf runtime. The runtime resolves the single dependency listed, the
 * timestamp descriptor class, and links the two.
 */
package com.google.eventflow.eventsource.v1beta2;

public final class EventsourceFlowProtoInternalDescriptors {
  /**
   * Assigned in the static block below; because class initialization completes before any outside
   * access, readers such as the delivery descriptor class get the finished descriptor rather than
   * null. If parsing or linking throws, initializing this class fails, and so does initializing
   * any class that depends on it.
   */
  public static com.google.protobuf.Descriptors.FileDescriptor
      descriptor;
  static {
    // Each literal is one slice of a serialized descriptor whose chars each encode one byte. The
    // slices only have meaning once joined in this exact order, so they must be kept intact.
    String[] descriptorData = {
      "\n9google/internal/cloud/eventflow/v1beta2/eventsource.proto\022$google"
          + ".eventflow.eventsource.v1beta2\032\037google/protobuf/timestamp.proto\""
          + "\244\001\n\004Flow\022\014\n\004name\030\001 \001(\t\022C\n\007trigger\030\002 \001(\0132"
          + "2.google.eventflow.eventsource.v1beta2.E"
          + "ventTrigger\022I\n\016delivery_token\030\003 \001(\01321.goo"
          + "gle.eventflow.eventsource.v1beta2.Signed"
          + "Token\"E\n\014EventTrigger\022\022\n\nevent_type\030\001 \001(\t"
          + "\022\020\n\010resource\030\002 \001(\t\022\017\n\007service\030\003 \001(\t\"E\n\010F"
          + "lowList\0229\n\005flows\030\001 \003(\0132*.google.eventflo"
          + "w.eventsource.v1beta2.Flow\"\313\001\n\013SignedTok"
          + "en\022K\n\007version\030\001 \001(\0162:.google.eventflow.e"
          + "ventsource.v1beta2.SignedToken.DataType\022"
          + "\014\n\004data\030\002 \001(\014\022\021\n\tsignature\030\003 \001(\014\"N\n\010Data"
          + "Type\022\013\n\007UNKNOWN\020\000\022\036\n\032UNSIGNED_DELIVERY_T"
          + "OKEN_V1\020\001\022\025\n\021DELIVERY_TOKEN_V1\020\002\"\360\003\n\rDel"
          + "iveryToken\022\026\n\014pubsub_topic\030\001 \001(\tH\000\022J\n\005pr"
          + "obe\030\002 \001(\01329.google.eventflow.eventsource."
          + "v1beta2.DeliveryToken.ProbeH\000\022Y\n\rhttp_en"
          + "dpoint\030\005 \001(\0132@.google.eventflow.eventsour"
          + "ce.v1beta2.DeliveryToken.HttpEndpointH\000\022"
          + "a\n\025external_pubsub_topic\030\007 \001(\0132@.google."
          + "eventflow.eventsource.v1beta2.DeliveryTo"
          + "ken.PubsubConfigH\000\022\021\n\tflow_name\030\003 \001(\t\022\037\n"
          + "\027consumer_project_number\030\004 \001(\003\022\034\n\024routing"
          + "_pubsub_topic\030\006 \001(\t\032\"\n\014HttpEndpoint\022\022\n\nta"
          + "rget_uri\030\001 \001(\t\032\031\n\005Probe\022\020\n\010probe_id\030\001 \001("
          + "\t\032\035\n\014PubsubConfig\022\r\n\005topic\030\001 \001(\tB\r\n\013dest"
          + "ination\"\370\002\n\025InternalEventMetadata\022\020\n\010tra"
          + "ce_id\030\001 \001(\t\0228\n\024event_generated_time\030\002 \001(\013"
          + "2\032.google.protobuf.Timestamp\022i\n\022efds_del"
          + "ivery_type\030\003 \001(\0162M.google.eventflow.even"
          + "tsource.v1beta2.InternalEventMetadata.Ev"
          + "entDeliveryType\0226\n\022efds_received_time\030\004 "
          + "\001(\0132\032.google.protobuf.Timestamp\0222\n\016efds_s"
          + "ent_time\030\005 \001(\0132\032.google.protobuf.Timestam"
          + "p\"<\n\021EventDeliveryType\022\013\n\007UNKNOWN\020\000\022\n\n\006ST"
          + "UBBY\020\001\022\016\n\nPUSH_QUEUE\020\002B@\n(com.google.even"
          + "tflow.eventsource.v1beta2B\024EventsourceF"
          + "lowProtob\006proto3"
    };
    // The class-name and file-path arrays run in parallel, one entry each here. The named class
    // supplies the descriptor for the matching path, so the two must stay aligned if a dependency
    // is added.
    descriptor = com.google.protobuf.Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(
        descriptorData,
        EventsourceFlowProtoInternalDescriptors.class,
        new String[]{
          "com.google.protobuf.TimestampProtoInternalDescriptors",
        },
        new String[]{
          "google/protobuf/timestamp.proto",
    });
  }
}
