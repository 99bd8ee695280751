/*
 * Translates between Firestore v1 API messages, App Engine v3 entity protos and the internal rep
 * types (Write, Lookup, Query, ReadResult, EntityRef) that the emulator works on. The constructor
 * builds one graph of converters from a DatastoreConfig and a partition id. Instance methods hand
 * request parsing to the request converter and response building to the response converter,
 * passing the FIRESTORE_V1 API version, a project/app id resolver bound to that partition, and an
 * empty index group. Static helpers cover references, document names, timestamps and the
 * precondition checks a mutation must pass against the stored entity. A descriptor-driven field
 * copy turns a GetOrListDocuments request into a Get or a List request.
 */
package com.google.cloud.datastore.emulator.impl.util;

import com.google.apphosting.datastore.DatastoreV3Pb;
import com.google.apphosting.datastore.shared.Config;
import com.google.cloud.datastore.core.appengv3.LocalTransactionConverter;
import com.google.cloud.datastore.core.appengv3.converter.AppEngV3EntityFromRepConverter;
import com.google.cloud.datastore.core.appengv3.converter.AppEngV3EntityToRepConverter;
import com.google.cloud.datastore.core.appengv3.converter.AppEngV3IndexValueToRepConverter;
import com.google.cloud.datastore.core.appengv3.converter.AppEngV3ResourceRefFromRepConverter;
import com.google.cloud.datastore.core.appengv3.converter.AppEngV3ResourceRefToRepConverter;
import com.google.cloud.datastore.core.appengv3.converter.AppEngV3ToRepConverter;
import com.google.cloud.datastore.core.config.proto1api.DatastoreCustomizableConfigPb;
import com.google.cloud.datastore.core.exception.CanonicalErrorCodeTranslator;
import com.google.cloud.datastore.core.exception.DatastoreException;
import com.google.cloud.datastore.core.exception.DatastoreExceptionHelper;
import com.google.cloud.datastore.core.exception.InvalidConversionException;
import com.google.cloud.datastore.core.exception.ValidationException;
import com.google.cloud.datastore.core.firestorev1.converter.FirestoreV1EntityFromRepConverter;
import com.google.cloud.datastore.core.firestorev1.converter.FirestoreV1EntityToRepConverter;
import com.google.cloud.datastore.core.firestorev1.converter.FirestoreV1KeystoreClient;
import com.google.cloud.datastore.core.firestorev1.converter.FirestoreV1PropertyPathToRepConverter;
import com.google.cloud.datastore.core.firestorev1.converter.FirestoreV1QueryToRepConverter;
import com.google.cloud.datastore.core.firestorev1.converter.FirestoreV1RecommendedIndexFormatter;
import com.google.cloud.datastore.core.firestorev1.converter.FirestoreV1RequestToRepConverter;
import com.google.cloud.datastore.core.firestorev1.converter.FirestoreV1ResourceRefFromRepConverter;
import com.google.cloud.datastore.core.firestorev1.converter.FirestoreV1ResourceRefToRepConverter;
import com.google.cloud.datastore.core.firestorev1.converter.FirestoreV1TransformationToRepConverter;
import com.google.cloud.datastore.core.firestorev1.converter.NewFirestoreV1ResponseFromRepConverter;
import com.google.cloud.datastore.core.names.ProjectIdAppIdResolver;
import com.google.cloud.datastore.core.names.ProjectIds;
import com.google.cloud.datastore.core.order.FirestoreValueOrder;
import com.google.cloud.datastore.core.query.ConditionNormalizer;
import com.google.cloud.datastore.core.rep.Cursor;
import com.google.cloud.datastore.core.rep.DatabaseIndexGroup;
import com.google.cloud.datastore.core.rep.DatabaseRef;
import com.google.cloud.datastore.core.rep.Entity;
import com.google.cloud.datastore.core.rep.EntityRef;
import com.google.cloud.datastore.core.rep.EntityRefProblem;
import com.google.cloud.datastore.core.rep.IndexDef;
import com.google.cloud.datastore.core.rep.Lookup;
import com.google.cloud.datastore.core.rep.Mutation;
import com.google.cloud.datastore.core.rep.Query;
import com.google.cloud.datastore.core.rep.ReadResult;
import com.google.cloud.datastore.core.rep.Write;
import com.google.cloud.datastore.core.rep.WriteResult;
import com.google.cloud.datastore.core.rep.converter.ConverterHelper;
import com.google.cloud.datastore.core.rep.converter.EquivalentMessageConverter;
import com.google.cloud.datastore.core.rep.converter.GoogleSqlPropertyPathFromRepConverter;
import com.google.cloud.datastore.core.rep.converter.UserIdObfuscator;
import com.google.cloud.datastore.core.rep.validator.PropertyPathValidator;
import com.google.cloud.datastore.emulator.impl.proto.ListDocumentsPageToken;
import com.google.cloud.datastore.internal.InternalHeader;
import com.google.cloud.datastore.logs.ProblemCode;
import com.google.common.base.CharMatcher;
import com.google.common.base.Pair;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.firestore.admin.v1.Index;
import com.google.firestore.v1.BatchGetDocumentsRequest;
import com.google.firestore.v1.BatchGetDocumentsResponse;
import com.google.firestore.v1.BatchWriteRequest;
import com.google.firestore.v1.BatchWriteResponse;
import com.google.firestore.v1.CommitRequest;
import com.google.firestore.v1.CommitResponse;
import com.google.firestore.v1.CreateDocumentRequest;
import com.google.firestore.v1.DeleteDocumentRequest;
import com.google.firestore.v1.Document;
import com.google.firestore.v1.GetDocumentRequest;
import com.google.firestore.v1.GetOrListDocumentsRequest;
import com.google.firestore.v1.GetOrListDocumentsResponse;
import com.google.firestore.v1.ListDocumentsRequest;
import com.google.firestore.v1.ListDocumentsResponse;
import com.google.firestore.v1.RunQueryRequest;
import com.google.firestore.v1.Target;
import com.google.firestore.v1.UpdateDocumentRequest;
import com.google.firestore.v1.WriteRequest;
import com.google.firestore.v1.WriteResponse;
import com.google.protobuf.ByteString;
import com.google.protobuf.Descriptors;
import com.google.protobuf.Message;
import com.google.protobuf.Timestamp;
import com.google.protobuf.util.JavaTimeConversions;
import com.google.rpc.Status;
import com.google.storage.onestore.v3.OnestoreEntity;

