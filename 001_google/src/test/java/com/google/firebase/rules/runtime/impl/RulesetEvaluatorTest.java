/*
 * Exercises RulesetEvaluator end to end. Each test compiles rules text with the standalone
 * compiler, with ternaries enabled, builds an evaluator under some EvaluationRestrictions, and
 * evaluates a RuleContext for a request on alice's user document. users wraps allow statements in
 * a match block for /users/{userId}. request fills the request and resource variables, and permit
 * waits for the evaluation and returns its decision. Functions such as get and exists are supplied
 * per request, through the function adapter or the guarded Exists class, and they record the
 * arguments they receive. Error cases are expected to deny rather than throw.
 */
package com.google.firebase.rules.runtime.impl;

import static com.google.firebase.rules.runtime.utils.ExpressionValueUtils.createValue;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.firebase.rules.lang.CompileResult;
import com.google.firebase.rules.lang.FirebaseRulesProtoCompiler;
import com.google.firebase.rules.lang.common.FirebaseRulesLangOptions;
import com.google.firebase.rules.lang.type.ExpectedExpressionKind;
import com.google.firebase.rules.runtime.common.AsyncRuntimeFunction;
import com.google.firebase.rules.runtime.common.EvaluationException;
import com.google.firebase.rules.runtime.common.EvaluationListener;
import com.google.firebase.rules.runtime.common.EvaluationRestrictions;
import com.google.firebase.rules.runtime.evaluators.AuthRuleEvaluator.RuleContext;
import com.google.firebase.rules.runtime.impl.comparison.ConstraintSemantics;
import com.google.firebase.rules.runtime.utils.ExpressionValueUtils;
import com.google.firebase.rules.runtime.utils.FunctionExpects;
import com.google.firebase.rules.runtime.utils.FunctionGuard;
import com.google.firebase.rules.runtime.utils.PathUtils;
import com.google.firebase.rules.runtime.v1.ConstraintValue;
import com.google.firebase.rules.runtime.v1.ExecutionRequest;
import com.google.firebase.rules.runtime.v1.ExecutionResponse;
import com.google.firebase.rules.runtime.v1.Expression;
import com.google.firebase.rules.runtime.v1.ExpressionPathValue;
import com.google.firebase.rules.runtime.v1.ExpressionValue;
import com.google.firebase.rules.runtime.v1.Permission;
import com.google.firebase.rules.runtime.v1.SimpleConstraint.Comparator;
import com.google.firebase.rules.v1.File;
import com.google.firebase.rules.v1.SourcePosition;
import com.google.firebase.rules.v1.Source;
import com.google.protobuf.util.Timestamps;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.params.provider.ValueSource;

class RulesetEvaluatorTest {
  /**
   * Every request targets this document unless a test overrides the path. Its segment alice is
   * what userId captures in users, and (default) is what database captures.
   */
  private static final ExpressionPathValue ALICE =
      PathUtils.parse("/databases/(default)/documents/users/alice");
  /**
   * A fixed request time in epoch milliseconds, so timestamp rules give the same result on every
   * run.
   */
  private static final long NOW = 1_700_000_000_000L;

  private static RulesetEvaluator evaluator(String rules, EvaluationRestrictions restrictions) {
    CompileResult result =
        FirebaseRulesProtoCompiler.createStandalone(
                FirebaseRulesLangOptions.builder().allowTernaryOperator(true).build())
            .compile(
                Source.newBuilder()
                    .addFiles(File.newBuilder().setName("r").setContent(rules))
                    .build());
    // The issues are passed as a supplier, so the message is built only on failure. A typo in the
    // rules therefore fails here instead of showing up later as a deny.
    assertFalse(result.hasCompilationError(), result.getIssues()::toString);
    return new RulesetEvaluator("projects/p/rulesets/r", result.getRulesetAst(), restrictions);
  }

  /** Rules with the statements in the block of a user document. */
  private static RulesetEvaluator users(String statements) {
    // The outer match binds database and the inner one binds userId, so the statements can use
    // both.
    return evaluator(
        "service cloud.firestore { match /databases/{database}/documents {\n"
            + "  match /users/{userId} { "
            + statements
            + " } } }",
        EvaluationRestrictions.DEFAULT);
  }

