/*
 * Translates Firestore v1 request messages into Datastore rep objects: Mutation, Write, Lookup,
 * Query, ShardQueryRequest, lookup keys and TransactionOptions. Each public entry point checks
 * request-level rules and then hands name parsing, field conversion, masks, transforms and
 * structured queries to the injected converters. Where a mutation needs both forms, it also builds
 * the App Engine v3 entity or reference next to the rep one. All write operations pass through
 * toMutation into private update, delete and verify builders, and update-time preconditions on
 * writes and verifies share one helper. Query paths resolve the parent through parseParent, set a
 * QueryScope (strong or read-time), and resume from page tokens that are URL-safe Base64 decoded
 * and then decrypted by the keystore client.
 */
package com.google.cloud.datastore.core.firestorev1.converter;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;

import com.google.apphosting.datastore.DatastoreV3Pb;
import com.google.cloud.datastore.core.appengv3.converter.AppEngV3EntityFromRepConverter;
import com.google.cloud.datastore.core.appengv3.converter.AppEngV3ResourceRefFromRepConverter;
import com.google.cloud.datastore.core.appengv3.converter.AppEngV3ToRepConverter;
import com.google.cloud.datastore.core.config.proto1api.DatastoreCustomizableConfigPb;
import com.google.cloud.datastore.core.exception.DatastoreException;
import com.google.cloud.datastore.core.exception.DatastoreExceptionHelper;
import com.google.cloud.datastore.core.exception.InvalidConversionException;
import com.google.cloud.datastore.core.internal.Transactions;
import com.google.cloud.datastore.core.names.Names;
import com.google.cloud.datastore.core.names.ProjectIdAppIdResolver;
import com.google.cloud.datastore.core.rep.Cursor;
import com.google.cloud.datastore.core.rep.DatabaseIndexGroup;
import com.google.cloud.datastore.core.rep.DatabaseRef;
import com.google.cloud.datastore.core.rep.Entity;
import com.google.cloud.datastore.core.rep.EntityRef;
import com.google.cloud.datastore.core.rep.EntityTransformation;
import com.google.cloud.datastore.core.rep.IdAllocationPolicy;
import com.google.cloud.datastore.core.rep.Lookup;
import com.google.cloud.datastore.core.rep.Mutation;
import com.google.cloud.datastore.core.rep.PartitionRef;
import com.google.cloud.datastore.core.rep.PropertyMask;
import com.google.cloud.datastore.core.rep.PropertyName;
import com.google.cloud.datastore.core.rep.Query;
import com.google.cloud.datastore.core.rep.QueryScope;
import com.google.cloud.datastore.core.rep.ResourceRef;
import com.google.cloud.datastore.core.rep.ShardQueryRequest;
import com.google.cloud.datastore.core.rep.TransactionOptions;
import com.google.cloud.datastore.core.rep.Value;
import com.google.cloud.datastore.core.rep.Write;
import com.google.cloud.datastore.core.rep.WriteHelper;
import com.google.cloud.datastore.core.rep.converter.ConverterHelper;
import com.google.cloud.datastore.core.rep.converter.EquivalentMessageConverter;
import com.google.cloud.datastore.core.rep.converter.WriteStreamContextConverter;
import com.google.cloud.datastore.core.rep.proto.QueryResumeToken;
import com.google.cloud.datastore.core.rep.proto.WriteStreamContext;
import com.google.cloud.datastore.core.rep.validator.ValidationConstraint;
import com.google.cloud.datastore.internal.InternalHeader.ApiVersion;
import com.google.cloud.datastore.internal.PollDocumentTargetRequest;
import com.google.common.base.Objects;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.time.Instants;
import com.google.firestore.v1.BatchGetDocumentsRequest;
import com.google.firestore.v1.BeginTransactionRequest;
import com.google.firestore.v1.CreateDocumentRequest;
import com.google.firestore.v1.DeleteDocumentRequest;
import com.google.firestore.v1.DocumentMask;
import com.google.firestore.v1.DocumentTransform;
import com.google.firestore.v1.GetDocumentRequest;
import com.google.firestore.v1.ListCollectionIdsRequest;
import com.google.firestore.v1.ListDocumentsRequest;
import com.google.firestore.v1.PartitionQueryRequest;
import com.google.firestore.v1.Precondition;
import com.google.firestore.v1.RunQueryRequest;
import com.google.firestore.v1.StructuredQuery;
import com.google.firestore.v1.UpdateDocumentRequest;
import com.google.protobuf.ByteString;
import com.google.protobuf.Timestamp;
import com.google.storage.onestore.v3.OnestoreEntity;

import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import javax.annotation.Nullable;

/** Converts Firestore v1 requests to Datastore rep objects. */
public class FirestoreV1RequestToRepConverter {

  /**
   * The property name of the document key when rewriting __document__ queries used for
   * showMissingListDocumentsQuery.
   */
  private static final PropertyName DOCUMENT_KIND_DOCUMENT_KEY_PROPERTY_NAME =
      PropertyName.create("document_key");

  /**
   * The property name of the document fields when rewriting __document__ queries used for
   * showMissingListDocumentsQuery.
   */
  private static final PropertyName DOCUMENT_KIND_DOCUMENT_FIELDS_PROPERTY_NAME =
      PropertyName.create("document");

  /**
   * The property name of the document create time when rewriting __document__ queries used for
   * showMissingListDocumentsQuery.
   */
  private static final PropertyName DOCUMENT_KIND_CREATED_VERSION_PROPERTY_NAME =
      PropertyName.create("created");

  /**
   * The property name of the document update time when rewriting __document__ queries used for
   * showMissingListDocumentsQuery.
   */
  private static final PropertyName DOCUMENT_KIND_UPDATED_VERSION_PROPERTY_NAME =
      PropertyName.create("updated");

  /**
   * Produces the OnestoreEntity.EntityProto that insert and update mutations carry next to the rep
   * Entity.
   */
  private final AppEngV3EntityFromRepConverter v3EntityFromRepConverter;
  /**
   * Used only to turn the legacy postfix cursor inside a ListCollectionIds page token into a rep
   * Cursor.
   */
  private final AppEngV3ToRepConverter v3ToRepConverter;
  private final FirestoreV1EntityToRepConverter entityToRepConverter;
  private final FirestoreV1PropertyPathToRepConverter propertyPathToRepConverter;
  private final FirestoreV1ResourceRefToRepConverter resourceRefToRepConverter;
  private final FirestoreV1QueryToRepConverter queryToRepConverter;
  private final FirestoreV1TransformationToRepConverter transformationToRepConverter;
  /**
   * Decrypts page tokens after Base64 decoding; only toQueryResumeToken calls it.
   */
  private final FirestoreV1KeystoreClient firestoreV1KeystoreClient;
  /**
   * When false, an UPDATE write that carries update_transforms is rejected. TRANSFORM writes,
   * which carry their transforms elsewhere, are not gated by this flag.
   */
  private final boolean enableUpdateTransforms;