import java.time.Instant;
import java.util.Optional;
import java.util.OptionalLong;

import javax.annotation.Nullable;

/**
 * All type converters from and to Firestore entities.
 */
public final class FirestoreEmulatorConverters {

  // Default and maximum number of results per ListDocuments page.
  private static final int DEFAULT_QUERY_BATCH_SIZE = 30;
  /**
   * toListDocumentsQuery clamps any larger requested page size down to 150, and uses the default
   * of 30 when the size is zero or negative.
   */
  private static final int MAX_QUERY_RESULTS = 150;

  /**
   * Passed as the API version to the request converter when building writes, lookups, queries and
   * parent refs.
   */
  private static final InternalHeader.ApiVersion EMULATOR_API_VERSION =
      InternalHeader.ApiVersion.FIRESTORE_V1;

  /**
   * Builds a google.rpc.Status from the canonical code that CanonicalErrorCodeTranslator derives
   * for the exception, plus the exception's message. toBatchWriteResponse passes this method to
   * the response converter as its status mapper.
   */
  public static Status toStatus(DatastoreException exception) {
    return Status.newBuilder()
        .setCode(CanonicalErrorCodeTranslator.getCanonicalCode(exception).getNumber())
        .setMessage(exception.getMessage())
        .build();
  }

  /**
   * Kept null and passed wherever a converter takes a customizable config: entity refs, entity
   * conversion and batch-get responses. toBatchGetDocumentResponse treats a DatastoreException as
   * impossible because this value is null.
   */
  private static final DatastoreCustomizableConfigPb.DatastoreCustomizableConfig CUSTOMIZABLE_CONFIG =
      null;