  /** A request of alice's document by the user, with the data of the document. */
  private static RuleContext.Builder request(String method, String uid, Map<String, ?> data) {
    // A HashMap because auth may be null, which Guava's immutable maps refuse. With a null uid,
    // request.auth is null, so any condition that reads request.auth.uid cannot pass.
    Map<String, Object> request = new HashMap<>();
    request.put("auth", uid == null ? null : ImmutableMap.of("uid", uid));
    request.put("time", Timestamps.fromMillis(NOW));
    // The same data is given as request.resource.data and as resource.data, so create rules and
    // list constraints can read it under either name.
    request.put("resource", ImmutableMap.of("data", data));
    return RuleContext.builder()
        .service("cloud.firestore")
        .method(method)
        .path(ALICE)
        .supplyVariable("request", createValue(request))
        .supplyVariable("resource", createValue(ImmutableMap.of("data", data)));
  }

  private static boolean permit(RulesetEvaluator evaluator, RuleContext.Builder context)
      throws Exception {
    return evaluator.evaluate(context.build()).get().permit();
  }

  /**
   * Adapts a body that returns a value into an AsyncRuntimeFunction. Runnable::run turns the value
   * into a response on the thread that completes the body's future, and a failed body future stays
   * failed.
   */
  private static AsyncRuntimeFunction function(
      String name, Function<ExecutionRequest, ListenableFuture<ExpressionValue>> body) {
    return new AsyncRuntimeFunction() {
      @Override
      public String name() {
        return name;
      }

      @Override
      public ListenableFuture<ExecutionResponse> execute(ExecutionRequest request) {
        return Futures.transform(
            body.apply(request), ExpressionValueUtils::createResponse, Runnable::run);
      }
    };
  }

  @Test
  void readOfOwnDocumentIsAllowedForTheOwnerOnly() throws Exception {
    // userId binds to alice from ALICE, so only a request whose auth uid is alice passes.
    RulesetEvaluator rules = users("allow read: if request.auth.uid == userId;");
    assertTrue(permit(rules, request("get", "alice", ImmutableMap.of())));
    assertTrue(permit(rules, request("list", "alice", ImmutableMap.of())));
    assertFalse(permit(rules, request("get", "bob", ImmutableMap.of())));
    // A null uid gives a null auth, so the comparison fails and read is denied.
    assertFalse(permit(rules, request("get", null, ImmutableMap.of())));
    // Changing the service, or moving the path under posts, leaves no matching rule, and that also
    // denies.
    assertFalse(permit(rules, request("get", "alice", ImmutableMap.of()).service("other")));
    assertFalse(
        permit(
            rules,
            request("get", "alice", ImmutableMap.of())
                .path(PathUtils.parse("/databases/(default)/documents/posts/alice"))));
  }

  /**
   * read covers get and list, and write covers create, update and delete; get alone does not cover
   * list. The quoted field lists two methods in one allow.
   */
  @ParameterizedTest
  @CsvSource({
    "read, get, true", "read, list, true", "read, create, false", "write, create, true",
    "write, update, true", "write, delete, true", "write, get, false", "get, list, false",
    "'create, delete', delete, true"
  })
  void allowStatementsCoverTheirMethods(String allowed, String method, boolean permitted)
      throws Exception {
    assertEquals(
        permitted,
        permit(users("allow " + allowed + ";"), request(method, "alice", ImmutableMap.of())));
  }

