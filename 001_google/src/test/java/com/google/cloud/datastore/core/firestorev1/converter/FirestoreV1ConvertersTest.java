/*
 * Tests the Firestore v1 converters between API protos and the rep model: documents and values,
 * document masks and field transforms, structured queries with cursors and resume tokens, field
 * path parsing, resource names, and formatting of a needed index. The static REFS, ENTITIES, PATHS
 * and FROM_REP are shared by all tests. ENTITIES and the query and transform converters resolve
 * names through REFS, and PATHS validates paths against the default config. Each test converts API
 * input to rep, checks the rep, and where a reverse converter exists converts back and compares
 * with the input after any precision loss. Malformed inputs are checked to raise
 * InvalidConversionException, and a mismatched resume token raises DatastoreException.
 */
package com.google.cloud.datastore.core.firestorev1.converter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.apphosting.datastore.shared.Config;
import com.google.cloud.datastore.core.exception.DatastoreException;
import com.google.cloud.datastore.core.exception.InvalidConversionException;
import com.google.cloud.datastore.core.firestorev1.FirestoreV1AutoIdGenerator;
import com.google.cloud.datastore.core.names.ProjectIdAppIdResolver;
import com.google.cloud.datastore.core.names.ProjectIds;
import com.google.cloud.datastore.core.order.FirestoreValueOrder;
import com.google.cloud.datastore.core.rep.Condition;
import com.google.cloud.datastore.core.rep.Cursor;
import com.google.cloud.datastore.core.rep.DatabaseIndexGroup;
import com.google.cloud.datastore.core.rep.DatabaseRef;
import com.google.cloud.datastore.core.rep.Direction;
import com.google.cloud.datastore.core.rep.Entity;
import com.google.cloud.datastore.core.rep.EntityRef;
import com.google.cloud.datastore.core.rep.EntityTransformation;
import com.google.cloud.datastore.core.rep.IndexDef;
import com.google.cloud.datastore.core.rep.LogicalCondition;
import com.google.cloud.datastore.core.rep.PartitionRef;
import com.google.cloud.datastore.core.rep.PropertyMask;
import com.google.cloud.datastore.core.rep.PropertyName;
import com.google.cloud.datastore.core.rep.PropertyPath;
import com.google.cloud.datastore.core.rep.PropertyPathSegment;
import com.google.cloud.datastore.core.rep.PropertyValueCondition;
import com.google.cloud.datastore.core.rep.Query;
import com.google.cloud.datastore.core.rep.QueryScope;
import com.google.cloud.datastore.core.rep.Value;
import com.google.cloud.datastore.core.rep.converter.GoogleSqlPropertyPathFromRepConverter;
import com.google.cloud.datastore.core.rep.converter.UserIdObfuscator;
import com.google.cloud.datastore.core.rep.proto.QueryResumeToken;
import com.google.cloud.datastore.core.rep.validator.PropertyPathValidator;
import com.google.cloud.datastore.core.rep.validator.ValidationConstraint;
import com.google.cloud.datastore.internal.InternalHeader.ApiVersion;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.firestore.admin.v1beta2.Index;
import com.google.firestore.v1.ArrayValue;
import com.google.firestore.v1.Document;
import com.google.firestore.v1.DocumentMask;
import com.google.firestore.v1.DocumentTransform.FieldTransform;
import com.google.firestore.v1.MapValue;
import com.google.firestore.v1.StructuredQuery;
import com.google.firestore.v1.StructuredQuery.FieldFilter;
import com.google.protobuf.Int32Value;
import com.google.protobuf.Timestamp;
import java.util.OptionalLong;
import java.util.Random;
import org.junit.jupiter.api.Test;

class FirestoreV1ConvertersTest {

  private static final String DB = "projects/p/databases/(default)";
  private static final ApiVersion V1 = ApiVersion.FIRESTORE_V1;
  /**
   * The "dev" argument makes project "p" resolve to app id "dev~p", as the first test asserts.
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
   * With these flags, ids like "__id7__" stay strings and databases other than "(default)" are
   * accepted; resourceNamesConvertToRefsAndBack shows the other flag settings.
   */
  private static final FirestoreV1ResourceRefToRepConverter REFS =
      new FirestoreV1ResourceRefToRepConverter(false, true);
  private static final FirestoreV1EntityToRepConverter ENTITIES =
      new FirestoreV1EntityToRepConverter(REFS, UserIdObfuscator.IDENTITY);
  private static final FirestoreV1EntityFromRepConverter FROM_REP =
      FirestoreV1EntityFromRepConverter.INSTANCE;
  /**
   * Field paths converted through PATHS are checked against the default config's path rules.
   */
  private static final FirestoreV1PropertyPathToRepConverter PATHS =
      new FirestoreV1PropertyPathToRepConverter(
          new PropertyPathValidator(Config.DatastoreConfig.getDefaultInstance()));

