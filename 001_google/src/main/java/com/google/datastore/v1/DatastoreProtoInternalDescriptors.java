/*
 * Builds the protobuf FileDescriptor for a Datastore API definition and stores it in a public
 * static field, once, when the class is first initialized. The static block holds the descriptor
 * in serialized form as string literals. It passes them, with two position-paired dependency
 * lists, to FileDescriptor.internalBuildGeneratedFileFrom. That call parses the bytes and links
 * the result to the descriptors held by six other holder classes. The first read of descriptor
 * triggers Java class initialization, so the build has finished before that read returns.
 */
package com.google.datastore.v1;

/**
 * This class has no instances and no methods of its own. It owns the descriptor field and the
 * static initializer that fills it. Holder classes are referred to by their fully qualified names
 * as plain strings, as the dependency list below shows. Renaming or moving a holder therefore
 * breaks every list that names it, and the compiler does not catch it.
 */
public final class DatastoreProtoInternalDescriptors {

  /**
   * The static block below assigns this field; code that looks up message or service descriptors
   * reads it afterwards. The assignment happens during class initialization. The JVM's
   * initialization lock therefore makes the built value visible to any thread whose read triggered
   * or waited for that initialization. If the build throws, the class fails to initialize and the
   * field is never reached through normal access.
   */
  public static com.google.protobuf.Descriptors.FileDescriptor descriptor;

