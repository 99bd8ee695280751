/*
 * Tests that Cloud Datastore v1 requests pass the service validator and the v1-to-rep converter,
 * either coming back unchanged or being refused with the expected codes. The static converters
 * share one default config and one REFS instance, and TO_REP and VALIDATOR are built once from
 * them. Each test builds a request with the key and value helpers. It validates the request,
 * converts it to rep with a converter from toRep, and then either compares it with a hand-built
 * rep or converts it back with CloudV1EntityFromRepConverter. Validation and conversion are
 * separate steps, and the large-entity case shows that only conversion enforces the entity size
 * limit.
 */
package com.google.cloud.datastore.core.cloudv1;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.google.apphosting.datastore.shared.Config;
import com.google.cloud.datastore.core.appengv3.converter.AppEngV3EntityToRepConverter;
import com.google.cloud.datastore.core.appengv3.converter.AppEngV3IndexValueToRepConverter;
import com.google.cloud.datastore.core.appengv3.converter.AppEngV3ResourceRefToRepConverter;
import com.google.cloud.datastore.core.appengv3.converter.AppEngV3ToRepConverter;
import com.google.cloud.datastore.core.cloudv1.converter.CloudDatastoreV1PropertyMaskToRepConverter;
import com.google.cloud.datastore.core.cloudv1.converter.CloudDatastoreV1ToRepConverter;
import com.google.cloud.datastore.core.cloudv1.converter.CloudV1EntityFromRepConverter;
import com.google.cloud.datastore.core.cloudv1.converter.CloudV1EntityToRepConverter;
import com.google.cloud.datastore.core.cloudv1.validator.CloudDatastoreV1ServiceValidator;
import com.google.cloud.datastore.core.cloudv1.validator.CloudDatastoreV1Validator;
import com.google.cloud.datastore.core.cloudv1.validator.EntityV1Validator;
import com.google.cloud.datastore.core.exception.CanonicalErrorCodeTranslator;
import com.google.cloud.datastore.core.exception.DatastoreException;
import com.google.cloud.datastore.core.names.ProjectIdAppIdResolver;
import com.google.cloud.datastore.core.names.ProjectIds;
import com.google.cloud.datastore.core.rep.Condition;
import com.google.cloud.datastore.core.rep.LogicalCondition;
import com.google.cloud.datastore.core.rep.PropertyPath;
import com.google.cloud.datastore.core.rep.PropertyValueCondition;
import com.google.cloud.datastore.core.rep.converter.UserIdObfuscator;
import com.google.cloud.datastore.logs.ProblemCode;
import com.google.common.collect.ImmutableList;
import com.google.datastore.v1.ArrayValue;
import com.google.datastore.v1.CommitRequest;
import com.google.datastore.v1.CompositeFilter;
import com.google.datastore.v1.Entity;
import com.google.datastore.v1.Filter;
import com.google.datastore.v1.Key;
import com.google.datastore.v1.LookupRequest;
import com.google.datastore.v1.Mutation;
import com.google.datastore.v1.PartitionId;
import com.google.datastore.v1.PropertyFilter;
import com.google.datastore.v1.PropertyReference;
import com.google.datastore.v1.Query;
import com.google.datastore.v1.RunQueryRequest;
import com.google.datastore.v1.Value;
import com.google.net.util.error.Codes;
import com.google.protobuf.ByteString;
import com.google.protobuf.NullValue;
import com.google.protobuf.Timestamp;
import com.google.type.LatLng;
import org.junit.jupiter.api.Test;

class CloudDatastoreV1Test {

