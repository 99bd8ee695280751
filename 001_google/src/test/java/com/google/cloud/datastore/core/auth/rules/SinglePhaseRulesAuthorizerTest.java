/*
 * Exercises the single-phase rules authorizer against a small compiled Firestore ruleset covering
 * reads of users, list queries on posts and creates of posts. Users come from a fixed in-memory
 * store reached through a lookup handler, and tokens are unsigned JWTs built in the test, so each
 * case varies only the caller's uid and email_verified claim. Helpers compile the rules anew for
 * every check, build a request context whose access collector records field accesses into this
 * instance's list, and wrap each kind of call. A last test swaps in a failing rule client to see
 * how rule service errors map to datastore errors.
 */
package com.google.cloud.datastore.core.auth.rules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.google.apphosting.datastore.DatastoreV3Pb.Error.ErrorCode;
import com.google.cloud.datastore.core.exception.DatastoreException;
import com.google.cloud.datastore.core.rep.Condition;
import com.google.cloud.datastore.core.rep.DatabaseRef;
import com.google.cloud.datastore.core.rep.Entity;
import com.google.cloud.datastore.core.rep.EntityRef;
import com.google.cloud.datastore.core.rep.Lookup;
import com.google.cloud.datastore.core.rep.Mutation;
import com.google.cloud.datastore.core.rep.PartitionRef;
import com.google.cloud.datastore.core.rep.PropertyPath;
import com.google.cloud.datastore.core.rep.PropertyValueCondition;
import com.google.cloud.datastore.core.rep.Query;
import com.google.cloud.datastore.core.rep.ReadResult;
import com.google.cloud.datastore.core.rep.Value;
import com.google.cloud.datastore.core.rep.Write;
import com.google.cloud.datastore.core.stats.GenericStats;
import com.google.common.base.Ticker;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.io.BaseEncoding;
import com.google.firebase.firebear.client.JwtToken;
import com.google.firebase.rules.lang.CompileResult;
import com.google.firebase.rules.lang.FirebaseRulesProtoCompiler;
import com.google.firebase.rules.lang.common.FirebaseRulesLangOptions;
import com.google.firebase.rules.runtime.common.EvaluationRestrictions;
import com.google.firebase.rules.runtime.evaluators.RuleClient;
import com.google.firebase.rules.runtime.impl.RulesetEvaluator;
import com.google.firebase.rules.v1.File;
import com.google.firebase.rules.v1.Source;
import com.google.net.rpc3.RpcException;
import com.google.net.util.Status;
import com.google.net.util.error.Codes;
import com.google.storage.onestore.v3.OnestoreEntity;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class SinglePhaseRulesAuthorizerTest {
  private static final DatabaseRef DB = DatabaseRef.createForApp("p", "");
  /**
   * Users may be read if the stored user is visible or the caller owns it with a verified email;
   * posts may be listed only where owner equals the caller; a post may be created only with the
   * caller as owner and when the caller's user document exists and is visible.
   */
  private static final String RULES =
      "rules_version = '2';\n"
          + "service cloud.firestore { match /databases/{database}/documents {\n"
          + "  function user(id) { return /databases/$(database)/documents/users/$(id); }\n"
          + "  match /users/{uid} {\n"
          + "    allow get: if resource.data.visible\n"
          + "        || request.auth.uid == uid && request.auth.token.email_verified;\n"
          + "  }\n"
          + "  match /posts/{post} {\n"
          + "    allow list: if resource.data.owner == request.auth.uid;\n"
          + "    allow create: if request.resource.data.owner == request.auth.uid\n"
          + "        && exists(user(request.auth.uid)) &&"
          + " get(user(request.auth.uid)).data.visible;\n"
          + "  } } }";
  /**
   * Alice is not visible and carol is; no other user and no post exists, so dave has no profile
   * and every post lookup is missing.
   */
  private static final Map<EntityRef, Entity> STORE =
      ImmutableMap.of(
          ref("users", "alice"), user("alice", false), ref("users", "carol"), user("carol", true));
  private static final RulesAuthorizer.LookupHandler HANDLER =
      new RulesAuthorizer.LookupHandler() {
        @Override
        public ReadResult lookup(EntityRef ref) {
          Entity entity = STORE.get(ref);
          // An unknown ref reads as a missing result at the epoch instead of null, which is how
          // the rules see a document that does not exist.
          return entity == null
              ? ReadResult.createMissing(ref, 0, Instant.EPOCH)
              : ReadResult.create(entity, null, 1, 1, Instant.EPOCH);
        }

        @Override
        public ReadResult exists(EntityRef ref) {
          // Existence is answered by the same lookup, so a missing result means the document does
          // not exist.
          return lookup(ref);
        }
      };

  /**
   * Filled by the access collector proxy; JUnit Jupiter makes a new test instance per test method,
   * so each test sees only its own accesses.
   */
  private final List<Object> fieldAccesses = new ArrayList<>();

  private static EntityRef ref(String kind, String id) {
    return EntityRef.create(
        PartitionRef.create(DB), EntityRef.PathElement.createWithName(kind, id));
  }

  private static Entity user(String id, boolean visible) {
    return Entity.create(
        ref("users", id), ImmutableMap.of("visible", Value.createBoolean(visible)));
  }

  private static JwtToken jwt(String uid, boolean verified) throws Exception {
    BaseEncoding base64 = BaseEncoding.base64Url().omitPadding();
    // The claims carry only sub, which the tests expect to surface as request.auth.uid, and
    // email_verified.
    String claims = "{\"sub\":\"" + uid + "\",\"email_verified\":" + verified + "}";
    return JwtToken.deserialize(
        base64.encode("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8))
            + "."
            + base64.encode(claims.getBytes(StandardCharsets.UTF_8))
            + ".");
  }

  private static SinglePhaseRulesAuthorizer authorizer(RuleClient client) {
    return new SinglePhaseRulesAuthorizer(
        FirebaseRulesAuthorizerOptions.builder().build(),
        client,
        Ticker.systemTicker(),
        new EntityToExpressionValueConverter(),
        "r");
  }

  private static SinglePhaseRulesAuthorizer authorizer() {
    CompileResult compiled =
        FirebaseRulesProtoCompiler.createStandalone(FirebaseRulesLangOptions.builder().build())
            .compile(
                Source.newBuilder()
                    .addFiles(File.newBuilder().setName("r").setContent(RULES))
                    .build());
    // The issues are turned into text only when the assertion fails, and a compile error stops the
    // test before any check runs.
    assertFalse(compiled.hasCompilationError(), compiled.getIssues()::toString);
    RulesetEvaluator evaluator =
        new RulesetEvaluator(
            "projects/p/rulesets/r", compiled.getRulesetAst(), EvaluationRestrictions.DEFAULT);
    // Every rules request gets the same evaluator, so this authorizer always judges by RULES.
    return authorizer(request -> evaluator);
  }

  private RulesRequestContext context(JwtToken jwt) {
    return RulesRequestContext.builder()
        .httpRequestHeaders(ImmutableMap.of())
        .jwtToken(jwt)
        .databaseRef(DB)
        .startTime(Instant.EPOCH)
        .stats(new Stats())
        .transactionHandle(1L)
        .rulesAccessCollector(
            (RulesAccessCollector)
                Proxy.newProxyInstance(
                    getClass().getClassLoader(),
                    new Class<?>[] {RulesAccessCollector.class},
                    (proxy, method, args) -> {
                      // Records the argument of each registerFieldAccesses call; the query test
                      // expects exactly one such call.
                      if (method.getName().equals("registerFieldAccesses")) {
                        fieldAccesses.add(args[0]);
                      }
                      // Methods whose return type the proxy satisfies get the proxy back, so
                      // chained calls keep working; other methods get null.
                      return method.getReturnType().isInstance(proxy) ? proxy : null;
                    }))
        .build();
  }

  private static void assertDenied(Executable check) {
    assertEquals(
        ErrorCode.PERMISSION_DENIED, assertThrows(DatastoreException.class, check).getErrorCode());
  }

  /**
   * Authorizes in two steps, first the lookup against the context and then the document the
   * handler returns, so a denial may come from either step.
   */
  private void lookup(JwtToken jwt, EntityRef ref) throws Exception {
    authorizer()
        .checkAccess(context(jwt), Lookup.builder().keys(ImmutableList.of(ref)).build())
        .checkAccess(HANDLER, HANDLER.lookup(ref));
  }

  private void query(JwtToken jwt, Condition condition) throws Exception {
    Query query = Query.builder().kind("posts").isShallow(true).condition(condition).build();
    authorizer().checkAccess(context(jwt), query, HANDLER);
  }

  private void createPost(JwtToken jwt, String id, String owner) throws Exception {
    // The mutation's key is app p with one path element, posts named by the given id.
    OnestoreEntity.Reference key = new OnestoreEntity.Reference().setApp("p");
    key.getPath().addElement().setType("posts").setName(id);
    Write write =
        Write.builder()
            .mutations(
                ImmutableList.of(
                    Mutation.insert(new OnestoreEntity.EntityProto().setKey(key)).build()))
            .build();
    Entity post =
        Entity.create(ref("posts", id), ImmutableMap.of("owner", Value.createString(owner)));
    // Checks the commit, then the insert itself with the stored post, which is missing since the
    // store holds no posts, the new post, and a map from the post's ref to its new document.
    authorizer()
        .checkCommit(context(jwt), write)
        .checkAccess(HANDLER, HANDLER.lookup(post.ref()), post, ImmutableMap.of(post.ref(), post));
  }

  @Test
  void lookupIsAuthorizedByTheStoredDocumentOrTheTokenClaims() throws Exception {
    // Bob, unverified, may read carol because her document is visible.
    lookup(jwt("bob", false), ref("users", "carol"));
    // Alice's document is not visible, but she reads her own with a verified email.
    lookup(jwt("alice", true), ref("users", "alice"));
    // Without a verified email, alice may not read her own hidden document; bob fails on uid, and
    // with no token there is no uid at all.
    assertDenied(() -> lookup(jwt("alice", false), ref("users", "alice")));
    assertDenied(() -> lookup(jwt("bob", true), ref("users", "alice")));
    assertDenied(() -> lookup(null, ref("users", "alice")));
  }

  @Test
  void queryIsAuthorizedWhenItsFiltersKeepToTheRules() throws Exception {
    PropertyPath owner = PropertyPath.createFromAmbiguousPathString("owner");
    // The filter pins owner to the caller's uid, so every post it could list satisfies the rule.
    query(
        jwt("alice", true),
        PropertyValueCondition.create(Condition.Op.EQ, owner, Value.createString("alice")));
    // One collector call, naming the single field path owner that the rule reads.
    assertEquals(ImmutableList.of(ImmutableList.of(ImmutableList.of("owner"))), fieldAccesses);
    // A filter on another owner cannot prove the rule for every result.
    assertDenied(
        () ->
            query(
                jwt("alice", true),
                PropertyValueCondition.create(Condition.Op.EQ, owner, Value.createString("bob"))));
    // With no filter any post could be listed, so the query is denied.
    assertDenied(() -> query(jwt("alice", true), null));
  }

  @Test
  void commitIsAuthorizedByTheNewDocumentAndTheWritersProfile() throws Exception {
    // Carol is the owner, has a profile and is visible; email_verified plays no part in create.
    createPost(jwt("carol", false), "c", "carol");
    // The owner differs from the caller.
    assertDenied(() -> createPost(jwt("carol", false), "c", "alice"));
    // Alice's profile exists but is not visible.
    assertDenied(() -> createPost(jwt("alice", true), "a", "alice"));
    // Dave has no profile, so exists fails.
    assertDenied(() -> createPost(jwt("dave", true), "d", "dave"));
  }

  @Test
  void missingRulesetDeniesAndOtherRuleServiceFailuresAreInternal() {
    Lookup lookup = Lookup.builder().keys(ImmutableList.of(ref("users", "carol"))).build();
    // NOT_FOUND from the rule service is expected as PERMISSION_DENIED and UNAVAILABLE as
    // INTERNAL_ERROR; only the first step of a lookup check is called here.
    for (Codes.Code code : ImmutableList.of(Codes.Code.NOT_FOUND, Codes.Code.UNAVAILABLE)) {
      RuleClient client =
          request -> {
            throw new RpcException(Status.createCanonicalError(code));
          };
      DatastoreException e =
          assertThrows(
              DatastoreException.class,
              () -> authorizer(client).checkAccess(context(null), lookup));
      assertEquals(
          code == Codes.Code.NOT_FOUND ? ErrorCode.PERMISSION_DENIED : ErrorCode.INTERNAL_ERROR,
          e.getErrorCode());
    }
  }

  /** Stats kept in memory. */
  private static final class Stats extends GenericStats implements RulesStats {
    /**
     * Registers one table per stat category type; each stat overload below hands out the entry for
     * its category from the matching table.
     */
    private final GenericStats.Stats<Summing, SummingStat> summing =
        register(Summing.class, summingBuilder);
    private final GenericStats.Stats<Label, LabelStat> labels = register(Label.class, labelBuilder);
    private final GenericStats.Stats<Phase, TimelineStat> phases =
        register(Phase.class, durationBuilder(SYSTEM_TIMING));
    private final GenericStats.Stats<KeyedMulti, KeyedMultiStat> keyed =
        register(KeyedMulti.class, keyedMultiBuilder);

    Stats() {
      // Category type mismatches go to a reporter that does nothing.
      super(CategoryTypeMismatchReporter.NOP);
    }

    @Override
    public SummingStat stat(Summing category) {
      return summing.stat(category);
    }

    @Override
    public LabelStat stat(Label category) {
      return labels.stat(category);
    }

    @Override
    public TimelineStat stat(Phase category) {
      return phases.stat(category);
    }

    @Override
    public KeyedMultiStat stat(KeyedMulti category) {
      return keyed.stat(category);
    }
  }
}
