/*
 * Builds the protobuf file descriptor for the ruleset AST schema once per class load and keeps it
 * in a static field. The static block splits a serialized descriptor across string pieces. It then
 * passes them, with two parallel dependency lists, to the protobuf runtime. The runtime parses the
 * bytes and links the result to the descriptors of the source file and the standard duration file.
 * Other code only reads the field, and the first read starts class initialization, so the field is
 * built before anyone sees it.
 */
package com.google.firebase.rules.runtime.v1;

import com.google.protobuf.Descriptors;

/**
  * Holds the file descriptor of {@code firebase/rules/runtime/v1/ruleset_ast.proto},
  * built from its serialized form when the class loads.
  */
public  final class RulesetAstProtoInternalDescriptors {
  /**
   * Null until the static block below finishes, and assigned only there. Reading a static field
   * forces class initialization under Java rules, so callers outside this class see the built
   * descriptor, not null. If building fails, class initialization fails with
   * ExceptionInInitializerError, and later uses of the class get NoClassDefFoundError.
   */
  public static Descriptors.FileDescriptor
      descriptor;
  static {
    // Serialized descriptor bytes held as Java strings. Each octal escape is one character from 0
    // to 255, and the protobuf runtime turns each character back into one byte. The literals
    // joined by + form one compile-time constant per array element, and the runtime joins the
    // elements in order before parsing. A reordered or edited piece therefore still compiles but
    // breaks the descriptor, and the failure shows up only when the class initializes.
    java.lang.String[] descriptorData = {
      "\n+firebase/rules/runtime/v1/ruleset_ast.p" +
      "roto\022\031firebase.rules.runtime.v1\032%google/" +
      "firebase/rules/v1/source.proto\032\036google/p" +
      "rotobuf/duration.proto\"\321\002\n\nRulesetAst\0225\n" +
      "\rfile_metadata\030\001 \003(\0132\036.google.firebase.r" +
      "ules.v1.File\0226\n\tfunctions\030\002 \003(\0132#.fireb" +
      "ase.rules.runtime.v1.Function\022=\n\rservice" +
      "_rules\030\003 \003(\0132&.firebase.rules.runtime.v1" +
      ".ServiceRule\022\023\n\013fingerprint\030\004 \001(\014\022>\n\007ver" +
      "sion\030\005 \001(\0162-.firebase.rules.runtime.v1.R" +
      "ulesetAst.Version\"@\n\007Version\022\027\n\023VERSION_" +
      "UNSPECIFIED\020\000\022\r\n\tVERSION_1\020\001\022\r\n\tVERSION_" +
      "2\020\002\"]\n\nIdentifier\022\014\n\004name\030\001 \001(\t\022A\n\017sourc" +
      "e_position\030\002 \001(\0132(.google.firebase.rules" +
      ".v1.SourcePosition\"\255\001\n\010Function\0221\n\002id\030\001 " +
      "\001(\0132%.firebase.rules.runtime.v1.Identifie" +
      "r\0229\n\nparams_ids\030\002 \003(\0132%.firebase.rules.r" +
      "untime.v1.Identifier\0223\n\004body\030\003 \001(\0132%.fir" +
      "ebase.rules.runtime.v1.Expression\"q\n\007Bin" +
      "ding\0221\n\002id\030\001 \001(\0132%.firebase.rules.runtime" +
      ".v1.Identifier\0223\n\004body\030\002 \001(\0132%.firebase." +
      "rules.runtime.v1.Expression\"\223\002\n\004Path\022=\n\010" +
      "segments\030\001 \003(\0132+.firebase.rules.runtime." +
      "v1.Path.PathSegment\032\313\001\n\013PathSegment\022;\n\nex" +
      "pression\030\001 \001(\0132%.firebase.rules.runtime." +
      "v1.ExpressionH\000\0228\n\007capture\030\002 \001(\0132%" +
      ".firebase.rules.runtime.v1.IdentifierH\000\022" +
      "=\n\014glob_capture\030\003 \001(\0132%.firebase.rul" +
      "es.runtime.v1.IdentifierH\000B\006\n\004kind\"\275\001\n\013S" +
      "erviceRule\022;\n\014service_name\030\001 \001(\0132%.fireb" +
      "ase.rules.runtime.v1.Identifier\0226\n\tfunct" +
      "ions\030\002 \003(\0132#.firebase.rules.runtime.v1.F" +
      "unction\0229\n\013match_rules\030\003 \003(\0132$.firebase." +
      "rules.runtime.v1.MatchRule\"\254\002\n\tMatchRule" +
      "\022A\n\017source_position\030\001 \001(\0132(.google.fireb" +
      "ase.rules.v1.SourcePosition\022-\n\004path\030\002 \001(" +
      "\0132\037.firebase.rules.runtime.v1.Path\0226\n\tfun" +
      "ctions\030\003 \003(\0132#.firebase.rules.runtime.v1" +
      ".Function\0229\n\013match_rules\030\004 \003(\0132$.firebase" +
      ".rules.runtime.v1.MatchRule\022:\n\013permission" +
      "s\030\005 \003(\0132%.firebase.rules.runtime.v1.Perm" +
      "ission\"v\n\nPermission\0222\n\003ids\030\001 \003(\0132%.fire" +
      "base.rules.runtime.v1.Identifier\0224\n\005allo" +
      "w\030\002 \001(\0132%.firebase.rules.runtime.v1.Expre" +
      "ssion\"\352\003\n\nExpression\022A\n\017source_position\030" +
      "\001 \001(\0132(.google.firebase.rules.v1.SourceP" +
      "osition\0229\n\004call\030\002 \001(\0132).firebase.rules.r" +
      "untime.v1.CallExpressionH\000\0223\n\006member\030\003 \001" +
      "(\0132!.firebase.rules.runtime.v1.MemberH\000\0225" +
      "\n\007literal\030\004 \001(\0132\".firebase.rules.runtime" +
      ".v1.LiteralH\000\0229\n\004list\030\005 \001(\0132).firebase.r" +
      "ules.runtime.v1.ListExpressionH\000\0227\n\003map\030" +
      "\006 \001(\0132(.firebase.rules.runtime.v1.MapExp" +
      "ressionH\000\022/\n\004path\030\007 \001(\0132\037.firebase.rules" +
      ".runtime.v1.PathH\000\022?\n\007binding\030\010 \001(\0132,.fi" +
      "rebase.rules.runtime.v1.BindingExpression" +
      "H\000B\014\n\nexpression\"L\n\016ListExpression\022:\n\013ex" +
      "pressions\030\001 \003(\0132%.firebase.rules.runtime" +
      ".v1.Expression\"{\n\rMapExpression\0223\n\004keys\030" +
      "\001 \003(\0132%.firebase.rules.runtime.v1.Expres" +
      "sion\0225\n\006values\030\002 \003(\0132%.firebase.rules.run" +
      "time.v1.Expression\"\375\001\n\016CallExpression\0226\n" +
      "\007operand\030\001 \001(\0132%.firebase.rules.runtime." +
      "v1.Expression\022;\n\014package_name\030\004 \001(\0132%.fir" +
      "ebase.rules.runtime.v1.Identifier\022<\n\rfun" +
      "ction_name\030\002 \001(\0132%.firebase.rules.runtim" +
      "e.v1.Identifier\0228\n\targuments\030\003 \003(\0132%.fir" +
      "ebase.rules.runtime.v1.Expression\"~\n\021Bin" +
      "dingExpression\0224\n\010bindings\030\001 \003(\0132\".fireb" +
      "ase.rules.runtime.v1.Binding\0223\n\004body\030\002 \001" +
      "(\0132%.firebase.rules.runtime.v1.Expressio" +
      "n\"s\n\006Member\0226\n\007operand\030\001 \001(\0132%.firebase." +
      "rules.runtime.v1.Expression\0221\n\002id\030\002 \001(\0132" +
      "%.firebase.rules.runtime.v1.Identifier\"\232" +
      "\002\n\007Literal\022B\n\nnull_value\030\001 \001(\0162,.firebas" +
      "e.rules.runtime.v1.Literal.NullValueH\000\022\024" +
      "\n\nlong_value\030\002 \001(\003H\000\022\026\n\014double_value\030\003 \001" +
      "(\001H\000\022\026\n\014string_value\030\004 \001(\tH\000\022\025\n\013bytes_va" +
      "lue\030\007 \001(\014H\000\022\024\n\nbool_value\030\005 \001(\010H\000\0223\n\016dur" +
      "ation_value\030\006 \001(\0132\031.google.protobuf.Dura" +
      "tionH\000\"\033\n\tNullValue\022\016\n\nNULL_VALUE\020\000B\006\n\004k" +
      "indB9\n$com.google.firebase.rules.runtime." +
      "v1B\017RulesetAstProtoP\001b\006proto3"
    };
    // Parses the joined bytes and resolves the imports recorded inside them. The two trailing
    // arrays are parallel: the class at each index must supply the descriptor of the file name at
    // the same index. The runtime fetches it by loading that class through this class's loader and
    // reading its static descriptor field. An import added to the serialized data therefore needs
    // a matching entry in both arrays, at the same position.
    descriptor = Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        RulesetAstProtoInternalDescriptors.class,
        new java.lang.String[] {
          "com.google.firebase.rules.v1.SourceProtoInternalDescriptors",
          "com.google.protobuf.DurationProtoInternalDescriptors",
        },
        new java.lang.String[] {
          "google/firebase/rules/v1/source.proto",
          "google/protobuf/duration.proto",
        });
  }
}
