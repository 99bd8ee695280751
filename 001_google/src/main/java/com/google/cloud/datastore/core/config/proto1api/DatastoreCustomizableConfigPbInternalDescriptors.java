package com.google.cloud.datastore.core.config.proto1api;

public final class DatastoreCustomizableConfigPbInternalDescriptors {
  public static com.google.protobuf.Descriptors.FileDescriptor descriptor;

  static {
    String[] descriptorData = {
      "\n"
          + ".apphosting/datastore/customizable_config.proto\u0012\u0014"
          + "apphosting.datastore\u001a(apphosting/datastore/doc_extension.proto\u001a.ne"
          + "t/proto2/contrib/validator/annotations.proto\"\u00ca\"\n"
          + "\u001bDatastoreCustomizableConfig\u0012\u00c7\u0001\n"
          + "5enable_app_eng_v3_validate_entity_ref_intra_partition\u0018\u0001"
          + " \u0001(\b:\u0005falseB\u0080\u0001\u00c2>}Validate that for App Engine V3 a value key or entity value key references the same partition as the entity that contains it.\u0012m\n"
          + "$enable_app_eng_v3_validate_geo_point\u0018\u0002 \u0001(\b:\u0005falseB8\u00c2>5Validate a geo point's coordinates for App Engine V3.\u0012l\n"
          + "(enable_app_eng_v3_validate_key_name_utf8\u0018\u0003 \u0001(\b:\u0005falseB3\u00c2>0Validate that App Engine V3 key names are UTF-8.\u0012d\n"
          + "$enable_app_eng_v3_validate_kind_utf8\u0018\u0004 \u0001(\b:\u0005falseB/\u00c2>,Validate that App Engine V3 kinds are UTF-8.\u0012\u008e\u0001\n"
          + "9enable_app_eng_v3_validate_value_string_utf8_with_meaning\u0018\u0006 \u0001(\b:\u0005falseBD\u00c2>AValidate that App Engine V3 value strings with meaning are UTF-8.\u0012\u0097\u0001\n"
          + "?enable_app_eng_v3_validator_validate_value_meaning_matches_type\u0018\u0007 \u0001(\b:\u0005falseBG\u00c2>DEntityV3Validator validates that a value's meaning matches its type.\u0012l\n"
          + "&enable_validate_geo_point_same_meaning\u0018\b \u0001(\b:\u0005falseB5\u00c2>2Validate that all geopoints have the same meaning.\u0012\u0092\u0002\n"
          + "9override_app_eng_v3_validate_unindexed_value_entity_proto\u0018\u0013 \u0001(\b:\u0005falseB\u00c7\u0001\u00c2>\u00c3\u0001Validate that for App Engine V3 an unindexed value containing an entity proto must be valid. Overrides the value of"
          + "enable_app_eng_v3_validate_unindexed_value_entity_proto in the datastore config.\u0012o\n"
          + "\u0019max_entity_key_size_bytes\u0018\t \u0001(\u0005:\u00010BI\u00c2>8If > 0, the natural size limit in bytes for entity keys.\u0092\u00f3\u00e8\u00e7\u0003\b\u0012\u0006$ >= 0\u0012\u00d9\u0001\n"
          + "\"max_index_entries_count_per_entity\u0018\n"
          + " \u0001(\u0005:\u000540000B\u00a5\u0001\u00c2>\u0093\u0001The maximum number of index entries allowed for an entity, this includes both builtin and composite index entries. If <= 0, this defaults to 40000.\u0092\u00f3\u00e8\u00e7\u0003\b\u0012\u0006$ >= 0\u0012\u00de\u0001\n"
          + "\"max_index_entries_bytes_per_entity\u0018\u000b \u0001(\u0005:\u00078388608B\u00a8\u0001\u00c2>\u0096\u0001The maximum total bytes of index entries allowed for an entity, this includes both builtin and composite index entries. If <= 0, this defaults to 8MB.\u0092\u00f3\u00e8\u00e7\u0003\b\u0012\u0006$ >= 0\u0012\u008e\u0003\n"
          + ",enable_megastore_entity_v3_side_channel_read\u0018\f"
          + " \u0001(\b:\u0004trueB\u00d1\u0002\u00c2>\u00cd\u0002When true, Megastore backends will return the v3 EntityProto that was read from disk along with the Entity POJO, and this will be used by CloudDatastoreV1 and AppEngV3 converters to craft the RPC response. Setting this field to false simulates some of the value format changes of Datastore Mode for project still backed by Megastore.\u0012\u0084\u0001\n"
          + "\u001dmax_natural_entity_size_bytes\u0018\r \u0001(\u0005:\u00071048576BT\u00c2>CMaximum 'natural' (billable) entity size, in bytes. Default is 1MB.\u0092\u00f3\u00e8\u00e7\u0003\b\u0012\u0006$ >= 0\u0012\u0087\u0001\n"
          + "\u0010query_seek_limit\u0018\u000e \u0001(\u0005:\u000220Bi\u00c2>XMaximum number of seeks a Datastore query on Spanner can do before reporting exhaustion.\u0092\u00f3\u00e8\u00e7\u0003\b\u0012\u0006$ >= 0\u0012\u00a5\u0001\n"
          + "\u0014query_seek_threshold\u0018\u000f \u0001(\u0005:\u0003500B\u0081\u0001\u00c2>pMaximum number of Spanner row scanned by a Datastore query without finding a match before triggering a new seek.\u0092\u00f3\u00e8\u00e7\u0003\b\u0012\u0006$ >= 0\u0012\u00c9\u0001\n"
          + "$query_exhaustion_scheduling_delay_ms\u0018\u0010 \u0001(\u0005:\u000230B\u0096\u0001\u00c2>\u0084\u0001The initial delay between attempts at reading the next batch of results from a query, when the prior attempt resulted in exhaustion.\u0092\u00f3\u00e8\u00e7\u0003\b\u0012\u0006$ >= 0\u0012\u00e5\u0002\n"
          + ";query_exhaustion_scheduling_delay_linear_backoff_multiplier\u0018\u0011 \u0001(\u0001:\u00010B\u009c\u0002\u00c2>\u0088\u0002The multiplier for the linear backoff in retry delay for exhausted queries. The delay before scheduling retry attempt C after exhaustion will be query_scheduling_delay_ms * (1 + multiplier * (C - 1)). Note that if set to 0.0 (the default), the backoff is constant.\u0092\u00f3\u00e8\u00e7\u0003\n"
          + "\u0012\b$ >= 0.0\u0012\u00a7\u0002\n"
          + "$disable_v1_project_app_id_resolution\u0018\u0012 \u0001(\b:\u0005falseB\u00f1\u0001\u00c2>\u00ed\u0001When true, the Cloud Datastore V1 API will stop calling the AppEngine control plane to resolve the AppEngine partition of a project that was specified in a key value, and instead use the partition of the project that is handling the RPC.\u0012}\n"
          + "#allow_collection_group_update_field\u0018\u0014 \u0001(\b:\u0005falseBI\u00c2>FAllows mutating the collection-level single field index configuration.\u0012\u00bf\u0002\n"
          + "\u0010concurrency_mode\u0018\u0015 \u0001(\u000e2A.apphosting.datastore.DatastoreCustomizableConfig.ConcurrencyMode:\u001eDEFAULT_TO_PESSIMISTIC_LOCKINGB\u00c1\u0001\u00c2>\u00bd\u0001The condition under which this project can use native Spanner Optimistic Concurrency Control (OCC). This is a non-stable, experimental feature and must not be enabled for customer projects.\u0012\u0081\u0001\n"
          + "\u0018on_commit_wait_for_apply\u0018\u0016 \u0001(\b:\u0005falseBX\u00c2>UIf set, write operations wait for log-apply on at least one replica before returning.\u0012\u00c8\u0001\n"
          + "\u001dallow_setting_expiration_mode\u0018\u0017 \u0001(\b:\u0005falseB\u0099\u0001\u00c2>\u0095\u0001If set, this database is opted in to TTLs and can set expiration_mode. This supports private preview of TTLs, and should be deleted once TTLs are GA.\"\u0083\u0001\n"
          + "\u000fConcurrencyMode\u0012\"\n"
          + "\u001eDEFAULT_TO_PESSIMISTIC_LOCKING\u0010\u0000\u0012!\n"
          + "\u001dDEFAULT_TO_OPTIMISTIC_LOCKING\u0010\u0001\u0012)\n"
          + "%EG_SIMULATION_WITH_OPTIMISTIC_LOCKING\u0010\u0002J\u0004\b\u0005\u0010\u0006B\u0092\u0001\n"
          + "0com.google.cloud.datastore.core.config.proto1apiB\u001dDatastoreCustomizableConfigPb\u009a\u0001&com.google.cloud.datastore.core.config\u00f2\u0002\u0015OPEN_TO_OPAQUE_HYBRID"
    };
    descriptor =
        com.google.protobuf.Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(
            descriptorData,
            DatastoreCustomizableConfigPbInternalDescriptors.class,
            new String[] {
              "com.google.apphosting.datastore.DocExtensionInternalDescriptors",
              "com.google.protos.validator.AnnotationsInternalDescriptors"
            },
            new String[] {
              "apphosting/datastore/doc_extension.proto",
              "net/proto2/contrib/validator/annotations.proto"
            });
  }
}
