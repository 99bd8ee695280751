/*
 * Runs compiled security rules on lookups, queries and commits for callers that are not admin, and
 * builds rule coverage data as it goes. Each check returns early for admin auth, and lookups and
 * commits also return early when they have no keys or mutations. Otherwise the check builds a
 * RulesRequestContext from the database, request time, transaction and JWT, then runs inside
 * withVerboseErrors. That method gives the check a fresh EmulatorRuleClient wrapped in a
 * SinglePhaseRulesAuthorizer, and afterwards adds the client's permission traces to the shared
 * tracker. ruleCoverageReport reads that tracker, so coverage grows with every check made on one
 * instance. Metadata operations and batch writes skip rules and accept admin auth only.
 */
package com.google.cloud.datastore.emulator.impl.rules;

import com.google.apphosting.datastore.DatastoreV3Pb;
import com.google.cloud.datastore.core.auth.rules.DatastoreRuleContextBuilder;
import com.google.cloud.datastore.core.auth.rules.DebugFunction;
import com.google.cloud.datastore.core.auth.rules.EntityToExpressionValueConverter;
import com.google.cloud.datastore.core.auth.rules.FirebaseRulesAuthorizerOptions;
import com.google.cloud.datastore.core.auth.rules.LookupsToAuthorize;
import com.google.cloud.datastore.core.auth.rules.PerEntityRulesAuthorizers;
import com.google.cloud.datastore.core.auth.rules.RulesAccessCollector;
import com.google.cloud.datastore.core.auth.rules.RulesAuthorizer;
import com.google.cloud.datastore.core.auth.rules.RulesRequestContext;
import com.google.cloud.datastore.core.auth.rules.RulesStats;
import com.google.cloud.datastore.core.auth.rules.SinglePhaseRulesAuthorizer;
import com.google.cloud.datastore.core.exception.DatastoreException;
import com.google.cloud.datastore.core.rep.DatabaseRef;
import com.google.cloud.datastore.core.rep.Entity;
import com.google.cloud.datastore.core.rep.EntityRef;
import com.google.cloud.datastore.core.rep.Lookup;
import com.google.cloud.datastore.core.rep.Mutation;
import com.google.cloud.datastore.core.rep.Query;
import com.google.cloud.datastore.core.rep.Write;
import com.google.cloud.datastore.core.stats.GenericStats;
import com.google.cloud.datastore.core.util.DatastoreConsumer;
import com.google.cloud.datastore.emulator.impl.context.EmulatorAuthorization;
import com.google.cloud.datastore.emulator.impl.context.FirestoreEmulatorRequestContext;
import com.google.cloud.datastore.emulator.impl.storage.FirestoreEmulatorLookupHandler;
import com.google.cloud.datastore.emulator.impl.storage.LocalEntityStore;
import com.google.cloud.datastore.emulator.impl.util.EmulatorRequestsListener;
import com.google.cloud.datastore.emulator.impl.util.FirestoreEmulatorConverters;
import com.google.common.base.Ticker;
import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.firebase.firebear.client.JwtToken;
import com.google.firebase.rules.runtime.evaluators.RuleClient;
import com.google.firebase.rules.runtime.tracking.PermissionTrace;
import com.google.firebase.rules.runtime.tracking.RuleExpressionTracker;
import com.google.firebase.rules.runtime.v1.RulesetAst;
import com.google.firebase.rules.v1.Source;
import com.google.firestore.emulator.v1.ExpressionReport;
import com.google.firestore.emulator.v1.RuleCoverageReport;
import com.google.storage.onestore.v3.OnestoreEntity;

import java.time.Instant;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

/**
 * This class is responsible for running the firestore rules on lookup, query, and commit for
 * non-admin requests. It also collects and generates rule coverage reports.
 */
public final class EmulatorRulesAuthorizer {
  /**
   * A single shared instance, so every rejected metadata request throws this same exception
   * object.
   */
  private static final DatastoreException METADATA_QUERY_REQUIRE_ADMIN_ERROR =
      DatastoreException.builder()
          .errorCode(DatastoreV3Pb.Error.ErrorCode.PERMISSION_DENIED)
          .message("Metadata operations require admin authentication.")
          .build();

  private static final DatastoreException BATCH_WRITE_REQUIRE_ADMIN_ERROR =
      DatastoreException.builder()
          .errorCode(DatastoreV3Pb.Error.ErrorCode.PERMISSION_DENIED)
          .message("Batch writes require admin authentication.")
          .build();

  /**
   * Passed into each SinglePhaseRulesAuthorizer built by rulesAuthorizer.
   */
  private final String releaseId;
  private final FirestoreEmulatorConverters converters;

