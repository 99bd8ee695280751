/*
 * Builds the protobuf file descriptor for the google/firebase/rules/v1/resources.proto schema
 * once, when the class is initialized, and publishes it in a static field. A static initializer
 * hands an embedded serialized descriptor to the protobuf runtime, along with the names of seven
 * dependency descriptor classes and their proto paths, and the runtime links them into one
 * FileDescriptor. Code that needs message or field descriptors for this schema reads the field.
 * The first such read triggers class initialization, so the descriptor is already built by the
 * time any outside caller sees it.
 */
package com.google.firebase.rules.v1;

import com.google.protobuf.Descriptors;

/**
 * Holds only static state, so no instance is ever created. The class object itself is passed to
 * the runtime as the owner of the descriptor data.
 */
public final class ResourcesProtoInternalDescriptors {
  /**
   * Assigned once, by the static initializer below. The JVM finishes that initializer before an
   * outside access to this field completes, so readers never see null. If initialization fails,
   * the class is left unusable, and later accesses throw NoClassDefFoundError.
   */
  public static Descriptors.FileDescriptor descriptor;

  static {
    // Serialized descriptor data, written as a Java string in which each char, including octal
    // escapes such as \022, stands for one byte. The runtime converts chars to bytes one-to-one,
    // so any text change alters the binary schema. Length prefixes inside the data count bytes, so
    // an edit that changes a field's size without updating its prefix makes parsing fail. The +
    // pieces are joined at compile time into a single array element.
    String[] descriptorData = {
      "\n(google/firebase/rules/v1/resources.prot"
          + "o\022\030google.firebase.rules.v1\032\031google/api/a"
          + "uditing.proto\032\037google/api/field_behavio"
          + "r.proto\032\031google/api/resource.proto\032%goo"
          + "gle/firebase/rules/v1/source.proto\032\033goo"
          + "gle/protobuf/empty.proto\032\034google/protob"
          + "uf/struct.proto\032\037google/protobuf/timest"
          + "amp.proto\"\355\002\n\007Ruleset\022\036\n\004name\030\001 \001(\tB\020\340"
          + "A\003\352\352\200\254\003\007\022\005AUDIT\0220\n\006source\030\002 \001(\0132 .g"
          + "oogle.firebase.rules.v1.Source\022A\n\013creat"
          + "e_time\030\003 \001(\0132\032.google.protobuf.Timestamp"
          + "B\020\340A\003\352\352\200\254\003\007\022\005AUDIT\022N\n\010metadata\030\004 \001(\0132*"
          + ".google.firebase.rules.v1.Ruleset.Metada"
          + "taB\020\340A\003\352\352\200\254\003\007\022\005AUDIT\032+\n\010Metadata\022\037\n\010ser"
          + "vices\030\001 \003(\tB\r\352\352\200\254\003\007\022\005AUDIT:P\352AM\n$fireb"
          + "aserules.googleapis.com/Ruleset\022%project"
          + "s/{project}/rulesets/{ruleset}\"\323\002\n\007Relea"
          + "se\022\033\n\004name\030\001 \001(\tB\r\352\352\200\254\003\007\022\005AUDIT\022#\n\014rule"
          + "set_name\030\002 \001(\tB\r\352\352\200\254\003\007\022\005AUDIT\022A\n\013create_"
          + "time\030\004 \001(\0132\032.google.protobuf.TimestampB\020"
          + "\340A\003\352\352\200\254\003\007\022\005AUDIT\022A\n\013update_time\030\005 \001(\0132\032."
          + "google.protobuf.TimestampB\020\340A\003\352\352\200\254\003\007\022\005AUD"
          + "IT\022\037\n\010disabled\030\007 \001(\010B\r\352\352\200\254\003\007\022\005AUDIT:S\352A"
          + "P\n$firebaserules.googleapis.com/Release"
          + "\022(projects/{project}/releases/{release=*"
          + "*}J\004\010\003\020\004J\004\010\006\020\007\"\203\003\n\021ReleaseExecutable\022\014\n\004n"
          + "ame\030\006 \001(\t\022\022\n\nexecutable\030\001 \001(\014\022\033\n\023executa"
          + "ble_checksum\030\007 \001(\014\0224\n\010language\030\002 \001(\0162\".g"
          + "oogle.firebase.rules.v1.Language\022\024\n\frule"
          + "set_name\030\003 \001(\t\0224\n\013update_time\030\004 \001(\0132\032.go"
          + "ogle.protobuf.TimestampB\003\340A\003\022N\n\022executabl"
          + "e_version\030\005 \001(\01622.google.firebase.rules"
          + ".v1.ReleaseExecutableVersion:]\352AZ\n.firebas"
          + "erules.googleapis.com/ReleaseExecutable\022"
          + "(projects/{project}/releases/{release=**}"
          + "\"O\n\tTestSuite\0226\n\ntest_cases\030\003 \003(\0132\".goo"
          + "gle.firebase.rules.v1.TestCaseJ\004\010\001\020\002J\004\010\002"
          + "\020\003\"\347\007\n\010TestCase\022C\n\013expectation\030\001 \001(\0162.."
          + "google.firebase.rules.v1.TestCase.Expect"
          + "ation\022\'\n\007request\030\002 \001(\0132\026.google.protobuf."
          + "Value\022(\n\010resource\030\003 \001(\0132\026.google.protobu"
          + "f.Value\022G\n\016function_mocks\030\004 \003(\0132/.google"
          + ".firebase.rules.v1.TestCase.FunctionMock"
          + "\022F\n\rpath_encoding\030\005 \001(\0162/.google.firebas"
          + "e.rules.v1.TestCase.PathEncoding\022Y\n\027expr"
          + "ession_report_level\030\006 \001(\01628.google.fire"
          + "base.rules.v1.TestCase.ExpressionReportL"
          + "evel\032\376\002\n\014FunctionMock\022\020\n\010function\030\001 \001(\t\022A"
          + "\n\004args\030\002 \003(\01323.google.firebase.rules.v1."
          + "TestCase.FunctionMock.Arg\022F\n\006result\030\003 \001(\013"
          + "26.google.firebase.rules.v1.TestCase.Func"
          + "tionMock.Result\032i\n\003Arg\022-\n\013exact_value\030\001"
          + " \001(\0132\026.google.protobuf.ValueH\000\022+\n\tany_va"
          + "lue\030\002 \001(\0132\026.google.protobuf.EmptyH\000B\006\n\004ty"
          + "pe\032f\n\006Result\022\'\n\005value\030\001 \001(\0132\026.google.pro"
          + "tobuf.ValueH\000\022+\n\tundefined\030\002 \001(\0132\026.googl"
          + "e.protobuf.EmptyH\000B\006\n\004type\"?\n\013Expectatio"
          + "n\022\033\n\027EXPECTATION_UNSPECIFIED\020\000\022\t\n\005ALLOW\020"
          + "\001\022\010\n\004DENY\020\002\"D\n\014PathEncoding\022\030\n\024ENCODING_"
          + "UNSPECIFIED\020\000\022\017\n\013URL_ENCODED\020\001\022\t\n\005PLAIN\020"
          + "\002\"O\n\025ExpressionReportLevel\022\025\n\021LEVEL_UNSP"
          + "ECIFIED\020\000\022\010\n\004NONE\020\001\022\010\n\004FULL\020\002\022\013\n\007VISITED"
          + "\020\003\"\314\007\n\nTestResult\0229\n\005state\030\001 \001(\0162*.googl"
          + "e.firebase.rules.v1.TestResult.State\022\026\n\016"
          + "debug_messages\030\002 \003(\t\022@\n\016error_position\030\003"
          + " \001(\0132(.google.firebase.rules.v1.SourcePo"
          + "sition\022I\n\016function_calls\030\004 \003(\01321.google."
          + "firebase.rules.v1.TestResult.FunctionCall"
          + "\022S\n\023visited_expressions\030\005 \003(\01326.google.fi"
          + "rebase.rules.v1.TestResult.VisitedExpress"
          + "ion\022Q\n\022expression_reports\030\006 \003(\01325.google."
          + "firebase.rules.v1.TestResult.ExpressionR"
          + "eport\032F\n\014FunctionCall\022\020\n\010function\030\001 \001(\t\022$"
          + "\n\004args\030\002 \003(\0132\026.google.protobuf.Value\032}\n\021V"
          + "isitedExpression\022A\n\017source_position\030\001 \001("
          + "\0132(.google.firebase.rules.v1.SourcePosit"
          + "ion\022%\n\005value\030\002 \001(\0132\026.google.protobuf.Val"
          + "ue\032\264\002\n\020ExpressionReport\022A\n\017source_position"
          + "\030\001 \001(\0132(.google.firebase.rules.v1.SourceP"
          + "osition\022P\n\006values\030\002 \003(\0132@.google.firebas"
          + "e.rules.v1.TestResult.ExpressionReport.V"
          + "alueCount\022G\n\010children\030\003 \003(\01325.google.fir"
          + "ebase.rules.v1.TestResult.ExpressionRepo"
          + "rt\032B\n\nValueCount\022%\n\005value\030\001 \001(\0132\026.google"
          + ".protobuf.Value\022\r\n\005count\030\002 \001(\005\"8\n\005State\022"
          + "\025\n\021STATE_UNSPECIFIED\020\000\022\013\n\007SUCCESS\020\001\022\013\n\007F"
          + "AILURE\020\002*\330\001\n\030ReleaseExecutableVersion\022*\n"
          + "&RELEASE_EXECUTABLE_VERSION_UNSPECIFIED\020"
          + "\000\022 \n\034FIREBASE_RULES_EXECUTABLE_V1\020\001\022 \n\034F"
          + "IREBASE_RULES_EXECUTABLE_V2\020\002\022%\n!EVENT_F"
          + "LOW_TRIGGERS_EXECUTABLE_V1\020\003\022%\n!EVENT_FL"
          + "OW_TRIGGERS_EXECUTABLE_V2\020\004B0\n\034com.googl"
          + "e.firebase.rules.v1B\016ResourcesProtoP\001b\006p"
          + "roto3"
    };
    // Parses the data and resolves its imports. The third argument names the Java classes holding
    // each dependency's descriptor, and the fourth gives the matching proto paths; the two arrays
    // are paired by index, so they must keep the same length and order. Any exception thrown here
    // escapes the static initializer as ExceptionInInitializerError.
    descriptor =
        Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(
            descriptorData,
            ResourcesProtoInternalDescriptors.class,
            new String[] {
              "com.google.api.AuditingProtoInternalDescriptors",
              "com.google.api.FieldBehaviorProtoInternalDescriptors",
              "com.google.api.ResourceProtoInternalDescriptors",
              "com.google.firebase.rules.v1.SourceProtoInternalDescriptors",
              "com.google.protobuf.EmptyProtoInternalDescriptors",
              "com.google.protobuf.StructProtoInternalDescriptors",
              "com.google.protobuf.TimestampProtoInternalDescriptors",
            },
            new String[] {
              "google/api/auditing.proto",
              "google/api/field_behavior.proto",
              "google/api/resource.proto",
              "google/firebase/rules/v1/source.proto",
              "google/protobuf/empty.proto",
              "google/protobuf/struct.proto",
              "google/protobuf/timestamp.proto",
            });
  }
}