  public FirestoreV1RequestToRepConverter(
      FirestoreV1EntityToRepConverter entityToRepConverter,
      FirestoreV1ResourceRefToRepConverter resourceRefToRepConverter,
      FirestoreV1PropertyPathToRepConverter propertyPathToRepConverter,
      FirestoreV1TransformationToRepConverter transformationToRepConverter,
      AppEngV3EntityFromRepConverter v3EntityFromRepConverter,
      AppEngV3ToRepConverter v3ToRepConverter,
      FirestoreV1QueryToRepConverter queryToRepConverter,
      FirestoreV1KeystoreClient firestoreV1KeystoreClient,
      boolean enableUpdateTransforms) {
    // Every collaborator is null-checked here, so a wiring mistake fails at construction instead
    // of on the first request that uses it.
    this.entityToRepConverter = checkNotNull(entityToRepConverter);
    this.resourceRefToRepConverter = checkNotNull(resourceRefToRepConverter);
    this.propertyPathToRepConverter = checkNotNull(propertyPathToRepConverter);
    this.transformationToRepConverter = checkNotNull(transformationToRepConverter);
    this.v3EntityFromRepConverter = checkNotNull(v3EntityFromRepConverter);
    this.v3ToRepConverter = checkNotNull(v3ToRepConverter);
    this.queryToRepConverter = checkNotNull(queryToRepConverter);
    this.firestoreV1KeystoreClient = checkNotNull(firestoreV1KeystoreClient);
    this.enableUpdateTransforms = enableUpdateTransforms;
  }

  /**
   * Converts firestore write protos in {@code writeMutations} to mutations with same transaction
   * version.
   */
  public ImmutableList<Mutation> toMutations(
      ApiVersion apiVersion,
      ProjectIdAppIdResolver projectIdAppIdResolver,
      DatabaseIndexGroup databaseIndexGroup,
      Iterable<com.google.firestore.v1.Write> writeMutations,
      @Nullable Timestamp requestTime)
      throws InvalidConversionException {
    // Writes are converted in input order, and each gets the same requestTime. The first write
    // that fails conversion throws, and no partial list is returned. An empty iterable yields an
    // empty list.
    ImmutableList.Builder<Mutation> mutations = ImmutableList.builder();
    for (com.google.firestore.v1.Write write : writeMutations) {
      Mutation mutation =
          toMutation(
              apiVersion, projectIdAppIdResolver, databaseIndexGroup, write, requestTime);
      mutations.add(mutation);
    }
    return mutations.build();
  }

  /** Converts a create document request to Datastore {@code Write} object. */
  public Write toWrite(
      ApiVersion apiVersion,
      ProjectIdAppIdResolver projectIdAppIdResolver,
      DatabaseIndexGroup databaseIndexGroup,
      CreateDocumentRequest request)
      throws DatastoreException {
    // The key is the parent's partition and path plus one new element for the collection; an empty
    // document_id leaves that element without an id, which pairs with the FIRESTORE_V1_AUTO id
    // policy set below.
    EntityRef newEntityRef =
        constructNewEntityRef(apiVersion, projectIdAppIdResolver, request);
    // create entity to insert
    ImmutableMap<String, Value> fieldValues =
        entityToRepConverter.convertDocumentFields(
            projectIdAppIdResolver, request.getDocument());
    // Mutation.insert takes both the rep entity and its v3 proto, so the document is converted
    // twice.
    Entity entity = Entity.create(newEntityRef, fieldValues);
    OnestoreEntity.EntityProto entityProto = this.v3EntityFromRepConverter.convertEntity(entity);

    // The read mask only limits what is returned after the insert, not what is written, which is
    // why it is checked under the LOOKUP constraint rather than UPSERT.
    PropertyMask readMask = PropertyMask.FULL;
    if (request.hasMask()) {
      readMask =
          propertyPathToRepConverter.convertPropertyMask(
              apiVersion,
              request.getMask(),
              ValidationConstraint.LOOKUP.withContext(ValidationConstraint.Context.FIRESTORE));
    }

    // Create always becomes an insert op and consults no precondition, unlike the update path,
    // whose default is UPSERT.
    Mutation mutation = Mutation.insert(entity, entityProto).readPropertyMask(readMask).build();
    return Write.builder()
        .idPolicy(IdAllocationPolicy.FIRESTORE_V1_AUTO)
        .mutations(Collections.singleton(mutation))
        .build();
  }

  /** Converts a delete document request to Datastore {@code Write} object */
  public Write toWrite(ProjectIdAppIdResolver projectIdAppIdResolver, DeleteDocumentRequest request)
      throws InvalidConversionException {
    // The precondition in current_document decides the delete flavor inside toDeleteMutation; no
    // id policy is set because no key is allocated.
    Mutation mutation =
        toDeleteMutation(projectIdAppIdResolver, request.getName(), request.getCurrentDocument());
    return Write.builder().mutations(Collections.singleton(mutation)).build();
  }

  /** Converts a update document request to Datastore {@code Write} object */
  public Write toWrite(
      ApiVersion apiVersion,
      ProjectIdAppIdResolver projectIdAppIdResolver,
      DatabaseIndexGroup databaseIndexGroup,
      UpdateDocumentRequest request)
      throws DatastoreException {
    // An unset update_mask is passed as null and becomes a FULL write mask, so every stored field
    // is replaced. The request's mask only shapes the returned document. No transforms and no
    // request time apply to this request type.
    Entity entity = entityToRepConverter.convertEntity(projectIdAppIdResolver, request.getDocument());
    Mutation mutation = toUpdateMutation(apiVersion,
        projectIdAppIdResolver,
        databaseIndexGroup,
        entity,
        request.hasUpdateMask() ? request.getUpdateMask() : null,
        request.hasMask() ? request.getMask() : null,
        ImmutableList.of(),
        /*requestTime=*/ null,
        request.getCurrentDocument());
    return Write.builder().mutations(Collections.singleton(mutation)).build();
  }

  /**
   * Creates a {@link Write} operation with all the given {@code mutations}.
   *
   * @param writeStreamContext if non-null indicates this is a write stream continuation request.
   */
  public Write toWrite(
      ImmutableList<Mutation> mutations, @Nullable WriteStreamContext writeStreamContext)
      throws InvalidConversionException {
    // Mutations go through WriteHelper's collapsing builder. The stream context is converted and
    // attached only for continuation requests; a first request returns the collapsed write as is.
    Write write = WriteHelper.toWriteWithCollapsing(mutations).build();
    return writeStreamContext == null
        ? write
        : write.toBuilder()
            .writeStreamContext(WriteStreamContextConverter.toRep(writeStreamContext))
            .build();
  }

