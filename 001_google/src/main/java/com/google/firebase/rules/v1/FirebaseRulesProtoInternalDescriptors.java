/*
 * Builds, once per class loader, the protobuf file descriptor for one .proto file of this package
 * and publishes it through a single static field. The static block holds the serialized descriptor
 * as an array of escaped string fragments. It passes them to the protobuf runtime along with two
 * parallel lists: the files that descriptor imports, and the classes that hold those imports'
 * built descriptors. The runtime parses the bytes, links each import to the descriptor read from
 * the matching class, and returns the finished FileDescriptor, which is stored before the class
 * counts as initialized. Per Java rules, reading a static field of another class initializes that
 * class first, so the imported descriptors are built before this one is linked against them.
 */
package com.google.firebase.rules.v1;

import com.google.protobuf.Descriptors;

/**
 * Holds no instance state; everything it offers is reached through the static field, so callers
 * use the class itself and never need an instance.
 */
public final class FirebaseRulesProtoInternalDescriptors {
  /**
   * Assigned exactly once, by the static initializer below. A read from outside first triggers
   * class initialization, so it sees the built descriptor, not null. If the initializer throws,
   * the read fails with an error instead. Java's rules for recursive initialization are the one
   * exception: code that runs on the same thread while this class is still initializing can still
   * observe null here.
   */
  public static Descriptors.FileDescriptor descriptor;

