/*
 * Authorizes datastore lookups, queries and commits by evaluating a security ruleset fetched for
 * the request's project and a fixed release id. Every public entry first obtains an evaluator
 * through getEvaluator, so a missing ruleset or RPC failure rejects the request before any rule
 * runs. Lookups and commits return per-entity authorizers that keep an immutable map of requested
 * keys and evaluate a GET or write rule as each entity is presented. Queries are checked at once:
 * the query becomes one rule context per constraint and a LIST rule is evaluated for each. All
 * evaluations go through evaluate, which records stats and turns a denial or evaluation failure
 * into permission denied.
 */
package com.google.cloud.datastore.core.auth.rules;

import com.google.cloud.datastore.core.appengv3.converter.AppEngV3ResourceRefToRepConverter;
import com.google.cloud.datastore.core.exception.DatastoreException;
import com.google.cloud.datastore.core.exception.DatastoreExceptionHelper;
import com.google.cloud.datastore.core.names.Names;
import com.google.cloud.datastore.core.rep.Direction;
import com.google.cloud.datastore.core.rep.Entity;
import com.google.cloud.datastore.core.rep.EntityRef;
import com.google.cloud.datastore.core.rep.Lookup;
import com.google.cloud.datastore.core.rep.Mutation;
import com.google.cloud.datastore.core.rep.PartitionRef;
import com.google.cloud.datastore.core.rep.PropertyMask;
import com.google.cloud.datastore.core.rep.PropertyPath;
import com.google.cloud.datastore.core.rep.PropertyPathWithDirection;
import com.google.cloud.datastore.core.rep.Query;
import com.google.cloud.datastore.core.rep.ReadResult;
import com.google.cloud.datastore.core.rep.ReservedName;
import com.google.cloud.datastore.core.rep.Write;
import com.google.cloud.datastore.core.stats.GenericStats;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.base.Ticker;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.google.firebase.rules.lang.type.Method;
import com.google.firebase.rules.runtime.evaluators.AuthRuleEvaluator;
import com.google.firebase.rules.runtime.evaluators.RuleClient;
import com.google.firebase.rules.runtime.utils.ExpressionValueUtils;
import com.google.firebase.rules.runtime.utils.PathUtils;
import com.google.firebase.rules.runtime.v1.ExpressionListValue;
import com.google.firebase.rules.runtime.v1.ExpressionMapValue;
import com.google.firebase.rules.runtime.v1.ExpressionPathValue;
import com.google.firebase.rules.runtime.v1.ExpressionValue;
import com.google.firebase.rules.runtime.v1.RulesetAst;
import com.google.firebase.rules.runtime.v1.Undefined;
import com.google.net.rpc3.RpcException;
import com.google.net.util.error.Codes;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

/**
 * RulesAuthorizer with single evaluation phase.
 */
public class SinglePhaseRulesAuthorizer implements RulesAuthorizer {

  /**
   * Prebuilt expression value that carries the Undefined marker, built once and visible to the
   * rest of the package.
   */
  static final ExpressionValue EXPECTED_UNDEFINED = ExpressionValue.newBuilder()
      .setUndefined(Undefined.getDefaultInstance()).build();

  /**
   * Map key under which a query constraint's resource constraint is placed in the synthetic
   * resource built by toContextAndResource.
   */
  static final String USER_DEFINED_DATA_FIELD = "data";

  static final String RESOURCE_ID_FIELD = "id";

  private final QueryToResourceConverter queryToResourceConverter;
  private final FirebaseRulesAuthorizerOptions firebaseRulesAuthorizerOptions;
  private final RuleClient ruleClient;
  private final Ticker ticker;
  private final EntityToExpressionValueConverter entityToExpressionValueConverter;
  /**
   * Release id that getEvaluator pairs with the request's project id to choose the ruleset.
   */
  private final String defaultReleaseId;

  protected SinglePhaseRulesAuthorizer(
      FirebaseRulesAuthorizerOptions firebaseRulesAuthorizerOptions,
      RuleClient ruleClient,
      Ticker ticker,
      EntityToExpressionValueConverter entityToExpressionValueConverter,
      String defaultReleaseId) {
    this.firebaseRulesAuthorizerOptions = firebaseRulesAuthorizerOptions;
    this.ruleClient = ruleClient;
    this.ticker = ticker;
    this.entityToExpressionValueConverter = entityToExpressionValueConverter;
    this.defaultReleaseId = defaultReleaseId;
    // Built from the same entity converter as the rule contexts, so query constraints and entity
    // resources are converted to expression values in the same way.
    this.queryToResourceConverter = new QueryToResourceConverter(entityToExpressionValueConverter);
  }