  /**
   * An empty third column reaches the test as a null extra. Row one passes: Buy milk is 8
   * characters and starts upper case, and 86400000 ms puts due one day after request.time, inside
   * the 7-day window. The other rows fail on the extra key, an 18-character title, a lower-case
   * start, a due 10 days out, and a due 1 ms before request.time.
   */
  @ParameterizedTest
  @CsvSource({
    "Buy milk, 86400000, , true",
    "Buy milk, 86400000, extra, false",
    "Buy milk and bread, 86400000, , false",
    "buy milk, 86400000, , false",
    "Buy milk, 864000000, , false",
    "Buy milk, -1, , false"
  })
  void writeChecksKeysSizesPatternsAndTimes(String title, long dueIn, String extra, boolean ok)
      throws Exception {
    RulesetEvaluator rules =
        users(
            "allow create: if request.resource.data.keys().hasOnly(['title', 'due'])"
                + " && request.resource.data.title.size() <= 10"
                + " && request.resource.data.title.matches('[A-Z].*')"
                + " && request.resource.data.due > request.time"
                + " && request.resource.data.due < request.time + duration.value(7, 'd');");
    Map<String, Object> data = new HashMap<>();
    data.put("title", title);
    data.put("due", Timestamps.fromMillis(NOW + dueIn));
    // Any extra key breaks hasOnly(['title', 'due']).
    if (extra != null) {
      data.put(extra, 1);
    }
    assertEquals(ok, permit(rules, request("create", "alice", data)));
  }