  private static final String PROJECT = "my-project";
  private static final Config.DatastoreConfig CONFIG = Config.DatastoreConfig.getDefaultInstance();
  /**
   * Passing "s" as the first argument of projectIdToApp and undoing it with appToProjectId lets
   * project ids in keys survive the trip to rep and back; every conversion in the tests is given
   * this same resolver.
   */
  private static final ProjectIdAppIdResolver RESOLVER =
      new ProjectIdAppIdResolver() {
        @Override
        public String toAppId(String projectId) {
          return ProjectIds.projectIdToApp("s", projectId);
        }

        @Override
        public String toProjectId(String appId) {
          return ProjectIds.appToProjectId(appId);
        }
      };
  /**
   * One shared reference converter is passed to ENTITIES and to every converter built by toRep, so
   * all of them resolve keys and partitions alike.
   */
  private static final AppEngV3ResourceRefToRepConverter REFS =
      new AppEngV3ResourceRefToRepConverter(CONFIG);
  private static final AppEngV3EntityToRepConverter ENTITIES =
      new AppEngV3EntityToRepConverter(CONFIG, UserIdObfuscator.IDENTITY, REFS);
  /**
   * Disjunctive queries are off here; the IN test builds its own converter with toRep(true).
   */
  private static final CloudDatastoreV1ToRepConverter TO_REP = toRep(false);
  /**
   * Entity checks sit inside request checks, which sit inside service checks; none of these
   * rejected the two 600,000-byte blobs, which fail only later in toMutationList.
   */
  private static final CloudDatastoreV1ServiceValidator VALIDATOR =
      new CloudDatastoreV1ServiceValidator(
          new CloudDatastoreV1Validator(new EntityV1Validator(CONFIG)));

  /**
   * The flag goes both to the v3 converter and to the v1 converter so the two layers agree on
   * whether OR conditions are allowed; the trailing false arguments stay false in every test.
   */
  private static CloudDatastoreV1ToRepConverter toRep(boolean enableDisjunctiveQueries) {
    return new CloudDatastoreV1ToRepConverter(
        new CloudDatastoreV1PropertyMaskToRepConverter(CONFIG),
        REFS,
        new CloudV1EntityToRepConverter(),
        new AppEngV3ToRepConverter(
            REFS,
            ENTITIES,
            new AppEngV3IndexValueToRepConverter(CONFIG, UserIdObfuscator.IDENTITY),
            enableDisjunctiveQueries,
            false),
        enableDisjunctiveQueries,
        false);
  }

  /**
   * Each key is placed in the PROJECT partition and its path elements are appended in the given
   * order, so the first element is the outermost ancestor; a last element with neither id nor name
   * gives an incomplete key.
   */
  private static Key key(Key.PathElement.Builder... path) {
    Key.Builder key =
        Key.newBuilder().setPartitionId(PartitionId.newBuilder().setProjectId(PROJECT));
    for (Key.PathElement.Builder element : path) {
      key.addPath(element);
    }
    return key.build();
  }

  /**
   * Returns the builder rather than a PathElement so callers can chain setId or setName, or leave
   * the element incomplete.
   */
  private static Key.PathElement.Builder element(String kind) {
    return Key.PathElement.newBuilder().setKind(kind);
  }

  private static Value.Builder string(String s) {
    return Value.newBuilder().setStringValue(s);
  }

  /**
   * Text is a string excluded from indexes, so the round trip also checks that the exclusion flag
   * is kept.
   */
  private static Value text(String s) {
    return string(s).setExcludeFromIndexes(true).build();
  }

  private static Value integer(long i) {
    return Value.newBuilder().setIntegerValue(i).build();
  }