  @Override
  public PerEntityRulesAuthorizers.PerEntityReadAuthorizer checkAccess(
      RulesRequestContext requestContext, Lookup lookup) throws DatastoreException {
    // The evaluator is fetched up front, so a missing ruleset denies the whole lookup before any
    // entity is read.
    AuthRuleEvaluator evaluator = getEvaluator(requestContext);
    // Every requested key starts as AUTHORIZATION_UNKNOWN; GetAuthorizer uses this map both to
    // reject keys that were never requested and to skip keys already AUTHORIZED.
    ImmutableMap<EntityRef, RequestAuthorizationResponse> authorizationStates =
        Maps.toMap(lookup.keys(), k -> RequestAuthorizationResponse.AUTHORIZATION_UNKNOWN);
    return new GetAuthorizer(requestContext, lookup, evaluator, authorizationStates);
  }

  @Override
  public void checkAccess(
      RulesRequestContext requestContext,
      Query internalQuery,
      RulesAuthorizer.LookupHandler lookupHandler)
      throws DatastoreException {
    // The ruleset version is passed on because buildMatchPath decides from it whether a deep query
    // gets a glob path or is denied.
    AuthRuleEvaluator evaluator = getEvaluator(requestContext);
    ImmutableList<RuleContextBuilderAndResource> resourcesToAuthorize =
        constructQueryResources(requestContext, internalQuery, evaluator.getRulesetAst().getVersion());
    // Each constraint is evaluated in order, and the first denial throws, so the query passes only
    // if every constraint's LIST rule permits it.
    checkQueryResources(requestContext, lookupHandler, resourcesToAuthorize, evaluator);
  }

  @Override
  public void checkWrite(RulesRequestContext requestContext, Write write)
      throws DatastoreException {
    // Direct writes are always denied here; write authorization is offered only through
    // checkCommit.
    throw DatastoreExceptionHelper.permissionDenied();
  }

  @Override
  public PerEntityRulesAuthorizers.PerEntityWriteAuthorizer checkCommit(
      RulesRequestContext requestContext, Write write) throws DatastoreException {
    // A commit outside a transaction is denied before the evaluator is even fetched.
    if (requestContext.transactionHandle() == null) {
      throw DatastoreExceptionHelper.permissionDenied();
    }

    AuthRuleEvaluator evaluator = getEvaluator(requestContext);
    // Builds one CommitAuthorizationInfo per mutation, keyed by the mutation's converted entity
    // key.
    ImmutableMap<EntityRef, CommitAuthorizationInfo> authorizationStates =
        prepareCommitCheck(write);
    return new CommitAuthorizerImpl(requestContext, evaluator, authorizationStates);
  }

  /**
   * Turns a query into the resources (possibly collections) to be authorized, one per query
   * constraint.
   */
  final ImmutableList<RuleContextBuilderAndResource> constructQueryResources(
      RulesRequestContext requestContext, Query internalQuery, RulesetAst.Version rulesVersion)
      throws DatastoreException {
    // Reserved kinds are refused outright, with no rule evaluation.
    if (internalQuery.kind() != null && Names.isNameReserved(internalQuery.kind())) {
      throw DatastoreExceptionHelper.permissionDenied();
    }

    ImmutableList.Builder<RuleContextBuilderAndResource> contextAndResources = ImmutableList.builder();
    // If the converter yields no constraints, the list is empty and checkQueryResources evaluates
    // no LIST rule.
    Iterable<QueryToResourceConverter.QueryConstraint> constraints = queryToResourceConverter.convert(internalQuery);
    for (QueryToResourceConverter.QueryConstraint queryConstraint : constraints) {
      contextAndResources.add(
          toContextAndResource(requestContext, internalQuery, queryConstraint, rulesVersion));
    }
    return contextAndResources.build();
  }

  private static ImmutableMap<EntityRef, CommitAuthorizationInfo> prepareCommitCheck(Write write) {
    // ImmutableMap.toImmutableMap throws IllegalArgumentException on a repeated key, so two
    // mutations that convert to an equal EntityRef make this call fail.
    return write.mutations().stream()
        .collect(
            ImmutableMap.toImmutableMap(
                m -> AppEngV3ResourceRefToRepConverter.convertValidEntityRef(m.key(), null, null),
                mutation ->
                    new CommitAuthorizationInfo(
                        RequestAuthorizationResponse.AUTHORIZATION_UNKNOWN, mutation)));
  }