  /**
   * Evaluated by the fresh rule client of every check, and also used to lay out the coverage
   * report.
   */
  private final RulesetAst rulesetAst;
  private final Source rules;
  /**
   * Shared by all checks on this instance. withVerboseErrors adds traces to it in a finally block,
   * so denied and failed checks count toward coverage too.
   */
  private final RuleExpressionTracker<ExpressionReport> tracker =
      new RuleExpressionTracker<>(RuleCoverageNodeBuilder.INSTANCE);

  /**
   * May be null; it is handed as-is to every EmulatorRuleClient.
   */
  @Nullable private final EmulatorRequestsListener requestsListener;

  public EmulatorRulesAuthorizer(
      String releaseId,
      RulesetAst rulesetAst,
      FirestoreEmulatorConverters converters,
      Source rules,
      @Nullable EmulatorRequestsListener requestsListener) {
    this.releaseId = releaseId;
    this.converters = converters;
    this.rulesetAst = rulesetAst;
    this.rules = rules;
    this.requestsListener = requestsListener;
  }

  public void checkCommit(
      FirestoreEmulatorRequestContext context,
      long transaction,
      Write write,
      LocalEntityStore.ReadView currentView,
      Map<EntityRef, Optional<Entity>> mutationResults)
      throws DatastoreException {
    // A commit without mutations needs no rule run. This guard also ensures findAny below always
    // finds a key, so the get() cannot fail.
    if (write.mutations().isEmpty()) {
      return;
    }
    if (isAdmin(context.auth())) {
      return;
    }

    // When auth is absent the JWT is null, and the rules then see an unauthenticated request.
    @Nullable
    JwtToken jwt = context.auth().map(EmulatorAuthorization::jwt).orElse(null);

    // Pick an arbitrary key in the commit request and evaluate all the mutations in the
    // context of its database.
    @SuppressWarnings("EmptyOptional")
    OnestoreEntity.Reference arbitraryKey =
        write.mutations().stream().map(Mutation::key).findAny().get();
    DatabaseRef dbRef =
        DatabaseRef.createForApp(arbitraryKey.getApp(), arbitraryKey.getDatabaseId());

    RulesRequestContext fakeRequestContext =
        makeRulesContext(dbRef, context.requestTime(), transaction, jwt);

    withVerboseErrors(
        client -> {
          // Rules run first for the write as a whole, which yields a per-entity authorizer that is
          // then applied to each mutated entity.
          PerEntityRulesAuthorizers.PerEntityWriteAuthorizer perEntityWriteAuthorizer =
              rulesAuthorizer(client).checkCommit(fakeRequestContext, write);

          // Gives the new state of every written key, with deletes as null. The whole map is also
          // passed as the last argument to each checkAccess call.
          Map<EntityRef, Entity> mutatedEntities = mangleMutations(mutationResults);
          // Lookups read currentView, so lookup(key) gives the entity as the view holds it, while
          // mutatedEntities holds the value being written.
          RulesAuthorizer.LookupHandler lookupHandler =
              new FirestoreEmulatorLookupHandler(converters, currentView);

          // Keys come from a map, so each distinct key is checked once.
          for (EntityRef key : mutatedEntities.keySet()) {
            perEntityWriteAuthorizer.checkAccess(
                lookupHandler, lookupHandler.lookup(key), mutatedEntities.get(key), mutatedEntities);
          }
        });
  }

  public void checkLookup(
      FirestoreEmulatorRequestContext context,
      @Nullable Long transaction,
      ImmutableSet<EntityRef> keysToLookup,
      LocalEntityStore.ReadView currentView)
      throws DatastoreException {
    // An empty key set returns without running rules. It also makes findAny below non-empty.
    if (keysToLookup.isEmpty()) {
      return;
    }
    if (isAdmin(context.auth())) {
      return;
    }

    @Nullable
    JwtToken jwt = context.auth().map(EmulatorAuthorization::jwt).orElse(null);

    // See note in checkCommit(). Use the arbitrary key to extract the DatabaseRef.
    @SuppressWarnings("EmptyOptional")
    EntityRef arbitraryKey = keysToLookup.stream().findAny().get();
    // Unlike a commit, which builds the DatabaseRef from the key's app and database id, a lookup
    // reads it from the key's partition.
    DatabaseRef dbRef = arbitraryKey.partitionRef().databaseRef();

    RulesRequestContext fakeRequestContext =
        makeRulesContext(dbRef, context.requestTime(), transaction, jwt);

    withVerboseErrors(
        client -> {
          // The lookup as a whole is authorized first, and the per-key authorizer it returns is
          // then applied to each requested key together with its stored entity.
          PerEntityRulesAuthorizers.PerEntityReadAuthorizer perEntityReadAuthorizer =
              rulesAuthorizer(client)
                  .checkAccess(fakeRequestContext, Lookup.builder().keys(keysToLookup).build());

          RulesAuthorizer.LookupHandler lookupHandler =
              new FirestoreEmulatorLookupHandler(converters, currentView);
          for (EntityRef key : keysToLookup) {
            perEntityReadAuthorizer.checkAccess(lookupHandler, lookupHandler.lookup(key));
          }
        });
  }