  /**
   * The entity holds one property of each value kind, including meaning 7 on an integer, meaning
   * 20 on an entity value with email and auth_domain, an empty array and a nested map, so any lost
   * field or flag breaks equality.
   */
  @Test
  void entityRoundTripsThroughRep() throws Exception {
    Entity entity =
        Entity.newBuilder()
            .setKey(key(element("Parent").setId(5), element("Child").setName("c")))
            .putProperties("null", Value.newBuilder().setNullValue(NullValue.NULL_VALUE).build())
            .putProperties("b", Value.newBuilder().setBooleanValue(true).build())
            .putProperties("i", integer(-5))
            .putProperties("d", Value.newBuilder().setDoubleValue(1.5).build())
            .putProperties(
                "t",
                Value.newBuilder()
                    .setTimestampValue(Timestamp.newBuilder().setSeconds(9).setNanos(5000))
                    .build())
            .putProperties("when", integer(1L << 62).toBuilder().setMeaning(7).build())
            .putProperties("s", string("s").build())
            .putProperties("text", text("t"))
            .putProperties(
                "blob", Value.newBuilder().setBlobValue(ByteString.copyFromUtf8("b")).build())
            .putProperties(
                "k", Value.newBuilder().setKeyValue(key(element("K").setName("n"))).build())
            .putProperties(
                "g",
                Value.newBuilder()
                    .setGeoPointValue(LatLng.newBuilder().setLatitude(1).setLongitude(2))
                    .build())
            .putProperties(
                "a",
                Value.newBuilder()
                    .setArrayValue(
                        ArrayValue.newBuilder().addValues(integer(1)).addValues(string("x")))
                    .build())
            .putProperties(
                "empty", Value.newBuilder().setArrayValue(ArrayValue.getDefaultInstance()).build())
            .putProperties(
                "map",
                Value.newBuilder()
                    .setEntityValue(Entity.newBuilder().putProperties("x", integer(1)))
                    .build())
            .putProperties(
                "user",
                Value.newBuilder()
                    .setMeaning(20)
                    .setEntityValue(
                        Entity.newBuilder()
                            .putProperties("email", text("a@b"))
                            .putProperties("auth_domain", text("b")))
                    .build())
            .build();
    // A single upsert in a non-transactional commit means the converted mutation list has exactly
    // one entry, which get(0) takes.
    CommitRequest commit =
        CommitRequest.newBuilder()
            .setProjectId(PROJECT)
            .setMode(CommitRequest.Mode.NON_TRANSACTIONAL)
            .addMutations(Mutation.newBuilder().setUpsert(entity))
            .build();

    // Validation runs before conversion, as the service would run it; a refusal here throws and
    // fails the test.
    VALIDATOR.validateCommitRequest(false, commit, null);
    // The only mutation's entity goes through ENTITIES, the v3 entity converter, to become a rep
    // Entity.
    com.google.cloud.datastore.core.rep.Entity rep =
        ENTITIES.convertEntityUnchecked(
            TO_REP.toMutationList(RESOLVER, commit.getMutationsList()).get(0).entity(), null, null);

    // The rep entity is wrapped as an entity Value because the v1 from-rep converter works on
    // values, and getEntityValue unwraps the result; the whole proto, key included, must match the
    // original.
    assertEquals(
        entity,
        CloudV1EntityFromRepConverter.INSTANCE
            .convertValue(com.google.cloud.datastore.core.rep.Value.createEntity(rep), RESOLVER)
            .getEntityValue());
  }