  private static com.google.firestore.v1.Value integer(long x) {
    return com.google.firestore.v1.Value.newBuilder().setIntegerValue(x).build();
  }

  private static com.google.firestore.v1.Value array(com.google.firestore.v1.Value... values) {
    return com.google.firestore.v1.Value.newBuilder()
        .setArrayValue(ArrayValue.newBuilder().addAllValues(ImmutableList.copyOf(values)))
        .build();
  }

  private static Timestamp time(long seconds, int nanos) {
    return Timestamp.newBuilder().setSeconds(seconds).setNanos(nanos).build();
  }

  private static PropertyPath path(String path) {
    return PropertyPath.createFromAmbiguousPathString(path);
  }

  /**
   * A member name followed by the all-elements segment is the rep form produced by array-contains
   * filters and array-config index fields.
   */
  private static PropertyPath allElements(String name) {
    return PropertyPath.create(
        ImmutableList.of(
            PropertyPathSegment.Member.create(PropertyName.create(name)),
            PropertyPathSegment.AllArrayElements.INSTANCE));
  }

  private static StructuredQuery.Filter filter(
      String field, FieldFilter.Operator op, com.google.firestore.v1.Value value) {
    return StructuredQuery.Filter.newBuilder()
        .setFieldFilter(
            FieldFilter.newBuilder()
                .setField(StructuredQuery.FieldReference.newBuilder().setFieldPath(field))
                .setOp(op)
                .setValue(value))
        .build();
  }

  /**
   * Covers a timestamp, a reference inside a map and an empty array, then checks both directions
   * of conversion.
   */
  @Test
  void documentConvertsToEntityAndBack() throws Exception {
    com.google.firestore.v1.Value ref =
        com.google.firestore.v1.Value.newBuilder().setReferenceValue(DB + "/documents/c/e").build();
    Document document =
        Document.newBuilder()
            .setName(DB + "/documents/c/d")
            .putFields(
                "t",
                com.google.firestore.v1.Value.newBuilder()
                    .setTimestampValue(time(1, 1_234_567))
                    .build())
            .putFields(
                "m",
                com.google.firestore.v1.Value.newBuilder()
                    .setMapValue(MapValue.newBuilder().putFields("r", ref).putFields("a", array()))
                    .build())
            .build();
    // The document name's project is resolved through RESOLVER, so the entity's app id becomes
    // "dev~p".
    Entity entity = ENTITIES.convertEntity(RESOLVER, document);
    assertEquals("dev~p", entity.ref().partitionRef().databaseRef().appId());
    // Nanoseconds are cut to microseconds: 1_234_567 becomes 1_234_000.
    assertEquals(
        Value.createTimestamp(time(1, 1_234_000)),
        entity.get(PropertyPath.create(PropertyName.create("t"))));
    // The two trailing numbers are microseconds: 2_000_000 and 3_000_000 become create and update
    // times of 2 and 3 seconds.
    assertEquals(
        document.toBuilder()
            .putFields(
                "t",
                com.google.firestore.v1.Value.newBuilder()
                    .setTimestampValue(time(1, 1_234_000))
                    .build())
            .setCreateTime(time(2, 0))
            .setUpdateTime(time(3, 0))
            .build(),
        FROM_REP.convertEntityToDocument(entity, 2_000_000, 3_000_000));
    // An array directly inside an array cannot be converted, even when the inner array is empty.
    assertThrows(
        InvalidConversionException.class, () -> ENTITIES.convertValue(RESOLVER, array(array())));
  }