  /**
   * Each condition must be true under read. Worked values: 7 / 2 is 3 in integer division.
   * 9007199254740993 and 9007199254740992 differ only beyond double precision, so that comparison
   * holds only if ints stay 64-bit. 2024-02-29 is day 31 + 29 = 60. 90061001 ms is one day plus 1
   * h 1 min 1 s 1 ms, and date() truncates it to 86400000, which falls on a Friday, given as 5. 6s
   * / 4 is 1500ms. One degree of longitude at the equator is about 111 km.
   */
  @ParameterizedTest
  @ValueSource(
      strings = {
        "1 + 2 == 3 && 7 / 2 == 3 && 7 % 3 == 1 && -(2) == -2 && 3 - 1 == 2 && 2 * 3 == 6",
        "1 == 1.0 && 0.5 + 1 == 1.5 && 1 < 1.5 && 2 >= 2 && 3 > 2.5 && 1 <= 1 && 1 != 2",
        "9007199254740993 > 9007199254740992 && 'ab' + 'c' == 'abc' && 'abc' < 'abd'",
        "[1, 2] + [3] == [1, 2, 3] && 2 in [1, 2] && [1, 2, 3][1:2] == [2] && [1, 2][1] == 2",
        "{'a': 1}['a'] == 1 && 'a' in {'a': 1} && {'a': 1}.get('b', 0) == 0"
            + " && {'a': {'b': 2}}.get(['a', 'b'], 0) == 2 && {'a': 1}.keys() == ['a']"
            + " && {'a': 1}.values() == [1] && {'a': 1, 'b': 2} == {'b': 2, 'a': 1}",
        "{'a': 1, 'b': 2}.diff({'a': 1, 'c': 3}).addedKeys() == ['b'].toSet()"
            + " && {'a': 1, 'b': 2}.diff({'a': 2, 'c': 3}).removedKeys() == ['c'].toSet()"
            + " && {'a': 1, 'b': 2}.diff({'a': 2, 'c': 3}).changedKeys() == ['a'].toSet()"
            + " && {'a': 1, 'b': 2}.diff({'a': 2, 'c': 3}).affectedKeys().size() == 3"
            + " && {'a': 1}.diff({'a': 1}).unchangedKeys() == ['a'].toSet()",
        "[1, 2, 2].toSet().size() == 2 && [1, 2].toSet().union([3].toSet()).hasAll([1, 3])"
            + " && [1, 2].toSet().difference([1].toSet()) == [2].toSet()"
            + " && [1, 2].toSet().intersection([2, 3].toSet()) == [2].toSet()"
            + " && 2 in [2].toSet() && [2, 1].toSet() == [1, 2].toSet()",
        "['a', 'b'].join('-') == 'a-b' && [1, 2, 3].removeAll([2]) == [1, 3]"
            + " && [1].concat([2]) == [1, 2] && [1, 2].hasAny([2, 5]) && [1, 2].hasOnly([1, 2, 3])",
        "'A b'.lower() == 'a b' && 'a'.upper() == 'A' && ' a '.trim() == 'a'"
            + " && 'a-b-c'.split('-') == ['a', 'b', 'c'] && 'aXbX'.replace('X', '$') == 'a$b$'"
            + " && '\u00e9'.size() == 1 && 'a'.toUtf8() == b'a'",
        "int('42') == 42 && int(2.9) == 2 && float('1.5') == 1.5 && float(1) == 1.0"
            + " && string(1) == '1' && string(null) == 'null' && string(true) == 'true'"
            + " && string(1.5) == '1.5' && string(/a/b) == '/a/b'",
        "1 is int && 1.5 is float && 1 is number && !(1 is string) && (/a/b) is path"
            + " && {'a': 1} is map && null == null",
        "math.abs(-2) == 2 && math.abs(-1.5) == 1.5 && math.ceil(1.2) == 2"
            + " && math.floor(1.8) == 1 && math.round(2.5) == 3 && math.round(-2.5) == -3"
            + " && math.sqrt(4.0) == 2 && math.pow(2, 3) == 8 && math.isNaN(math.sqrt(-1.0))"
            + " && math.isInfinite(1.0 / 0)",
        "timestamp.date(2024, 2, 29).year() == 2024 && timestamp.date(2024, 2, 29).month() == 2"
            + " && timestamp.date(2024, 2, 29).day() == 29"
            + " && timestamp.date(2024, 2, 29).dayOfYear() == 60"
            + " && timestamp.value(90061001).time() == duration.time(1, 1, 1, 1000000)"
            + " && timestamp.value(90061001).hours() == 1"
            + " && timestamp.value(90061001).minutes() == 1"
            + " && timestamp.value(90061001).seconds() == 1"
            + " && timestamp.value(90061001).nanos() == 1000000"
            + " && timestamp.value(86400000).dayOfWeek() == 5"
            + " && timestamp.value(1500).toMillis() == 1500"
            + " && timestamp.value(90061001).date() == timestamp.value(86400000)",
        "duration.value(2, 'h') == duration.time(2, 0, 0, 0) && duration.value(90, 's').seconds()"
            + " == 90 && duration.value(1, 'ms').nanos() == 1000000 && 3s * 2 == 6s && 2 * 3s == 6s"
            + " && 6s / 4 == 1500ms && timestamp.value(2000) - timestamp.value(500) == 1500ms &&"
            + " duration.abs(-(1s)) == 1s && 1s + 1s == 2s && 2s - 1s == 1s &&"
            + " timestamp.value(2000) - 1s == timestamp.value(1000) && 1s + timestamp.value(0) =="
            + " timestamp.value(1000)",
        "latlng.value(0, 0).distance(latlng.value(0, 1)) > 111000"
            + " && latlng.value(0, 0).distance(latlng.value(0, 1)) < 112000"
            + " && latlng.value(1, 2).latitude() == 1 && latlng.value(1, 2).longitude() == 2",
        "hashing.crc32('abc') == 891568578 && hashing.crc32c('abc') == 910901175"
            + " && hashing.md5('').toBase64() == '1B2M2Y8AsgTpgAmY7PhCfg=='"
            + " && hashing.sha256(b'').toHexString().size() == 64 && b'\\xff'.toHexString() == 'FF'"
            + " && b'ab'.size() == 2 && b'a' + b'b' == b'ab' && b'a' < b'b'",
        "path('/a/{b}').bind({'b': 'c'}) == /a/c && /a/$('b c')[1] == 'b c'"
            + " && path('x/%41') == /x/A && path('/a/{b=**}').bind({'b': /c/d}) == /a/c/d"
            + " && /a/$(/b/c) == /a/b/c",
        "(true ? 1 : 2) == 1 && (false ? 1 : 2) == 2 && (false || true) && !(true && false)",
        "resource.data.missing == 1 || true",
        "!(false && resource.data.missing)"
      })
  void builtInFunctionsAndOperatorsGiveTheirValues(String condition) throws Exception {
    // The condition doubles as the failure message, so it names the failing row. In the last two
    // rows a missing field causes no deny: the other side of || is true, and && has a false left
    // operand.
    assertTrue(
        permit(
            users("allow read: if " + condition + ";"), request("get", "alice", ImmutableMap.of())),
        condition);
  }