  /**
   * Creates one LookupManager per query, shared by the evaluations of all of that query's
   * constraints.
   */
  final void checkQueryResources(
      RulesRequestContext requestContext,
      RulesAuthorizer.LookupHandler lookupHandler,
      ImmutableList<RuleContextBuilderAndResource> resourcesToAuthorize,
      AuthRuleEvaluator evaluator)
      throws DatastoreException {

    LookupManager lookupManager = makeLookupManager(requestContext);
    for (RuleContextBuilderAndResource contextBuilder : resourcesToAuthorize) {
      checkQueryResource(
          contextBuilder, requestContext, evaluator, lookupManager, lookupHandler);
    }
  }

  private static void checkQueryResource(
      RuleContextBuilderAndResource contextBuilderAndResource,
      RulesRequestContext requestContext,
      AuthRuleEvaluator evaluator,
      LookupManager lookupManager,
      RulesAuthorizer.LookupHandler lookupHandler)
      throws DatastoreException {

    // A null path marks an eager entry: the synthetic constraint resource is supplied directly.
    // Otherwise the key path is handed to the lookup manager in place of a resource.
    if (contextBuilderAndResource.resourcePath == null) {
      lookupManager.addDynamicLookupFunctionsAndVariables(
          lookupHandler, contextBuilderAndResource.datastoreRuleContextBuilder);
      contextBuilderAndResource.datastoreRuleContextBuilder.supplyResource(
          contextBuilderAndResource.resource);
    } else {
      lookupManager.addDynamicLookupFunctionsAndVariables(
          lookupHandler,
          contextBuilderAndResource.datastoreRuleContextBuilder,
          contextBuilderAndResource.resourcePath);
    }

    // Queries are always evaluated as the LIST action, and the outcome is recorded under
    // QUERY_EVALUATION_OUTCOME with the LIST method.
    AuthRuleEvaluator.RuleContext context =
        contextBuilderAndResource.datastoreRuleContextBuilder.build(Constants.ActionIds.LIST);
    evaluate(
        requestContext,
        evaluator,
        context,
        result ->
            requestContext.stats().stat(RulesStats.Label.QUERY_EVALUATION_OUTCOME)
                .set(RulesStats.RulesEvaluationResult.builder().method(Method.StandardMethods.LIST).result(result).build()));
  }

  /**
   * Builds the rule context for one constraint: the transaction, the in-transaction flag, the
   * requested fields and a map describing the query. A constraint whose key is a concrete path
   * targets that key and defers the resource. Any other constraint targets a match path derived
   * from ancestor and kind and carries a synthetic resource.
   */
  private RuleContextBuilderAndResource toContextAndResource(
      RulesRequestContext requestContext,
      Query internalQuery,
      QueryToResourceConverter.QueryConstraint queryConstraint,
      RulesetAst.Version rulesVersion)
      throws DatastoreException {
    DatastoreRuleContextBuilder requestBuilder =
        makeRulesContext(requestContext).supplyTransaction(requestContext.transactionHandle());

    ExpressionValue fields;
    // With a full property mask, the requested fields come from the projection, where empty means
    // the whole entity. Otherwise they come from the mask itself.
    if (internalQuery.propertyMask().equals(PropertyMask.FULL)) {
      fields = propertyPathListToExpressionValue(internalQuery.projection());
    } else {
      fields = PropertyMaskHelper.convertPropertyMaskToExpressionValue(internalQuery.propertyMask());
    }

    requestBuilder
        .supplyRequestField(
            Constants.RequestFields.IN_TRANSACTION,
            ExpressionValueUtils.createValue(requestContext.transactionHandle() != null))
        .supplyRequestField(Constants.RequestFields.FIELDS, fields);
    requestBuilder.supplyRequestField(Constants.RequestFields.QUERY, queryToExpression(internalQuery));

    ExpressionValue keyConstraint = queryConstraint.keyConstraint();
    // A key constraint that is a single path pins the query to one key, so the rule path is that
    // key and the resource is left to lazy lookup.
    if (keyConstraint != null && ExpressionValueUtils.isPath(keyConstraint)) {
      requestBuilder.path(keyConstraint.getPathValue());
      return RuleContextBuilderAndResource.lazy(requestBuilder, keyConstraint.getPathValue());
    }

    requestBuilder.path(buildMatchPath(requestContext, internalQuery, rulesVersion));
    // Field-access tracking is enabled only on this branch, where the resource is synthetic rather
    // than a real entity.
    requestBuilder.trackFieldAccesses();
    // For a non-path key constraint K and resource constraint C, the resource becomes {NAME
    // reserved name: K, "data": C}. Without a key constraint it is just {"data": C}.
    Map<String, ExpressionValue> fieldsMap = new HashMap<>();
    if (keyConstraint != null) {
      fieldsMap.put(ReservedName.NAME.asString(), keyConstraint);
    }
    fieldsMap.put(USER_DEFINED_DATA_FIELD, queryConstraint.resourceConstraint());
    ExpressionValue resource = ExpressionValueUtils.createValue(fieldsMap);

    return RuleContextBuilderAndResource.eager(requestBuilder, resource);
  }