  /**
   * Checks whether a mutation can be performed.
   *
   * @param mutation the mutation
   * @param entityExists whether the entity to be mutated exists
   * @param persistedVersion the version of the entity on the datastore
   */
  public static void checkMutation(Mutation mutation, boolean entityExists, long persistedVersion)
      throws DatastoreException {
    // The key is used only for error messages and for the entity refs attached to problems below.
    final OnestoreEntity.Reference key = mutation.key();
    // Base-version checks run only when the mutation carries a base version; a null base version
    // goes straight to the existence checks.
    if (mutation.baseVersion() != null) {
      long baseVersion = mutation.baseVersion();
      // Zero is rejected for UPDATE and a nonzero value for INSERT, each as a bad request, before
      // any comparison with the stored version.
      if (baseVersion == 0) {
        DatastoreExceptionHelper.checkRequest(
            mutation.op() != Mutation.Op.UPDATE,
            "Cannot update an entity with a base version set to zero: %s",
            key);
      } else {
        DatastoreExceptionHelper.checkRequest(
            mutation.op() != Mutation.Op.INSERT,
            "Cannot insert an entity with a base version greater than zero: %s",
            key);
      }
      // Only applies when the entity exists. For example, base version 7 against persisted version
      // 5 fails here with FUTURE_BASE_VERSION, while base 5 against persisted 7 passes on to the
      // conflict check.
      if (entityExists && baseVersion > persistedVersion) {
        // Converted to an EntityRef so that the attached problem names the entity.
        EntityRef ref =
            AppEngV3ResourceRefToRepConverter.convertValidEntityRef(key, null, CUSTOMIZABLE_CONFIG);
        throw DatastoreExceptionHelper.badRequest(
                "Invalid base version, it is greater than the stored version: %s",
                key)
            .withProblem(
                EntityRefProblem.create(
                    ProblemCode.WRITE_PRECONDITION_FAILED_FUTURE_BASE_VERSION, ref));
      }
      // Only the FAIL strategy turns a version conflict into an error. mutation.conflictsWith
      // decides what counts as a conflict, and the message reports both the stored and the base
      // version.
      if (mutation.conflictResolutionStrategy() == Mutation.ConflictResolutionStrategy.FAIL) {
        if (mutation.conflictsWith(persistedVersion)) {
          throw DatastoreExceptionHelper.failedPrecondition(
                  "the stored version (%d) does not match the required base version (%d)",
                  persistedVersion, baseVersion)
              .withProblemCode(ProblemCode.WRITE_PRECONDITION_FAILED_PAST_BASE_VERSION);
        }
      }
    }
    // Existence checks run for every mutation, with or without a base version. Because they come
    // after the version checks, a version error is reported when both kinds apply.
    if (!entityExists) {
      // the entity does not exist, reject operations that require it to exist
      if ((mutation.op() == Mutation.Op.UPDATE)
          || (mutation.op() == Mutation.Op.DELETE_MUST_EXIST)
          || (mutation.op() == Mutation.Op.VERIFY_MUST_EXIST)) {
        EntityRef ref =
            AppEngV3ResourceRefToRepConverter.convertValidEntityRef(key, null, CUSTOMIZABLE_CONFIG);
        throw DatastoreExceptionHelper.notFound("no entity to update: %s", key)
            .withProblem(
                EntityRefProblem.create(ProblemCode.WRITE_PRECONDITION_FAILED_NOT_FOUND, ref));
      }
    } else {
      // the entity exists, reject operations that require it to not exist
      if ((mutation.op() == Mutation.Op.DELETE_MUST_NOT_EXIST)
          || (mutation.op() == Mutation.Op.VERIFY_MUST_NOT_EXIST)) {
        throw alreadyExists(key);
      } else if (mutation.op() == Mutation.Op.INSERT) {
        // An INSERT onto an existing key has three outcomes. Without key allocation it is a plain
        // ALREADY_EXISTS. With an allocated key it is an id collision, reported as BAD_REQUEST
        // unless autoIdInserted() is true, in which case it is INTERNAL_ERROR.
        if (!mutation.allocateKey()) {
          throw alreadyExists(key);
        } else if (!mutation.autoIdInserted()) {
          throw insertAutoIdCollision(DatastoreV3Pb.Error.ErrorCode.BAD_REQUEST, key);
        } else {
          throw insertAutoIdCollision(DatastoreV3Pb.Error.ErrorCode.INTERNAL_ERROR, key);
        }
      }
    }
  }

  /**
   * Goes through a proto Timestamp because ConverterHelper converts from that form. The checked
   * conversion error is rethrown unchecked, which lets rowToReadResult call this method through
   * Optional.map.
   */
  public static long toMicroseconds(Instant timestamp) {
    try {
      return ConverterHelper.timestampsToMicroseconds(
          JavaTimeConversions.toProtoTimestamp(timestamp));
    } catch (InvalidConversionException e) {
      throw new RuntimeException(e);
    }
  }

  // The emulator uses a no-op keystore client.
  private static final FirestoreV1KeystoreClient TRIVIAL_KEYSTORE_CLIENT =
      FirestoreV1KeystoreClient.NO_OP;

  /**
   * Parses Firestore v1 requests into rep writes, lookups, queries and refs; the constructor
   * builds it from the other converters.
   */
  private final FirestoreV1RequestToRepConverter reqToRepConverter;
  /**
   * Builds Firestore v1 responses from WriteResult and ReadResult values.
   */
  private final NewFirestoreV1ResponseFromRepConverter responseFromRepConverter;
  /**
   * Parses document and database names. The same instance is also shared with the entity converter
   * and the request converter.
   */
  private final FirestoreV1ResourceRefToRepConverter resourceRefToRepConverter;
  /**
   * Used only by protoToEntity and proto2ToEntity to turn App Engine v3 entity protos into rep
   * entities.
   */
  private final AppEngV3EntityToRepConverter v3EntityToRepConverter;
  /**
   * Maps between project ids and app ids using the partition id given to the constructor.
   */
  private final ProjectIdAppIdResolver projectIdAppIdResolver;
  /**
   * Built with the maximum number of query disjunctions from the config.
   */
  private final ConditionNormalizer conditionNormalizer;
  /**
   * Formats recommended indexes for toRecommendedIndexProto.
   */
  private final FirestoreV1RecommendedIndexFormatter indexFormatter;

