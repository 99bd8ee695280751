/*
 * Builds a protobuf file descriptor from a serialized descriptor held as string literals and
 * publishes it through a public static field. The build runs once, in the static initializer, when
 * the JVM first initializes the class. It passes the string chunks to
 * Descriptors.FileDescriptor.internalBuildGeneratedFileFrom. It also passes the names of two
 * descriptor-holder classes and the two .proto paths they stand for, so the library can resolve
 * the files this descriptor imports. Callers that read descriptor after class initialization see
 * the built value.
 */
package com.google.apphosting.datastore.shared;

import com.google.protobuf.Descriptors;

/**
 * Has only static members, and all of its work happens in the static block below, so loading the
 * class is enough to make the descriptor available.
 */
public final class ConfigInternalDescriptors {
  /**
   * The static block below assigns this field, and that is the only write in this class; because
   * the field is not final, nothing in the language stops other code from reassigning it later.
   */
  public static Descriptors.FileDescriptor
      descriptor;
  static {
    // All of the literal pieces joined with + form one compile-time constant, so the array has a
    // single element; the library joins the array's elements and reads each char as one byte,
    // which is why the data is written with octal escapes rather than as readable text.
    java.lang.String[] descriptorData = {
      "\n!apphosting/datastore/config.proto\022\024apph" +
      "osting.datastore\032.apphosting/datastore/cu" +
      "stomizable_config.proto\032(apphosting/datas" +
      "tore/doc_extension.proto\"\321\002\n\024FirestoreV1" +
      "Constants\022\222\001\n index_truncation_threshold_" +
      "bytes\030\004 \001(\005:\0041500Bb\302>_The threshold, in b" +
      "ytes, used for truncation-aware index valu" +
      "e comparison by Firestore indexes.\022\243\001\n\024in" +
      "_filter_size_limit\030\005 \001(\005:\00210B\200\001\302>}The li" +
      "mit on the maximum number of items allowed" +
      " in the ArrayValue for `IN`, `NOT_IN`, or " +
      "`ARRAY_CONTAINS_ANY` query filters.\"\277+\n\017D" +
      "atastoreConfig\022\177\n\025max_entity_size_bytes\030" +
      "\001 \001(\005:\0071048572BW\302>TMaximum serialized ent" +
      "ity size, in bytes. Default is 1MB - 4, a " +
      "historical artifact.\022\326\002\n\026max_indexed_prop" +
      "erties\030\002 \001(\005:\0045000B\257\002\302>\253\002Maximum number " +
      "of indexed properties per entity. This inc" +
      "ludes each individual non-raw property val" +
      "ue, as well as each composite property gen" +
      "erated by composite indices. This prevents" +
      " a combinatoric explosion caused by compos" +
      "ite indexes on repeated properties or on l" +
      "ist properties with many values.\022\355\002\n\026max_r" +
      "aw_property_bytes\030\003 \001(\005:\0071048487B\303\002\302>\277\002M" +
      "aximum length for raw property values, in " +
      "bytes. The default value was picked for bac" +
      "kwards compatibility reasons when fixing t" +
      "he enforcing code from counting characters" +
      " to actually counting bytes: it could cont" +
      "ain the largest blob stored in Datastore w" +
      "hile at the same time being smaller than t" +
      "he maximum entity size.\022v\n\027max_indexed_va" +
      "lue_bytes\030\004 \001(\005:\0041500BO\302>LMaximum length" +
      " for indexed values (e.g. string propertie" +
      "s, kinds), in bytes.\022T\n\023max_atom_link_byt" +
      "es\030\005 \001(\005:\0042083B1\302>.Maximum length for AT" +
      "OM_LINK values, in bytes.\022\336\001\n\026max_entity_v" +
      "alue_depth\030\006 \001(\005:\00220B\271\001\302>\265\001Max depth of n" +
      "ested entity values. Zero means no entity " +
      "values are allowed, one means one entity v" +
      "alue is allowed, two means one entity valu" +
      "e inside an entity value is allowed, etc.\022" +
      "O\n\027reserved_kinds_to_allow\030\007 \003(\tB.\302>+Kin" +
      "ds to exclude from reserved name checks.\022" +
      "\334\002\n\025max_read_staleness_ms\030\010 \001(\003:\00560000B\265" +
      "\002\302>\261\002The maximum staleness in milliseconds" +
      " that is allowed for snapshot reads in the" +
      " past. We do not guarantee that a stale re" +
      "ad within this limit will succeed, but we " +
      "do guarantee that it will fail if it is ou" +
      "tside this limit. handle_duration_ms + ma" +
      "x_read_staleness_ms should be less than th" +
      "e vacuuming time.\022]\n\026max_query_disjunctio" +
      "ns\030\t \001(\005:\00210B9\302>6The maximum number of di" +
      "sjunctions allowed in a query.\022R\n\017allow_da" +
      "tabases\030\350\007 \001(\b:\005falseB1\302>.Whether or not " +
      "keys with databases are allowed\022h\n\033allow_m" +
      "utation_base_version\030\351\007 \001(\b:\005falseB;\302>8W" +
      "hether or not we allow Mutation with a bas" +
      "e_version set\022o\n\034allow_single_use_transac" +
      "tion\030\352\007 \001(\b:\005falseBA\302>>Whether or not V1 c" +
      "ommits can request a single-use transactio" +
      "n\022~\n\"allow_new_transaction_read_options\030\353" +
      "\007 \001(\b:\005falseBJ\302>GWhether or not V1 read re" +
      "quests can create a new transaction implic" +
      "itly\022m\n\030allow_st_contains_filter\030\354\007 \001(\b:\005" +
      "falseBC\302>@Whether or not we allow StContai" +
      "nsFilter (for Geo queries) in V1\022z\n+allow_" +
      "incomplete_key_paths_in_query_filters\030\355\007" +
      " \001(\b:\005falseB=\302>:Whether incomplete key pat" +
      "hs are allowed in query filters.\0228\n\034enabl" +
      "e_indexed_entity_values\030\356\007 \001(\b:\005falseB\n\302" +
      ">\007Unused.\022g\n\031natural_entity_size_limit\030\360" +
      "\007 \001(\b:\005falseB<\302>9Use \'natural\' (billable)" +
      " size in entity size enforcement.\022\213\001\n1ena" +
      "ble_app_eng_v3_validate_user_field_value" +
      "s_utf8\030\361\007 \001(\b:\005falseBH\302>EValidate that Ap" +
      "p Engine V3 user value string fields are " +
      "valid UTF-8.\022\237\001\n2enable_app_eng_v3_conver" +
      "ter_validate_multiple_true\030\362\007 \001(\b:\005falseB" +
      "[\302>XAppEngV3EntityToRepConverter valida" +
      "tes that any multiple property sets multip" +
      "le to true.\022\234\001\n=enable_app_eng_v3_validat" +
      "or_validate_entity_group_matches_key\030\363\007 " +
      "\001(\b:\005falseBM\302>JEntityV3Validator validates" +
      " that any (set) entity\'s group matches it" +
      "s key.\022\223\001\n=enable_app_eng_v3_validator_va" +
      "lidate_key_without_app_is_empty\030\364\007 \001(\b:\005f" +
      "alseBD\302>AEntityV3Validator validates that" +
      " any key without an app is empty.\022\216\001\n5enab" +
      "le_app_eng_v3_validator_validate_meaning_" +
      "uri_zlib\030\366\007 \001(\b:\005falseBG\302>DEntityV3Validat" +
      "or validates that a value\'s meaning matche" +
      "s its type.\022J\n-enable_app_eng_v3_validate" +
      "_property_name_utf8\030\370\007 \001(\b:\005falseB\013\302>\010Ign" +
      "ored.\022\212\001\n7reject_legacy_whitelisted_index" +
      "_reserved_property_names\030\374\007 \001(\b:\005falseBA" +
      "\302>>Reject reserved property names whiteli" +
      "sted for legacy indexes.\022\250\001\n7enable_app_e" +
      "ng_v3_validate_unindexed_value_entity_pro" +
      "to\030\375\007 \001(\b:\005falseB_\302>\\Validate that for App" +
      " Engine V3 an unindexed value containing a" +
      "n entity proto must be valid.\022\230\001\n3enable_" +
      "app_eng_v3_validate_entity_no_unknown_fie" +
      "lds\030\200\010 \001(\b:\004trueBT\302>QValidate that an enti" +
      "ty, or a protobuf nested in an entiy, has " +
      "no unknown fields.\022\347\002\n+firestore_index_c" +
      "reation_link_format_string\030\357\007 \001(\t:Yhttps" +
      "://console.firebase.google.com/v1/r/proj" +
      "ect/%s/firestore/indexes?create_composite" +
      "=%sB\325\001\302>\321\001Java format string for link to c" +
      "reating a new index in the Firestore UI w" +
      "ith the first parameter being the project" +
      " ID as a string and the second one being " +
      "the base64, URL-safe encoded Firestore V1 " +
      "index proto.\022\341\002\n/firestore_single_field_i" +
      "ndex_link_format_string\030\202\010 \001(\t:Yhttps://" +
      "console.firebase.google.com/v1/r/project" +
      "/%s/firestore/indexes?create_exemption=%s" +
      "B\313\001\302>\307\001Link to the single field index man" +
      "agement page on the Firebase console, wit" +
      "h the first parameter being the project I" +
      "Ds, and the second one being the base64, U" +
      "RL-safe encoded Firestore V1 index proto.\022" +
      "\341\002\n max_array_and_entity_value_depth\030\203\010 " +
      "\001(\005:\00250B\261\002\302>\255\002Maximum allowable depth of n" +
      "ested array/Entity values and it is used i" +
      "n validating EntityV3. For example if we h" +
      "ave Entity A with Entity property P which" +
      " is an array, the depth is considered to b" +
      "e 2. We start the depth counter from zero " +
      "and increment it if we see an inner Entity" +
      " or an array property.\022\263\001\n$use_max_array" +
      "_and_entity_value_depth\030\204\010 \001(\b:\005falseB}\302>" +
      "zIf true, max_array_and_entity_value_dept" +
      "h is used instead of max_entity_value_dept" +
      "h for validating nested arrays/Entities.\022" +
      "O\n\023customizable_config\030\205\010 \001(\01321.apphosti" +
      "ng.datastore.DatastoreCustomizableConfig\022" +
      "_\n\034serialized_entity_size_limit\030\207\010 \001(\b:\004" +
      "trueB2\302>/Use serialized size in entity si" +
      "ze enforcement.\022\267\001\nFapp_eng_v3_validator_" +
      "disallow_entity_group_with_multiple_path_" +
      "elements\030\210\010 \001(\b:\005falseB_\302>\\EntityV3Valida" +
      "tor rejects any entity with an entity grou" +
      "p containing multiple path elements.B(\n&co" +
      "m.google.apphosting.datastore.shared"
    };
    // The two trailing arrays are parallel, so the class name at index 0 supplies the dependency
    // for the path at index 0, and likewise for index 1; renaming a dependency class or moving its
    // .proto means changing the matching entry in both arrays together. Any exception thrown by
    // this call escapes the static block, so the class fails to initialize and descriptor is never
    // assigned.
    descriptor = Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        ConfigInternalDescriptors.class,
        new java.lang.String[] {
          "com.google.cloud.datastore.core.config.proto1api.DatastoreCustomizableConfigPbInternalDescriptors",
          "com.google.apphosting.datastore.DocExtensionInternalDescriptors",
        },
        new java.lang.String[] {
          "apphosting/datastore/customizable_config.proto",
          "apphosting/datastore/doc_extension.proto",
        });
  }
}
