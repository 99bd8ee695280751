/*
 * Builds and holds the protobuf descriptor for the Datastore aggregation-result schema, and gives
 * the message classes in this package per-message descriptors and reflection accessor tables. One
 * static block checks the protobuf runtime version first. A second parses the embedded serialized
 * descriptor against three dependency descriptors, looks up two top-level messages and one nested
 * entry type by index, and builds accessor tables from field names. All state is static and set
 * once during class initialization, so the order of the static blocks matters.
 */
package com.google.datastore.v1;

import com.google.protobuf.GeneratedFile;
import com.google.protobuf.RuntimeVersion;

public final class AggregationResultProto extends GeneratedFile {
  /**
   * Has only static members, so nothing outside the class creates an instance.
   */
  private AggregationResultProto() {}

  static {
    // Fails class initialization if the protobuf runtime on the classpath is not compatible with
    // the version named here.
    RuntimeVersion.validateProtobufGencodeVersion(
      RuntimeVersion.RuntimeDomain.PUBLIC,
      /* major= */ 4,
      /* minor= */ 33,
      /* patch= */ 6,
      /* suffix= */ "",
      "AggregationResultProto");
  }
  /**
   * Each message gets a descriptor and accessor table pair. They are package-private so other
   * classes in the package can read them, and they are assigned exactly once in the static block
   * below.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_google_datastore_v1_AggregationResult_descriptor;
  static final 
    com.google.protobuf.GeneratedMessage.FieldAccessorTable
      internal_static_google_datastore_v1_AggregationResult_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_google_datastore_v1_AggregationResult_AggregatePropertiesEntry_descriptor;
  static final 
    com.google.protobuf.GeneratedMessage.FieldAccessorTable
      internal_static_google_datastore_v1_AggregationResult_AggregatePropertiesEntry_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_google_datastore_v1_AggregationResultBatch_descriptor;
  static final 
    com.google.protobuf.GeneratedMessage.FieldAccessorTable
      internal_static_google_datastore_v1_AggregationResultBatch_fieldAccessorTable;

  /**
   * Adds no extensions, so the registry is left unchanged.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }

  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistry registry) {
    // Casts to the lite type so both overloads share one body.
    registerAllExtensions(
        (com.google.protobuf.ExtensionRegistryLite) registry);
  }

  public static com.google.protobuf.Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  /**
   * Assigned once in the static block below, which must happen before the getMessageType lookups
   * in that block.
   */
  private static com.google.protobuf.Descriptors.FileDescriptor
      descriptor;
  static {
    // Concatenated literals form a single serialized descriptor string.
    String[] descriptorData = {
      "\n,google/datastore/v1/aggregation_result" +
      ".proto\022\023google.datastore.v1\032 google/datastore/v1" +
      "/entity.proto\032\037google/datastore/v1/query" +
      ".proto\032\037google/protobuf/timestamp.proto\"\312" +
      "\001\n\021AggregationResult\022]\n\024aggregate_propert" +
      "ies\030\002 \003(\0132?.google.datastore.v1.Aggregat" +
      "ionResult.AggregatePropertiesEntry\032V\n\030Agg" +
      "regatePropertiesEntry\022\013\n\003key\030\001 \001(\t\022)\n\005val" +
      "ue\030\002 \001(\0132\032.google.datastore.v1.Value:\0028\001\"" +
      "\331\001\n\026AggregationResultBatch\022C\n\023aggregation_re" +
      "sults\030\001 \003(\0132&.google.datastore.v1.AggregationResult" +
      "\022K\n\014more_results\030\002 \001(\01625.google.datastore.v1.QueryResultBatch.Mo" +
      "reResultsType\022-\n\tread_time\030\003 \001(\0132\032.google" +
      ".protobuf.TimestampB\307\001\n\027com.google.datas" +
      "tore.v1B\026AggregationResultProtoP\001Z;cloud." +
      "google.com/go/datastore/apiv1/datastorepb" +
      ";datastorepb\252\002\031Google.Cloud.Datastore.V1" +
      "\312\002\031Google\\Cloud\\Datastore\\V1\352\002\034Google::C" +
      "loud::Datastore::V1b\006proto3"
    };
    // The dependency descriptors are passed in so that type references inside the serialized data
    // resolve to their message types.
    descriptor = com.google.protobuf.Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new com.google.protobuf.Descriptors.FileDescriptor[] {
          com.google.datastore.v1.EntityProto.getDescriptor(),
          com.google.datastore.v1.QueryProto.getDescriptor(),
          com.google.protobuf.TimestampProto.getDescriptor(),
        });
    // Index 0 is the first top-level message in declaration order.
    internal_static_google_datastore_v1_AggregationResult_descriptor =
      getDescriptor().getMessageType(0);
    // The camel-case names are matched to accessor methods on the message class, in field order.
    internal_static_google_datastore_v1_AggregationResult_fieldAccessorTable = new 
      com.google.protobuf.GeneratedMessage.FieldAccessorTable(
        internal_static_google_datastore_v1_AggregationResult_descriptor,
        new String[] { "AggregateProperties", });
    // getNestedType(0) reaches the entry type nested in the first message, which has key and value
    // accessors.
    internal_static_google_datastore_v1_AggregationResult_AggregatePropertiesEntry_descriptor =
      internal_static_google_datastore_v1_AggregationResult_descriptor.getNestedType(0);
    internal_static_google_datastore_v1_AggregationResult_AggregatePropertiesEntry_fieldAccessorTable = new 
      com.google.protobuf.GeneratedMessage.FieldAccessorTable(
        internal_static_google_datastore_v1_AggregationResult_AggregatePropertiesEntry_descriptor,
        new String[] { "Key", "Value", });
    // Index 1 is the second top-level message, which has three accessors.
    internal_static_google_datastore_v1_AggregationResultBatch_descriptor =
      getDescriptor().getMessageType(1);
    internal_static_google_datastore_v1_AggregationResultBatch_fieldAccessorTable = new 
      com.google.protobuf.GeneratedMessage.FieldAccessorTable(
        internal_static_google_datastore_v1_AggregationResultBatch_descriptor,
        new String[] { "AggregationResults", "MoreResults", "ReadTime", });
    // Runs after all lookups and resolves feature settings for every descriptor in the file.
    descriptor.resolveAllFeaturesImmutable();
    // The return values are discarded, and these calls force each dependency class to finish
    // initializing.
    com.google.datastore.v1.EntityProto.getDescriptor();
    com.google.datastore.v1.QueryProto.getDescriptor();
    com.google.protobuf.TimestampProto.getDescriptor();
  }
}