  /**
   * Each condition must deny. Examples: 9223372036854775807, the largest signed 64-bit value, plus
   * 1; division by zero; an index past the end; an unclosed regex group; the unit x; 2023-02-29 in
   * a non-leap year; latitude 91; and unbound or malformed path templates. A missing field also
   * denies under ==, || and ?:.
   */
  @ParameterizedTest
  @ValueSource(
      strings = {
        "resource.data.missing == 1",
        "resource.data.missing || false",
        "resource.data.missing ? true : true",
        "request.auth.uid == 'alice' && request.time.seconds() > 0",
        "9223372036854775807 + 1 > 0",
        "1 / 0 == 0",
        "[1][2] == 1",
        "[1, 2][2:1] == []",
        "'a'.matches('(')",
        "duration.value(1, 'x') > 0s",
        "timestamp.date(2023, 2, 29) != null",
        "timestamp.date(0, 1, 1) != null",
        "timestamp.value(9223372036854775807) != null",
        "latlng.value(91, 0) != null",
        "int('x') == 0",
        "int(1e300) == 0",
        "path('/a/{b}').bind({'c': 'd'}) != null",
        "path('/a/{b}/{b}').bind({'b': 'd'}) != null",
        "path('/a/{b}')[1] != null",
        "path('/a//b') != null",
        "path('/a/{b') != null",
        "path('/a/{1}') != null",
        "path('') != null",
        "path('/%zz') != null",
        "[1, 'a'].join('') != null",
        "{'a': 1}.size() > 0 && request.nothing"
      })
  void errorsDeny(String condition) throws Exception {
    // The uid is null, so the one condition that reads request.auth.uid fails too.
    assertFalse(
        permit(users("allow read: if " + condition + ";"), request("get", null, ImmutableMap.of())),
        condition);
  }

  @Test
  void functionsSeeTheirParametersLetBindingsAndTheCapturesOfTheirBlock() throws Exception {
    // isUser is declared outside the service and own is declared inside the users match, where it
    // can read userId. Inside isUser, same is computed from the earlier let auth.
    RulesetEvaluator rules =
        evaluator(
            "function isUser(uid) { let auth = request.auth; let same = auth.uid == uid;"
                + " return same; }\n"
                + "service cloud.firestore { match /databases/{database}/documents {\n"
                + "  match /users/{userId} { function own() { return isUser(userId); }\n"
                + "    allow read: if own(); } } }",
            EvaluationRestrictions.DEFAULT);
    // alice owns the document, so own() holds; bob does not equal userId.
    assertTrue(permit(rules, request("get", "alice", ImmutableMap.of())));
    assertFalse(permit(rules, request("get", "bob", ImmutableMap.of())));
  }

  @Test
  void suppliedFunctionsAreCalledWithThePathOfTheRules() throws Exception {
    RulesetEvaluator rules =
        users(
            "allow read: if get(/databases/$(database)/documents/roles/$(request.auth.uid))"
                + ".data.role == 'admin';"
                + " allow write: if exists(/databases/$(database)/documents/roles/x);");
    List<ExpressionValue> paths = new ArrayList<>();
    AsyncRuntimeFunction get =
        function(
            "get",
            r -> {
              paths.add(r.getArguments(0));
              return Futures.immediateFuture(
                  createValue(ImmutableMap.of("data", ImmutableMap.of("role", "admin"))));
            });
    assertTrue(permit(rules, request("get", "alice", ImmutableMap.of()).supplyFunction(get)));
    // database resolves to (default) from ALICE and the uid resolves to alice, so the recording
    // get must see exactly this one path and answer role admin.
    assertEquals(
        ImmutableList.of(
            createValue(PathUtils.parse("/databases/(default)/documents/roles/alice"))),
        paths);
    // delete is a write, so it runs exists. The supplied exists fails its future, and that failure
    // must deny.
    AsyncRuntimeFunction failing =
        function("exists", r -> Futures.immediateFailedFuture(new IllegalStateException()));
    assertFalse(
        permit(rules, request("delete", "alice", ImmutableMap.of()).supplyFunction(failing)));
  }