  /**
   * Builds the rule match path for a query that is not pinned to a key. The path starts from the
   * ancestor's reference path, or from an empty reference in the request database and query
   * namespace. A non-shallow query adds a glob, then the kind segment and a capture are appended.
   * Example: a shallow query of kind "Task" with no ancestor yields the partition root, then
   * "Task", then a capture.
   */
  private static ExpressionPathValue buildMatchPath(
      RulesRequestContext requestContext, Query internalQuery, RulesetAst.Version rulesVersion)
      throws DatastoreException {
    EntityRef ancestorRef =
        internalQuery.ancestor() != null
            ? internalQuery.ancestor()
            : EntityRef.createEmpty(
                PartitionRef.create(requestContext.databaseRef(), internalQuery.scope().namespace()));
    PathUtils.Builder pathBuilder = ContextUtil.makeReferencePath(ancestorRef);

    // Deep queries under non-FIRESTORE semantics are denied. Under FIRESTORE semantics with a
    // ruleset older than version 2, the path ends right after the glob, with no kind or capture.
    if (!internalQuery.isShallow()) {
      if (!internalQuery.semantics().equals(Query.Semantics.FIRESTORE)
          || !rulesVersion.equals(RulesetAst.Version.VERSION_2)) {
        // Cannot do deep query on old semantics `kind` query.
        // Note that deep query is supported on kind query for rules_version = '2' on Firebase
        if (internalQuery.semantics().equals(Query.Semantics.FIRESTORE)) {
          return pathBuilder.appendGlob().build();
        } else {
          throw DatastoreExceptionHelper.permissionDenied();
        }
      } else {
        pathBuilder.appendGlob();
      }
    }

    // A kindless query gets two captures, one for the kind position and one for the id.
    if (!Strings.isNullOrEmpty(internalQuery.kind())) {
      pathBuilder.appendSegment(internalQuery.kind()).appendCapture();
    } else {
      pathBuilder.appendCapture().appendCapture();
    }

    return pathBuilder.build();
  }

  /**
   * Converts the projection into a list of path expressions; an empty projection stands for the
   * whole entity and becomes NULL.
   */
  private ExpressionValue propertyPathListToExpressionValue(
      ImmutableList<PropertyPath> propertyPaths) {
    if (propertyPaths.isEmpty()) {
      // An empty projection means the whole entity, which maps to a null expression value
      return ExpressionValueUtils.NULL;
    }
    ExpressionListValue.Builder listBuilder = ExpressionListValue.newBuilder();
    for (PropertyPath propertyPath : propertyPaths) {
      listBuilder.addValues(PropertyPathToExpressionValue.INSTANCE.apply(propertyPath));
    }
    return ExpressionValueUtils.createValue(listBuilder.build());
  }

  /**
   * Describes the query to rules as a map. The ancestor goes under "parent" for shallow queries
   * and "ancestor" otherwise, and "distinct" is the negation of allowDuplicateResults. "groupBy"
   * maps each path string to true, and "orderBy" maps each path string to "ASC" or "DESC".
   * "allDescendants" is true only for non-shallow queries with FIRESTORE semantics.
   */
  private ExpressionValue queryToExpression(Query query) {
    final String ancestorPropertyName = query.isShallow() ? "parent" : "ancestor";
    return ExpressionValueUtils.createValue(
        ExpressionMapValue.newBuilder()
            .putFields(
                "distinct", ExpressionValueUtils.createValue(!query.allowDuplicateResults()))
            .putFields(
                "selectOnlyKeys", ExpressionValueUtils.createValue(query.selectOnlyKeys()))
            .putFields(
                "groupBy",
                ExpressionValueUtils.createValue(
                    query
                        .groupBy()
                        .stream()
                        .collect(
                            Collectors.toMap(
                                PropertyPathToExpressionValue.INSTANCE::asString,
                                path -> ExpressionValueUtils.createValue(true)))))
            .putFields("kind", ExpressionValueUtils.createValue(query.kind()))
            .putFields(
                ancestorPropertyName,
                query.ancestor() != null
                    ? ExpressionValueUtils.createValue(
                        ContextUtil.makeReferencePath(query.ancestor()).build())
                    : ExpressionValueUtils.NULL)
            .putFields(
                "orderBy",
                ExpressionValueUtils.createValue(
                    query
                        .orderBy()
                        .stream()
                        .collect(
                            Collectors.toMap(
                                (PropertyPathWithDirection pathAndDirection) ->
                                    PropertyPathToExpressionValue.INSTANCE.asString(
                                        pathAndDirection.propertyPath()),
                                pathAndDirection ->
                                    pathAndDirection.direction() == Direction.ASCENDING
                                        ? "ASC"
                                        : "DESC",
                                (direction1, direction2) -> direction1))))
            .putFields("limit", ExpressionValueUtils.createValue(query.limit()))
            .putFields("offset", ExpressionValueUtils.createValue(query.offset()))
            .putFields(
                "allDescendants",
                ExpressionValueUtils.createValue(
                    !query.isShallow() && query.semantics().equals(Query.Semantics.FIRESTORE)))
            .build());
  }

