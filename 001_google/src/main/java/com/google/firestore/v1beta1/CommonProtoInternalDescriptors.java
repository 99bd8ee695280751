/*
 * Builds a protobuf file descriptor once, when the class is initialized, and publishes it through
 * a static field. The static initializer gathers serialized descriptor data and passes it to the
 * protobuf runtime, along with the class holding a dependency's descriptor and that dependency's
 * proto path.
 */
package com.google.firestore.v1beta1;

public final class CommonProtoInternalDescriptors {
  /**
   * Assigned only by the static initializer below; reading it forces class initialization first,
   * so callers see the built descriptor.
   */
  public static com.google.protobuf.Descriptors.FileDescriptor descriptor;
  static {
    // Serialized descriptor data kept as string chunks; the adjacent literals are joined at
    // compile time into a single array element.
    String[] descriptorData = {
        "\n%google/firestore/v1beta1/common.proto\022\030g"
            + "oogle.firestore.v1beta1\032\037google/protobuf"
            + "/timestamp.proto\"#\n\014DocumentMask\022\023\n\013fiel"
            + "d_paths\030\001 \003(\t\"e\n\014Precondition\022\020\n\006exists\030\001"
            + " \001(\010H\000\0221\n\013update_time\030\002 \001(\0132\032.google.pro"
            + "tobuf.TimestampH\000B\020\n\016condition_type\"\263\002\n\022"
            + "TransactionOptions\022J\n\tread_only\030\002 \001(\01325"
            + ".google.firestore.v1beta1.TransactionOpt"
            + "ions.ReadOnlyH\000\022L\n\nread_write\030\003 \001(\01326.go"
            + "ogle.firestore.v1beta1.TransactionOption"
            + "s.ReadWriteH\000\032&\n\tReadWrite\022\031\n\021retry_tran"
            + "saction\030\001 \001(\014\032S\n\010ReadOnly\022/\n\tread_time\030\002"
            + " \001(\0132\032.google.protobuf.TimestampH\000B\026\n\024cons"
            + "istency_selectorB\006\n\004modeB\232\001\n\034com.google.f"
            + "irestore.v1beta1B\013CommonProtoP\001\242\002\004GCFS\252\002\036"
            + "Google.Cloud.Firestore.V1Beta1\312\002\036Google\\C"
            + "loud\\Firestore\\V1beta1\352\002!Google::Cloud::F"
            + "irestore::V1beta1b\006proto3"
    };
    // The last two arrays must stay aligned by position: each class name there holds a
    // dependency's descriptor, and the entry at the same index gives that dependency's proto file
    // path.
    descriptor = com.google.protobuf.Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData,
        CommonProtoInternalDescriptors.class,
        new String[] { "com.google.protobuf.TimestampProtoInternalDescriptors" },
        new String[] { "google/protobuf/timestamp.proto" });
  }
}
