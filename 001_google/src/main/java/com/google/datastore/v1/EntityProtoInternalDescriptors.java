/*
 * Parses the serialized protobuf descriptor for the file that DatastoreProtoInternalDescriptors
 * pairs with the path google/datastore/v1/entity.proto, and stores it in a public static field
 * during class initialization. Three holder classes supply its dependencies; each is loaded by
 * name and initialized when its descriptor field is read. Because
 * DatastoreProtoInternalDescriptors lists this class by name, this build runs before that one
 * completes.
 */
package com.google.datastore.v1;

public final class EntityProtoInternalDescriptors {

  /**
   * Filled once by the static block below. Code reading it gets the linked descriptor, whose
   * imports resolve against the three holders named there.
   */
  public static com.google.protobuf.Descriptors.FileDescriptor descriptor;

  static {
    // The adjacent literals fold into one constant, so the array has one element. Each char
    // encodes one byte, and the length-prefixed encoding means any hand edit can break parsing
    // during class initialization.
    String[] descriptorData = {
      "\n google/datastore/v1/entity.proto\022\023goog"
          + "le.datastore.v1\032\034google/protobuf/struct."
          + "proto\032\037google/protobuf/timestamp.proto\032\030"
          + "google/type/latlng.proto\"L\n\013PartitionId\022"
          + "\022\n\nproject_id\030\002 \001(\t\022\023\n\013database_id\030\003 \001(\t"
          + "\022\024\n\014namespace_id\030\004 \001(\t\"\267\001\n\003Key\0226\n\014partiti"
          + "on_id\030\001 \001(\0132 .google.datastore.v1.Partiti"
          + "onId\0222\n\004path\030\002 \003(\0132$.google.datastore.v1."
          + "Key.PathElement\032D\n\013PathElement\022\014\n\004kind\030\001 "
          + "\001(\t\022\014\n\002id\030\002 \001(\003H\000\022\016\n\004name\030\003 \001(\tH\000B\t\n\007id_"
          + "type\"8\n\nArrayValue\022*\n\006values\030\001 \003(\0132\032.goo"
          + "gle.datastore.v1.Value\"\361\003\n\005Value\0220\n\nnull"
          + "_value\030\013 \001(\0162\032.google.protobuf.NullValueH"
          + "\000\022\027\n\rboolean_value\030\001 \001(\bH\000\022\027\n\rinteger_valu"
          + "e\030\002 \001(\003H\000\022\026\n\014double_value\030\003 \001(\001H\000\0225\n\017time"
          + "stamp_value\030\n \001(\0132\032.google.protobuf.Time"
          + "stampH\000\022-\n\tkey_value\030\005 \001(\0132\030.google.data"
          + "store.v1.KeyH\000\022\026\n\014string_value\030\021 \001(\tH\000\022\024\n"
          + "\nblob_value\030\022 \001(\014H\000\022.\n\017geo_point_value\030\010"
          + " \001(\0132\023.google.type.LatLngH\000\0223\n\014entity_val"
          + "ue\030\006 \001(\0132\033.google.datastore.v1.EntityH\000\0226"
          + "\n\013array_value\030\t \001(\0132\037.google.datastore.v1"
          + ".ArrayValueH\000\022\017\n\007meaning\030\016 \001(\005\022\034\n\024exclude"
          + "_from_indexes\030\023 \001(\bB\014\n\nvalue_type\"\277\001\n\006En"
          + "tity\022%\n\003key\030\001 \001(\0132\030.google.datastore.v1."
          + "Key\022?\n\nproperties\030\003 \003(\0132+.google.datastor"
          + "e.v1.Entity.PropertiesEntry\032M\n\017Propertie"
          + "sEntry\022\013\n\003key\030\001 \001(\t\022)\n\005value\030\002 \001(\0132\032.goo"
          + "gle.datastore.v1.Value:\0028\001B\177\n\027com.google"
          + ".datastore.v1B\013EntityProtoP\001\252\002\031Google.Clo"
          + "ud.Datastore.V1\312\002\031Google\\Cloud\\Datastore"
          + "\\V1\352\002\034Google::Cloud::Datastore::V1b\006proto"
          + "3"
    };
    // The holder names and .proto paths are paired by position, so both arrays must keep the same
    // length and order. Adding an import to the data needs a matching entry in each.
    descriptor =
        com.google.protobuf.Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(
            descriptorData,
            EntityProtoInternalDescriptors.class,
            new String[] {
              "com.google.protobuf.StructProtoInternalDescriptors",
              "com.google.protobuf.TimestampProtoInternalDescriptors",
              "com.google.type.LatLngProtoInternalDescriptors",
            },
            new String[] {
              "google/protobuf/struct.proto",
              "google/protobuf/timestamp.proto",
              "google/type/latlng.proto",
            });
  }
}