  /**
   * GET context for one key: the key as path, the request's transaction, and the lookup's property
   * mask as the requested fields.
   */
  final DatastoreRuleContextBuilder makeGetRuleContext(
      RulesRequestContext requestContext, PropertyMask propertyMask, EntityRef key) {
    return makeRulesContext(requestContext)
        .path(key)
        .supplyTransaction(requestContext.transactionHandle())
        .supplyRequestField(
            Constants.RequestFields.FIELDS,
            PropertyMaskHelper.convertPropertyMaskToExpressionValue(propertyMask));
  }

  final DatastoreRuleContextBuilder makeWriteContext(
      RulesRequestContext requestContext, CommitAuthorizationInfo authorizationInfo) {
    // For key-allocating mutations, rules see the key captured when the CommitAuthorizationInfo
    // was built, not a fresh conversion of the mutation's key.
    if (authorizationInfo.mutation.allocateKey()) {
      return makeWriteContext(requestContext, authorizationInfo.referenceBeforeAssignId, authorizationInfo.mutation);
    }
    return makeWriteContext(requestContext, authorizationInfo.mutation);
  }

  final DatastoreRuleContextBuilder makeWriteContext(
      RulesRequestContext requestContext, Mutation mutation) {
    // Converts the mutation's own key on each call.
    return makeWriteContext(
        requestContext,
        AppEngV3ResourceRefToRepConverter.convertValidEntityRef(mutation.key(), null, null),
        mutation);
  }

  /**
   * Builds a write context. TRANSFORMS lists the transformed property paths, or NULL when there is
   * no transformation. WRITE_FIELDS combines those paths with the write mask, and READ_FIELDS
   * comes from the read mask.
   */
  final DatastoreRuleContextBuilder makeWriteContext(
      RulesRequestContext requestContext, EntityRef key, Mutation mutation) {
    DatastoreRuleContextBuilder contextBuilder = makeRulesContext(requestContext).path(key);

    ExpressionValue modifiedFieldsList = ExpressionValueUtils.NULL;
    if (mutation.transformation() != null) {
      modifiedFieldsList = ExpressionValueUtils.transformList(
          mutation.transformation().propertyTransformations(),
          propertyTransformation ->
              PropertyPathToExpressionValue.INSTANCE.apply(propertyTransformation.propertyPath()));
    }
    // TRANSFORMS is supplied before the merge below, so it holds only the transformed paths.
    contextBuilder.supplyRequestField(Constants.RequestFields.TRANSFORMS, modifiedFieldsList);

    ExpressionValue maskPropertiesList =
        PropertyMaskHelper.convertPropertyMaskToExpressionValue(mutation.writePropertyMask());
    // Both as lists, transforms [a] and mask [b, c] give WRITE_FIELDS [a, b, c], transforms first.
    // If the mask yields no list, WRITE_FIELDS equals TRANSFORMS, which may be NULL.
    if (maskPropertiesList.hasListValue() && modifiedFieldsList.hasListValue()) {
      // We have to merge two of them.
      modifiedFieldsList =
          ExpressionValue.newBuilder()
              .setListValue(
                  ExpressionListValue.newBuilder(modifiedFieldsList.getListValue())
                      .addAllValues(maskPropertiesList.getListValue().getValuesList()))
              .build();
    } else if (maskPropertiesList.hasListValue()) {
      modifiedFieldsList = maskPropertiesList;
    }
    contextBuilder.supplyRequestField(Constants.RequestFields.WRITE_FIELDS, modifiedFieldsList);

    contextBuilder.supplyRequestField(
        Constants.RequestFields.READ_FIELDS,
        PropertyMaskHelper.convertPropertyMaskToExpressionValue(mutation.readPropertyMask()));

    // AUTO_ID is set only for INSERT and tells whether the key is to be allocated.
    if (mutation.op() == Mutation.Op.INSERT) {
      contextBuilder.supplyRequestField(
          Constants.RequestFields.AUTO_ID, ExpressionValueUtils.createValue(mutation.allocateKey()));
    }
    return contextBuilder;
  }

