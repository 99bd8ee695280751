/*
 * Checks that a compiled rules condition converts to a CEL expression tree and that the conversion
 * records source positions. The rules text is compiled with the standalone compiler, and the allow
 * condition of the first permission of the first match is taken from the ruleset AST. The
 * converter turns that condition into an Expr while the id generator gathers metadata for file r.
 * The tree is compared through show, which prints it as text, and the gathered SourceInfo is
 * checked for line offsets and for the position of the root expression.
 */
package com.google.firebase.rules.lang.policy;

import static java.util.stream.Collectors.joining;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.api.expr.Expr;
import com.google.api.expr.SourceInfo;
import com.google.common.collect.ImmutableList;
import com.google.firebase.rules.lang.FirebaseRulesProtoCompiler;
import com.google.firebase.rules.lang.common.FirebaseRulesLangOptions;
import com.google.firebase.rules.runtime.v1.Expression;
import com.google.firebase.rules.v1.File;
import com.google.firebase.rules.v1.Source;
import java.util.List;
import org.junit.jupiter.api.Test;

class FirebaseRulesExpressionToCelExpressionTest {
  /** The expression in a short text form: calls, selects, lists, structs and constants. */
  private static String show(Expr e) {
    switch (e.getExprKindCase()) {
      case CALL_EXPR:
        return e.getCallExpr().getFunction() + show(e.getCallExpr().getArgsList(), "(", ")");
      case SELECT_EXPR:
        return show(e.getSelectExpr().getOperand()) + "." + e.getSelectExpr().getField();
      case IDENT_EXPR:
        return e.getIdentExpr().getName();
      case LIST_EXPR:
        return show(e.getListExpr().getElementsList(), "[", "]");
      case STRUCT_EXPR:
        // The greedy pattern drops everything up to the last dot, so a qualified message name such
        // as a.b.PolicyPath prints as PolicyPath.
        return e.getStructExpr().getMessageName().replaceAll(".*\\.", "")
            + e.getStructExpr().getEntriesList().stream()
                .map(en -> en.getFieldKey() + ": " + show(en.getValue()))
                .collect(joining(", ", "{", "}"));
      default:
        // Constants print in protobuf text form with the trailing newline trimmed, as in
        // string_value: "admin".
        return e.getConstExpr().toString().trim();
    }
  }

  private static String show(List<Expr> exprs, String open, String close) {
    return exprs.stream().map(e -> show(e)).collect(joining(", ", open, close));
  }

  @Test
  void convertsCompiledConditionWithPositions() {
    String rules =
        "rules_version = '2';\n"
            + "service cloud.firestore {\n"
            + "  match /databases/{database}/documents/users/{userId} {\n"
            + "    allow read: if request.auth.uid in [userId, 'admin']\n"
            + "        && exists(/databases/$(database)/documents/admins/$(request.auth.uid));\n"
            + "  }\n"
            + "}\n";
    File file = File.newBuilder().setName("r").setContent(rules).build();
    Expression condition =
        FirebaseRulesProtoCompiler.createStandalone(FirebaseRulesLangOptions.builder().build())
            .compile(Source.newBuilder().addFiles(file).build())
            .getRulesetAst()
            .getServiceRules(0)
            .getMatchRules(0)
            .getPermissions(0)
            .getAllow();
    IdGenerator.MetadataGatheringIdGenerator ids =
        new IdGenerator.MetadataGatheringIdGenerator(ImmutableList.of(file));
    Expr expr = new FirebaseRulesExpressionToCelExpression(ids, true).apply(condition);
    // The wildcard userId appears wrapped in dyn. The path in exists becomes nested @path_concat
    // calls that join constant PolicyPath segments with path(...) of each interpolated value.
    assertEquals(
        "_&&_(@in(request.auth.uid, [dyn(userId), string_value: \"admin\"]), exists("
            + "@path_concat(@path_concat(PolicyPath{segments: [Segment{value: string_value:"
            + " \"databases\"}]}, path(database)), @path_concat(PolicyPath{segments:"
            + " [Segment{value: string_value: \"documents\"}, Segment{value: string_value:"
            + " \"admins\"}]}, path(request.auth.uid)))))",
        show(expr));
    SourceInfo info = ids.toMetadata().getSourceInfoMapOrThrow("r");
    // Each offset is where a line after the first begins. 21 is the length of rules_version = '2';
    // with its newline, 47 adds the 26 characters of the service line, and 247 is the length of
    // the whole text.
    assertEquals(List.of(21, 47, 104, 161, 241, 245, 247), info.getLineOffsetsList());
    assertEquals(
        condition.getSourcePosition().getCurrentOffset(), info.getPositionsOrThrow(expr.getId()));
  }
}