  public Lookup toLookup(
      ApiVersion apiVersion, ProjectIdAppIdResolver projectIdAppIdResolver, GetDocumentRequest request)
      throws InvalidConversionException {
    // A single document name becomes the lookup's only key.
    EntityRef key =
        resourceRefToRepConverter.convertEntityRefServiceRelative(
            projectIdAppIdResolver, request.getName());
    Lookup.Builder lookup = Lookup.builder().keys(ImmutableList.of(key));
    // Only READ_TIME sets a read time here; any other selector leaves the lookup without one. The
    // time must be strictly after the epoch: 0s gives 0 micros and is rejected, while 0s plus
    // 1000ns gives 1 micro and passes.
    if (request.getConsistencySelectorCase()
        .equals(GetDocumentRequest.ConsistencySelectorCase.READ_TIME)) {
      long micros = ConverterHelper.timestampsToMicroseconds(request.getReadTime());
      InvalidConversionException.checkConversion(
          micros > 0L, "Only timestamps past epoch are supported.");
      lookup.readTime(Instants.ofEpochMicros(micros));
    }
    // Without a mask, the lookup keeps whatever default property mask Lookup.Builder applies.
    if (request.hasMask()) {
      lookup.propertyMask(
          propertyPathToRepConverter.convertPropertyMask(
              apiVersion,
              request.getMask(),
              ValidationConstraint.LOOKUP.withContext(ValidationConstraint.Context.FIRESTORE)));
    }
    return lookup.build();
  }

  public Mutation toMutation(
      ApiVersion apiVersion,
      ProjectIdAppIdResolver projectIdAppIdResolver,
      DatabaseIndexGroup databaseIndexGroup,
      com.google.firestore.v1.Write write,
      @Nullable Timestamp requestTime)
      throws InvalidConversionException {
    // Each case first rejects fields that have no meaning for its operation, then delegates to the
    // matching private builder.
    Mutation mutation;
    switch (write.getOperationCase()) {
      case OPERATION_NOT_SET:
        throw new InvalidConversionException("empty write operation");
      case DELETE:
        {
          // A delete carries only a name and a precondition, so a mask or update transforms make
          // the request invalid.
          InvalidConversionException.checkConversion(
              !write.hasUpdateMask(), "a delete must not specify a document mask.");
          InvalidConversionException.checkConversion(
              write.getUpdateTransformsCount() == 0,
              "a delete must not specify a update transform.");
          mutation =
              toDeleteMutation(projectIdAppIdResolver, write.getDelete(), write.getCurrentDocument());
          break;
        }
      case UPDATE:
        {
          // update_transforms pass only when enableUpdateTransforms is on or the list is empty.
          InvalidConversionException.checkConversion(
              enableUpdateTransforms || write.getUpdateTransformsCount() == 0,
              "update_transforms are not supported.");
          // The whole document is converted to an entity; the update mask and transforms then
          // decide, inside toUpdateMutation, what is actually written.
          Entity entity = entityToRepConverter.convertEntity(projectIdAppIdResolver, write.getUpdate());
          mutation =
              toUpdateMutation(
                  apiVersion,
                  projectIdAppIdResolver,
                  databaseIndexGroup,
                  entity,
                  write.hasUpdateMask() ? write.getUpdateMask() : null /* writeDocumentmask */,
                  null /* readDocumentMask */,
                  write.getUpdateTransformsList(),
                  requestTime,
                  write.getCurrentDocument());
          break;
        }
      case TRANSFORM:
        {
          // The standalone transform operation is expressed as an update of an empty entity with
          // the default (empty) mask. That combination makes toUpdateMutation flag it as
          // transformation-only.
          InvalidConversionException.checkConversion(
              !write.hasUpdateMask(), "a transform must not specify a document mask.");
          InvalidConversionException.checkConversion(
              write.getUpdateTransformsCount() == 0,
              "a transform must not specify a update transform.");
          EntityRef ref =
              resourceRefToRepConverter.convertEntityRefServiceRelative(
                  projectIdAppIdResolver, write.getTransform().getDocument());
          // With no field transforms, toUpdateMutation would not set transformationOnly, so the
          // empty entity would be written under an empty mask; an empty list is rejected instead.
          InvalidConversionException.checkConversion(
              write.getTransform().getFieldTransformsCount() > 0,
              "The list of FieldTransform must not be empty.");
          mutation =
              toUpdateMutation(
                  apiVersion,
                  projectIdAppIdResolver,
                  databaseIndexGroup,
                  Entity.create(ref, ImmutableMap.<String, Value>of()),
                  DocumentMask.getDefaultInstance(),
                  /* readDocumentMask= */ null,
                  write.getTransform().getFieldTransformsList(),
                  requestTime,
                  write.getCurrentDocument());
          break;
        }
      case VERIFY:
        {
          // Verify is refused for the v1beta1 API version before any other check.
          InvalidConversionException.checkConversion(
              apiVersion != ApiVersion.FIRESTORE_V1BETA1,
              "verify is not supported in Firestore v1beta1, please upgrade to v1. %s",
              apiVersion);
          InvalidConversionException.checkConversion(
              !write.hasUpdateMask(), "a verify must not specify a document mask.");
          InvalidConversionException.checkConversion(
              write.getUpdateTransformsCount() == 0,
              "a verify must not specify a update transform.");
          // A verify takes neither a mask nor transforms; toVerifyMutation demands that a
          // precondition be present.
          mutation =
              toVerifyMutation(
                  projectIdAppIdResolver, write.getVerify(), write.getCurrentDocument());
          break;
        }
      default:
        // Reached for operation cases this switch does not know; this is an
        // IllegalArgumentException rather than a conversion error.
        throw new IllegalArgumentException("invalid operation type " + write.getOperationCase());
    }
    return mutation;
  }