  /**
   * Blocks on the evaluator's future and maps the result. A permit records AUTHORIZED. A denial
   * records UNAUTHORIZED and throws permission denied. A failure inside evaluation records
   * EVALUATION_ERROR and throws permission denied with the cause.
   */
  private static void evaluate(
      RulesRequestContext requestContext,
      AuthRuleEvaluator evaluator,
      AuthRuleEvaluator.RuleContext ruleContext,
      Consumer<RequestAuthorizationResponse> reportStats)
      throws DatastoreException {
    try {
      AuthRuleEvaluator.RuleResult result = evaluator.evaluate(ruleContext).get();
      // Stats are recorded before the exception is thrown, so denied requests are still counted.
      if (!result.permit()) {
        requestContext.stats().stat(RulesStats.Label.RULE_EVALUATION_OUTCOME)
            .set(RulesStats.RuleEvaluationOutcome.RULES_SECOND_PHASE_DENIED);
        reportStats.accept(RequestAuthorizationResponse.UNAUTHORIZED);
        throw DatastoreExceptionHelper.permissionDenied();
      } else {
        requestContext.stats().stat(RulesStats.Label.RULE_EVALUATION_OUTCOME)
            .set(RulesStats.RuleEvaluationOutcome.RULES_SECOND_PHASE_ALLOWED);
        reportStats.accept(RequestAuthorizationResponse.AUTHORIZED);
      }
    } catch (InterruptedException e) {
      // Restores the interrupt flag before wrapping, so callers up the stack can still see the
      // interruption.
      Thread.currentThread().interrupt();
      throw new RuntimeException(e);
    } catch (ExecutionException e) {
      requestContext.stats().stat(RulesStats.Label.RULE_EVALUATION_OUTCOME)
          .set(RulesStats.RuleEvaluationOutcome.RULES_SECOND_PHASE_ERROR);
      reportStats.accept(RequestAuthorizationResponse.EVALUATION_ERROR);
      throw DatastoreExceptionHelper.permissionDenied(e.getCause());
    }
  }

  /**
   * Fetches the evaluator for the project's release. A null evaluator or a NOT_FOUND RPC status
   * becomes permission denied, and any other RPC failure becomes an internal error. On success,
   * the ruleset id is recorded in stats and the release and ruleset names in the access collector.
   */
  final AuthRuleEvaluator getEvaluator(RulesRequestContext requestContext)
      throws DatastoreException {
    AuthRuleEvaluator.AuthRuleEvaluatorRequest evaluatorRequest =
        AuthRuleEvaluator.AuthRuleEvaluatorRequest.release(requestContext.databaseRef().projectId(), defaultReleaseId);

    try {
      AuthRuleEvaluator evaluator = ruleClient.getEvaluator(evaluatorRequest);
      if (evaluator == null) {
        throw DatastoreExceptionHelper.permissionDenied();
      }
      requestContext
          .stats()
          .stat(RulesStats.Label.RULESET_ID)
          .set(rulesetNameToId(evaluator.getRulesetName()));
      requestContext
          .rulesAccessCollector()
          .setReleaseName(evaluatorRequest.releaseName())
          .setRulesetName(evaluator.getRulesetName());
      return evaluator;
    } catch (RpcException e) {
      if (e.getStatus().getCanonicalCode() == Codes.Code.NOT_FOUND) {
        throw DatastoreExceptionHelper.permissionDenied(e);
      }
      throw DatastoreExceptionHelper.internalError(e);
    }
  }

  /**
   * Returns the text after the last '/'. For "x/y/z", lastIndex is 3 and the result is "z". "/z"
   * (slash at 0) and "x/" (slash at the end) fail with IllegalArgumentException.
   */
  private static String rulesetNameToId(String rulesetName) {
    int lastIndex = rulesetName.lastIndexOf('/');
    Preconditions.checkArgument(lastIndex > 0 && lastIndex < rulesetName.length() - 1);
    return rulesetName.substring(lastIndex + 1);
  }

  /**
   * Common base for all rule contexts; protected so subclasses can change how contexts are
   * started.
   */
  protected DatastoreRuleContextBuilder makeRulesContext(RulesRequestContext requestContext) {
    return DatastoreRuleContextBuilder.builder(requestContext, entityToExpressionValueConverter);
  }