  @Test
  void validatorsPassLookupsAndIncompleteKeysButEmptyKindsNestedListsAndLargeEntitiesAreRefused()
      throws Exception {
    // A complete key (kind K, id 7) is the passing case, and the empty-kind case later reuses this
    // request with only the key replaced.
    LookupRequest lookup =
        LookupRequest.newBuilder().setProjectId(PROJECT).addKeys(key(element("K").setId(7)))
            .build();
    VALIDATOR.validateLookupRequest(lookup, null);
    // Insert accepts a key whose last element has no id or name.
    Entity incomplete = Entity.newBuilder().setKey(key(element("K"))).build();
    CommitRequest commit =
        CommitRequest.newBuilder()
            .setProjectId(PROJECT)
            .setMode(CommitRequest.Mode.NON_TRANSACTIONAL)
            .addMutations(Mutation.newBuilder().setInsert(incomplete))
            .build();
    VALIDATOR.validateCommitRequest(false, commit, null);

    // An empty kind is refused at validation, and the translator maps the failure to
    // INVALID_ARGUMENT.
    DatastoreException emptyKind =
        assertThrows(
            DatastoreException.class,
            () ->
                VALIDATOR.validateLookupRequest(
                    lookup.toBuilder().setKeys(0, key(element("").setId(1))).build(), null));
    assertEquals(
        Codes.Code.INVALID_ARGUMENT, CanonicalErrorCodeTranslator.getCanonicalCode(emptyKind));

    // An array holding an empty array is still a nested list, so the validator refuses it even
    // though it has no elements.
    Value emptyList = Value.newBuilder().setArrayValue(ArrayValue.getDefaultInstance()).build();
    CommitRequest nested =
        commit.toBuilder()
            .setMutations(
                0,
                Mutation.newBuilder()
                    .setInsert(
                        incomplete.toBuilder()
                            .putProperties(
                                "a",
                                Value.newBuilder()
                                    .setArrayValue(ArrayValue.newBuilder().addValues(emptyList))
                                    .build())))
            .build();
    assertThrows(
        DatastoreException.class, () -> VALIDATOR.validateCommitRequest(false, nested, null));

    // Each value fits a property, but not both an entity.
    Value half =
        Value.newBuilder()
            .setBlobValue(ByteString.copyFrom(new byte[600_000]))
            .setExcludeFromIndexes(true)
            .build();
    // The two blobs total 1,200,000 bytes before any names or overhead, so the entity as a whole
    // exceeds the size limit.
    CommitRequest large =
        commit.toBuilder()
            .setMutations(
                0,
                Mutation.newBuilder()
                    .setInsert(
                        incomplete.toBuilder().putProperties("x", half).putProperties("y", half)))
            .build();
    // The validator passes this commit, which shows it does not check the total entity size.
    VALIDATOR.validateCommitRequest(false, large, null);
    // The size check happens during conversion and reports ENTITY_SIZE_OVER_LIMIT, which maps to
    // INVALID_ARGUMENT.
    DatastoreException tooLarge =
        assertThrows(
            DatastoreException.class,
            () -> TO_REP.toMutationList(RESOLVER, large.getMutationsList()));
    assertEquals(ProblemCode.ENTITY_SIZE_OVER_LIMIT, tooLarge.getProblemCode());
    assertEquals(
        Codes.Code.INVALID_ARGUMENT, CanonicalErrorCodeTranslator.getCanonicalCode(tooLarge));
  }

  @Test
  void inFilterBecomesADisjunctionOfItsValues() throws Exception {
    // A query at the root, of the documents whose n is 1 or 2.
    PropertyFilter.Builder atRoot =
        PropertyFilter.newBuilder()
            .setProperty(PropertyReference.newBuilder().setName("__key__"))
            .setOp(PropertyFilter.Operator.HAS_PARENT)
            .setValue(Value.newBuilder().setNullValue(NullValue.NULL_VALUE));
    // IN takes its candidates as an array value, here 1 and 2.
    PropertyFilter.Builder in =
        PropertyFilter.newBuilder()
            .setProperty(PropertyReference.newBuilder().setName("n"))
            .setOp(PropertyFilter.Operator.IN)
            .setValue(
                Value.newBuilder()
                    .setArrayValue(
                        ArrayValue.newBuilder().addValues(integer(1)).addValues(integer(2))));
    // The request ANDs the root filter with the IN filter inside one composite filter.
    RunQueryRequest request =
        RunQueryRequest.newBuilder()
            .setProjectId(PROJECT)
            .setQuery(
                Query.newBuilder()
                    .setFilter(
                        Filter.newBuilder()
                            .setCompositeFilter(
                                CompositeFilter.newBuilder()
                                    .setOp(CompositeFilter.Operator.AND)
                                    .addFilters(Filter.newBuilder().setPropertyFilter(atRoot))
                                    .addFilters(Filter.newBuilder().setPropertyFilter(in)))))
            .build();

    // The expected condition has no HAS_PARENT term, so the AND holds one child: an OR with one EQ
    // on n per IN value, in the array's order (1 then 2).
    PropertyPath n = PropertyPath.createFromAmbiguousPathString("n");
    assertEquals(
        LogicalCondition.create(
            Condition.Op.AND,
            ImmutableList.of(
                LogicalCondition.create(
                    Condition.Op.OR,
                    ImmutableList.of(
                        PropertyValueCondition.create(
                            Condition.Op.EQ,
                            n,
                            com.google.cloud.datastore.core.rep.Value.createLong(1)),
                        PropertyValueCondition.create(
                            Condition.Op.EQ,
                            n,
                            com.google.cloud.datastore.core.rep.Value.createLong(2)))))),
        toRep(true).toQuery(RESOLVER, request, null, null).condition());
  }
}