  static {
    // Every piece here is a string literal joined with +, which makes the whole expression one
    // compile-time constant, so this array holds a single element. internalBuildGeneratedFileFrom
    // concatenates whatever elements the array has before parsing. Each char stands for one byte,
    // which is why every escape stays within the octal range up to \377. The content is a
    // length-prefixed binary encoding, so editing a character by hand can shift embedded lengths
    // and make parsing fail. That failure surfaces as ExceptionInInitializerError, and later uses
    // of the class then raise NoClassDefFoundError.
    String[] descriptorData = {
      "\n#google/datastore/v1/datastore.proto\022\023google.datastore.v"
          + "1\032\034google/api/annotations.proto\032\027google/api/clie"
          + "nt.proto\032\037google/api/field_behavior.proto\032"
          + " google/datastore/v1/entity.proto\032\037googl"
          + "e/datastore/v1/query.proto\032\037google/proto"
          + "buf/timestamp.proto\"\215\002\n\rLookupRequest\022\027\n"
          + "\nproject_id\030\010 \001(\tB\003\340A\002\022\023\n\013database_id\030\t \001"
          + "(\t\0226\n\014read_options\030\001 \001(\0132 .google.datasto"
          + "re.v1.ReadOptions\022+\n\004keys\030\003 \003(\0132\030.google"
          + ".datastore.v1.KeyB\003\340A\002\0228\n\rproperty_mask\030\005"
          + " \001(\0132!.google.datastore.v1.PropertyMask\022/"
          + "\n\010checksum\030\n \001(\0132\035.google.datastore.v1.C"
          + "hecksum\"\350\001\n\016LookupResponse\0220\n\005found\030\001 \003("
          + "\0132!.google.datastore.v1.EntityResult\0222\n\007m"
          + "issing\030\002 \003(\0132!.google.datastore.v1.Entity"
          + "Result\022*\n\010deferred\030\003 \003(\0132\030.google.datast"
          + "ore.v1.Key\022\023\n\013transaction\030\005 \001(\f\022/\n\010check"
          + "sum\030\006 \001(\0132\035.google.datastore.v1.Checksum"
          + "\"\211\003\n\017RunQueryRequest\022\027\n\nproject_id\030\010 \001(\t"
          + "B\003\340A\002\022\023\n\013database_id\030\t \001(\t\0226\n\014partition_"
          + "id\030\002 \001(\0132 .google.datastore.v1.PartitionI"
          + "d\0226\n\014read_options\030\001 \001(\0132 .google.datastor"
          + "e.v1.ReadOptions\022+\n\005query\030\003 \001(\0132\032.google."
          + "datastore.v1.QueryH\000\0222\n\tgql_query\030\007 \001(\0132\035"
          + ".google.datastore.v1.GqlQueryH\000\0228\n\rprope"
          + "rty_mask\030\n \001(\0132!.google.datastore.v1.Prop"
          + "ertyMask\022/\n\010checksum\030\013 \001(\0132\035.google.data"
          + "store.v1.ChecksumB\014\n\nquery_type\"\271\001\n\020RunQu"
          + "eryResponse\0224\n\005batch\030\001 \001(\0132%.google.datas"
          + "tore.v1.QueryResultBatch\022)\n\005query\030\002 \001(\0132\032"
          + ".google.datastore.v1.Query\022\023\n\013transaction"
          + "\030\005 \001(\f\022/\n\010checksum\030\006 \001(\0132\035.google.datast"
          + "ore.v1.Checksum\"\276\001\n\027BeginTransactionRequ"
          + "est\022\027\n\nproject_id\030\010 \001(\tB\003\340A\002\022\023\n\013database"
          + "_id\030\t \001(\t\022D\n\023transaction_options\030\n \001(\0132\'."
          + "google.datastore.v1.TransactionOptions\022/\n"
          + "\010checksum\030\013 \001(\0132\035.google.datastore.v1.Ch"
          + "ecksum\"`\n\030BeginTransactionResponse\022\023\n\013tra"
          + "nsaction\030\001 \001(\f\022/\n\010checksum\030\002 \001(\0132\035.google"
          + ".datastore.v1.Checksum\"\212\001\n\017RollbackReques"
          + "t\022\027\n\nproject_id\030\010 \001(\tB\003\340A\002\022\023\n\013database_id"
          + "\030\t \001(\t\022\030\n\013transaction\030\001 \001(\014B\003\340A\002\022/\n\010chec"
          + "ksum\030\n \001(\0132\035.google.datastore.v1.Checksu"
          + "m\"C\n\020RollbackResponse\022/\n\010checksum\030\001 \001(\0132\035"
          + ".google.datastore.v1.Checksum\"\231\003\n\rCommitR"
          + "equest\022\027\n\nproject_id\030\010 \001(\tB\003\340A\002\022\023\n\013datab"
          + "ase_id\030\t \001(\t\0225\n\004mode\030\005 \001(\0162\'.google.data"
          + "store.v1.CommitRequest.Mode\022\025\n\013transactio"
          + "n\030\001 \001(\014H\000\022I\n\026single_use_transaction\030\n \001(\013"
          + "2\'.google.datastore.v1.TransactionOptions"
          + "H\000\0220\n\tmutations\030\006 \003(\0132\035.google.datastore."
          + "v1.Mutation\022/\n\010checksum\030\007 \001(\0132\035.google.da"
          + "tastore.v1.Checksum\"F\n\004Mode\022\024\n\020MODE_UNSPE"
          + "CIFIED\020\000\022\021\n\rTRANSACTIONAL\020\001\022\025\n\021NON_TRANSA"
          + "CTIONAL\020\002B\026\n\024transaction_selector\"\257\001\n\016Com"
          + "mitResponse\022=\n\020mutation_results\030\003 \003(\0132#.g"
          + "oogle.datastore.v1.MutationResult\022\025\n\rindex"
          + "_updates\030\004 \001(\005\022\026\n\016commit_version\030\005 \001(\003\022/\n"
          + "\010checksum\030\006 \001(\0132\035.google.datastore.v1.Che"
          + "cksum\"\271\001\n\025StreamingWriteRequest\022\022\n\nproje"
          + "ct_id\030\001 \001(\t\022\023\n\013database_id\030\002 \001(\t\022\024\n\fstrea"
          + "m_token\030\003 \001(\014\0220\n\tmutations\030\004 \003(\0132\035.google"
          + ".datastore.v1.Mutation\022/\n\010checksum\030\005 \001(\0132"
          + "\035.google.datastore.v1.Checksum\"\236\001\n\026Stream"
          + "ingWriteResponse\022\024\n\014stream_token\030\001 \001(\014\022=\n"
          + "\020mutation_results\030\002 \003(\0132#.google.datastor"
          + "e.v1.MutationResult\022/\n\010checksum\030\003 \001(\0132\035.g"
          + "oogle.datastore.v1.Checksum\"\240\001\n\022AllocateI"
          + "dsRequest\022\027\n\nproject_id\030\010 \001(\tB\003\340A\002\022\023\n\013dat"
          + "abase_id\030\t \001(\t\022+\n\004keys\030\001 \003(\0132\030.google.da"
          + "tastore.v1.KeyB\003\340A\002\022/\n\010checksum\030\002 \001(\0132\035.g"
          + "oogle.datastore.v1.Checksum\"n\n\023AllocateId"
          + "sResponse\022&\n\004keys\030\001 \003(\0132\030.google.datastor"
          + "e.v1.Key\022/\n\010checksum\030\002 \001(\0132\035.google.datas"
          + "tore.v1.Checksum\"\237\001\n\021ReserveIdsRequest\022\027\n"
          + "\nproject_id\030\010 \001(\tB\003\340A\002\022\023\n\013database_id\030\t \001"
          + "(\t\022+\n\004keys\030\001 \003(\0132\030.google.datastore.v1.Ke"
          + "yB\003\340A\002\022/\n\010checksum\030\003 \001(\0132\035.google.datastor"
          + "e.v1.Checksum\"E\n\022ReserveIdsResponse\022/\n\010ch"
          + "ecksum\030\001 \001(\0132\035.google.datastore.v1.Checks"
          + "um\"\207\004\n\010Mutation\022-\n\006insert\030\004 \001(\0132\033.google"
          + ".datastore.v1.EntityH\000\022-\n\006update\030\005 \001(\0132\033."
          + "google.datastore.v1.EntityH\000\022-\n\006upsert\030\006 "
          + "\001(\0132\033.google.datastore.v1.EntityH\000\022*\n\006del"
          + "ete\030\007 \001(\0132\030.google.datastore.v1.KeyH\000\022\026\n\f"
          + "base_version\030\010 \001(\003H\001\022^\n\034conflict_resolut"
          + "ion_strategy\030\n \001(\01628.google.datastore.v1.M"
          + "utation.ConflictResolutionStrategy\0228\n\rpro"
          + "perty_mask\030\t \001(\0132!.google.datastore.v1.Pr"
          + "opertyMask\"d\n\032ConflictResolutionStrategy\022"
          + "\030\n\024STRATEGY_UNSPECIFIED\020\000\022\020\n\014SERVER_VALU"
          + "E\020\001\022\020\n\014CLIENT_VALUE\020\002\022\010\n\004FAIL\020\003B\013\n\toperat"
          + "ionB\035\n\033conflict_detection_strategy\"c\n\016Mut"
          + "ationResult\022%\n\003key\030\003 \001(\0132\030.google.datast"
          + "ore.v1.Key\022\017\n\007version\030\004 \001(\003\022\031\n\021conflict_d"
          + "etected\030\005 \001(\b\"\035\n\014PropertyMask\022\r\n\005paths\030\001 "
          + "\003(\t\"\312\002\n\013ReadOptions\022L\n\020read_consistency\030\001"
          + " \001(\01620.google.datastore.v1.ReadOptions.Re"
          + "adConsistencyH\000\022\025\n\013transaction\030\002 \001(\014H\000\022B"
          + "\n\017new_transaction\030\003 \001(\0132\'.google.datastor"
          + "e.v1.TransactionOptionsH\000\022/\n\tread_time\030\004"
          + " \001(\0132\032.google.protobuf.TimestampH\000\"M\n\017Re"
          + "adConsistency\022 \n\034READ_CONSISTENCY_UNSPECI"
          + "FIED\020\000\022\n\n\006STRONG\020\001\022\014\n\010EVENTUAL\020\002B\022\n\020consi"
          + "stency_type\"\375\001\n\022TransactionOptions\022G\n\nre"
          + "ad_write\030\001 \001(\01321.google.datastore.v1.Tran"
          + "sactionOptions.ReadWriteH\000\022E\n\tread_only\030\002"
          + " \001(\01320.google.datastore.v1.TransactionOpt"
          + "ions.ReadOnlyH\000\032)\n\tReadWrite\022\034\n\024previous"
          + "_transaction\030\001 \001(\014\032$\n\010ReadOnly\022\030\n\020snapsh"
          + "ot_version\030\001 \001(\003B\006\n\004mode\"+\n\010Checksum\022\023\n\t"
          + "version_1\030\001 \001(\014H\000B\n\n\010Contents2\306\n\n\tDatasto"
          + "re\022\235\001\n\006Lookup\022\".google.datastore.v1.Looku"
          + "pRequest\032#.google.datastore.v1.LookupResp"
          + "onse\"J\202\323\344\223\002%\" /v1/projects/{project_id}:"
          + "lookup:\001*\332A\034project_id,read_options,keys\022"
          + "\206\001\n\010RunQuery\022$.google.datastore.v1.RunQue"
          + "ryRequest\032%.google.datastore.v1.RunQueryR"
          + "esponse\"-\202\323\344\223\002\'\"\"/v1/projects/{project_i"
          + "d}:runQuery:\001*\022\263\001\n\020BeginTransaction\022,.go"
          + "ogle.datastore.v1.BeginTransactionRequest"
          + "\032-.google.datastore.v1.BeginTransactionR"
          + "esponse\"B\202\323\344\223\002/\"*/v1/projects/{project_i"
          + "d}:beginTransaction:\001*\332A\nproject_id\022\302\001\n\006"
          + "Commit\022\".google.datastore.v1.CommitReque"
          + "st\032#.google.datastore.v1.CommitResponse\"o"
          + "\202\323\344\223\002%\" /v1/projects/{project_id}:commit"
          + ":\001*\332A%project_id,mode,transaction,mutatio"
          + "ns\332A\031project_id,mode,mutations\022\237\001\n\010Rollba"
          + "ck\022$.google.datastore.v1.RollbackRequest\032"
          + "%.google.datastore.v1.RollbackResponse\"F\202"
          + "\323\344\223\002\'\"\"/v1/projects/{project_id}:rollback"
          + ":\001*\332A\026project_id,transaction\022\250\001\n\016Streami"
          + "ngWrite\022*.google.datastore.v1.StreamingWr"
          + "iteRequest\032+.google.datastore.v1.Streamin"
          + "gWriteResponse\"9\240\001\001\250\001\001\202\323\344\223\002-\"(/v1/projec"
          + "ts/{project_id}:streamingWrite:\001*(\0010\001\022\244\001\n"
          + "\013AllocateIds\022\'.google.datastore.v1.Alloc"
          + "ateIdsRequest\032(.google.datastore.v1.Alloc"
          + "ateIdsResponse\"B\202\323\344\223\002*\"%/v1/projects/{pro"
          + "ject_id}:allocateIds:\001*\332A\017project_id,keys\022"
          + "\240\001\n\nReserveIds\022&.google.datastore.v1.Res"
          + "erveIdsRequest\032\'.google.datastore.v1.Rese"
          + "rveIdsResponse\"A\202\323\344\223\002)\"$/v1/projects/{pr"
          + "oject_id}:reserveIds:\001*\332A\017project_id,keys"
          + "B\202\001\n\027com.google.datastore.v1B\016DatastorePro"
          + "toP\001\252\002\031Google.Cloud.Datastore.V1\312\002\031Google"
          + "\\Cloud\\Datastore\\V1\352\002\034Google::Cloud::Datasto"
          + "re::V1b\006proto3"
    };
    // The class-name array and the path array are paired by index, so they must stay the same
    // length and in the same order. For each index, the method loads the named holder through this
    // class's class loader and reads its public descriptor field as a dependency. Reading that
    // field runs the holder's own static block first. The path at the same index names the
    // dependency if its holder cannot be loaded. An import added to the serialized data needs a
    // matching entry at the same position in both arrays.
    descriptor =
        com.google.protobuf.Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(
            descriptorData,
            DatastoreProtoInternalDescriptors.class,
            new String[] {
              "com.google.api.AnnotationsProtoInternalDescriptors",
              "com.google.api.ClientProtoInternalDescriptors",
              "com.google.api.FieldBehaviorProtoInternalDescriptors",
              "com.google.datastore.v1.EntityProtoInternalDescriptors",
              "com.google.datastore.v1.QueryProtoInternalDescriptors",
              "com.google.protobuf.TimestampProtoInternalDescriptors",
            },
            new String[] {
              "google/api/annotations.proto",
              "google/api/client.proto",
              "google/api/field_behavior.proto",
              "google/datastore/v1/entity.proto",
              "google/datastore/v1/query.proto",
              "google/protobuf/timestamp.proto",
            });
  }
}