  /**
   * A new LookupManager is created per query check and per per-entity authorizer, so lookup state
   * is not shared across requests.
   */
  private LookupManager makeLookupManager(RulesRequestContext requestContext) {
    return new LookupManager(
        requestContext, entityToExpressionValueConverter, firebaseRulesAuthorizerOptions, ticker);
  }

  /**
   * Per-lookup read authorizer: each presented entity is checked against the GET rule with the
   * lookup's property mask.
   */
  final class GetAuthorizer implements PerEntityRulesAuthorizers.PerEntityReadAuthorizer {
    private final RulesRequestContext requestContext;
    private final Lookup lookup;
    private final AuthRuleEvaluator evaluator;
    private final ImmutableMap<EntityRef, RequestAuthorizationResponse> authorizationStates;
    private final LookupManager lookupManager;

    GetAuthorizer(
        RulesRequestContext requestContext,
        Lookup lookup,
        AuthRuleEvaluator evaluator,
        ImmutableMap<EntityRef, RequestAuthorizationResponse> authorizationStates) {
      this.requestContext = requestContext;
      this.lookup = lookup;
      this.evaluator = evaluator;
      this.authorizationStates = authorizationStates;
      this.lookupManager = makeLookupManager(requestContext);
    }

    @Override
    public boolean isPreAuthorized() {
      // Reports no pre-authorization, so each entity needs its own checkAccess call.
      return false;
    }

    @Override
    public void checkAccess(
        RulesAuthorizer.LookupHandler lookupHandler, ReadResult entityUnderAuthorization)
        throws DatastoreException {
      // The try-with-resources times the evaluation phase and closes the timer even when a denial
      // is thrown.
      try (GenericStats.TimelineStatsAutoCloseable ignore =
          requestContext.stats().stat(RulesStats.Phase.EVALUATION).enter()) {
        EntityRef key = entityUnderAuthorization.entityRef();
        // An entity whose key was not in the original lookup fails with NullPointerException and
        // this message.
        RequestAuthorizationResponse authorizationState =
            Preconditions.checkNotNull(
                authorizationStates.get(key), "%s was not part of the original request", key);
        if (authorizationState == RequestAuthorizationResponse.AUTHORIZED) {
          return;
        }
        DatastoreRuleContextBuilder ruleContextBuilder =
          makeGetRuleContext(requestContext, lookup.propertyMask(), key);
        // The read result is wrapped in a lazy supplier, and the same instance serves as the
        // resource and is given to the lookup manager.
        LazyCollectingSupplier resourceVariable =
            new LazyCollectingSupplier(
                entityToExpressionValueConverter, requestContext, entityUnderAuthorization);
        ruleContextBuilder.supplyResource(resourceVariable);
        lookupManager.addDynamicLookupFunctionsAndVariables(
            lookupHandler, ruleContextBuilder, resourceVariable);
        evaluate(
            requestContext,
            evaluator,
            ruleContextBuilder.build(Constants.ActionIds.GET),
            result ->
                requestContext.stats().stat(RulesStats.KeyedMulti.PER_MUTATION_EVALUTION_OUTCOME)
                    .add(
                        key,
                        RulesStats.RulesEvaluationResult.builder()
                            .method(Method.StandardMethods.GET)
                            .result(result)
                            .build()));
      }
    }
  }

  /**
   * Per-mutation commit state: the authorization state, the mutation, and, for key-allocating
   * mutations, the key as converted before an id is assigned.
   */
  static final class CommitAuthorizationInfo {

    @Nullable final EntityRef referenceBeforeAssignId;
    final RequestAuthorizationResponse requestAuthorizationResponse;
    final Mutation mutation;

    CommitAuthorizationInfo(
        RequestAuthorizationResponse requestAuthorizationResponse, Mutation mutation) {

      // Captured at construction so later authorization still refers to the pre-allocation key.
      referenceBeforeAssignId = mutation.allocateKey()
          ? AppEngV3ResourceRefToRepConverter.convertValidEntityRef(mutation.key(), null, null)
          : null;
      this.requestAuthorizationResponse = requestAuthorizationResponse;
      this.mutation = mutation;
    }

    boolean isAuthorized() {
      return requestAuthorizationResponse == RequestAuthorizationResponse.AUTHORIZED;
    }
  }

  /**
   * Per-commit write authorizer: each presented entity is matched to its mutation and evaluated
   * with the action derived from the mutation op and whether the old entity exists.
   */
  final class CommitAuthorizerImpl implements PerEntityRulesAuthorizers.PerEntityWriteAuthorizer {
    private final RulesRequestContext requestContext;
    private final AuthRuleEvaluator evaluator;
    private final ImmutableMap<EntityRef, CommitAuthorizationInfo> authorizationStates;
    private final LookupManager lookupManager;