  /** Converts a Write update document into a Datastore Mutation */
  private Mutation toUpdateMutation(
      ApiVersion apiVersion,
      ProjectIdAppIdResolver projectIdAppIdResolver,
      DatabaseIndexGroup databaseIndexGroup,
      Entity entity,
      @Nullable DocumentMask writeDocumentMask,
      @Nullable DocumentMask readDocumentMask,
      List<DocumentTransform.FieldTransform> fieldTransforms,
      @Nullable Timestamp requestTime,
      Precondition precondition)
      throws InvalidConversionException {
    // The v3 proto is built from the full entity, whatever the write mask.
    OnestoreEntity.EntityProto v3Entity = v3EntityFromRepConverter.convertEntity(entity);

    // A null write mask means FULL, so all fields are overwritten. A present mask, including the
    // empty default mask used by TRANSFORM, is checked under the UPSERT constraint.
    PropertyMask writeMask =
        writeDocumentMask == null
            ? PropertyMask.FULL
            : propertyPathToRepConverter.convertPropertyMask(
                apiVersion,
                writeDocumentMask,
                ValidationConstraint.UPSERT.withContext(ValidationConstraint.Context.FIRESTORE));

    // The read mask is checked under LOOKUP because it only filters the document sent back.
    PropertyMask readMask =
        readDocumentMask == null
            ? PropertyMask.FULL
            : propertyPathToRepConverter.convertPropertyMask(
                apiVersion,
                readDocumentMask,
                ValidationConstraint.LOOKUP.withContext(ValidationConstraint.Context.FIRESTORE));

    // With no transforms the mutation carries a null transformation, and request time is then
    // never read.
    EntityTransformation entityTransformation =
        fieldTransforms.isEmpty()
            ? null
            : transformationToRepConverter.convertTransformation(
                projectIdAppIdResolver, databaseIndexGroup, apiVersion, fieldTransforms,
                requestTime);
    // Transforms combined with an empty (default) writeDocumentMask make a transformation only
    // operation.
    boolean transformationOnly =
        !fieldTransforms.isEmpty()
            && Objects.equal(writeDocumentMask, DocumentMask.getDefaultInstance());

    // The entity, masks and transformation are set before the op, because the precondition switch
    // below only has to choose the op, base version and conflict strategy.
    Mutation.Builder mutationBuilder =
        Mutation.builder()
            .entityAndFullMask(entity, v3Entity)
            .writePropertyMask(writeMask)
            .readPropertyMask(readMask)
            .transformation(entityTransformation)
            .transformationOnly(transformationOnly);

    // No precondition gives UPSERT. exists=true gives UPDATE and exists=false gives INSERT. An
    // update time is passed to the shared helper, which also sets the op.
    switch (precondition.getConditionTypeCase()) {
      case CONDITIONTYPE_NOT_SET:
        return mutationBuilder.op(Mutation.Op.UPSERT).build();
      case EXISTS:
        Mutation.Op op =
            precondition.getExists() ? Mutation.Op.UPDATE : Mutation.Op.INSERT;
        return mutationBuilder.op(op).build();
      case UPDATE_TIME:
        implyExistencePreconditionFromUpdateTime(
            mutationBuilder, Mutation.Operation.WRITE, precondition.getUpdateTime());
        return mutationBuilder.build();
      default:
        // The switch covers every condition case the proto defines, so reaching here means an
        // unknown case.
        throw new AssertionError("unreachable");
    }
  }

  /** Converts a delete mutation */
  private Mutation toDeleteMutation(
      ProjectIdAppIdResolver projectIdAppIdResolver, String name, Precondition precondition)
      throws InvalidConversionException {
    // The rep key is also converted to a v3 Reference, because the Mutation delete factories take
    // both.
    EntityRef ref =
        resourceRefToRepConverter.convertEntityRefServiceRelative(projectIdAppIdResolver, name);
    OnestoreEntity.Reference v3Ref = AppEngV3ResourceRefFromRepConverter.INSTANCE.convertEntityRef(ref);
    // No precondition gives a plain delete. exists=true or exists=false picks the must-exist or
    // must-not-exist delete.
    switch (precondition.getConditionTypeCase()) {
      case CONDITIONTYPE_NOT_SET:
        return Mutation.delete(ref, v3Ref).build();
      case EXISTS:
        return precondition.getExists()
            ? Mutation.deleteMustExist(ref, v3Ref).build()
            : Mutation.deleteMustNotExist(ref, v3Ref).build();
      // Unlike writes and verifies, an update time on a delete only sets the base version and the
      // FAIL strategy and implies no existence op. A 0s timestamp gives a plain delete with base
      // version 0.
      case UPDATE_TIME:
        return Mutation.delete(ref, v3Ref)
            .baseVersion(
                ConverterHelper.timestampsToMicroseconds(precondition.getUpdateTime()))
            .conflictResolutionStrategy(Mutation.ConflictResolutionStrategy.FAIL)
            .build();
      default:
        throw new AssertionError("unreachable");
    }
  }

  /** Converts a verify mutation */
  private Mutation toVerifyMutation(
      ProjectIdAppIdResolver projectIdAppIdResolver, String name, Precondition precondition)
      throws InvalidConversionException {
    // Verify needs only the key in both forms; no entity is built.
    EntityRef ref =
        resourceRefToRepConverter.convertEntityRefServiceRelative(projectIdAppIdResolver, name);
    OnestoreEntity.Reference v3Ref = AppEngV3ResourceRefFromRepConverter.INSTANCE.convertEntityRef(ref);
    switch (precondition.getConditionTypeCase()) {
      case CONDITIONTYPE_NOT_SET:
        // A verify without a precondition has nothing to check, so it is rejected.
        throw new InvalidConversionException("a verify must contain a precondition");
      case EXISTS:
        Mutation.Op op =
            precondition.getExists()
                ? Mutation.Op.VERIFY_MUST_EXIST
                : Mutation.Op.VERIFY_MUST_NOT_EXIST;
        // exists=true maps to VERIFY_MUST_EXIST and false to VERIFY_MUST_NOT_EXIST; the mutation
        // carries only keys.
        return Mutation.builder().op(op).key(v3Ref).repKey(ref).build();
      case UPDATE_TIME:
        // The op is left for the helper, which derives it from the update time.
        Mutation.Builder mutationBuilder = Mutation.builder().key(v3Ref).repKey(ref);
        implyExistencePreconditionFromUpdateTime(
            mutationBuilder, Mutation.Operation.VERIFY, precondition.getUpdateTime());
        return mutationBuilder.build();
      default:
        throw new AssertionError("unreachable");
    }
  }

  /**
   * Adds an implied existence precondition to a write mutation with a given update time. And an
   * implied conflict resolution strategy.
   *
   * <p>The Firestore update time is used to implement existence checks and optimistic locking.
   * Specifically, an update time of zero implies a mutation with a create or not exists semantics.
   * And a nonzero update time implies a mutation with a update or exists semantics.
   */
  private static void implyExistencePreconditionFromUpdateTime(
      Mutation.Builder builder, Mutation.Operation operation, Timestamp timestamp)
      throws InvalidConversionException {
    // A zero update time means the document must not exist; any other value means it must exist.
    // For example, 0s gives base version 0 and MUST_NOT_EXIST, while 1s gives 1,000,000 micros and
    // MUST_EXIST. Op.from combines that precondition with the WRITE or VERIFY operation passed in.
    long baseVersion = ConverterHelper.timestampsToMicroseconds(timestamp);
    Mutation.ExistencePrecondition impliedExistencePrecondition =
        baseVersion == 0L ? Mutation.ExistencePrecondition.MUST_NOT_EXIST : Mutation.ExistencePrecondition.MUST_EXIST;
    // FAIL is set with the base version so that the version check stands as an optimistic-locking
    // condition rather than being resolved some other way.
    builder
        .baseVersion(baseVersion)
        .conflictResolutionStrategy(Mutation.ConflictResolutionStrategy.FAIL)
        .op(Mutation.Op.from(operation, impliedExistencePrecondition));
  }