  /**
   * Builds the converter graph from the bottom up. Resource-ref converters come first, then the
   * entity, property-path, transformation and query converters, which all feed the request
   * converter. The config must be non-null; checkNotNull fails fast with NullPointerException.
   */
  public FirestoreEmulatorConverters(String partitionId, Config.DatastoreConfig config) {
    // The two flags are passed by position. This instance is shared by the entity converter, the
    // request converter and the toEntityRef and toDatabaseRef methods, so every name is parsed the
    // same way.
    this.resourceRefToRepConverter = new FirestoreV1ResourceRefToRepConverter(false, true);

    AppEngV3ResourceRefToRepConverter v3ResourceRefToRepConverter =
        new AppEngV3ResourceRefToRepConverter(config);
    AppEngV3EntityToRepConverter appEngV3EntityToRepConverter =
        new AppEngV3EntityToRepConverter(
            config, UserIdObfuscator.IDENTITY, v3ResourceRefToRepConverter);
    FirestoreV1EntityToRepConverter entityToRepConverter =
        new FirestoreV1EntityToRepConverter(resourceRefToRepConverter, UserIdObfuscator.IDENTITY);
    AppEngV3ToRepConverter v3ToRepConverter =
        new AppEngV3ToRepConverter(
            v3ResourceRefToRepConverter,
            appEngV3EntityToRepConverter,
            new AppEngV3IndexValueToRepConverter(config, UserIdObfuscator.IDENTITY),
            false,
            false);
    PropertyPathValidator propertyPathValidator =
        new PropertyPathValidator(Preconditions.checkNotNull(config));
    FirestoreV1PropertyPathToRepConverter propertyPathToRepConverter =
        new FirestoreV1PropertyPathToRepConverter(propertyPathValidator);
    FirestoreV1TransformationToRepConverter transformationToRepConverter =
        new FirestoreV1TransformationToRepConverter(
            FirestoreValueOrder.INSTANCE, propertyPathToRepConverter, entityToRepConverter);
    FirestoreV1QueryToRepConverter queryToRepConverter =
        new FirestoreV1QueryToRepConverter(propertyPathToRepConverter, entityToRepConverter);
    // Every request conversion in this class goes through this converter, which is given the no-op
    // keystore client.
    this.reqToRepConverter =
        new FirestoreV1RequestToRepConverter(
            entityToRepConverter,
            resourceRefToRepConverter,
            propertyPathToRepConverter,
            transformationToRepConverter,
            AppEngV3EntityFromRepConverter.INSTANCE,
            v3ToRepConverter,
            queryToRepConverter,
            TRIVIAL_KEYSTORE_CLIENT,
            true);

    // A second v3 entity converter with its own resource-ref converter, separate from the one
    // built into the request converter above.
    this.v3EntityToRepConverter =
        new AppEngV3EntityToRepConverter(
            Preconditions.checkNotNull(config),
            UserIdObfuscator.IDENTITY,
            new AppEngV3ResourceRefToRepConverter(Preconditions.checkNotNull(config)));

    this.responseFromRepConverter =
        new NewFirestoreV1ResponseFromRepConverter(
            FirestoreV1EntityFromRepConverter.INSTANCE,
            FirestoreV1ResourceRefFromRepConverter.INSTANCE,
            TRIVIAL_KEYSTORE_CLIENT);

    // Only toAppId depends on the partition id; toProjectId converts from the app id alone.
    this.projectIdAppIdResolver =
        new ProjectIdAppIdResolver() {
          @Override
          public String toAppId(String projectId) {
            return ProjectIds.projectIdToApp(partitionId, projectId);
          }

          @Override
          public String toProjectId(String appId) {
            return ProjectIds.appToProjectId(appId);
          }
        };

    this.conditionNormalizer = new ConditionNormalizer(config.getMaxQueryDisjunctions());
    this.indexFormatter =
        new FirestoreV1RecommendedIndexFormatter(
            config,
            FirestoreV1ResourceRefFromRepConverter.INSTANCE,
            GoogleSqlPropertyPathFromRepConverter.NAME_INSTANCE);
  }

  /**
   * Unchecked conversion to the mutable v3 proto; entityToProto2 builds on it.
   */
  public OnestoreEntity.EntityProto entityToProto(Entity entity) {
    return AppEngV3EntityFromRepConverter.INSTANCE.convertEntityUnchecked(entity);
  }

  /**
   * Converts to the mutable proto first, then re-parses it as the proto2 API type through a
   * converter built from that type's parser.
   */
  public com.google.storage.onestore.v3.proto2api.OnestoreEntity.EntityProto entityToProto2(
      Entity entity) {
    return ENTITY_PROTO_MUTABLE_TO_IMMUTABLE.apply(entityToProto(entity));
  }

  public Entity protoToEntity(OnestoreEntity.EntityProto entityProto) {
    return v3EntityToRepConverter.convertEntityUnchecked(entityProto, null, CUSTOMIZABLE_CONFIG);
  }

  /**
   * Reverse of entityToProto2: re-parses as the mutable proto, then converts with a null
   * customizable config.
   */
  public Entity proto2ToEntity(
      com.google.storage.onestore.v3.proto2api.OnestoreEntity.EntityProto proto2) {
    OnestoreEntity.EntityProto proto1 = ENTITY_PROTO_IMMUTABLE_TO_MUTABLE.apply(proto2);
    return v3EntityToRepConverter.convertEntityUnchecked(proto1, null, CUSTOMIZABLE_CONFIG);
  }