    CommitAuthorizerImpl(
        RulesRequestContext requestContext,
        AuthRuleEvaluator evaluator,
        ImmutableMap<EntityRef, CommitAuthorizationInfo> authorizationStates) {
      this.requestContext = requestContext;
      this.evaluator = evaluator;
      this.lookupManager = makeLookupManager(requestContext);
      this.authorizationStates = authorizationStates;
    }

    @Override
    public void checkAccess(
        RulesAuthorizer.LookupHandler lookupHandler,
        ReadResult oldEntity,
        Entity newEntity,
        Map<EntityRef, Entity> writeBatch)
        throws DatastoreException {
      try (GenericStats.TimelineStatsAutoCloseable ignore =
          requestContext.stats().stat(RulesStats.Phase.EVALUATION).enter()) {
        // The key may already carry an allocated id, so it is mapped back to the key the mutation
        // was registered under.
        EntityRef key = refOrFallback(oldEntity.entityRef());
        CommitAuthorizationInfo authorizationInfo =
            Preconditions.checkNotNull(
                authorizationStates.get(key), "%s was not part of the original request", oldEntity.entityRef());
        // Already-authorized mutations are recorded as AUTHORIZED in the per-mutation stats and
        // skip evaluation.
        if (authorizationInfo.requestAuthorizationResponse
            == RequestAuthorizationResponse.AUTHORIZED) {
          requestContext.stats().stat(RulesStats.KeyedMulti.PER_MUTATION_EVALUTION_OUTCOME)
              .add(
                  key,
                  RulesStats.RulesEvaluationResult.builder()
                      .method(authorizationInfo.mutation.op(), oldEntity.exists())
                      .result(RequestAuthorizationResponse.AUTHORIZED)
                      .build());
          return;
        }

        DatastoreRuleContextBuilder ruleContextBuilder =
            makeWriteContext(requestContext, authorizationInfo);
        LazyCollectingSupplier resourceVariable =
            new LazyCollectingSupplier(
                entityToExpressionValueConverter, requestContext, oldEntity);
        // Unlike reads, the lookup manager also receives the write batch, and the old entity goes
        // to it only through the lazy supplier.
        lookupManager.addDynamicLookupFunctionsAndVariables(
            lookupHandler, ruleContextBuilder, resourceVariable, writeBatch);

        // The new entity becomes the request resource, while the old entity is reached through the
        // supplier above.
        ruleContextBuilder.supplyRequestResource(newEntity);

        evaluate(
            requestContext,
            evaluator,
            ruleContextBuilder.build(actionId(authorizationInfo.mutation.op(), oldEntity.exists())),
            result ->
                requestContext.stats().stat(RulesStats.KeyedMulti.PER_MUTATION_EVALUTION_OUTCOME)
                    .add(
                        key,
                        RulesStats.RulesEvaluationResult.builder()
                            .method(authorizationInfo.mutation.op(), oldEntity.exists())
                            .result(result)
                            .build()));
      }
    }

    /** Returns the original entity key or an approximated allocated id version. */
    private EntityRef refOrFallback(EntityRef key) {
      // Example: the mutation is registered under Parent/Task with an incomplete id and is
      // presented as Parent/Task 42. That key is absent, so Parent plus an incomplete Task element
      // is returned, which matches the registered key.
      if (authorizationStates.containsKey(key)) {
        return key;
      }
      // Falls back to the incomplete key the mutation was registered under before its id was
      // allocated.
      return key.parent()
          .append(EntityRef.PathElement.createIncomplete(key.collectionId()));
    }
  }

  /**
   * Maps a mutation to a rule action. UPSERT becomes UPDATE when the old entity exists and CREATE
   * when it does not. Every delete variant becomes DELETE, both verify variants become GET, and
   * any op not listed throws AssertionError.
   */
  private static Constants.ActionIds actionId(Mutation.Op op, boolean oldEntityExists) {
    switch (op) {
      case INSERT:
        return Constants.ActionIds.CREATE;
      case UPDATE:
        return Constants.ActionIds.UPDATE;
      case UPSERT:
        return oldEntityExists ? Constants.ActionIds.UPDATE : Constants.ActionIds.CREATE;
      case DELETE:
      case DELETE_MUST_EXIST:
      case DELETE_MUST_NOT_EXIST:
        return Constants.ActionIds.DELETE;
      case VERIFY_MUST_EXIST:
      case VERIFY_MUST_NOT_EXIST:
        // Verifications are evaluated as reads.
        return Constants.ActionIds.GET;
      default:
        throw new AssertionError("unreachable");
    }
  }
}
