/*
 * Checks that FirestoreV1RequestToRepConverter turns Firestore v1 commit writes and run-query
 * requests into the internal rep, and that commit results come back out as a CommitResponse.
 * converter() wires a complete converter from sub-converters that share one entity, reference and
 * field-path converter. The commit test follows one batch of writes the whole way: writes become
 * Mutations, the Mutations become a Write, a MutationResult is built for each of its mutations,
 * and NewFirestoreV1ResponseFromRepConverter turns those results into the response.
 */
package com.google.cloud.datastore.core.firestorev1.converter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.google.apphosting.datastore.shared.Config;
import com.google.cloud.datastore.core.appengv3.converter.AppEngV3EntityFromRepConverter;
import com.google.cloud.datastore.core.appengv3.converter.AppEngV3EntityToRepConverter;
import com.google.cloud.datastore.core.appengv3.converter.AppEngV3IndexValueToRepConverter;
import com.google.cloud.datastore.core.appengv3.converter.AppEngV3ResourceRefToRepConverter;
import com.google.cloud.datastore.core.appengv3.converter.AppEngV3ToRepConverter;
import com.google.cloud.datastore.core.names.ProjectIdAppIdResolver;
import com.google.cloud.datastore.core.names.ProjectIds;
import com.google.cloud.datastore.core.order.FirestoreValueOrder;
import com.google.cloud.datastore.core.rep.DatabaseIndexGroup;
import com.google.cloud.datastore.core.rep.Entity;
import com.google.cloud.datastore.core.rep.Mutation;
import com.google.cloud.datastore.core.rep.MutationResult;
import com.google.cloud.datastore.core.rep.PropertyMask;
import com.google.cloud.datastore.core.rep.PropertyName;
import com.google.cloud.datastore.core.rep.Query;
import com.google.cloud.datastore.core.rep.Value;
import com.google.cloud.datastore.core.rep.Write;
import com.google.cloud.datastore.core.rep.WriteResult;
import com.google.cloud.datastore.core.rep.converter.UserIdObfuscator;
import com.google.cloud.datastore.core.rep.validator.PropertyPathValidator;
import com.google.cloud.datastore.internal.InternalHeader.ApiVersion;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.firestore.v1.CommitResponse;
import com.google.firestore.v1.Document;
import com.google.firestore.v1.DocumentMask;
import com.google.firestore.v1.DocumentTransform.FieldTransform;
import com.google.firestore.v1.Precondition;
import com.google.firestore.v1.RunQueryRequest;
import com.google.firestore.v1.StructuredQuery;
import com.google.protobuf.Timestamp;
import java.time.Instant;
import org.junit.jupiter.api.Test;

class FirestoreV1RequestToRepConverterTest {

  /**
   * Database resource name; document names and query parents in this file are built by appending
   * "/documents/..." to it.
   */
  private static final String DB = "projects/p/databases/(default)";
  private static final ApiVersion V1 = ApiVersion.FIRESTORE_V1;
  private static final Config.DatastoreConfig CONFIG = Config.DatastoreConfig.getDefaultInstance();
  /**
   * Resolver that goes through ProjectIds in both directions, using "dev" as the partition when
   * turning a project id into an app id.
   */
  private static final ProjectIdAppIdResolver RESOLVER =
      new ProjectIdAppIdResolver() {
        @Override
        public String toAppId(String projectId) {
          return ProjectIds.projectIdToApp("dev", projectId);
        }

        @Override
        public String toProjectId(String appId) {
          return ProjectIds.appToProjectId(appId);
        }
      };

  /**
   * A new converter is built for each call, so the tests share no converter state; the refs,
   * entities and paths instances are each passed to several sub-converters.
   */
  private static FirestoreV1RequestToRepConverter converter() {
    FirestoreV1ResourceRefToRepConverter refs =
        new FirestoreV1ResourceRefToRepConverter(false, true);
    FirestoreV1EntityToRepConverter entities =
        new FirestoreV1EntityToRepConverter(refs, UserIdObfuscator.IDENTITY);
    FirestoreV1PropertyPathToRepConverter paths =
        new FirestoreV1PropertyPathToRepConverter(new PropertyPathValidator(CONFIG));
    AppEngV3ResourceRefToRepConverter v3Refs = new AppEngV3ResourceRefToRepConverter(CONFIG);
    return new FirestoreV1RequestToRepConverter(
        entities,
        refs,
        paths,
        new FirestoreV1TransformationToRepConverter(FirestoreValueOrder.INSTANCE, paths, entities),
        AppEngV3EntityFromRepConverter.INSTANCE,
        new AppEngV3ToRepConverter(
            v3Refs,
            new AppEngV3EntityToRepConverter(CONFIG, UserIdObfuscator.IDENTITY, v3Refs),
            new AppEngV3IndexValueToRepConverter(CONFIG, UserIdObfuscator.IDENTITY),
            false,
            false),
        new FirestoreV1QueryToRepConverter(paths, entities),
        FirestoreV1KeystoreClient.NO_OP,
        true);
  }

  /**
   * Wraps a long as a Firestore integer value; used for document fields, the increment operand and
   * the expected transform result.
   */
  private static com.google.firestore.v1.Value integer(long x) {
    return com.google.firestore.v1.Value.newBuilder().setIntegerValue(x).build();
  }

