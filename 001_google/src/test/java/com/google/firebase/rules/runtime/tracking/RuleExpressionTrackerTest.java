/*
 * Compiles a two-rule Firestore ruleset, evaluates four requests against it and collects one
 * PermissionTrace per evaluation into a shared list. A RuleExpressionTracker then reads those
 * traces and builds, for each allow rule, a tree of reports built by the factory given to it. The
 * factory here turns each source position, map of value counts and child list into a Node, so the
 * assertions can check line numbers and how often each expression gave each value. Every
 * evaluation is awaited before the tracker reads the list, so the traces are complete and in
 * request order.
 */
package com.google.firebase.rules.runtime.tracking;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Iterables;
import com.google.firebase.rules.lang.FirebaseRulesProtoCompiler;
import com.google.firebase.rules.lang.common.FirebaseRulesLangOptions;
import com.google.firebase.rules.runtime.common.EvaluationListener;
import com.google.firebase.rules.runtime.common.EvaluationRestrictions;
import com.google.firebase.rules.runtime.evaluators.AuthRuleEvaluator.RuleContext;
import com.google.firebase.rules.runtime.impl.RulesetEvaluator;
import com.google.firebase.rules.runtime.utils.PathUtils;
import com.google.firebase.rules.runtime.v1.RulesetAst;
import com.google.firebase.rules.v1.File;
import com.google.firebase.rules.v1.Source;
import com.google.protobuf.Value;
import com.google.protobuf.util.Values;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import org.junit.jupiter.api.Test;

class RuleExpressionTrackerTest {
  /**
   * One report as the test sees it: the source line, how many times each value was produced, and
   * the child expressions' reports in the order the tracker gives them.
   */
  private record Node(int line, ImmutableMap<Value, Integer> values, List<Node> children) {}

  @Test
  void reportsWhichExpressionsOfTheRulesetGaveWhichValues() throws Exception {
    RulesetAst ast =
        FirebaseRulesProtoCompiler.createStandalone(FirebaseRulesLangOptions.builder().build())
            .compile(
                Source.newBuilder()
                    .addFiles(
                        File.newBuilder()
                            .setName("r")
                            .setContent(
                                "service cloud.firestore {\n"
                                    + "match /databases/{db}/documents/users/{uid} {\n"
                                    + "  allow get: if uid == 'alice' || uid == 'bob';\n"
                                    + "  allow update: if request.auth.uid == uid;\n"
                                    + "} }"))
                    .build())
            .getRulesetAst();
    RulesetEvaluator evaluator =
        new RulesetEvaluator("projects/p/rulesets/r", ast, EvaluationRestrictions.DEFAULT);
    List<PermissionTrace> traces = new ArrayList<>();
    // Every listener this supplier makes writes into the same traces list, so traces from all four
    // evaluations end up in one place.
    ImmutableList<Supplier<EvaluationListener>> listener =
        ImmutableList.of(() -> new PermissionTraceListener(traces::add));
    // Each entry is "method user": for "get carol", the method is get and the path ends in
    // users/carol, so the rule's uid binds to carol.
    for (String request : ImmutableList.of("get alice", "get bob", "get carol", "update alice")) {
      String[] methodAndUser = request.split(" ");
      // Waiting on get() for each request in turn keeps the traces in request order, which
      // traces.get(3) below relies on.
      evaluator
          .evaluate(
              RuleContext.builder()
                  .service("cloud.firestore")
                  .method(methodAndUser[0])
                  .path(PathUtils.parse("/databases/(default)/documents/users/" + methodAndUser[1]))
                  .listeners(listener)
                  .build())
          .get();
    }
    // The factory receives a position, a value-to-count map and the already built child reports,
    // so reports are built bottom-up.
    RuleExpressionTracker<Node> tracker =
        new RuleExpressionTracker<>(
            (position, values, children) -> new Node(position.getLine(), values, children));
    tracker.addResultsFrom(traces);

    List<Node> reports = tracker.expressionReports(ast).asList();
    assertEquals(2, reports.size());
    Node get = reports.get(0);
    Value yes = Values.of(true);
    Value no = Values.of(false);
    assertEquals(3, get.line());
    // A short-circuited || counts too.
    assertEquals(ImmutableMap.of(yes, 2, no, 1), get.values());
    // The left side uid == 'alice' is true only for alice, so the counts are 1 true and 2 false.
    assertEquals(ImmutableMap.of(yes, 1, no, 2), get.children().get(0).values());
    // The right side of || is left out where the left side is true.
    assertEquals(ImmutableMap.of(yes, 1, no, 1), get.children().get(1).values());

    assertEquals(4, traces.size());
    PermissionTrace update = traces.get(3);
    assertEquals("update", update.method());
    assertEquals(4, update.permissionBody().getSourcePosition().getLine());
    Value error = Iterables.getOnlyElement(reports.get(1).values().keySet());
    assertEquals(
        update.error().get(), error.getStructValue().getFieldsOrThrow("error").getStringValue());
  }
}