  public void checkQuery(
      FirestoreEmulatorRequestContext context, Query query, LocalEntityStore.ReadView currentView)
      throws DatastoreException {
    // There is no empty-input shortcut here, so every query from a non-admin caller runs through
    // the rules.
    if (isAdmin(context.auth())) {
      return;
    }

    @Nullable
    JwtToken jwt = context.auth().map(EmulatorAuthorization::jwt).orElse(null);

    // Unlike lookups and commits, the database comes from the request context and no transaction
    // handle is passed.
    RulesRequestContext fakeRequestContext =
        makeRulesContext(context.databaseRef(), context.requestTime(), null, jwt);
    RulesAuthorizer.LookupHandler lookupHandler =
        new FirestoreEmulatorLookupHandler(converters, currentView);

    // The query is first converted to disjunctive normal form. The lookup handler lets the rules
    // read stored documents from currentView.
    withVerboseErrors(
        client ->
            rulesAuthorizer(client)
                .checkAccess(
                    fakeRequestContext, converters.toDisjunctiveNormalForm(query), lookupHandler));
  }

  /**
   * Change the return type of Map<Entity> into something that we can feed into checkCommit. When an
   * entity is deleted, it should be EntityRef mapped to a null value instead of using
   * Optional.empty().
   */
  private Map<EntityRef, Entity> mangleMutations(
      Map<EntityRef, Optional<Entity>> mutationResults) {
    // A HashMap is used because it accepts the null values that stand for deletes.
    Map<EntityRef, Entity> mangled = new HashMap<>();
    for (Map.Entry<EntityRef, Optional<Entity>> entry : mutationResults.entrySet()) {
      // deleted entities: value null
      // updated entities: value set
      mangled.put(entry.getKey(), entry.getValue().orElse(null));
    }
    return mangled;
  }

  /** Metadata operations always require admin credential, regardless of rules. */
  public void checkMetadataOperation(FirestoreEmulatorRequestContext context)
      throws DatastoreException {
    if (isAdmin(context.auth())) {
      return;
    }
    throw METADATA_QUERY_REQUIRE_ADMIN_ERROR;
  }

  /** Batch writes always require admin credential, regardless of rules. */
  public void checkBatchWrite(FirestoreEmulatorRequestContext context) throws DatastoreException {
    if (isAdmin(context.auth())) {
      return;
    }
    throw BATCH_WRITE_REQUIRE_ADMIN_ERROR;
  }

  /**
   * Absent auth counts as not admin, so unauthenticated requests are checked against the rules.
   */
  private static boolean isAdmin(Optional<EmulatorAuthorization> auth) {
    return auth.isPresent() && auth.get().kind().equals(EmulatorAuthorization.Kind.ADMIN);
  }

  private static RulesRequestContext makeRulesContext(
      DatabaseRef dbRef,
      Instant timestamp,
      @Nullable Long transaction,
      @Nullable JwtToken jwt) {

    // Each call creates its own stats object and access collector, so none of that state is shared
    // between checks.
    return RulesRequestContext.builder()
        .databaseRef(dbRef)
        // TODO: Supply real values.
        .httpRequestHeaders(ImmutableMap.of())
        // TODO: Supply a collector to determine which Firestore
        // documents have or have not been accessed.
        .rulesAccessCollector(new FakeRulesAccessCollector())
        .jwtToken(jwt)
        .startTime(timestamp)
        .stats(new EmulatorRulesStats())
        .transactionHandle(transaction)
        .build();
  }

  private RulesAuthorizer rulesAuthorizer(RuleClient ruleClient) {
    // A new authorizer is built for each check around the given client, using default options, the
    // system ticker and this instance's release id.
    return new SinglePhaseRulesAuthorizer(
        FirebaseRulesAuthorizerOptions.builder().build(),
        ruleClient,
        Ticker.systemTicker(),
        new EntityToExpressionValueConverter(),
        releaseId) {
      @Override
      protected DatastoreRuleContextBuilder makeRulesContext(RulesRequestContext requestContext) {
        DatastoreRuleContextBuilder builder = super.makeRulesContext(requestContext);
        builder.supplyFunction(DebugFunction.STDOUT);
        return builder;
      }
    };
  }