  @FunctionExpects(
      arguments = ExpectedExpressionKind.PATH_TEMPLATE,
      output = ExpectedExpressionKind.BOOL)
  private static final class Exists implements AsyncRuntimeFunction {
    private final FunctionGuard<ListenableFuture<ExecutionResponse>> guard =
        new FunctionGuard<>("exists", this);
    /**
     * Filled in call order; the test reads it directly after evaluation.
     */
    private final List<ExpressionValue> paths = new ArrayList<>();

    @Override
    public String name() {
      return "exists";
    }

    @Override
    public ListenableFuture<ExecutionResponse> execute(ExecutionRequest request) {
      try {
        // The recorded argument is the one the guard returns, so a string argument is kept in its
        // converted form.
        paths.add(guard.check(request).executionRequest().getArguments(0));
      } catch (EvaluationException e) {
        return Futures.immediateFailedFuture(e);
      }
      return Futures.immediateFuture(ExpressionValueUtils.createResponse(createValue(true)));
    }
  }

  @Test
  void guardedFunctionsTakeStringsAsPathsAndRejectOtherKinds() throws Exception {
    Exists exists = new Exists();
    // The string '/a/b' reaches the function as the parsed path /a/b.
    assertTrue(
        permit(
            users("allow read: if exists('/a/b');"),
            request("get", "alice", ImmutableMap.of()).supplyFunction(exists)));
    assertEquals(ImmutableList.of(createValue(PathUtils.parse("/a/b"))), exists.paths);
    // The integer 1 from resource.data.n is not a path, so the guard refuses it and read is
    // denied.
    assertFalse(
        permit(
            users("allow read: if exists(resource.data.n);"),
            request("get", "alice", ImmutableMap.of("n", 1)).supplyFunction(exists)));
  }

  @Test
  void listQueriesAreAllowedWhenTheirConstraintsImplyTheRule() throws Exception {
    SourcePosition at = SourcePosition.getDefaultInstance();
    // The constraint means 20 < age <= 65. A rule passes only if it holds for every age in that
    // range: > 18, >= 20, != 20, < 66, <= 65 and != 70 do. > 21, < 65, == 30, != 30 and >= 30 each
    // fail for some age, such as 21, 65 or 30.
    ExpressionValue adults =
        ExpressionValue.newBuilder()
            .setConstraintValue(
                ConstraintValue.newBuilder()
                    .addSimpleConstraints(
                        ConstraintSemantics.makeSimpleConstraint(
                            Comparator.GT, createValue(20), at))
                    .addSimpleConstraints(
                        ConstraintSemantics.makeSimpleConstraint(
                            Comparator.LTE, createValue(65), at)))
            .build();
    Map<String, ExpressionValue> data = ImmutableMap.of("age", adults);
    for (String rule : Arrays.asList("> 18", ">= 20", "!= 20", "< 66", "<= 65", "!= 70")) {
      assertTrue(
          permit(
              users("allow list: if resource.data.age " + rule + ";"), request("list", "a", data)),
          rule);
    }
    for (String rule : Arrays.asList("> 21", "< 65", "== 30", "!= 30", ">= 30")) {
      assertFalse(
          permit(
              users("allow list: if resource.data.age " + rule + ";"), request("list", "a", data)),
          rule);
    }
    // The same implication holds with the operands reversed.
    assertTrue(permit(users("allow list: if 18 < resource.data.age;"), request("list", "a", data)));
    ExpressionValue tagged =
        ExpressionValue.newBuilder()
            .setConstraintValue(
                ConstraintValue.newBuilder()
                    .addSimpleConstraints(
                        ConstraintSemantics.makeSimpleConstraint(
                            Comparator.LIST_CONTAINS, createValue("x"), at)))
            .build();
    // A list constraint that contains x implies 'x' in tags.
    assertTrue(
        permit(
            users("allow list: if 'x' in resource.data.tags;"),
            request("list", "a", ImmutableMap.of("tags", tagged))));
    // LT refuses a boolean operand as soon as the constraint is built.
    assertThrows(
        EvaluationException.class,
        () -> ConstraintSemantics.makeSimpleConstraint(Comparator.LT, createValue(true), at));
  }