  @Test
  void updateMaskAndTransformsApplyToTheStoredEntity() throws Exception {
    // "a" covers "a.b", so the mask keeps only a as FULL; the backquoted "x.y" is one name, with z
    // masked beneath it.
    PropertyMask mask =
        PATHS.convertPropertyMask(
            V1,
            DocumentMask.newBuilder()
                .addFieldPaths("a.b")
                .addFieldPaths("`x.y`.z")
                .addFieldPaths("a")
                .build(),
            ValidationConstraint.UPSERT.withContext(ValidationConstraint.Context.FIRESTORE));
    PropertyMask z = new PropertyMask(ImmutableMap.of(PropertyName.create("z"), PropertyMask.FULL));
    assertEquals(
        new PropertyMask(
            ImmutableMap.of(
                PropertyName.create("a"), PropertyMask.FULL, PropertyName.create("x.y"), z)),
        mask);
    // Three transforms are applied in order: increment n by 2, set ts to the request time, and
    // append 1 and 3 to arr if missing.
    EntityTransformation transformation =
        new FirestoreV1TransformationToRepConverter(FirestoreValueOrder.INSTANCE, PATHS, ENTITIES)
            .convertTransformation(
                RESOLVER,
                DatabaseIndexGroup.NO_INDEXES,
                V1,
                ImmutableList.of(
                    FieldTransform.newBuilder().setFieldPath("n").setIncrement(integer(2)).build(),
                    FieldTransform.newBuilder()
                        .setFieldPath("ts")
                        .setSetToServerValue(FieldTransform.ServerValue.REQUEST_TIME)
                        .build(),
                    FieldTransform.newBuilder()
                        .setFieldPath("arr")
                        .setAppendMissingElements(array(integer(1), integer(3)).getArrayValue())
                        .build()),
                time(10, 999_999_999));
    // The stored entity has n = 1 and arr = [1], with no ts.
    EntityRef ref = REFS.convertEntityRefServiceRelative(RESOLVER, DB + "/documents/c/d");
    EntityTransformation.TransformationResult result =
        transformation.transform(
            Entity.create(
                ref,
                ImmutableMap.of(
                    "n", Value.createLong(1),
                    "arr", Value.createArray(ImmutableList.of(Value.createLong(1))))));
    // n goes from 1 to 3, and ts takes the request time cut to microseconds (999_999_999 ns
    // becomes 999_999_000); the append reports NULL as its transformed value.
    assertEquals(
        ImmutableList.of(
            Value.createLong(3), Value.createTimestamp(time(10, 999_999_000)), Value.NULL),
        result.transformedValues());
    // Only 3 is appended, because 1 is already in arr, so arr becomes [1, 3].
    assertEquals(
        array(integer(1), integer(3)),
        FROM_REP.convertValue(result.transformedEntity().get(path("arr"))));
    // An increment operand must be a number; an array operand is refused at conversion.
    assertThrows(
        InvalidConversionException.class,
        () ->
            new FirestoreV1TransformationToRepConverter(
                    FirestoreValueOrder.INSTANCE, PATHS, ENTITIES)
                .convertTransformation(
                    RESOLVER,
                    DatabaseIndexGroup.NO_INDEXES,
                    V1,
                    ImmutableList.of(
                        FieldTransform.newBuilder()
                            .setFieldPath("n")
                            .setIncrement(array())
                            .build()),
                    null));
  }