  public EntityRef constructNewEntityRef(
      ApiVersion apiVersion, ProjectIdAppIdResolver projectIdAppIdResolver, CreateDocumentRequest request)
      throws DatastoreException {
    // The collection id is converted on its own; the document id is converted only when present.
    String collectionId =
        FirestoreV1ResourceRefToRepConverter.convertEntityCollectionId(request.getCollectionId());
    String documentId = request.getDocumentId();
    // The parent may resolve to an entity, a database or a partition; any other ref is rejected
    // below.
    ResourceRef rootEntityRef =
        resourceRefToRepConverter.convertEntityParentRefAllowFirestoreRelative(
            apiVersion, projectIdAppIdResolver, request.getParent());

    PartitionRef partitionRef;
    ImmutableList.Builder<EntityRef.PathElement> newEntityRefPathBuilder = ImmutableList.builder();
    // An entity parent passes on its partition and its path, so the new document nests under it.
    // For example, parent path [(rooms, r1)] with collection msgs gives [(rooms, r1), (msgs, id)].
    if (rootEntityRef instanceof EntityRef) {
      EntityRef entityRef = (EntityRef) rootEntityRef;
      partitionRef = entityRef.partitionRef();
      newEntityRefPathBuilder.addAll(entityRef.pathElements());
    } else if (rootEntityRef instanceof DatabaseRef) {
      // A database parent is wrapped with PartitionRef.create, and the new key then has a single
      // path element.
      partitionRef = PartitionRef.create((DatabaseRef) rootEntityRef);
    } else if (rootEntityRef instanceof PartitionRef) {
      partitionRef = (PartitionRef) rootEntityRef;
    } else {
      throw new InvalidConversionException("invalid parent");
    }

    // An empty document id leaves the element id null, so the key is incomplete and needs an id
    // assigned later.
    newEntityRefPathBuilder.add(
        EntityRef.PathElement.create(
            collectionId,
            documentId.isEmpty()
                ? null
                : resourceRefToRepConverter.convertEntityResourceId(documentId)));
    return EntityRef.create(partitionRef, newEntityRefPathBuilder.build());
  }

  public Query toQuery(
      ApiVersion apiVersion,
      ProjectIdAppIdResolver projectIdAppIdResolver,
      RunQueryRequest request,
      long newTransactionId)
      throws DatastoreException {
    // A newTransactionId is given exactly when NEW_TRANSACTION is set.
    checkArgument(
        (request.getConsistencySelectorCase()
                .equals(RunQueryRequest.ConsistencySelectorCase.NEW_TRANSACTION))
            == (newTransactionId != 0));

    // Only structured queries are accepted. The argument check above runs first, so a mismatched
    // newTransactionId fails as a programming error before any request validation.
    InvalidConversionException.checkConversion(
        request.getQueryTypeCase().equals(RunQueryRequest.QueryTypeCase.STRUCTURED_QUERY),
        "only structured queries are supported");
    QueryScope.Builder queryScopeBuilder = QueryScope.builder();

    // READ_TIME sets a read time and does not set isStrong. Every other selector makes the scope
    // strong.
    switch (request.getConsistencySelectorCase()) {
      case READ_TIME:
        {
          long micros = ConverterHelper.timestampsToMicroseconds(request.getReadTime());
          InvalidConversionException.checkConversion(
              micros > 0L, "Only timestamps past epoch are supported.");
          queryScopeBuilder.readTime(Instants.ofEpochMicros(micros));
          break;
        }
      case NEW_TRANSACTION:
        // Newtransaction implies a strong query.
        // Fallthrough.
      case TRANSACTION:
        // When a query is part of a read-write transaction, it is still built and reported as
        // strong.
        // Fallthrough.
      case CONSISTENCYSELECTOR_NOT_SET:
        queryScopeBuilder.isStrong(true);
        break;
    }

    // The namespace comes from the parent's partition. An empty parent path passes a null
    // ancestor, so the query covers the whole partition instead of one subtree.
    EntityRef parent = parseParent(apiVersion, projectIdAppIdResolver, request.getParent());
    queryScopeBuilder.namespace(parent.partitionRef().namespace());

    return queryToRepConverter.convertStructuredQuery(
        apiVersion,
        projectIdAppIdResolver,
        queryScopeBuilder.build(),
        parent.pathElements().isEmpty() ? null : parent,
        request.getStructuredQuery());
  }

  public Query toQuery(
      ApiVersion apiVersion,
      ProjectIdAppIdResolver projectIdAppIdResolver,
      String parent,
      StructuredQuery structuredQuery)
      throws DatastoreException {
    // Delegates with no read time, so the scope gets only a namespace, and isStrong is not set as
    // it is for RunQueryRequest.
    return toQuery(apiVersion, projectIdAppIdResolver, parent, structuredQuery, null);
  }

  public Query toQuery(
      ApiVersion apiVersion,
      ProjectIdAppIdResolver projectIdAppIdResolver,
      String parent,
      StructuredQuery structuredQuery,
      @Nullable Timestamp readTime)
      throws DatastoreException {
    EntityRef parentRef = parseParent(apiVersion, projectIdAppIdResolver, parent);
    QueryScope.Builder queryScopeBuilder =
        QueryScope.builder().namespace(parentRef.partitionRef().namespace());
    // A read time must be strictly after the epoch, as in the other read paths; without one, the
    // scope is left at the builder's defaults.
    if (readTime != null) {
      long micros = ConverterHelper.timestampsToMicroseconds(readTime);
      InvalidConversionException.checkConversion(
          micros > 0L, "Only timestamps past epoch are supported.");
      queryScopeBuilder.readTime(Instants.ofEpochMicros(micros));
    }

    return queryToRepConverter.convertStructuredQuery(
        apiVersion,
        projectIdAppIdResolver,
        queryScopeBuilder.build(),
        parentRef.pathElements().isEmpty() ? null : parentRef,
        structuredQuery);
  }

  public EntityRef parseParent(
      ApiVersion apiVersion, ProjectIdAppIdResolver projectIdAppIdResolver, String parentName)
      throws DatastoreException {
    // Callers test pathElements().isEmpty() to tell a partition-level parent from a document
    // parent. A PartitionRef is therefore wrapped as an empty-path EntityRef.
    ResourceRef resourceRef =
        resourceRefToRepConverter.convertEntityParentRefAllowFirestoreRelative(
            apiVersion, projectIdAppIdResolver, parentName);
    if (resourceRef instanceof EntityRef) {
      return (EntityRef) resourceRef;
    } else if (resourceRef instanceof PartitionRef) {
      return EntityRef.createEmpty((PartitionRef) resourceRef);
    }
    // A DatabaseRef parent, which constructNewEntityRef accepts, is rejected here along with any
    // other ref type.
    throw new InvalidConversionException("invalid parent");
  }