  static {
    // The fragments are joined in order into one string, so their sequence matters as much as
    // their contents. Each character is written as a plain letter or an octal escape and holds a
    // value from 0 to 255. When the runtime turns the joined text back into bytes, each character
    // becomes exactly one byte of the serialized descriptor. Changing any fragment by hand changes
    // those bytes. Unless the result is again a well-formed descriptor consistent with its
    // imports, building fails when the class initializes.
    String[] descriptorData = {
      "\n-google/firebase/rules/v1/firebase_rules"
          + ".proto\022\030google.firebase.rules.v1\032\034google"
          + "/api/annotations.proto\032\031google/api/audit"
          + "ing.proto\032\027google/api/client.proto\032\037goog"
          + "le/api/field_behavior.proto\032\027google/api/"
          + "policy.proto\032\031google/api/resource.proto\032"
          + "(google/firebase/rules/v1/resources.proto"
          + "\032%google/firebase/rules/v1/source.proto\032"
          + "\033google/protobuf/empty.proto\032 google/pro"
          + "tobuf/field_mask.proto\032\037google/protobuf"
          + "/timestamp.proto\"\245\001\n\022TestRulesetRequest\022"
          + "\036\n\004name\030\001 \001(\tB\020\340A\002\352\352\200\254\003\007\022\005AUDIT\0220\n\006sourc"
          + "e\030\002 \001(\0132 .google.firebase.rules.v1.Source"
          + "\0227\n\ntest_suite\030\003 \001(\0132#.google.firebase.r"
          + "ules.v1.TestSuiteJ\004\010\004\020\005\"\202\001\n\023TestRulesetRe"
          + "sponse\022/\n\006issues\030\001 \003(\0132\037.google.firebase"
          + ".rules.v1.Issue\022:\n\ftest_results\030\002 \003(\0132$.g"
          + "oogle.firebase.rules.v1.TestResult\"\245\001\n\024C"
          + "reateRulesetRequest\022G\n\004name\030\001 \001(\tB9\340A\002\352\352"
          + "\200\254\003\007\022\005AUDIT\372A&\022$firebaserules.googleapis.c"
          + "om/Ruleset\022D\n\007ruleset\030\002 \001(\0132!.google.fire"
          + "base.rules.v1.RulesetB\020\340A\002\352\352\200\254\003\007\022\005AUDIT\"3"
          + "\n\021GetRulesetRequest\022\036\n\004name\030\001 \001(\tB\020\340A\002\352\352\200"
          + "\254\003\007\022\005AUDIT\"\263\001\n\023ListRulesetsRequest\022G\n\004na"
          + "me\030\001 \001(\tB9\340A\002\352\352\200\254\003\007\022\005AUDIT\372A&\022$firebaser"
          + "ules.googleapis.com/Ruleset\022\035\n\006filter\030\004 "
          + "\001(\tB\r\352\352\200\254\003\007\022\005AUDIT\022 \n\tpage_size\030\002 \001(\005B\r\352"
          + "\352\200\254\003\007\022\005AUDIT\022\022\n\npage_token\030\003 \001(\t\"x\n\024Lis"
          + "tRulesetsResponse\022G\n\brulesets\030\001 \003(\0132!.go"
          + "ogle.firebase.rules.v1.RulesetB\022\352\352\200\254\003\014\022\nA"
          + "UDIT_SIZE\022\027\n\017next_page_token\030\002 \001(\t\"6\n\024De"
          + "leteRulesetRequest\022\036\n\004name\030\001 \001(\tB\020\340A\002\352\352\200"
          + "\254\003\007\022\005AUDIT\"\245\001\n\024CreateReleaseRequest\022G\n\004na"
          + "me\030\001 \001(\tB9\340A\002\352\352\200\254\003\007\022\005AUDIT\372A&\022$firebaser"
          + "ules.googleapis.com/Release\022D\n\007release\030\002"
          + " \001(\0132!.google.firebase.rules.v1.ReleaseB"
          + "\020\340A\002\352\352\200\254\003\007\022\005AUDIT\"\271\001\n\024UpdateReleaseRequest"
          + "\022\036\n\004name\030\001 \001(\tB\020\340A\002\352\352\200\254\003\007\022\005AUDIT\022A\n\007relea"
          + "se\030\002 \001(\0132!.google.firebase.rules.v1.Rele"
          + "aseB\r\352\352\200\254\003\007\022\005AUDIT\022>\n\013update_mask\030\003 \001(\0132"
          + "\032.google.protobuf.FieldMaskB\r\352\352\200\254\003\007\022\005AUDI"
          + "T\"3\n\021GetReleaseRequest\022\036\n\004name\030\001 \001(\tB\020\340A"
          + "\002\352\352\200\254\003\007\022\005AUDIT\"\200\001\n\033GetReleaseExecutableReq"
          + "uest\022\021\n\004name\030\001 \001(\tB\003\340A\002\022N\n\022executable_ver"
          + "sion\030\002 \001(\01622.google.firebase.rules.v1.Rel"
          + "easeExecutableVersion\"\264\002\n\034GetReleaseExecu"
          + "tableResponse\022\022\n\nexecutable\030\001 \001(\014\0224\n\010lan"
          + "guage\030\002 \001(\0162\".google.firebase.rules.v1.L"
          + "anguage\022\024\n\fruleset_name\030\003 \001(\t\022/\n\013update_"
          + "time\030\004 \001(\0132\032.google.protobuf.Timestamp\022N\n"
          + "\022executable_version\030\005 \001(\01622.google.fireba"
          + "se.rules.v1.ReleaseExecutableVersion\022-\n\ts"
          + "ync_time\030\007 \001(\0132\032.google.protobuf.Timesta"
          + "mpJ\004\010\006\020\007\"\263\001\n\023ListReleasesRequest\022G\n\004name"
          + "\030\001 \001(\tB9\340A\002\352\352\200\254\003\007\022\005AUDIT\372A&\022$firebaserul"
          + "es.googleapis.com/Release\022\035\n\006filter\030\002 \001("
          + "\tB\r\352\352\200\254\003\007\022\005AUDIT\022 \n\tpage_size\030\003 \001(\005B\r\352\352"
          + "\200\254\003\007\022\005AUDIT\022\022\n\npage_token\030\004 \001(\t\"x\n\024List"
          + "ReleasesResponse\022G\n\breleases\030\001 \003(\0132!.goo"
          + "gle.firebase.rules.v1.ReleaseB\022\352\352\200\254\003\014\022\nAU"
          + "DIT_SIZE\022\027\n\017next_page_token\030\002 \001(\t\"6\n\024Del"
          + "eteReleaseRequest\022\036\n\004name\030\001 \001(\tB\020\340A\002\352\352\200\254"
          + "\003\007\022\005AUDIT2\260\022\n\024FirebaseRulesService\022\314\001\n\013T"
          + "estRuleset\022,.google.firebase.rules.v1.Tes"
          + "tRulesetRequest\032-.google.firebase.rules.v"
          + "1.TestRulesetResponse\"`\202\323\344\223\002 \"\033/v1/{name"
          + "=projects/**}:test:\001*\252\273\311\351\004\022\022\020\n\004name\032\010RES"
          + "OURCE\352\352\200\254\003\034\022\032AUDIT_REQUEST_AND_RESPONSE\022"
          + "\334\001\n\rCreateRuleset\022..google.firebase.rules"
          + ".v1.CreateRulesetRequest\032!.google.firebas"
          + "e.rules.v1.Ruleset\"x\202\323\344\223\002)\"\036/v1/{name=pro"
          + "jects/*}/rulesets:\007ruleset\332A\014name,ruleset"
          + "\352\352\200\254\003\034\022\032AUDIT_REQUEST_AND_RESPONSE\252\273\311\351\004"
          + "\022\022\020\n\004name\032\010RESOURCE\022\277\001\n\nGetRuleset\022+.goog"
          + "le.firebase.rules.v1.GetRulesetRequest\032!"
          + ".google.firebase.rules.v1.Ruleset\"a\202\323\344\223\002\""
          + "\022 /v1/{name=projects/*/rulesets/*}\332A\004nam"
          + "e\352\352\200\254\003\024\022\022AUDIT_REQUEST_ONLY\252\273\311\351\004\022\022\020\n\004nam"
          + "e\032\010RESOURCE\022\317\001\n\014ListRulesets\022-.google.fi"
          + "rebase.rules.v1.ListRulesetsRequest\032..go"
          + "ogle.firebase.rules.v1.ListRulesetsRespo"
          + "nse\"`\202\323\344\223\002 \022\036/v1/{name=projects/*}/rulese"
          + "ts\352\352\200\254\003\034\022\032AUDIT_REQUEST_AND_RESPONSE\252\273\311\351\004"
          + "\022\022\020\n\004name\032\010RESOURCE\022\272\001\n\rDeleteRuleset\022..g"
          + "oogle.firebase.rules.v1.DeleteRulesetReq"
          + "uest\032\026.google.protobuf.Empty\"a\202\323\344\223\002\"* /v1"
          + "/{name=projects/*/rulesets/*}\332A\004name\352\352\200\254\003"
          + "\024\022\022AUDIT_REQUEST_ONLY\252\273\311\351\004\022\022\020\n\004name\032\010RESOU"
          + "RCE\022\377\001\n\rCreateRelease\022..google.firebase.r"
          + "ules.v1.CreateReleaseRequest\032!.google.fir"
          + "ebase.rules.v1.Release\"\232\001\202\323\344\223\002)\"\036/v1/{name"
          + "=projects/*}/releases:\007release\332A\014name,re"
          + "lease\352\352\200\254\003\034\022\032AUDIT_REQUEST_AND_RESPONSE\252\273"
          + "\311\351\0044\0222\n&name,release.name,release.rulese"
          + "t_name\032\010RESOURCE\022\355\001\n\rUpdateRelease\022..goo"
          + "gle.firebase.rules.v1.UpdateReleaseReque"
          + "st\032!.google.firebase.rules.v1.Release\"\210\001"
          + "\202\323\344\223\002&2!/v1/{name=projects/*/releases/**"
          + "}:\001*\352\352\200\254\003\034\022\032AUDIT_REQUEST_AND_RESPONSE\252\273"
          + "\311\351\0044\0222\n&name,release.name,release.rulese"
          + "t_name\032\010RESOURCE\022\300\001\n\nGetRelease\022+.google"
          + ".firebase.rules.v1.GetReleaseRequest\032!.g"
          + "oogle.firebase.rules.v1.Release\"b\202\323\344\223\002#\022!"
          + "/v1/{name=projects/*/releases/**}\332A\004name"
          + "\352\352\200\254\003\024\022\022AUDIT_REQUEST_ONLY\252\273\311\351\004\022\022\020\n\004nam"
          + "e\032\010RESOURCE\022\307\001\n\014ListReleases\022-.google.fi"
          + "rebase.rules.v1.ListReleasesRequest\032..go"
          + "ogle.firebase.rules.v1.ListReleasesRespo"
          + "nse\"X\202\323\344\223\002 \022\036/v1/{name=projects/*}/release"
          + "s\352\352\200\254\003\024\022\022AUDIT_REQUEST_ONLY\252\273\311\351\004\022\022\020\n\004na"
          + "me\032\010RESOURCE\022\243\001\n\rDeleteRelease\022..google."
          + "firebase.rules.v1.DeleteReleaseRequest\032\026"
          + ".google.protobuf.Empty\"J\202\323\344\223\002#*!/v1/{name"
          + "=projects/*/releases/**}\332A\004name\352\352\200\254\003\024\022\022A"
          + "UDIT_REQUEST_ONLY\022\363\001\n\024GetReleaseExecutab"
          + "le\0225.google.firebase.rules.v1.GetReleaseE"
          + "xecutableRequest\0326.google.firebase.rules."
          + "v1.GetReleaseExecutableResponse\"l\202\323\344\223\0021\022/"
          + "/v1/{name=projects/*/releases/**}:getExec"
          + "utable\332A\004name\352\352\200\254\003\020\022\016AUDIT_EXEMPTED\252\273\311\351\004"
          + "\022\022\020\n\004name\032\010RESOURCEB4\n\034com.google.firebas"
          + "e.rules.v1B\022FirebaseRulesProtoP\001b\006proto3"
    };
    // Parses the joined fragments and links the result against its imports. Each name in the first
    // array is loaded through this class's loader and is expected to expose a static descriptor
    // field. The second array gives the file each of those descriptors stands for, matched by
    // position, so both must keep the same length and order. Entry 0 pairs the annotations class
    // with google/api/annotations.proto; entry 10 pairs the timestamp class with
    // google/protobuf/timestamp.proto. An exception here escapes the static block as
    // ExceptionInInitializerError, and later uses of the class fail with NoClassDefFoundError.
    descriptor =
        Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(
            descriptorData,
            FirebaseRulesProtoInternalDescriptors.class,
            new String[] {
              "com.google.api.AnnotationsProtoInternalDescriptors",
              "com.google.api.AuditingProtoInternalDescriptors",
              "com.google.api.ClientProtoInternalDescriptors",
              "com.google.api.FieldBehaviorProtoInternalDescriptors",
              "com.google.api.PolicyProtoInternalDescriptors",
              "com.google.api.ResourceProtoInternalDescriptors",
              "com.google.firebase.rules.v1.ResourcesProtoInternalDescriptors",
              "com.google.firebase.rules.v1.SourceProtoInternalDescriptors",
              "com.google.protobuf.EmptyProtoInternalDescriptors",
              "com.google.protobuf.FieldMaskProtoInternalDescriptors",
              "com.google.protobuf.TimestampProtoInternalDescriptors"
            },
            new String[] {
              "google/api/annotations.proto",
              "google/api/auditing.proto",
              "google/api/client.proto",
              "google/api/field_behavior.proto",
              "google/api/policy.proto",
              "google/api/resource.proto",
              "google/firebase/rules/v1/resources.proto",
              "google/firebase/rules/v1/source.proto",
              "google/protobuf/empty.proto",
              "google/protobuf/field_mask.proto",
              "google/protobuf/timestamp.proto"
            });
  }
}