  /**
   * Rejects a preset document name (ValidationException) and an empty collectionId (BAD_REQUEST)
   * before delegating, so the request converter never sees either.
   */
  public Write toWrite(CreateDocumentRequest request) throws DatastoreException {
    if (!request.getDocument().getName().isEmpty()) {
      throw new ValidationException("document.name must not be set");
    }
    if (request.getCollectionId().isEmpty()) {
      throw new DatastoreException(
          "collectionId is the empty string.", DatastoreV3Pb.Error.ErrorCode.BAD_REQUEST, null);
    }
    return reqToRepConverter.toWrite(
        EMULATOR_API_VERSION, projectIdAppIdResolver, DatabaseIndexGroup.NO_INDEXES, request);
  }

  public Write toWrite(UpdateDocumentRequest request) throws DatastoreException {
    return reqToRepConverter.toWrite(
        EMULATOR_API_VERSION, projectIdAppIdResolver, DatabaseIndexGroup.NO_INDEXES, request);
  }

  /**
   * Unlike the other write conversions, delete needs neither an API version nor an index group.
   */
  public Write toWrite(DeleteDocumentRequest request) throws InvalidConversionException {
    return reqToRepConverter.toWrite(projectIdAppIdResolver, request);
  }

  /**
   * Converts all writes into mutations stamped with requestTime and wraps them in one Write with a
   * null second argument. toWrite(BatchWriteRequest) follows the identical path.
   */
  public Write toWrite(CommitRequest request, Timestamp requestTime)
      throws InvalidConversionException {
    ImmutableList<Mutation> mutations =
        reqToRepConverter.toMutations(
            EMULATOR_API_VERSION,
            projectIdAppIdResolver,
            DatabaseIndexGroup.NO_INDEXES,
            request.getWritesList(),
            requestTime);
    return reqToRepConverter.toWrite(mutations, null);
  }

  public Write toWrite(BatchWriteRequest request, Timestamp requestTime)
      throws InvalidConversionException {
    ImmutableList<Mutation> mutations =
        reqToRepConverter.toMutations(
            EMULATOR_API_VERSION,
            projectIdAppIdResolver,
            DatabaseIndexGroup.NO_INDEXES,
            request.getWritesList(),
            requestTime);
    return reqToRepConverter.toWrite(mutations, null);
  }

  /**
   * Repackages the database and the writes into a CommitRequest, so that streaming writes share
   * the commit path. No other field of the WriteRequest is carried over.
   */
  public Write toWrite(WriteRequest writeRequest, Timestamp requestTime)
      throws InvalidConversionException {
    return toWrite(
        CommitRequest.newBuilder()
            .setDatabase(writeRequest.getDatabase())
            .addAllWrites(writeRequest.getWritesList())
            .build(),
        requestTime);
  }

  public Lookup toLookup(GetDocumentRequest request) throws InvalidConversionException {
    return reqToRepConverter.toLookup(EMULATOR_API_VERSION, projectIdAppIdResolver, request);
  }

  /**
   * Resolves the requested names to refs first, then builds the streaming lookup from those refs
   * together with the original request.
   */
  public Lookup toLookup(BatchGetDocumentsRequest request) throws InvalidConversionException {
    ImmutableList<EntityRef> keys =
        reqToRepConverter.toLookupKeys(projectIdAppIdResolver, request);
    return reqToRepConverter.toStreamingBatchGetLookup(EMULATOR_API_VERSION, request, keys);
  }

  /**
   * Encodes the cursor's key as a service-relative document name. toListDocumentsQuery reverses
   * this through toEntityRef(ListDocumentsPageToken) to resume after that document.
   */
  public static ListDocumentsPageToken toDocumentPageToken(Cursor cursor)
      throws InvalidConversionException {
    String documentName = toDocumentName(cursor.key());
    return EmulatorPageTokens.ListDocuments.create(documentName);
  }

  /** Gets the Query for ListDocuments. */
  public Query toListDocumentsQuery(DatabaseRef databaseRef, ListDocumentsRequest request)
      throws DatastoreException {
    // The page token is cleared before delegating, because paging is applied below as a start
    // cursor instead.
    Query.Builder queryBuilder = reqToRepConverter
        .toListDocumentsQuery(
            databaseRef,
            EMULATOR_API_VERSION,
            projectIdAppIdResolver,
            request.toBuilder().clearPageToken().build(),
            0L)
        .toBuilder();

    // Examples: a page size of 0 or -5 gives 30, 100 gives 100, and 1000 gives 150.
    queryBuilder.limit(
        request.getPageSize() <= 0
            ? DEFAULT_QUERY_BATCH_SIZE
            : Math.min(request.getPageSize(), MAX_QUERY_RESULTS));
    // Resumes strictly after the document named in the token, with no extra cursor values.
    if (!request.getPageToken().isEmpty()) {
      Cursor cursor =
          Cursor.after(
              toEntityRef(EmulatorPageTokens.ListDocuments.deserialize(request.getPageToken())),
              null,
              ImmutableList.of());
      // This check runs after the token has been parsed, so an unparseable token is reported ahead
      // of the unsupported orderBy combination.
      if (!request.getOrderBy().isEmpty()) {
        throw new UnsupportedOperationException(
            "ListDocuments with a pageToken and an orderBy clause is not supported.");
      }
      queryBuilder.startCursor(cursor);
    }
    return queryBuilder.build();
  }