  private QueryResumeToken toQueryResumeToken(String pageToken) throws DatastoreException {
    byte[] encrypted;
    try {
      // Tokens use the URL-safe Base64 alphabet. A malformed token turns into a bad-request error
      // instead of leaking an IllegalArgumentException.
      encrypted = Base64.getUrlDecoder().decode(pageToken);
    } catch (IllegalArgumentException e) {
      throw DatastoreExceptionHelper.badRequest(e, "invalid page token");
    }
    // What the decrypted bytes contain is checked by each caller: ListCollectionIds requires the
    // legacy cursor version, and the other paths hand the token to the query converter.
    return firestoreV1KeystoreClient.decryptQueryResumeToken(encrypted);
  }

  private Query.Builder toBaseListDocumentsQuery(
      ApiVersion apiVersion, ProjectIdAppIdResolver projectIdAppIdResolver, ListDocumentsRequest request)
      throws DatastoreException {
    String parentResourceName = request.getParent();
    String apiCollectionId = request.getCollectionId();
    String orderBy = request.getOrderBy();
    DocumentMask mask = request.hasMask() ? request.getMask() : null;
    // No start cursor is set here; toListDocumentsQuery applies the page token afterwards through
    // convertQueryResumeState.
    Query.Builder baseQueryBuilder =
        toBaseQueryBuilder(apiVersion, projectIdAppIdResolver, parentResourceName,
            null, request.getPageSize());
    // An empty collection id sets no kind, so documents of every collection directly under the
    // parent are listed.
    if (!apiCollectionId.isEmpty()) {
      String collectionId =
          FirestoreV1ResourceRefToRepConverter.convertEntityCollectionId(apiCollectionId);
      // The check runs on the converted id, so reserved names cannot be reached through this
      // listing.
      InvalidConversionException.checkConversion(
          !Names.isNameReserved(collectionId), "a collection id cannot be a reserved name.");
      baseQueryBuilder.kind(collectionId);
    }
    if (mask != null) {
      baseQueryBuilder.propertyMask(
          propertyPathToRepConverter.convertPropertyMask(
              apiVersion,
              mask,
              ValidationConstraint.QUERY.withContext(ValidationConstraint.Context.FIRESTORE)));
    }
    if (!orderBy.isEmpty()) {
      // order_by arrives as a single string and is parsed by the property path converter.
      baseQueryBuilder.orderBy(propertyPathToRepConverter.convertOrderBy(apiVersion, orderBy));
    }
    return baseQueryBuilder;
  }

  private Query.Builder toBaseQueryBuilder(
      ApiVersion apiVersion,
      ProjectIdAppIdResolver projectIdAppIdResolver,
      String parentName,
      @Nullable Cursor startCursor,
      int pageSize)
      throws DatastoreException {
    // Every base query is strong, shallow, uses the parent's namespace, and uses an ancestor only
    // when the parent has path elements.
    EntityRef parent = parseParent(apiVersion, projectIdAppIdResolver, parentName);
    Query.Builder queryBuilder = Query.builder();
    queryBuilder.scopeBuilder().isStrong(true).namespace(parent.partitionRef().namespace());
    // FIRESTORE semantics is set here; ListCollectionIds later overrides it with DATASTORE.
    queryBuilder.semantics(Query.Semantics.FIRESTORE);
    queryBuilder.isShallow(true);
    if (!parent.pathElements().isEmpty()) {
      queryBuilder.ancestor(parent);
    }
    if (startCursor != null) {
      queryBuilder.startCursor(startCursor);
    }
    // A page size equal to the default instance's value adds no limit. Any other value, negative
    // values included, is passed to limit unchecked here.
    if (pageSize != ListDocumentsRequest.getDefaultInstance().getDefaultInstanceForType().getPageSize()) {
      queryBuilder.limit(pageSize);
    }
    return queryBuilder;
  }

  private Query.Builder toBaseShowMissingListDocumentsQuery(
      ApiVersion apiVersion, ProjectIdAppIdResolver projectIdAppIdResolver, ListDocumentsRequest request)
      throws DatastoreException {
    // Missing documents are listed through the __document__ kind, so a concrete, non-reserved
    // collection is needed to build the ancestor.
    String collectionId =
        FirestoreV1ResourceRefToRepConverter.convertEntityCollectionId(request.getCollectionId());

    // Missing documents are listed through the datastore __document__ kind under the
    // __collection__ entity of the requested collection.
    InvalidConversionException.checkConversion(
        !collectionId.isEmpty(), "collection id must be set when show_missing is true");
    InvalidConversionException.checkConversion(
        !Names.isNameReserved(collectionId), "a collection id cannot be a reserved name.");
    // Results come back in the __document__ kind's own key order, so order_by is refused.
    InvalidConversionException.checkConversion(
        request.getOrderBy().isEmpty(), "cannot specify an order when show_missing is true");
    // The ancestor is the parent path plus a (__collection__, collectionId) element. For example,
    // parent [(rooms, r1)] and collection msgs give [(rooms, r1), (__collection__, msgs)].
    EntityRef parent = parseParent(apiVersion, projectIdAppIdResolver, request.getParent());
    ImmutableList.Builder<EntityRef.PathElement> parentPath = ImmutableList.builder();
    parentPath.addAll(parent.pathElements());
    parentPath.add(EntityRef.PathElement.createWithName("__collection__", collectionId));
    parent = EntityRef.create(parent.partitionRef(), parentPath.build());
    Query.Builder queryBuilder = Query.builder();
    // Only the namespace is set here. Strong or read-time scope is applied afterwards in
    // toListDocumentsQuery.
    queryBuilder.scopeBuilder().namespace(parent.partitionRef().namespace());
    queryBuilder.semantics(Query.Semantics.DATASTORE);
    queryBuilder.kind("__document__");
    queryBuilder.isShallow(true);
    queryBuilder.ancestor(parent);
    // Unlike the regular listing, a limit is added only for a positive page size, so zero and
    // negative sizes both mean no limit.
    if (request.getPageSize() > 0) {
      queryBuilder.limit(request.getPageSize());
    }
    if (request.hasMask()) {
      // Rewrite user's mask (paths to field within the document) as named property mask
      // for the fields inside the embedded document property. The metadata named properties are
      // always returned.
      PropertyMask mask =
          propertyPathToRepConverter.convertPropertyMask(
              apiVersion,
              request.getMask(),
              ValidationConstraint.QUERY.withContext(ValidationConstraint.Context.FIRESTORE));
      // The user's field mask nests under the document property, while the version and key
      // properties keep FULL masks.
      queryBuilder.propertyMask(
          new PropertyMask(
              ImmutableMap.of(
                  DOCUMENT_KIND_CREATED_VERSION_PROPERTY_NAME,
                  PropertyMask.FULL,
                  DOCUMENT_KIND_UPDATED_VERSION_PROPERTY_NAME,
                  PropertyMask.FULL,
                  DOCUMENT_KIND_DOCUMENT_KEY_PROPERTY_NAME,
                  PropertyMask.FULL,
                  DOCUMENT_KIND_DOCUMENT_FIELDS_PROPERTY_NAME,
                  mask)));
    }
    return queryBuilder;
  }

