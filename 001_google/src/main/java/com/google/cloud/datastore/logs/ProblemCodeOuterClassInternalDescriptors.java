/*
 * Builds the protobuf file descriptor for problem_code.proto once, when the class is loaded, and
 * publishes it in a static field for other code to read. That file declares the ProblemCode enum
 * of named problem values. The descriptor is stored as escaped string pieces. The static
 * initializer passes them to the protobuf runtime, together with the one imported file and the
 * class that holds that import's descriptor, so the import is linked before this file's descriptor
 * is built.
 */
package com.google.cloud.datastore.logs;

/**
 * Holder class whose only work is its static initializer. The first read of the descriptor field
 * triggers that initializer, so callers never see the field before it has been built.
 */
public final class ProblemCodeOuterClassInternalDescriptors {
  /**
   * Assigned once, by the static initializer, which Java runs before any outside code can read
   * this field. If building the descriptor throws, class initialization fails and later uses of
   * the class throw instead of seeing null. The field is not final, so any reassignment would
   * change what every later reader gets.
   */
  public static com.google.protobuf.Descriptors.FileDescriptor descriptor;

  static {
    // Serialized descriptor bytes, one byte per character, so every character must stay in the
    // 0-255 range. The text must not be re-encoded, reformatted or edited by hand, because a
    // single changed byte breaks the embedded length prefixes and parsing then fails at class
    // load. The readable runs show the file name, its proto package, the imported
    // logs_annotations.proto, the enum value names and the Java package option.
    String[] descriptorData  = {
      "\n3cloud/datastore/proto/logs_enums/problem_code.proto\022 cl"
          + "oud.datastore.proto.logs_enums\0322logs/proto/logs_annotatio"
          + "ns/logs_annotations.proto*\363\035\n\013ProblemCode"
          + "\022\034\n\030PROBLEM_CODE_UNSPECIFIED\020\000\022\036\n\032MISSING_TRA"
          + "NSACTION_HANDLE\020\001\022!\n\035TRANSACTION_CONCURRE"
          + "NCY_ERROR\020\002\022\033\n\027MISSING_STORAGE_FEATURE\020\003\022\030"
          + "\n\024INDEX_ALREADY_EXISTS\020\004\022\023\n\017IAM_UNAVAILAB"
          + "LE\020\005\022\033\n\027IAM_UNEXPECTED_RESPONSE\020\006\022\n\n\006LEGA"
          + "CY\020\007\022,\n(WRITE_PRECONDITION_FAILED_ALREADY"
          + "_EXISTS\020\010\022\'\n#WRITE_PRECONDITION_FAILED_NO"
          + "T_FOUND\020\t\0221\n-WRITE_PRECONDITION_FAILED_FU"
          + "TURE_BASE_VERSION\020\n\022/\n+WRITE_PRECONDITION"
          + "_FAILED_PAST_BASE_VERSION\020\013\022 \n\034MISSING_BU"
          + "ILTIN_INDEX_RECORD\020\014\022\017\n\013MISSING_EUC\020\017\022\032\n\026"
          + "ENTITY_SIZE_OVER_LIMIT\020\021\022,\n(MAX_ACTIVE_IN"
          + "DEXES_PER_DATABASE_EXCEEDED\020\022\0222\n.MAX_DEAC"
          + "TIVATING_INDEXES_PER_DATABASE_EXCEEDED\020\023\022"
          + "&\n\"MAX_UP_SINGLE_FIELD_RULES_EXCEEDED\020\024\022\'"
          + "\n#MAX_UP_TTL_CONFIG_PER_KIND_EXCEEDED\020n\022("
          + "\n$MAX_DOWN_SINGLE_FIELD_RULES_EXCEEDED\020\025\022"
          + "\023\n\017SCHEDULER_LIMIT\020\026\022\031\n\025DEMAND_QUOTA_EXCE"
          + "EDED\020\027\022&\n\"SHIM_MIN_INITIALIZE_TIME_IN_FUT"
          + "URE\020\030\022!\n\035SHIM_MIN_START_TIME_IN_FUTURE\020\031\022"
          + "&\n\"CHANGE_LISTENER_LOOKUP_UNAVAILABLE\020\032\022\027"
          + "\n\023TRANSACTION_TOO_BIG\020\033\022$\n NEED_TO_REREAD"
          + "_MEGAMOVER_JOURNAL\020\034\022\033\n\027BACKING_STORE_IS"
          + "_BROKEN\020\035\022\"\n\036CHANGE_LISTENER_PREPARE_FAIL"
          + "ED\020\036\022$\n NON_EMPTY_ENTITY_REF_WITHOUT_APP\020"
          + "\037\022#\n\037ENTITY_GROUP_DOES_NOT_MATCH_KEY\020 \022\036\n"
          + "\032ENTITY_WITH_UNKNOWN_FIELDS\020!\022\021\n\rNO_DB_SU"
          + "PPORT\020\"\022\025\n\021KEY_NAME_NOT_UTF8\020#\022)\n%INCOMPL"
          + "ETE_KEY_PATHS_IN_QUERY_FILTERS\020$\022\027\n\023KEY_S"
          + "IZE_OVER_LIMIT\020%\022\036\n\032CROSS_PARTITION_ENTIT"
          + "Y_REF\020&\022\032\n\026PROPERTY_NAME_NOT_UTF8\020\'\022.\n*PR"
          + "OPERTY_VALUE_MEANING_DOES_NOT_MATCH_TYPE\020"
          + "(\022$\n GEO_POINT_HAS_UNEXPECTED_MEANING\020)\022!"
          + "\n\035EMPTY_LIST_MEANING_WITH_VALUE\020Z\022)\n%INTE"
          + "GER_MEANING_MISSING_INTEGER_VALUE\020[\022,\n(GE"
          + "ORSS_POINT_MEANING_MISSING_POINT_VALUE\020\\\022"
          + "\025\n\021INVALID_GEO_POINT\020*\022\035\n\031USER_FIELD_VALU"
          + "E_NOT_UTF8\020+\022/\n+PROPERTY_VALUE_STRING_WIT"
          + "H_MEANING_NOT_UTF8\020-\022$\n INVALID_UNINDEXED"
          + "_PROPERTY_VALUE\020.\022\021\n\rKIND_NOT_UTF8\020/\022\033\n\027V"
          + "ALUE_NESTED_TOO_DEEPLY\0200\022#\n\037INDEXED_PROPE"
          + "RTY_NAME_COLLISION\0201\022\037\n\033PROTO_SERIALIZAT"
          + "ION_FAILURE\0202\022&\n\"HUMAN_CALLER_WITHOUT_JUS"
          + "TIFICATION\0203\022\033\n\027UNSUPPORTED_FIELD_VALUE\020"
          + "4\022\027\n\023BATCH_WRITE_TOO_BIG\0205\022$\n BATCH_WRITE"
          + "_INDISTINCT_DOCUMENTS\0206\022&\n\"NO_REFERENCE_V"
          + "ALUE_FOR_PRIMARY_KEY\0207\022.\n*CHANGE_LISTENER"
          + "_PREPARE_RESOURCE_EXHAUSTED\0208\022%\n!DISJUNCT"
          + "IVE_QUERIES_NOT_SUPPORTED\0209\022$\n ONLY_SINGL"
          + "E_DISJUNCTIVE_OPERATOR\020:\022$\n TOO_MANY_NORM"
          + "ALIZED_DISJUNCTIONS\020;\022\024\n\020SNAPSHOT_TOO_OLD"
          + "\020=\022\024\n\020SNAPSHOT_TOO_NEW\020X\022*\n&PROPERTY_VALU"
          + "E_WITH_MULTIPLE_TYPES_SET\020>\022\027\n\023UNINDEXABL"
          + "E_MEANING\020?\022\"\n\036PATH_WITH_BOTH_ID_AND_NAME"
          + "_SET\020@\022%\n!PROPERTY_WITH_UNKNOWN_MEANING_U"
          + "RI\020A\022(\n$PROPERTY_WITH_INVALID_MULTIPLE_FI"
          + "ELD\020B\022\022\n\016EMPTY_KEY_PATH\020C\022\033\n\027OWNER_CONTA"
          + "INS_NICKNAME\020D\022\037\n\033PROJECT_STATE_NOT_SUPPO"
          + "RTED\020E\022\036\n\032SERVING_STATE_CHECK_FAILED\020F\022#\n"
          + "\037NON_ROOT_USER_REQUEST_REJECTION\020G\022\025\n\021IND"
          + "EX_ID_MISMATCH\020H\022!\n\035SPANNER_COMMIT_TIME_T"
          + "OO_SMALL\020I\022!\n\035SPANNER_COMMIT_TIME_TOO_LAR"
          + "GE\020J\022!\n\035SPANNER_ABORTED_LOCK_CONFLICT\020K\022"
          + "#\n\037SPANNER_DIRECTORY_NOT_IN_TABLET\020M\022\031\n\025S"
          + "PANNER_GENERIC_ABORT\020Q\0220\n,UNINDEXED_UNPAR"
          + "SEABLE_NESTED_ENTITY_TOO_LONG\020L\022\031\n\025INDEX_"
          + "ENTRY_TOO_LARGE\020N\022\021\n\rROUTING_ERROR\020O\022\035\n\031L"
          + "OCAL_METADATA_FETCH_FAIL\020P\0221\n-MISSING_FIR"
          + "ESTORE_DATABASE_LOCATION_EXTENSION\020R\022)\n%S"
          + "PANNER_TO_MEGASTORE_COPY_NOT_ALLOWED\020S\022&\n"
          + "\"INDEX_ENTRIES_COUNT_LIMIT_EXCEEDED\020T\022&\n\""
          + "INDEX_ENTRIES_BYTES_LIMIT_EXCEEDED\020U\022$\n N"
          + "ESTED_ENTITY_ENTITY_GROUP_EMPTY\020V\0225\n1NEST"
          + "ED_ENTITY_ENTITY_GROUP_MULTIPLE_PATH_ELEME"
          + "NTS\020W\022\034\n\030EMPTY_LIST_WITH_MULTIPLE\020Y\022*\n&SHA"
          + "RDED_CHANGE_LISTENER_PREPARE_FAILED\020c\0226\n2"
          + "SHARDED_CHANGE_LISTENER_PREPARE_RESOURCE_E"
          + "XHAUSTED\020d\022)\n%SHARDED_CHANGE_LISTENER_LOO"
          + "KUP_FAILED\020e\0225\n1SHARDED_CHANGE_LISTENER_L"
          + "OOKUP_NOT_OWNED_ANYWHERE\020f\0226\n2SHARDED_CHA"
          + "NGE_LISTENER_LOOKUP_NO_VALID_ASSIGNMENT\020g"
          + "\0229\n5SHARDED_CHANGE_LISTENER_LOOKUP_NO_VAL"
          + "ID_REPLICA_GROUP\020h\022/\n+SHARDED_CHANGE_LIST"
          + "ENER_LOOKUP_MISSING_KEYS\020i\0221\n-SHARDED_CHA"
          + "NGE_LISTENER_LOOKUP_INCORRECT_POOL\020j\022/\n+S"
          + "HARDED_CHANGE_LISTENER_LOOKUP_INVALID_KEY"
          + "S\020k\0225\n1SHARDED_CHANGE_LISTENER_LOOKUP_INV"
          + "ALID_STUB_CACHE\020l\022,\n(BAD_WIPEOUT_REQUEST_"
          + "DATABASE_NOT_DELETED\020m\0224\n0SHARDED_CHANGE_"
          + "LISTENER_PEER_POOL_PREPARE_FAILED\020o\022:\n6SH"
          + "ARDED_CHANGE_LISTENER_LOOKUP_FAILED_TOO_MA"
          + "NY_RETRIES\020p\0225\n1SHARDED_CHANGE_LISTENER_L"
          + "OOKUP_NON_RETYABLE_ERROR\020q\"\004\010,\020,\"\004\010<\020<BD"
          + "\n\037com.google.cloud.datastore.logs\020\002(\002P\001\362\002\025"
          + "OPEN_TO_OPAQUE_HYBRID\200\212\261R\001b\006proto3"
    };
    // Concatenates the pieces, parses them as a FileDescriptorProto and links the result against
    // its import. The two string arrays are paired by position: the first names the class whose
    // static descriptor field supplies logs_annotations.proto, and the second names that same
    // file. Adding an import therefore means adding one entry to each array in the same slot. The
    // runtime loads the dependency class by name, which runs that class's own static initializer
    // first.
    descriptor =
        com.google.protobuf.Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(
            descriptorData,
            ProblemCodeOuterClassInternalDescriptors.class,
            new String[]{ "com.google.protos.logs_proto.LogsAnnotationsInternalDescriptors" },
            new String[]{ "logs/proto/logs_annotations/logs_annotations.proto" });
  }
}