  public Query toQuery(RunQueryRequest request, long newTransactionId) throws DatastoreException {
    return reqToRepConverter.toQuery(
        EMULATOR_API_VERSION, projectIdAppIdResolver, request, newTransactionId);
  }

  /**
   * A query target carries its parent and structured query as separate fields, so they are passed
   * one by one. This overload takes no transaction id.
   */
  public Query toQuery(Target.QueryTarget queryTarget) throws DatastoreException {
    return reqToRepConverter.toQuery(
        EMULATOR_API_VERSION,
        projectIdAppIdResolver,
        queryTarget.getParent(),
        queryTarget.getStructuredQuery());
  }

  /**
   * Static, so it works without an instance; alreadyExists depends on this to build its problem
   * ref.
   */
  public static EntityRef toEntityRef(OnestoreEntity.Reference key) {
    return AppEngV3ResourceRefToRepConverter.convertValidEntityRef(key, null, CUSTOMIZABLE_CONFIG);
  }

  /**
   * Parses a service-relative document name and resolves its project through the resolver bound to
   * the partition.
   */
  public EntityRef toEntityRef(String documentName) throws InvalidConversionException {
    return resourceRefToRepConverter.convertEntityRefServiceRelative(
        projectIdAppIdResolver, documentName);
  }

  public EntityRef toEntityRef(ListDocumentsPageToken pageToken) throws InvalidConversionException {
    return toEntityRef(pageToken.getDocumentName());
  }

  /**
   * Delegates to the request converter to build the new document's ref. Unlike
   * toWrite(CreateDocumentRequest), this method does not check document.name or collectionId.
   */
  public EntityRef toEntityRef(CreateDocumentRequest request) throws DatastoreException {
    return reqToRepConverter.constructNewEntityRef(
        EMULATOR_API_VERSION, projectIdAppIdResolver, request);
  }

  public static OnestoreEntity.Reference toReference(EntityRef ref) {
    return AppEngV3ResourceRefFromRepConverter.INSTANCE.convertEntityRefUnchecked(ref);
  }

  public static String toDocumentName(EntityRef ref) throws InvalidConversionException {
    return FirestoreV1ResourceRefFromRepConverter.INSTANCE.convertEntityRefServiceRelative(ref);
  }

  /**
   * Renders the ref's parent as a name; toListDocumentsRequest uses it as the ListDocuments
   * parent.
   */
  public static String toParentName(EntityRef ref) throws InvalidConversionException {
    return FirestoreV1ResourceRefFromRepConverter.INSTANCE
        .convertEntityParentRefServiceRelative(ref);
  }

  public EntityRef parseParent(String parentName) throws DatastoreException {
    return reqToRepConverter.parseParent(EMULATOR_API_VERSION, projectIdAppIdResolver, parentName);
  }

  /**
   * Parses a resource name as returned by FirestoreV1ResourceRefFromRepConverter to a parent
   * entity ref and an optional collectionId.
   *
   * <p>The input name can be in one of two forms.
   *
   * <ul>
   *   <li>path/to/parent (even number of slashes) - no collectionId.
   *   <li>path/to/parent/collectionId (odd number of slashes) - with a collectionId.
   * </ul>
   */
  public Pair<EntityRef, Optional<String>> parseParentAndOptionalCollectionId(String name)
      throws DatastoreException {
    // Examples: "a/b/c" has two slashes, so the whole string is the parent. "a/b/c/d" has three,
    // giving parent "a/b/c" and collectionId "d". An empty name has zero slashes and is passed
    // whole as the parent.
    int numSlashes = CharMatcher.is('/').countIn(name);
    String parent;
    Optional<String> collectionId;
    if (numSlashes % 2 == 0) {
      parent = name;
      collectionId = Optional.empty();
    } else {
      int lastSlashIdx = name.lastIndexOf('/');
      parent = name.substring(0, lastSlashIdx);
      collectionId = Optional.of(name.substring(lastSlashIdx + 1));
    }
    // Only the parent part is validated by parseParent. The collection id is returned as given, so
    // "a/" yields collectionId "".
    return Pair.of(
        reqToRepConverter.parseParent(EMULATOR_API_VERSION, projectIdAppIdResolver, parent),
        collectionId);
  }