  /**
   * Returns null only if the converter does; an empty token never reaches this method because the
   * caller checks for it first.
   */
  @Nullable
  private Cursor toCursorForListCollectionIds(
      String pageToken,
      @Nullable DatastoreCustomizableConfigPb.DatastoreCustomizableConfig configOverrides)
      throws DatastoreException {
    // ListCollectionIds page tokens carry a legacy datastore postfix cursor rather than a generic
    // query resume state.
    QueryResumeToken queryResumeToken = toQueryResumeToken(pageToken);
    // Any other token version, for example one issued for ListDocuments, is refused as a bad
    // request.
    if (queryResumeToken.getVersionCase() != QueryResumeToken.VersionCase.DATASTORE_LEGACY_CURSOR) {
      throw DatastoreExceptionHelper.badRequest(
          "QueryResumeToken does not match ListCollectionIdsRequest");
    }
    // The stored cursor uses the proto2 IndexPostfix, while the v3 converter expects the proto1
    // form, so it is translated before being wrapped as a CompiledCursor postfix position.
    OnestoreEntity.IndexPostfix indexPostfix =
        INDEX_POSTFIX_PROTO_2_TO_1_CONVERTER.apply(queryResumeToken.getDatastoreLegacyCursor());
    return v3ToRepConverter.convertPostfixCursor(
        new DatastoreV3Pb.CompiledCursor().setPostfixPosition(indexPostfix), configOverrides);
  }

  /**
   * Converts a {@code ListCollectionIdsRequest} into a Datastore {@code Query}.
   *
   * <p>This will return collection-id for all collection-ids at a position decended from parent.
   */
  public Query toListCollectionIdsQuery(
      ApiVersion apiVersion,
      ProjectIdAppIdResolver projectIdAppIdResolver,
      ListCollectionIdsRequest request,
      @Nullable
          DatastoreCustomizableConfigPb.DatastoreCustomizableConfig configOverrides)
      throws DatastoreException {
    // An empty page token starts from the beginning of the listing.
    String pageToken = request.getPageToken();
    Cursor startCursor =
        pageToken.isEmpty() ? null : toCursorForListCollectionIds(pageToken, configOverrides);
    Query.Builder query =
        toBaseQueryBuilder(
            apiVersion,
            projectIdAppIdResolver,
            request.getParent(),
            startCursor,
            request.getPageSize());
    // Collection ids are always read strongly; the request carries no read time here.
    query.scopeBuilder().isStrong(true);
    // Keys-only __collection__ entities under the parent give the collection ids. The shallow flag
    // from the base builder limits results to the parent's direct children, and DATASTORE
    // semantics replaces the FIRESTORE value set earlier.
    return query
        .kind("__collection__")
        .selectOnlyKeys(true)
        .semantics(Query.Semantics.DATASTORE)
        .build();
  }

  /**
   * Converts a {@code ListDocumentsRequest} into a Datastore {@code Query}.
   *
   * @param databaseRef a reference to the database to use in continuation tokens.
   * @param queryFingerprint the expected plan-independent fingerprint of the query.
   */
  public Query toListDocumentsQuery(
      DatabaseRef databaseRef,
      ApiVersion apiVersion,
      ProjectIdAppIdResolver projectIdAppIdResolver,
      ListDocumentsRequest request,
      long queryFingerprint)
      throws DatastoreException {
    Query.Builder baseQuery;
    // show_missing picks the __document__-based query with its extra restrictions; otherwise the
    // regular shallow listing is used.
    if (request.getShowMissing()) {
      baseQuery = toBaseShowMissingListDocumentsQuery(apiVersion, projectIdAppIdResolver, request);
    } else {
      baseQuery = toBaseListDocumentsQuery(apiVersion, projectIdAppIdResolver, request);
    }
    // TRANSACTION and an unset selector give a strong scope, READ_TIME sets a read time, and any
    // other selector changes neither.
    switch (request.getConsistencySelectorCase()) {
      case TRANSACTION:
      case CONSISTENCYSELECTOR_NOT_SET:
        baseQuery.scopeBuilder().isStrong(true);
        break;
      case READ_TIME:
        {
          long micros = ConverterHelper.timestampsToMicroseconds(request.getReadTime());
          InvalidConversionException.checkConversion(
              micros > 0L, "Only timestamps past epoch are supported.");

          baseQuery.scopeBuilder().readTime(Instants.ofEpochMicros(micros));
          break;
        }
    }
    String pageToken = request.getPageToken();
    if (pageToken.isEmpty()) {
      return baseQuery.build();
    } else {
      // A resumed listing is rebuilt by the query converter from the fresh base query, the
      // fingerprint and the decrypted token, so a token cannot be used with a different query.
      QueryResumeToken queryResumeToken = toQueryResumeToken(pageToken);
      return queryToRepConverter.convertQueryResumeState(
          databaseRef,
          baseQuery.build(),
          queryFingerprint,
          queryResumeToken);
    }
  }

  /**
   * Converts a PartitionQueryRequest into a Datastore {@code ShardQueryRequest}.
   *
   * @param databaseRef a reference to the database to use in continuation tokens.
   * @param request the gRPC request to generate a the page from
   * @param requestFingerprint the expected plan-affecting fingerprint of the request.
   * @param configOverrides optional configuration overrides of any default configuration options.
   */
  public ShardQueryRequest toPartitionQuery(
      DatabaseRef databaseRef,
      ApiVersion apiVersion,
      ProjectIdAppIdResolver projectIdAppIdResolver,
      PartitionQueryRequest request,
      long requestFingerprint,
      @Nullable
      DatastoreCustomizableConfigPb.DatastoreCustomizableConfig
          configOverrides)
      throws DatastoreException {
    // Partition count must be positive and page size nonnegative, and a limit on the query is
    // refused before any parsing takes place.
    InvalidConversionException.checkConversion(request.getPartitionCount() > 0,
        "Partition count must be greater than zero.");
    InvalidConversionException.checkConversion(request.getPageSize() >= 0,
        "Page size must be nonnegative.");
    InvalidConversionException.checkConversion(!request.getStructuredQuery().hasLimit(),
        "Query limit is not supported.");

    EntityRef parentRef = parseParent(apiVersion, projectIdAppIdResolver, request.getParent());
    // The scope carries only the namespace, so no read time or strong flag is requested here.
    QueryScope queryScope = QueryScope.builder()
        .namespace(parentRef.partitionRef().namespace())
        .build();

    Query query = queryToRepConverter.convertStructuredQuery(
        apiVersion,
        projectIdAppIdResolver,
        queryScope,
        parentRef.pathElements().isEmpty() ? null : parentRef,
        request.getStructuredQuery());

    // A positive page size caps how many shards this response returns; otherwise all are returned
    // at once. For example, partition_count 10 with page_size 3 gives 3 now, and with page_size 0
    // gives 10. toIntExact throws ArithmeticException for counts beyond int range.
    int currentRequestShardCount =
        request.getPageSize() > 0
            ? Math.toIntExact(request.getPageSize())
            : Math.toIntExact(request.getPartitionCount());

    ShardQueryRequest shardQueryRequest = ShardQueryRequest.create(
        query, Math.toIntExact(request.getPartitionCount()), currentRequestShardCount);
    // Without a token the first page is returned; otherwise the decrypted token is matched against
    // the request fingerprint and applied by the query converter.
    if (request.getPageToken().isEmpty()) {
      return shardQueryRequest;
    } else {
      QueryResumeToken queryResumeToken = toQueryResumeToken(request.getPageToken());
      return queryToRepConverter.convertShardQueryResumeState(
          databaseRef, shardQueryRequest, requestFingerprint, queryResumeToken);
    }
  }