  /**
   * Builds a document with one integer field, named under collection "c" with the given document
   * id.
   */
  private static Document document(String id, String field, long value) {
    return Document.newBuilder()
        .setName(DB + "/documents/c/" + id)
        .putFields(field, integer(value))
        .build();
  }

  @Test
  void commitConvertsToMutationsAndItsResultsBack() throws Exception {
    FirestoreV1RequestToRepConverter converter = converter();
    // Three writes: a plain update with no mask, an update with mask "y", an increment on "n" and
    // an exists=true precondition, and a delete whose precondition is an update time of 5 seconds.
    // The final 100-second timestamp is the last argument.
    ImmutableList<Mutation> mutations =
        converter.toMutations(
            V1,
            RESOLVER,
            DatabaseIndexGroup.NO_INDEXES,
            ImmutableList.of(
                com.google.firestore.v1.Write.newBuilder().setUpdate(document("a", "x", 1)).build(),
                com.google.firestore.v1.Write.newBuilder()
                    .setUpdate(document("b", "y", 2))
                    .setUpdateMask(DocumentMask.newBuilder().addFieldPaths("y"))
                    .addUpdateTransforms(
                        FieldTransform.newBuilder().setFieldPath("n").setIncrement(integer(1)))
                    .setCurrentDocument(Precondition.newBuilder().setExists(true))
                    .build(),
                com.google.firestore.v1.Write.newBuilder()
                    .setDelete(DB + "/documents/c/c")
                    .setCurrentDocument(
                        Precondition.newBuilder()
                            .setUpdateTime(Timestamp.newBuilder().setSeconds(5)))
                    .build()),
            Timestamp.newBuilder().setSeconds(100).build());
    // With no mask and no precondition the update becomes an UPSERT that writes the FULL property
    // mask.
    assertEquals(Mutation.Op.UPSERT, mutations.get(0).op());
    assertEquals(PropertyMask.FULL, mutations.get(0).writePropertyMask());
    // The exists=true precondition turns this write into an UPDATE, and mask path "y" becomes a
    // nested mask mapping y to FULL.
    assertEquals(Mutation.Op.UPDATE, mutations.get(1).op());
    assertEquals(
        new PropertyMask(ImmutableMap.of(PropertyName.create("y"), PropertyMask.FULL)),
        mutations.get(1).writePropertyMask());
    assertEquals(Mutation.Op.DELETE, mutations.get(2).op());
    // The 5-second update-time precondition becomes a base version in microseconds, 5 × 1,000,000
    // = 5,000,000, together with the FAIL conflict strategy.
    assertEquals(5_000_000L, mutations.get(2).baseVersion());
    assertEquals(
        Mutation.ConflictResolutionStrategy.FAIL, mutations.get(2).conflictResolutionStrategy());

    // One result is built for each mutation of the Write, in its order. Deletes carry no entity,
    // every result gets update version 7,000,000, which is 7 seconds in microseconds, and only a
    // mutation with a transformation gets one transformed value, 3.
    Write write = converter.toWrite(mutations, null);
    ImmutableList.Builder<MutationResult> results = ImmutableList.builder();
    for (Mutation mutation : write.mutations()) {
      Entity entity = mutation.isDelete() ? null : mutation.repEntity();
      results.add(
          MutationResult.builder()
              .key(mutation.key())
              .entity(entity)
              .isDelete(mutation.isDelete())
              .updateVersion(7_000_000)
              .transformedValues(
                  mutation.transformation() == null ? null : ImmutableList.of(Value.createLong(3)))
              .build());
    }
    // The Write's originalMutationInfos are passed with the collapsed results, so the response has
    // one write result per original write.
    CommitResponse response =
        new NewFirestoreV1ResponseFromRepConverter(
                FirestoreV1EntityFromRepConverter.INSTANCE,
                FirestoreV1ResourceRefFromRepConverter.INSTANCE,
                FirestoreV1KeystoreClient.NO_OP)
            .toCommitResponse(
                WriteResult.builder()
                    .commitTime(Instant.ofEpochSecond(7))
                    .collapsedMutationResults(results.build())
                    .originalMutationInfos(write.originalMutationInfos())
                    .build());
    // The 7-second commit time appears both as the commit time and as the first write's update
    // time. The increment's result comes back as integer 3 on write 1, and the delete's result has
    // no update time.
    Timestamp seven = Timestamp.newBuilder().setSeconds(7).build();
    assertEquals(seven, response.getCommitTime());
    assertEquals(seven, response.getWriteResults(0).getUpdateTime());
    assertEquals(
        ImmutableList.of(integer(3)), response.getWriteResults(1).getTransformResultsList());
    assertFalse(response.getWriteResults(2).hasUpdateTime());
  }

  @Test
  void runQueryConvertsUnderItsParentAtItsReadTime() throws Exception {
    Query query =
        converter()
            .toQuery(
                V1,
                RESOLVER,
                RunQueryRequest.newBuilder()
                    .setParent(DB + "/documents/c/d")
                    .setStructuredQuery(
                        StructuredQuery.newBuilder()
                            .addFrom(
                                StructuredQuery.CollectionSelector.newBuilder()
                                    .setCollectionId("s")))
                    .setReadTime(Timestamp.newBuilder().setSeconds(9))
                    .build(),
                0);
    assertEquals(Query.Semantics.FIRESTORE, query.semantics());
    assertEquals("d", query.ancestor().resourceId().string());
    assertEquals(Instant.ofEpochSecond(9), query.scope().readTime());
  }
}