  /**
   * A conversion failure is rethrown unchecked as IllegalStateException, so callers need no
   * checked handling.
   */
  public Document toDocument(ReadResult readResult) {
    try {
      return FirestoreV1EntityFromRepConverter.INSTANCE.convertEntityToDocument(
          readResult.repEntity(), readResult.createVersion(), readResult.updateVersion());
    } catch (InvalidConversionException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * Returns null when the entity is missing, rather than an empty document.
   */
  @Nullable
  public Document toDocument(EntityReadResult entityReadResult) {
    ReadResult readResult = rowToReadResult(entityReadResult);
    if (!readResult.exists()) {
      return null;
    }
    return toDocument(readResult);
  }

  public DatabaseRef toDatabaseRef(String resourceName) throws InvalidConversionException {
    return resourceRefToRepConverter.convertDatabaseRefServiceRelative(
        projectIdAppIdResolver, resourceName);
  }

  /**
   * A new LocalTransactionConverter is created on every call.
   */
  public ByteString toTransactionBytes(long handle) {
    return new LocalTransactionConverter().toTransactionBytes(handle);
  }

  public Document toCreateResponse(WriteResult writeResult) throws DatastoreException {
    return responseFromRepConverter.toCreateResponse(writeResult);
  }

  public Document toUpdateResponse(WriteResult writeResult) throws DatastoreException {
    return responseFromRepConverter.toUpdateResponse(writeResult);
  }

  public CommitResponse toCommitResponse(WriteResult writeResult)
      throws InvalidConversionException {
    return responseFromRepConverter.toCommitResponse(writeResult);
  }

  /**
   * Per-write failures are mapped to statuses through toStatus.
   */
  public BatchWriteResponse toBatchWriteResponse(WriteResult writeResult)
      throws InvalidConversionException {
    return responseFromRepConverter.toBatchWriteResponse(
        writeResult, FirestoreEmulatorConverters::toStatus);
  }

  /**
   * Reuses the commit response, copying only the commit time and the write results into the
   * streaming response.
   */
  public WriteResponse toWriteResponse(WriteResult writeResult) throws DatastoreException {
    CommitResponse commitResponse = toCommitResponse(writeResult);
    return WriteResponse.newBuilder()
        .setCommitTime(commitResponse.getCommitTime())
        .addAllWriteResults(commitResponse.getWriteResultsList())
        .build();
  }

  public BatchGetDocumentsResponse toBatchGetDocumentResponse(ReadResult readResult) {
    try {
      return responseFromRepConverter.toBatchGetDocumentsResponse(readResult, CUSTOMIZABLE_CONFIG);
    } catch (DatastoreException e) {
      // This is not expected to happen as the customizable config is null.
      throw new IllegalStateException(e);
    }
  }

  /**
   * Returns an error indicating that a new auto ID allocated for a newly inserted entity was
   * already in use.
   */
  private static DatastoreException insertAutoIdCollision(
      DatastoreV3Pb.Error.ErrorCode errorCode, @Nullable OnestoreEntity.Reference key) {
    // The key may be null, in which case the message says "unknown key". The caller chooses the
    // error code.
    return new DatastoreException(
        "the id allocated for a new entity was already in use, please try again: "
            + (key != null ? key : "unknown key"),
        errorCode,
        null);
  }

  /** Returns an "entity already exists" exception for the given key. */
  private static DatastoreException alreadyExists(OnestoreEntity.Reference key) {
    // Converted to a ref so that the ALREADY_EXISTS problem identifies the entity.
    EntityRef ref = toEntityRef(key);
    return DatastoreExceptionHelper.alreadyExists("entity already exists: %s", key)
        .withProblem(
            EntityRefProblem.create(
                ProblemCode.WRITE_PRECONDITION_FAILED_ALREADY_EXISTS, ref));
  }

  /**
   * A missing timestamp becomes -1; for example, an entity with no createdAt gets createVersion
   * -1. A present entity gives a found result whose cursor sits just after its ref. An absent one
   * gives a missing result that carries only the ref, the update version and the read time.
   */
  public ReadResult rowToReadResult(EntityReadResult result) {
    // Computed outside both branches because found and missing results both need it.
    long updateVersion = result.updatedAt().map(FirestoreEmulatorConverters::toMicroseconds).orElse(-1L);
    return result.entity().map(e -> {
      long createVersion = result.createdAt().map(FirestoreEmulatorConverters::toMicroseconds).orElse(-1L);
      Cursor cursor = Cursor.after(result.ref(), null, ImmutableList.of());
      return ReadResult.create(e, cursor, createVersion, updateVersion, result.readAt());
    }).orElseGet(() -> ReadResult.createMissing(result.ref(), updateVersion, result.readAt()));
  }

  /**
   * Converts a GetOrListDocuments request whose name ends in a collection id into a
   * ListDocuments request. Returns null if the name has no collection id or cannot be parsed.
   */
  @Nullable
  public ListDocumentsRequest toListDocumentsRequest(GetOrListDocumentsRequest request) {
    String parent;
    String collectionId;
    try {
      Pair<EntityRef, Optional<String>> pair = parseParentAndOptionalCollectionId(request.getName());
      if (!pair.second.isPresent()) {
        return null;
      }
      // The parent is rendered again from the parsed ref instead of being taken from the name
      // string.
      parent = toParentName(pair.first);
      collectionId = pair.second.get();
    } catch (DatastoreException e) {
      return null;
    }
    ListDocumentsRequest.Builder builder = ListDocumentsRequest.newBuilder();
    // Same-named fields are copied first, so the parent and collectionId set afterwards always win
    // over copied values.
    fuzzyCopyProto(request, builder);
    return builder.setParent(parent).setCollectionId(collectionId).build();
  }

  /**
   * Copies each same-named field that is set; no parsing or validation happens here.
   */
  public GetDocumentRequest toGetDocumentRequest(GetOrListDocumentsRequest request) {
    GetDocumentRequest.Builder builder = GetDocumentRequest.newBuilder();
    fuzzyCopyProto(request, builder);
    return builder.build();
  }

  /**
   * Only the documents are carried over; any next page token in the ListDocumentsResponse is not
   * copied.
   */
  public GetOrListDocumentsResponse toGetOrListDocumentsResponse(ListDocumentsResponse response) {
    return GetOrListDocumentsResponse.newBuilder()
        .addAllDocuments(response.getDocumentsList())
        .build();
  }

  /**
   * Flattens one document into the response's own name, fields and timestamp fields.
   */
  public GetOrListDocumentsResponse toGetOrListDocumentsResponse(Document document) {
    return GetOrListDocumentsResponse.newBuilder()
        .setName(document.getName())
        .putAllFields(document.getFieldsMap())
        .setCreateTime(document.getCreateTime())
        .setUpdateTime(document.getUpdateTime())
        .build();
  }

  /**
   * Rewrites only the condition and leaves the rest of the query as it was; the normalizer is
   * bounded by the config's maximum disjunctions.
   */
  public Query toDisjunctiveNormalForm(Query query) throws ValidationException {
    return query
        .toBuilder()
        .condition(conditionNormalizer.toDisjunctiveNormalForm(query.condition()))
        .build();
  }

  /**
   * The formatter yields a v1beta2 admin index, which is re-parsed as the v1 type.
   * OptionalLong.empty() is passed as the last argument.
   */
  public Index toRecommendedIndexProto(DatabaseRef databaseRef, IndexDef index) {
    return ADMIN_INDEX_V1BETA2_TO_V1.apply(
        indexFormatter.convertToApiIndex(databaseRef, index, OptionalLong.empty()));
  }

  /**
   * Performs a fuzzy copy of proto messages. It copies a field only if the destination message
   * has a field with the same name and the source message has that field set (or non-empty, for
   * repeated fields).
   */
  private static void fuzzyCopyProto(
      Message sourceMessage, Message.Builder destBuilder) {
    // The loop is driven by the destination's fields. Each one is looked up by name in the source,
    // so source fields with no counterpart are ignored. Field types are not compared, and setField
    // needs the value to match the destination field's type.
    Descriptors.Descriptor sourceDescriptor = sourceMessage.getDescriptorForType();
    for (Descriptors.FieldDescriptor destFieldDescriptor :
        destBuilder.getDescriptorForType().getFields()) {
      Descriptors.FieldDescriptor sourceFieldDescriptor =
          sourceDescriptor.findFieldByName(destFieldDescriptor.getName());
      if (sourceFieldDescriptor == null) {
        continue;
      }
      // Repeated fields have no presence, and hasField throws for them, so they are copied only
      // when non-empty.
      if (sourceFieldDescriptor.isRepeated()
          && sourceMessage.getRepeatedFieldCount(sourceFieldDescriptor) > 0) {
        destBuilder.setField(destFieldDescriptor, sourceMessage.getField(sourceFieldDescriptor));
        continue;
      }
      // For singular fields hasField reports presence; a proto3 scalar at its default value counts
      // as unset and is skipped.
      if (sourceMessage.hasField(sourceFieldDescriptor)) {
        destBuilder.setField(destFieldDescriptor, sourceMessage.getField(sourceFieldDescriptor));
      }
    }
  }

  /**
   * Re-parses the proto2 API entity as the mutable v3 type; used by proto2ToEntity.
   */
  private static final EquivalentMessageConverter<
          com.google.storage.onestore.v3.proto2api.OnestoreEntity.EntityProto,
          OnestoreEntity.EntityProto>
      ENTITY_PROTO_IMMUTABLE_TO_MUTABLE =
          EquivalentMessageConverter.create(OnestoreEntity.EntityProto.parser());

  /**
   * Re-parses the mutable v3 entity as the proto2 API type; used by entityToProto2.
   */
  private static final EquivalentMessageConverter<
          OnestoreEntity.EntityProto,
          com.google.storage.onestore.v3.proto2api.OnestoreEntity.EntityProto>
      ENTITY_PROTO_MUTABLE_TO_IMMUTABLE =
          EquivalentMessageConverter.create(
              com.google.storage.onestore.v3.proto2api.OnestoreEntity.EntityProto.parser());

  // Converts v1beta2 admin indexes to v1.
  private static final EquivalentMessageConverter<
          com.google.firestore.admin.v1beta2.Index, com.google.firestore.admin.v1.Index>
      ADMIN_INDEX_V1BETA2_TO_V1 =
          EquivalentMessageConverter.create(com.google.firestore.admin.v1.Index.parser());
}
