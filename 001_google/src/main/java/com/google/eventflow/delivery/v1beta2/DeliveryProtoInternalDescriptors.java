/*
 * Builds the protobuf file descriptor for the delivery schema from a serialized descriptor held in
 * string literals, and publishes it in a static field. The static block joins the literal pieces
 * and passes them to the protobuf runtime along with two parallel lists of dependency classes and
 * file paths. The runtime links the new descriptor to the descriptors those classes expose. The
 * eventsource descriptor class below is one of those dependencies, and reading its field runs its
 * own static block first, so descriptors are built in dependency order.
 */
package com.google.eventflow.delivery.v1beta2;

public final class DeliveryProtoInternalDescriptors {
  /**
   * Set by the static block below, which the JVM runs before the class is first used, so outside
   * readers see the built descriptor. An exception while building surfaces as a failure to
   * initialize the class.
   */
  public static com.google.protobuf.Descriptors.FileDescriptor
      descriptor;
  static {
    // The pieces are concatenated in order into one serialized descriptor, and each char stands
    // for a single byte, with octal escapes for non-printable values. Editing, reordering or
    // dropping any piece corrupts the encoding.
    String[] descriptorData = {
      "\n6google/internal/cloud/eventflow/v1beta2/delivery.proto\022!google"
          + ".eventflow.delivery.v1beta2\032\034google/api/annotations.proto\032\033goog"
          + "le/api/visibility.proto\032\036google/events/v1/context.proto\0329google/"
          + "internal/cloud/eventflow/v1beta2/eventsource.proto\"\341\002\n\020SendEventR"
          + "equest\022?\n\005token\030\001 \001(\01320.google.eventflow.d"
          + "elivery.v1beta2.DeliveryToken\022/\n\007context"
          + "\030\002 \001(\0132\036.google.events.v1.EventContext\0222"
          + "\n\021json_encoded_data\030\003 \001(\tB\027\372\322\344\223\002\021\022\017GOOGL"
          + "E_INTERNAL\022I\n\016delivery_token\030\004 \001(\01321.g"
          + "oogle.eventflow.eventsource.v1beta2.Sign"
          + "edToken\022\\\n\027internal_event_metadata\030\005 \001(\013"
          + "2;.google.eventflow.eventsource.v1beta2."
          + "InternalEventMetadata\"\023\n\021SendEventRespo"
          + "nse\"\347\003\n\rDeliveryToken\022\026\n\014pubsub_topic\030\001 "
          + "\001(\tH\000\022G\n\005probe\030\002 \001(\01326.google.eventflow.d"
          + "elivery.v1beta2.DeliveryToken.ProbeH\000\022V\n"
          + "\rhttp_endpoint\030\005 \001(\0132=.google.eventflow.d"
          + "elivery.v1beta2.DeliveryToken.HttpEndpoi"
          + "ntH\000\022^\n\025external_pubsub_topic\030\007 \001(\0132=.go"
          + "ogle.eventflow.delivery.v1beta2.Delivery"
          + "Token.PubsubConfigH\000\022\021\n\tflow_name\030\003 \001(\t\022"
          + "\037\n\027consumer_project_number\030\004 \001(\003\022\034\n\024rout"
          + "ing_pubsub_topic\030\006 \001(\t\032\"\n\014HttpEndpoint\022\022"
          + "\n\ntarget_uri\030\001 \001(\t\032\031\n\005Probe\022\020\n\010probe_id"
          + "\030\001 \001(\t\032\035\n\014PubsubConfig\022\r\n\005topic\030\001 \001(\tB\r\n"
          + "\013destination2\254\001\n\016StubbyDelivery\022\231\001\n\tSend"
          + "Event\0223.google.eventflow.delivery.v1beta"
          + "2.SendEventRequest\0324.google.eventflow.de"
          + "livery.v1beta2.SendEventResponse\"!A\000\000\000\000\000"
          + "\000$@\202\323\344\223\002\022\"\r/v1beta2:send:\001*B6\n%com.goog"
          + "le.eventflow.delivery.v1beta2B\rDeliveryP"
          + "rotob\006proto3"
    };
    // The two arrays pair up by index: the class at position i supplies the descriptor for the
    // file path at position i. Adding or removing a dependency therefore means changing both lists
    // together, in the same position.
    descriptor = com.google.protobuf.Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(
        descriptorData,
        DeliveryProtoInternalDescriptors.class,
        new String[]{
          "com.google.api.AnnotationsProtoInternalDescriptors",
          "com.google.api.VisibilityProtoInternalDescriptors",
          "com.google.events.v1.EventsContextProtoInternalDescriptors",
          "com.google.eventflow.eventsource.v1beta2.EventsourceFlowProtoInternalDescriptors",
        },
        new String[]{
          "google/api/annotations.proto",
          "google/api/visibility.proto",
          "google/events/v1/context.proto",
          "google/internal/cloud/eventflow/v1beta2/eventsource.proto",
    });
  }
}