  @Test
  void structuredQueryConvertsToRepQueryAndResumesFromItsToken() throws Exception {
    // The filters are a > 1, t array-contains 4 and b IN [1, 2], ordered by b descending and
    // starting before the cursor (2, 5, document c/d), with a limit of 3.
    StructuredQuery structuredQuery =
        StructuredQuery.newBuilder()
            .addFrom(StructuredQuery.CollectionSelector.newBuilder().setCollectionId("c"))
            .setWhere(
                StructuredQuery.Filter.newBuilder()
                    .setCompositeFilter(
                        StructuredQuery.CompositeFilter.newBuilder()
                            .setOp(StructuredQuery.CompositeFilter.Operator.AND)
                            .addFilters(filter("a", FieldFilter.Operator.GREATER_THAN, integer(1)))
                            .addFilters(
                                filter("t", FieldFilter.Operator.ARRAY_CONTAINS, integer(4)))
                            .addFilters(
                                filter(
                                    "b", FieldFilter.Operator.IN, array(integer(1), integer(2))))))
            .addOrderBy(
                StructuredQuery.Order.newBuilder()
                    .setField(StructuredQuery.FieldReference.newBuilder().setFieldPath("b"))
                    .setDirection(StructuredQuery.Direction.DESCENDING))
            .setStartAt(
                com.google.firestore.v1.Cursor.newBuilder()
                    .addValues(integer(2))
                    .addValues(integer(5))
                    .addValues(
                        com.google.firestore.v1.Value.newBuilder()
                            .setReferenceValue(DB + "/documents/c/d"))
                    .setBefore(true))
            .setLimit(Int32Value.of(3))
            .build();
    FirestoreV1QueryToRepConverter converter = new FirestoreV1QueryToRepConverter(PATHS, ENTITIES);
    Query query =
        converter.convertStructuredQuery(
            V1, RESOLVER, QueryScope.builder().build(), null, structuredQuery);
    // array-contains becomes EQ on t's all-elements path, and IN becomes an OR of EQs in the
    // array's order.
    assertEquals(
        LogicalCondition.create(
            Condition.Op.AND,
            ImmutableList.of(
                PropertyValueCondition.create(Condition.Op.GT, path("a"), Value.createLong(1)),
                PropertyValueCondition.create(
                    Condition.Op.EQ, allElements("t"), Value.createLong(4)),
                LogicalCondition.create(
                    Condition.Op.OR,
                    ImmutableList.of(
                        PropertyValueCondition.create(
                            Condition.Op.EQ, path("b"), Value.createLong(1)),
                        PropertyValueCondition.create(
                            Condition.Op.EQ, path("b"), Value.createLong(2)))))),
        query.condition());
    assertEquals("c", query.kind());
    assertEquals(Direction.DESCENDING, query.orderBy().get(0).direction());
    assertEquals(3, query.limit());
    Cursor start = query.startCursor();
    // The cursor values line up with the explicit order b first and then a, the inequality field;
    // the reference value becomes the cursor key.
    assertEquals(ImmutableList.of(path("b"), path("a")), start.propertyPaths());
    assertEquals(
        REFS.convertEntityRefServiceRelative(RESOLVER, DB + "/documents/c/d"), start.key());
    assertTrue(start.before());

    // The token carries 42, the start cursor and an offset of 1.
    QueryResumeToken token =
        FirestoreV1QueryFromRepConverter.INSTANCE.convertQueryResumeState(42, start, 1, -1);
    DatabaseRef databaseRef = start.key().partitionRef().databaseRef();
    // Resuming with the same 42 restores the cursor key, its index values and the offset of 1.
    Query resumed = converter.convertQueryResumeState(databaseRef, query, 42, token);
    assertEquals(start.key(), resumed.resumeCursor().key());
    assertEquals(start.indexValues(), resumed.resumeCursor().indexValues());
    assertEquals(1, resumed.offset());
    // A different number (43) does not match the token and is refused.
    assertThrows(
        DatastoreException.class,
        () -> converter.convertQueryResumeState(databaseRef, query, 43, token));
    // The third cursor value must be a document reference, because it fills the key position; an
    // integer there is refused.
    assertThrows(
        InvalidConversionException.class,
        () ->
            converter.convertStructuredQuery(
                V1,
                RESOLVER,
                QueryScope.builder().build(),
                null,
                structuredQuery.toBuilder()
                    .setStartAt(structuredQuery.getStartAt().toBuilder().setValues(2, integer(1)))
                    .build()));
  }

  @Test
  void fieldPathsParseQuotedNamesAndRefuseMalformedOnes() throws Exception {
    // Backquotes quote a segment so it may hold dots, and a backslash escapes a backquote inside
    // it: "a.`b.c`.`\\``" gives a, b.c and a single backquote.
    assertEquals(
        ImmutableList.of("a", "b.c", "`"),
        FirestoreV1PropertyPathToRepConverter.parseFieldPath("a.`b.c`.`\\``"));
    // Refused: an empty path, an empty segment before or after a dot, an unquoted segment starting
    // with a digit or holding a hyphen, an unclosed quote, and an empty quoted segment.
    for (String bad : new String[] {"", "a.", "a..b", "1a", "a-b", "`a", "``"}) {
      assertThrows(
          InvalidConversionException.class,
          () -> FirestoreV1PropertyPathToRepConverter.parseFieldPath(bad),
          bad);
    }
    // Order-by text is split on commas with an optional direction, and __name__ maps to the key
    // path.
    assertEquals(
        PropertyPath.KEY, PATHS.convertOrderBy(V1, "a desc, __name__").get(1).propertyPath());
  }