  @ParameterizedTest
  @ValueSource(strings = {"1", "2"})
  void recursiveWildcardsCaptureTheRestOfThePath(String version) throws Exception {
    // Under either rules version, rest captures every segment after documents, here /users/alice.
    RulesetEvaluator rules =
        evaluator(
            "rules_version = '"
                + version
                + "';\nservice cloud.firestore { match /databases/{database}/documents {\n"
                + "  match /{rest=**} { allow read: if rest == /users/alice; } } }",
            EvaluationRestrictions.DEFAULT);
    assertTrue(permit(rules, request("get", "alice", ImmutableMap.of())));
  }

  @Test
  void listenersSeeTheConditionsAndTheirParts() throws Exception {
    List<String> seen = new ArrayList<>();
    // The listener is passed through a supplier. 1 > 2 reports its two int operands, then the
    // false comparison, then read=false. allow get has no condition, so it reports only get=true.
    EvaluationListener listener =
        new EvaluationListener() {
          @Override
          public void onExpression(Expression expression, ExpressionValue value) {
            seen.add(value.getKindCase().name());
          }

          @Override
          public void onPermission(String method, Permission permission, ExpressionValue value) {
            seen.add(method + "=" + value.getBoolValue());
          }
        };
    users("allow read: if 1 > 2; allow get;")
        .evaluate(
            request("get", "a", ImmutableMap.of())
                .listeners(ImmutableList.of(() -> listener))
                .build())
        .get();
    assertEquals(
        ImmutableList.of("INT_VALUE", "INT_VALUE", "BOOL_VALUE", "read=false", "get=true"), seen);
  }

  @Test
  void evaluationsPastTheirLimitsDeny() throws Exception {
    EvaluationRestrictions limits = EvaluationRestrictions.DEFAULT;
    String rules =
        "service cloud.firestore { match /databases/{database}/documents/users/{u} {"
            + " allow read: if [1, 2, 3].size() == 3; } }";
    // The rule first passes under DEFAULT, so each deny below comes from the tightened limit
    // alone.
    assertTrue(permit(evaluator(rules, limits), request("get", "a", ImmutableMap.of())));
    // An expression size of 4, a stack of 2 and a negative time budget each make the same rule
    // deny.
    for (EvaluationRestrictions tight :
        Arrays.asList(
            limits.toBuilder().maximumExpressionSize(4).build(),
            limits.toBuilder().maximumStackSize(2).build(),
            limits.toBuilder().maximumEvaluationTime(java.time.Duration.ofNanos(-1)).build())) {
      assertFalse(permit(evaluator(rules, tight), request("get", "a", ImmutableMap.of())));
    }
    // Only the local-variable limit changes here. The call binds the string argument to x, and the
    // rule must deny.
    assertFalse(
        permit(
            evaluator(
                "function f(x) { return true; } service cloud.firestore {"
                    + " match /databases/{database}/documents/users/{u} {"
                    + " allow read: if f('a long argument'); } }",
                limits.toBuilder().maximumLocalVariableSize(4).build()),
            request("get", "a", ImmutableMap.of())));
  }

  @Test
  void javaObjectsBecomeValues() {
    // A HashMap holds the null value, which becomes NULL. 1, 2.5 and s become int, float and
    // string values in order, and a plain Object is refused with IllegalArgumentException.
    Map<String, Object> map = new HashMap<>();
    map.put("n", null);
    map.put("list", Arrays.asList(1, 2.5, "s"));
    assertEquals(
        ExpressionValue.newBuilder()
            .setMapValue(
                com.google.firebase.rules.runtime.v1.ExpressionMapValue.newBuilder()
                    .putFields("n", ExpressionValueUtils.NULL)
                    .putFields(
                        "list",
                        ExpressionValue.newBuilder()
                            .setListValue(
                                com.google.firebase.rules.runtime.v1.ExpressionListValue
                                    .newBuilder()
                                    .addValues(ExpressionValue.newBuilder().setIntValue(1))
                                    .addValues(ExpressionValue.newBuilder().setFloatValue(2.5))
                                    .addValues(ExpressionValue.newBuilder().setStringValue("s")))
                            .build()))
            .build(),
        createValue(map));
    assertThrows(IllegalArgumentException.class, () -> createValue(new Object()));
  }
}