  public ImmutableList<EntityRef> toLookupKeys(
      ProjectIdAppIdResolver projectIdAppIdResolver, BatchGetDocumentsRequest request)
      throws InvalidConversionException {
    // Keys keep the request order, and duplicates are kept; the streaming lookup removes them
    // later.
    ImmutableList.Builder<EntityRef> keys = ImmutableList.builder();
    for (String name : request.getDocumentsList()) {
      keys.add(resourceRefToRepConverter.convertEntityRefServiceRelative(
          projectIdAppIdResolver, name));
    }
    return keys.build();
  }

  /**
   * Same conversion as the batch-get form, for poll requests.
   */
  public ImmutableList<EntityRef> toLookupKeys(
      ProjectIdAppIdResolver projectIdAppIdResolver, PollDocumentTargetRequest request)
      throws InvalidConversionException {
    ImmutableList.Builder<EntityRef> keys = ImmutableList.builder();
    for (String name : request.getDocumentsList()) {
      keys.add(resourceRefToRepConverter.convertEntityRefServiceRelative(
          projectIdAppIdResolver, name));
    }
    return keys.build();
  }

  /** Returns {@code Lookup} for streaming BatchGetRequest. */
  public Lookup toStreamingBatchGetLookup(
      ApiVersion apiVersion, BatchGetDocumentsRequest request, ImmutableList<EntityRef> keys)
      throws InvalidConversionException {
    // ImmutableSet.copyOf drops duplicate keys and keeps the first occurrence's order, and
    // deferral lets the lookup return some keys later.
    Lookup.Builder lookup = Lookup.builder().allowDefer(true).keys(ImmutableSet.copyOf(keys));
    if (request.hasMask()) {
      lookup.propertyMask(
          propertyPathToRepConverter.convertPropertyMask(
              apiVersion,
              request.getMask(),
              ValidationConstraint.LOOKUP.withContext(ValidationConstraint.Context.FIRESTORE)));
    }
    // Only READ_TIME adds a read time, which must be after the epoch. Transaction and unset
    // selectors leave the lookup unchanged here.
    switch (request.getConsistencySelectorCase()) {
      case READ_TIME:
        {
          long micros = ConverterHelper.timestampsToMicroseconds(request.getReadTime());
          InvalidConversionException.checkConversion(
              micros > 0L, "Only timestamps past epoch are supported.");
          lookup.readTime(Instants.ofEpochMicros(micros));
          break;
        }
      case NEW_TRANSACTION:
      case TRANSACTION:
      case CONSISTENCYSELECTOR_NOT_SET:
    }
    return lookup.build();
  }

  public TransactionOptions toTransactionOptions(
      com.google.firestore.v1.TransactionOptions options, TransactionOptions.Mode defaultMode)
      throws InvalidConversionException {
    // An unset mode uses the default given by the caller: READ_ONLY for new transactions on reads
    // and queries, READ_WRITE for BeginTransaction.
    TransactionOptions.Builder builder = TransactionOptions.builder();
    switch (options.getModeCase()) {
      case MODE_NOT_SET:
        builder.mode(defaultMode);
        break;
      case READ_WRITE:
        builder.mode(TransactionOptions.Mode.READ_WRITE);
        // An empty retry_transaction means a fresh transaction; otherwise its handle is recorded
        // as the transaction being retried.
        ByteString retryTxn = options.getReadWrite().getRetryTransaction();
        if (!retryTxn.isEmpty()) {
          builder.previousTransactionHandle(Transactions.getTransactionHandle(retryTxn));
        }
        break;
      case READ_ONLY:
        builder.mode(TransactionOptions.Mode.READ_ONLY);
        com.google.firestore.v1.TransactionOptions.ReadOnly readOnly = options.getReadOnly();
        switch (readOnly.getConsistencySelectorCase()) {
          // A read-only transaction with a read time gets that time in micros as its snapshot
          // version, and it must be after the epoch; with no read time, no snapshot version is
          // set.
          case READ_TIME:
            long readTimestampMicros =
                ConverterHelper.timestampsToMicroseconds(readOnly.getReadTime());
            InvalidConversionException.checkConversion(
                readTimestampMicros > 0L, "Only timestamps past epoch are supported.");
            builder.snapshotVersion(readTimestampMicros);
            break;
          case CONSISTENCYSELECTOR_NOT_SET:
        }
        break;
    }

    return builder.build();
  }

  public TransactionOptions toTransactionOptions(BatchGetDocumentsRequest request)
      throws InvalidConversionException {
    // Callable only when the request starts a new transaction; any other selector is a conversion
    // error.
    InvalidConversionException.checkConversion(
        request.getConsistencySelectorCase()
            .equals(BatchGetDocumentsRequest.ConsistencySelectorCase.NEW_TRANSACTION),
        "expected new_transaction");
    return toTransactionOptions(request.getNewTransaction(), TransactionOptions.Mode.READ_ONLY);
  }

  public TransactionOptions toTransactionOptions(RunQueryRequest request)
      throws InvalidConversionException {
    // Same contract as the batch-get form: the query must carry new_transaction, and an unset mode
    // defaults to READ_ONLY.
    InvalidConversionException.checkConversion(
        request.getConsistencySelectorCase()
            .equals(RunQueryRequest.ConsistencySelectorCase.NEW_TRANSACTION),
        "expected new_transaction");
    return toTransactionOptions(request.getNewTransaction(), TransactionOptions.Mode.READ_ONLY);
  }

  public TransactionOptions toTransactionOptions(BeginTransactionRequest request)
      throws InvalidConversionException {
    // BeginTransaction options with no mode default to a read-write transaction.
    return toTransactionOptions(request.getOptions(), TransactionOptions.Mode.READ_WRITE);
  }

  /**
   * Converts a proto2 api OnestoreEntity.IndexPostfix to the equivalent proto1 api
   * OnestoreEntity.IndexPostfix.
   */
  private static final Function<
          com.google.storage.onestore.v3.proto2api.OnestoreEntity.IndexPostfix,
          OnestoreEntity.IndexPostfix>
      INDEX_POSTFIX_PROTO_2_TO_1_CONVERTER =
          EquivalentMessageConverter.create(OnestoreEntity.IndexPostfix.parser());
}