  @Test
  void resourceNamesConvertToRefsAndBack() throws Exception {
    String name = DB + "/documents/c/d/e/__id7__";
    // REFS keeps "__id7__" as a string id, and converting back gives the same name.
    EntityRef ref = REFS.convertEntityRefServiceRelative(RESOLVER, name);
    assertEquals(EntityRef.ResourceId.ofString("__id7__"), ref.resourceId());
    assertEquals(
        name, FirestoreV1ResourceRefFromRepConverter.INSTANCE.convertEntityRefServiceRelative(ref));
    // With the first flag on, "__id7__" becomes the numeric id 7, and converting back still writes
    // "__id7__".
    EntityRef numeric =
        new FirestoreV1ResourceRefToRepConverter(true, false)
            .convertEntityRefServiceRelative(RESOLVER, name);
    assertEquals(EntityRef.ResourceId.ofNumber(7), numeric.resourceId());
    assertEquals(
        name,
        FirestoreV1ResourceRefFromRepConverter.INSTANCE.convertEntityRefServiceRelative(numeric));
    // A bare database name converts to a DatabaseRef, and adding "/documents" gives a
    // PartitionRef.
    assertInstanceOf(
        DatabaseRef.class, REFS.convertEntityParentRefAllowFirestoreRelative(V1, RESOLVER, DB));
    assertInstanceOf(
        PartitionRef.class,
        REFS.convertEntityParentRefAllowFirestoreRelative(V1, RESOLVER, DB + "/documents"));
    assertEquals(
        "other",
        REFS.convertDatabaseRefServiceRelative(RESOLVER, "projects/p/databases/other")
            .databaseId());
    // With the second flag off, a database other than "(default)" is refused.
    assertThrows(
        InvalidConversionException.class,
        () ->
            new FirestoreV1ResourceRefToRepConverter(false, false)
                .convertDatabaseRefServiceRelative(RESOLVER, "projects/p/databases/other"));
    // Refused: a project with no database, a collection with no document id, "docs" in place of
    // "documents", and an empty collection segment.
    for (String bad :
        new String[] {"projects/p", DB + "/documents/c", DB + "/docs/c/d", DB + "/documents//d"}) {
      assertThrows(
          InvalidConversionException.class,
          () -> REFS.convertEntityRefServiceRelative(RESOLVER, bad),
          bad);
    }
    // Auto ids are 20 letters and digits.
    assertTrue(FirestoreV1AutoIdGenerator.generate(new Random()).matches("[A-Za-z0-9]{20}"));
  }

  @Test
  void neededIndexFormatsAsAdminIndex() {
    // The definition mixes an all-elements path, a name that needs quoting ("a-b") and the key,
    // each with its own direction.
    IndexDef indexDef =
        IndexDef.builder()
            .semantics(Query.Semantics.FIRESTORE)
            .kind("c")
            .indexAncestor(IndexDef.IndexAncestor.ANCESTOR)
            .propertyDefs(
                ImmutableList.of(
                    IndexDef.PropertyDef.create(
                        allElements("t"), IndexDef.PropertyDef.Mode.ORDERED, Direction.ASCENDING),
                    IndexDef.PropertyDef.create(
                        path("a-b"), IndexDef.PropertyDef.Mode.ORDERED, Direction.DESCENDING),
                    IndexDef.PropertyDef.create(
                        PropertyPath.KEY, IndexDef.PropertyDef.Mode.ORDERED, Direction.ASCENDING)))
            .build();
    // The empty arguments around "p" yield the "(default)" database, matching DB, and the index id
    // 5 becomes the last segment of the index name.
    Index index =
        new FirestoreV1RecommendedIndexFormatter(
                Config.DatastoreConfig.getDefaultInstance(),
                FirestoreV1ResourceRefFromRepConverter.INSTANCE,
                GoogleSqlPropertyPathFromRepConverter.NAME_INSTANCE)
            .convertToApiIndex(
                DatabaseRef.createForProject("", "p", ""), indexDef, OptionalLong.of(5));
    assertEquals(DB + "/collectionGroups/c/indexes/5", index.getName());
    // The all-elements path is written as plain "t" with array config CONTAINS rather than an
    // order.
    assertEquals("t", index.getFields(0).getFieldPath());
    assertEquals(Index.IndexField.ArrayConfig.CONTAINS, index.getFields(0).getArrayConfig());
    // The ANCESTOR setting is reported as COLLECTION_GROUP scope.
    assertEquals(Index.QueryScope.COLLECTION_GROUP, index.getQueryScope());
    // "a-b" is not a plain name, so it is written in backquotes, and the key path is written as
    // __name__.
    assertEquals("`a-b`", index.getFields(1).getFieldPath());
    assertEquals(Index.IndexField.Order.DESCENDING, index.getFields(1).getOrder());
    assertEquals("__name__", index.getFields(2).getFieldPath());
  }
}
