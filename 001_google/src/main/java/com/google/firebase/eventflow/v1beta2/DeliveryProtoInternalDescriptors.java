/*
 * Builds, once at class initialization, the protobuf file descriptor for the delivery schema of
 * this package and publishes it through a static field. The serialized descriptor is kept as
 * string chunks and is passed in together with the descriptors it depends on, so that field types
 * declared in other proto files can be resolved. Reading the field goes through the class, which
 * runs the static block first.
 */
package com.google.firebase.eventflow.v1beta2;

public final class DeliveryProtoInternalDescriptors {
  /**
   * Assigned only by the static initializer below. It is not final, but after class initialization
   * it holds the descriptor built from the chunks.
   */
  public static com.google.protobuf.Descriptors.FileDescriptor descriptor;

  static {
    // Serialized descriptor bytes written as Java string escapes and split into chunks. The chunks
    // are joined in array order, so their order must not change.
    java.lang.String[] descriptorData = {
      "\n/firebase/eventflow/proto/v1beta2/delivery.proto\022 firebase.ev"
          + "entflow.proto.v1beta2\032\036google/events/v1/context.proto\0326goog"
          + "le/internal/cloud/eventflow/v1beta2/delivery.proto\0329google/in"
          + "ternal/cloud/eventflow/v1beta2/eventsou"
          + "rce.proto\032\031google/protobuf/any.proto\"\314\002\n"
          + "\013QueuedEvent\022?\n"
          + "\005token\030\001 \001(\0132"
          + "0.google.eventflow.delivery.v1beta2.Deli"
          + "veryToken\022/\n"
          + "\007context\030\002 \001(\0132\036.google.events.v1.EventC"
          + "ontext\022\"\n"
          + "\004data\030\003 \001(\0132\024.google.protobu"
          + "f.Any\022I\n"
          + "\016delivery_token\030\004 \001(\01321.g"
          + "oogle.eventflow.eventsource.v1beta2.Sign"
          + "edToken\022\\\n"
          + "\027internal_event_metadata\030\005 \001(\0132;.google.e"
          + "ventflow.eventsource.v1beta2.InternalEve"
          + "ntMetadata\"\032\n\tJsonValue\022\r\n"
          + "\005value\030\001 \001(\t\"\'\n"
          + "\022LegacyRawJsonValue\022\r\n"
          + "\005value\030\001 \001(\t:\002\030\001\"U\n"
          + "\016InvokerRequest\022C\n"
          + "\014queued_event\030\001 \001(\0132-.firebase.eventfl"
          + "ow.proto.v1beta2.QueuedEventBN\n"
          + "%com.google.firebase.eventflow.v1beta2B\r"
          + "DeliveryProto\362\002\025OPEN_TO_OPAQUE_HYBRIDb\006proto3"
    };
    // The last two arrays are paired by index: each dependency class name supplies the descriptor
    // for the proto file at the same position. Adding or removing a dependency means editing both
    // arrays in step.
    descriptor =
        com.google.protobuf.Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(
            descriptorData,
            DeliveryProtoInternalDescriptors.class,
            new java.lang.String[] {
              "com.google.events.v1.EventsContextProtoInternalDescriptors",
              "com.google.eventflow.delivery.v1beta2.DeliveryProtoInternalDescriptors",
              "com.google.eventflow.eventsource.v1beta2.EventsourceFlowProtoInternalDescriptors",
              "com.google.protobuf.AnyProtoInternalDescriptors"
            },
            new java.lang.String[] {
              "google/events/v1/context.proto",
              "google/internal/cloud/eventflow/v1beta2/delivery.proto",
              "google/internal/cloud/eventflow/v1beta2/eventsource.proto",
              "google/protobuf/any.proto"
            });
  }
}