  /**
   * Runs the check against a fresh rule client, turning permission-denied errors into verbose
   * ones and adding the collected permission traces to 'tracker'.
   */
  private void withVerboseErrors(DatastoreConsumer<RuleClient> check) throws DatastoreException {
    // A new client for each check means permissionTraces() holds only the traces from this check.
    EmulatorRuleClient client = new EmulatorRuleClient(rulesetAst, requestsListener);
    try {
      check.accept(client);
    } catch (DatastoreException e) {
      // Only PERMISSION_DENIED is rewritten into a verbose error; any other error code is rethrown
      // unchanged.
      throw (e.getErrorCode() != DatastoreV3Pb.Error.ErrorCode.PERMISSION_DENIED)
          ? e // Other exceptions are passed through.
          : verboseError(e, client.permissionTraces());
    } finally {
      // This runs in finally, so traces are recorded whether the check passes, is denied or fails
      // some other way.
      tracker.addResultsFrom(client.permissionTraces());
    }
  }

  @SuppressWarnings("JdkObsolete")
  private static DatastoreException verboseError(
      DatastoreException cause, Collection<PermissionTrace> traces) {
    // Synthesize the following information for each permission trace:
    //  1. The error information (i.e., boolean false or an error string).
    //  2. The permission method.
    //  3. The line number of the allow statement.
    String statementsEvaluated =
        traces.stream()
            .map(
                (trace) ->
                    String.format(
                        "%s for '%s' @ L%d",
                        trace.error().orElse("false"),
                        trace.method(),
                        trace.permissionBody().getSourcePosition().getLine()))
            .collect(Collectors.joining(", ", "\n" /* prefix */, "" /* suffix */));

    // With no traces the joined string would be only the "\n" prefix, so a fixed message is used
    // instead.
    String message = traces.isEmpty() ? "No matching allow statements" : statementsEvaluated;
    // The new exception keeps the original error code and takes the original's cause, not the
    // original exception itself.
    return DatastoreException.builder()
        .errorCode(cause.getErrorCode())
        .message(message)
        .cause(cause.getCause())
        .build();
  }

  /**
   * Covers every check made since this authorizer was built, because the tracker is never reset.
   */
  public RuleCoverageReport ruleCoverageReport() {
    ImmutableCollection<ExpressionReport> children = tracker.expressionReports(rulesetAst);
    return RuleCoverageReport.newBuilder().setRules(rules).addAllReport(children).build();
  }

  /**
   * Package-private; EmulatorCompilationResult.rulesetAst reads it through this accessor.
   */
  RulesetAst rulesetAst() {
    return rulesetAst;
  }

  // TODO: Implement a real collector of accessed FireStore documents.
  private static final class FakeRulesAccessCollector implements RulesAccessCollector {

    @Override
    public void clear() {}

    @Override
    public void registerLookup(LookupsToAuthorize.Lookup lookup) {}

    @Override
    public void registerLookup(LookupsToAuthorize.Lookup lookup, long durationInMicros,
        boolean success) {}

    @Override
    public void registerFieldAccesses(Collection<List<String>> fields) {}

    @Override
    public RulesAccessCollector setReleaseName(String name) {
      return this;
    }

    @Override
    public RulesAccessCollector setRulesetName(String name) {
      return this;
    }
  }

  /**
   * Registers one stats table for each RulesStats category type, and each stat overload forwards
   * to the table for its category type.
   */
  private static final class EmulatorRulesStats extends GenericStats implements RulesStats {
    private final Stats<RulesStats.Summing, SummingStat> summingStats =
        register(RulesStats.Summing.class, summingBuilder);
    private final Stats<RulesStats.Label, LabelStat> labelStats =
        register(RulesStats.Label.class, labelBuilder);
    private final Stats<RulesStats.Phase, TimelineStat> phaseStats =
        register(RulesStats.Phase.class, durationBuilder(SYSTEM_TIMING));
    private final Stats<RulesStats.KeyedMulti, KeyedMultiStat> keyedMultiStats =
        register(RulesStats.KeyedMulti.class, keyedMultiBuilder);

    EmulatorRulesStats() {
      // Passes the NOP mismatch reporter to GenericStats.
      super(CategoryTypeMismatchReporter.NOP);
    }

    @Override
    public SummingStat stat(Summing category) {
      return summingStats.stat(category);
    }

    @Override
    public LabelStat stat(Label category) {
      return labelStats.stat(category);
    }

    @Override
    public TimelineStat stat(Phase category) {
      return phaseStats.stat(category);
    }

    @Override
    public KeyedMultiStat stat(KeyedMulti category) {
      return keyedMultiStats.stat(category);
    }
  }
}
