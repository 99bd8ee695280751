/*
 * Tests FirebaseRulesProtoCompiler on a single source file named "r". A valid ruleset must compile
 * with no issues to the expected AST, which is compared as text format once fingerprint, file
 * metadata and source positions are removed. Separate checks confirm that positions are still
 * present. Faulty fragments must produce the expected first issue at the expected line and column.
 * Ternaries are refused unless the options allow them.
 */
package com.google.firebase.rules.lang;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.firebase.rules.lang.common.FirebaseRulesLangOptions;
import com.google.firebase.rules.runtime.v1.RulesetAst;
import com.google.firebase.rules.v1.File;
import com.google.firebase.rules.v1.Issue;
import com.google.firebase.rules.v1.Source;
import com.google.protobuf.Descriptors.FieldDescriptor;
import com.google.protobuf.Message;
import com.google.protobuf.TextFormat;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class FirebaseRulesProtoCompilerTest {
  /**
   * Like the default options, except that the ternary operator is allowed.
   */
  private static final FirebaseRulesLangOptions EMULATOR =
      FirebaseRulesLangOptions.builder().allowTernaryOperator(true).build();

  /**
   * Every rules text goes into a Source holding one File named "r" and is compiled by a standalone
   * compiler.
   */
  private static CompileResult compile(FirebaseRulesLangOptions options, String rules) {
    return FirebaseRulesProtoCompiler.createStandalone(options)
        .compile(Source.newBuilder().addFiles(File.newBuilder().setName("r").setContent(rules))
            .build());
  }

  /** The message without source positions, so that it can be compared with written text. */
  private static Message withoutPositions(Message message) {
    Message.Builder builder = message.toBuilder();
    // Only fields that are set are visited. A field named source_position is dropped, message
    // fields are stripped recursively, and other fields keep the values toBuilder copied.
    for (Map.Entry<FieldDescriptor, Object> field : message.getAllFields().entrySet()) {
      FieldDescriptor fd = field.getKey();
      if (fd.getName().equals("source_position")) {
        builder.clearField(fd);
      } else if (fd.getJavaType() == FieldDescriptor.JavaType.MESSAGE) {
        // The field is cleared first so that stripped copies replace the originals instead of
        // being added after them in a repeated field.
        builder.clearField(fd);
        // A singular value is wrapped in a one-element list so both kinds of field share one loop.
        for (Object value : fd.isRepeated() ? (List<?>) field.getValue() : List.of(field.getValue())) {
          Message stripped = withoutPositions((Message) value);
          if (fd.isRepeated()) {
            builder.addRepeatedField(fd, stripped);
          } else {
            builder.setField(fd, stripped);
          }
        }
      }
    }
    return builder.build();
  }

  @Test
  void compilesRulesetToAst() throws Exception {
    // Covers a function with a let binding, an allow with two methods and a condition, and a glob
    // capture with an unconditional allow.
    CompileResult result =
        compile(
            EMULATOR,
            "rules_version = '2';\n"
                + "service cloud.firestore {\n"
                + "  match /databases/{database}/documents {\n"
                + "    function isOwner(uid) {\n"
                + "      let id = request.auth.uid;\n"
                + "      return id == uid;\n"
                + "    }\n"
                + "    match /users/{userId} {\n"
                + "      allow read, update: if isOwner(userId);\n"
                + "    }\n"
                + "    match /public/{rest=**} {\n"
                + "      allow get, list;\n"
                + "    }\n"
                + "  }\n"
                + "}\n");
    // There must be no issues at all, not merely no errors.
    assertEquals(List.of(), result.getIssues());
    RulesetAst ast = result.getRulesetAst();
    // Only the fingerprint's length of 32 bytes is checked; the fingerprint is cleared before the
    // structure is compared.
    assertEquals(32, ast.getFingerprint().size());
    assertEquals("r", ast.getFileMetadata(0).getName());
    // In the expected tree, "==" becomes a call to "_==_" and member access nests inward down to
    // "request". The let becomes a binding whose body is the returned expression, and {rest=**}
    // becomes a glob_capture. "allow get, list;" has no allow condition, and rules_version '2'
    // becomes VERSION_2.
    RulesetAst.Builder expected = RulesetAst.newBuilder();
    TextFormat.merge(
        "service_rules { service_name { name: 'cloud.firestore' } match_rules {"
            + " path { segments { expression { literal { string_value: 'databases' } } }"
            + " segments { capture { name: 'database' } }"
            + " segments { expression { literal { string_value: 'documents' } } } }"
            + " functions { id { name: 'isOwner' } params_ids { name: 'uid' } body { binding {"
            + " bindings { id { name: 'id' } body { member { operand { member { operand {"
            + " member { id { name: 'request' } } } id { name: 'auth' } } } id { name: 'uid' } } } }"
            + " body { call { function_name { name: '_==_' } arguments { member { id { name: 'id' }"
            + " } } arguments { member { id { name: 'uid' } } } } } } } }"
            + " match_rules { path { segments { expression { literal { string_value: 'users' } } }"
            + " segments { capture { name: 'userId' } } }"
            + " permissions { ids { name: 'read' } ids { name: 'update' } allow { call {"
            + " function_name { name: 'isOwner' } arguments { member { id { name: 'userId' } } }"
            + " } } } }"
            + " match_rules { path { segments { expression { literal { string_value: 'public' } } }"
            + " segments { glob_capture { name: 'rest' } } }"
            + " permissions { ids { name: 'get' } ids { name: 'list' } } } } }"
            + " version: VERSION_2",
        expected);
    assertEquals(
        expected.build(),
        withoutPositions(ast.toBuilder().clearFingerprint().clearFileMetadata().build()));
    // Nodes keep their source positions: the condition is on line 9.
    assertEquals(
        9,
        ast.getServiceRules(0).getMatchRules(0).getMatchRules(0).getPermissions(0).getAllow()
            .getSourcePosition().getLine());
  }

  @ParameterizedTest
  @CsvSource(
      delimiter = '|',
      quoteCharacter = '"',
      value = {
        // A missing ';' is reported at the token after it.
        "allow read: if true }|3|25|missing ';' at '}'",
        "allow read: if isAdmin(); }|3|20|Function not found error: Name: [isAdmin].",
        "allow read: if request.size(1, 2); }|3|28|Invalid number of arguments for function size.",
        "allow read: if 1 + 'a' == 2; }|3|22|Function _+_ cannot be applied to arguments of these"
            + " types.",
        "allow read: if user == null; }|3|20|Unknown variable [user].",
        "allow read: if x is text; }|3|25|Unknown type [text].",
        "allow read: if 5q > 1; }|3|20|Unknown unit suffix [q].",
        "allow scan: if true; }|3|11|Unknown method [scan].",
        "match /{a=**}/b { } }|3|13|Wildcard [a=**] must be the last segment of the path.",
        "function f() { return f(); } }|3|14|Function [f] calls itself."
      })
  void reportsIssueAtLineAndColumn(String rules, int line, int column, String description) {
    CompileResult result =
        compile(EMULATOR, "service cloud.firestore {\n  match /a/{x} {\n    " + rules + "\n}");
    assertTrue(result.hasCompilationError());
    // Only the first issue is checked, so more issues may follow it.
    Issue issue = result.getIssues().get(0);
    assertEquals(description, issue.getDescription());
    assertEquals(line, issue.getSourcePosition().getLine());
    assertEquals(column, issue.getSourcePosition().getColumn());
  }

  @Test
  void refusesTernaryUnlessAllowed() {
    String rules = "service cloud.firestore { match /a { allow read: if true ? 1 < 2 : false; } }";
    // The default options leave the ternary operator disabled.
    CompileResult refused = compile(FirebaseRulesLangOptions.builder().build(), rules);
    assertTrue(refused.hasCompilationError());
    assertEquals("The ternary operator is not allowed.", refused.getIssues().get(0).getDescription());
    // Column 58 is the "?" in the one-line rules text, so the issue points at the operator, not at
    // the start of the condition.
    assertEquals(58, refused.getIssues().get(0).getSourcePosition().getColumn());
    assertFalse(compile(EMULATOR, rules).hasCompilationError());
  }
}
