/*
 * Builds the protobuf file descriptor for runtime.proto of the rules runtime package once per
 * class load and stores it in a static field for other code to read. The static block joins string
 * pieces of a serialized descriptor and passes them to the protobuf runtime. It also passes five
 * dependencies: the rules source file and the standard duration, struct, timestamp and lat/lng
 * files. The first read of the field runs this initializer, so the parse happens at most once per
 * class loader.
 */
package com.google.firebase.rules.runtime.v1;

import com.google.protobuf.Descriptors;

/**
 * Holds the file descriptor of {@code firebase/rules/runtime/v1/runtime.proto},
 * built from its serialized form when the class loads.
 */
public final class RuntimeProtoInternalDescriptors {

  /**
   * Assigned only inside the static block, after building succeeds. Before that it is null, but
   * Java's class initialization order means callers outside this class never see that state. A
   * failure while building leaves the class unusable: the first access throws
   * ExceptionInInitializerError and later ones throw NoClassDefFoundError.
   */
  public static Descriptors.FileDescriptor descriptor;

  static {
    // Each element is one compile-time constant made from the literals joined by +. The runtime
    // appends the elements in order and maps each character, mostly written as octal escapes
    // between 0 and 255, to a single byte. The content is a serialized protobuf message whose
    // nested fields carry length prefixes. A hand edit that changes any length can make those
    // prefixes disagree, and the parse then fails when the class initializes.
    java.lang.String[] descriptorData = {
      "\n\'firebase/rules/runtime/v1/runtime.proto\022"
          + "\031firebase.rules.runtime.v1\032%google/fire"
          + "base/rules/v1/source.proto\032\036google/prot"
          + "obuf/duration.proto\032\034google/protobuf/st"
          + "ruct.proto\032\037google/protobuf/timestamp.p"
          + "roto\032\030google/type/latlng.proto\"\350\001\n\020Exe"
          + "cutionRequest\022\025\n\rfunction_name\030\001 \001(\t\022;\n"
          + "\007operand\030\002 \001(\0132*.firebase.rules.runtime"
          + ".v1.ExpressionValue\022=\n\targuments\030\003 \003(\0132"
          + "*.firebase.rules.runtime.v1.ExpressionVa"
          + "lue\022A\n\017source_position\030\004 \001(\0132(.google.f"
          + "irebase.rules.v1.SourcePosition\"N\n\021Exec"
          + "utionResponse\0229\n\005value\030\001 \001(\0132*.firebase"
          + ".rules.runtime.v1.ExpressionValue\"\271\006\n\017Ex"
          + "pressionValue\0220\n\nnull_value\030\001 \001(\0162\032.goog"
          + "le.protobuf.NullValueH\000\022\024\n\nbool_value\030\002 "
          + "\001(\010H\000\022\023\n\tint_value\030\003 \001(\003H\000\022\025\n\013float_valu"
          + "e\030\004 \001(\001H\000\022\026\n\014string_value\030\005 \001(\tH\000\022\025\n\013byt"
          + "es_value\030\r \001(\014H\000\0223\n\016duration_value\030\006 \001(\013"
          + "2\031.google.protobuf.DurationH\000\0225\n\017timesta"
          + "mp_value\030\007 \001(\0132\032.google.protobuf.Timesta"
          + "mpH\000\022+\n\014latlng_value\030\010 \001(\0132\023.google.type"
          + ".LatLngH\000\022D\n\nlist_value\030\t \001(\0132..firebase"
          + ".rules.runtime.v1.ExpressionListValueH\000\022"
          + "B\n\tset_value\030\016 \001(\0132-.firebase.rules.runt"
          + "ime.v1.ExpressionSetValueH\000\022B\n\tmap_value"
          + "\030\n \001(\0132-.firebase.rules.runtime.v1.Expre"
          + "ssionMapValueH\000\022D\n\npath_value\030\013 \001(\0132..fi"
          + "rebase.rules.runtime.v1.ExpressionPathVa"
          + "lueH\000\022F\n\020constraint_value\030\014 \001(\0132*.fireba"
          + "se.rules.runtime.v1.ConstraintValueH\000\022K\n"
          + "\016map_diff_value\030\017 \001(\01321.firebase.rules.r"
          + "untime.v1.ExpressionMapDiffValueH\000\0229\n\tun"
          + "defined\030d \001(\0132$.firebase.rules.runtime.v"
          + "1.UndefinedH\000B\006\n\004kind\"Z\n\017ConstraintValue"
          + "\022G\n\022simple_constraints\030\001 \003(\0132+.firebase.r"
          + "ules.runtime.v1.SimpleConstraint\"\203\002\n\020Sim"
          + "pleConstraint\022J\n\ncomparator\030\002 \001(\01626.fire"
          + "base.rules.runtime.v1.SimpleConstraint.C"
          + "omparator\0229\n\005value\030\003 \001(\0132*.firebase.rule"
          + "s.runtime.v1.ExpressionValue\"h\n\nComparat"
          + "or\022\024\n\020UNSET_COMPARATOR\020\000\022\006\n\002EQ\020\001\022\007\n\003NEQ"
          + "\020\002\022\006\n\002GT\020\003\022\007\n\003GTE\020\004\022\006\n\002LT\020\005\022\007\n\003LTE\020\006\022\021\n\rLIS"
          + "T_CONTAINS\020\007\"Q\n\023ExpressionListValue\022:\n\006"
          + "values\030\001 \003(\0132*.firebase.rules.runtime.v1"
          + ".ExpressionValue\"P\n\022ExpressionSetValue\022:"
          + "\n\006values\030\001 \003(\0132*.firebase.rules.runtime."
          + "v1.ExpressionValue\"\272\001\n\022ExpressionMapValu"
          + "e\022I\n\006fields\030\001 \003(\01329.firebase.rules.runti"
          + "me.v1.ExpressionMapValue.FieldsEntry\032Y\n"
          + "\013FieldsEntry\022\013\n\003key\030\001 \001(\t\0229\n\005value\030\002 \001(\013"
          + "2*.firebase.rules.runtime.v1.ExpressionV"
          + "alue:\0028\001\"^\n\023ExpressionPathValue\022G\n\010segme"
          + "nts\030\001 \003(\01325.firebase.rules.runtime.v1.Ex"
          + "pressionPathSegmentValue\"\205\003\n\032ExpressionP"
          + "athSegmentValue\022\020\n\006simple\030\001 \001(\tH\000\022P\n\007captu"
          + "re\030\002 \001(\0132=.firebase.rules.runtime.v1.Exp"
          + "ressionPathSegmentValue.CaptureH\000\022Y\n\014glo"
          + "b_capture\030\003 \001(\0132A.firebase.rules.runtime"
          + ".v1.ExpressionPathSegmentValue.GlobCaptu"
          + "reH\000\032i\n\013GlobCapture\022\025\n\rvariable_name\030\001 \001"
          + "(\t\022C\n\013bound_value\030\002 \001(\0132..firebase.rules"
          + ".runtime.v1.ExpressionPathValue\0325\n\007Captu"
          + "re\022\025\n\rvariable_name\030\001 \001(\t\022\023\n\013bound_value"
          + "\030\002 \001(\tB\006\n\004kind\"\244\002\n\026ExpressionMapDiffValue"
          + "\022X\n\014key_statuses\030\001 \003(\0132B.firebase.rules.r"
          + "untime.v1.ExpressionMapDiffValue.KeyStat"
          + "usesEntry\032o\n\020KeyStatusesEntry\022\013\n\003key\030\001 \001"
          + "(\t\022J\n\005value\030\002 \001(\0162;.firebase.rules.runti"
          + "me.v1.ExpressionMapDiffValue.KeyStatus:\002"
          + "8\001\"?\n\tKeyStatus\022\r\n\tUNCHANGED\020\000\022\t\n\005ADDED\020"
          + "\001\022\013\n\007REMOVED\020\002\022\013\n\007CHANGED\020\003\"e\n\tUndefined"
          + "\022A\n\017source_position\030\001 \001(\0132(.google.fireb"
          + "ase.rules.v1.SourcePosition\022\025\n\rcause_mes"
          + "sage\030\002 \001(\tB6\n$com.google.firebase.rules."
          + "runtime.v1B\014RuntimeProtoP\001b\006proto3"
    };
    // Builds the descriptor and links its imports. The class-name array and the file-name array
    // must keep the same length and order, because the runtime pairs them by index. For each pair
    // it loads the named class through this class's loader and reads its public static descriptor
    // field. The file names must also match the imports recorded in the serialized data, or
    // linking cannot find them. For example, index 3 pairs the timestamp descriptor class with
    // google/protobuf/timestamp.proto.
    descriptor =
        Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(
            descriptorData,
            RuntimeProtoInternalDescriptors.class,
            new java.lang.String[] {
              "com.google.firebase.rules.v1.SourceProtoInternalDescriptors",
              "com.google.protobuf.DurationProtoInternalDescriptors",
              "com.google.protobuf.StructProtoInternalDescriptors",
              "com.google.protobuf.TimestampProtoInternalDescriptors",
              "com.google.type.LatLngProtoInternalDescriptors",
            },
            new java.lang.String[] {
              "google/firebase/rules/v1/source.proto",
              "google/protobuf/duration.proto",
              "google/protobuf/struct.proto",
              "google/protobuf/timestamp.proto",
              "google/type/latlng.proto",
            });
  }
}
