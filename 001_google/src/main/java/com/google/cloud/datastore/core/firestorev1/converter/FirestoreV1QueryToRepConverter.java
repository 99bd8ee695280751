/*
 * Converts a Firestore StructuredQuery into a Query and restores queries from resume tokens.
 * convertStructuredQuery reads the collection selector, offset and limit, converts the where
 * clause through convertFilter, and converts the orders and the select mask through the
 * property-path converter. It then builds the list of cursor paths from the orders, the inequality
 * fields and the key, so that start_at and end_at values are matched to paths by position.
 * convertQueryResumeState and convertShardQueryResumeState both check the token's fingerprint and
 * rebuild a resume cursor from its index values, the last of which must be the key; the
 * partitioned variant also requires limitRemaining.
 */
package com.google.cloud.datastore.core.firestorev1.converter;

import static com.google.cloud.datastore.core.exception.InvalidConversionException.checkConversion;

import com.google.cloud.datastore.core.exception.DatastoreException;
import com.google.cloud.datastore.core.exception.DatastoreExceptionHelper;
import com.google.cloud.datastore.core.exception.InvalidConversionException;
import com.google.cloud.datastore.core.index.firestore.ValueToFirestoreIndexValueConverter;
import com.google.cloud.datastore.core.names.ProjectIdAppIdResolver;
import com.google.cloud.datastore.core.rep.Condition;
import com.google.cloud.datastore.core.rep.Cursor;
import com.google.cloud.datastore.core.rep.DatabaseRef;
import com.google.cloud.datastore.core.rep.Direction;
import com.google.cloud.datastore.core.rep.EntityRef;
import com.google.cloud.datastore.core.rep.IndexValue;
import com.google.cloud.datastore.core.rep.LogicalCondition;
import com.google.cloud.datastore.core.rep.PartitionRef;
import com.google.cloud.datastore.core.rep.PropertyCondition;
import com.google.cloud.datastore.core.rep.PropertyPath;
import com.google.cloud.datastore.core.rep.PropertyPathSegment;
import com.google.cloud.datastore.core.rep.PropertyPathWithDirection;
import com.google.cloud.datastore.core.rep.PropertyValueCondition;
import com.google.cloud.datastore.core.rep.Query;
import com.google.cloud.datastore.core.rep.QueryScope;
import com.google.cloud.datastore.core.rep.ShardQueryRequest;
import com.google.cloud.datastore.core.rep.Value;
import com.google.cloud.datastore.core.rep.proto.QueryResumeToken;
import com.google.cloud.datastore.core.rep.validator.ValidationConstraint;
import com.google.cloud.datastore.internal.InternalHeader.ApiVersion;
import com.google.common.collect.ImmutableList;
import com.google.firestore.v1.DocumentMask;
import com.google.firestore.v1.StructuredQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import javax.annotation.Nullable;

/**
 * Converts the structured queries of the Firestore API to queries of Firestore semantics, and the
 * resume tokens of page tokens back to where a query stands. IN, ARRAY_CONTAINS_ANY and NOT_IN
 * become disjunctions and conjunctions of (in)equalities, ARRAY_CONTAINS an equality on all
 * elements of the array, the unary filters (in)equalities with NaN and null.
 */
public class FirestoreV1QueryToRepConverter {

  /**
   * Every field path in filters, orders and the select list is validated under this single
   * constraint.
   */
  private static final ValidationConstraint QUERY_CONSTRAINT =
      ValidationConstraint.QUERY.withContext(ValidationConstraint.Context.FIRESTORE);

  /**
   * Converts field paths for filters, orders and the select mask.
   */
  private final FirestoreV1PropertyPathToRepConverter propertyPathToRepConverter;
  /**
   * Converts filter values and cursor values, resolving reference values through the caller's
   * resolver.
   */
  private final FirestoreV1EntityToRepConverter entityToRepConverter;

  public FirestoreV1QueryToRepConverter(
      FirestoreV1PropertyPathToRepConverter propertyPathToRepConverter,
      FirestoreV1EntityToRepConverter entityToRepConverter) {
    this.propertyPathToRepConverter = propertyPathToRepConverter;
    this.entityToRepConverter = entityToRepConverter;
  }

  /**
   * @param parent the document whose collections are queried, or null for the documents root
   */
  public Query convertStructuredQuery(
      ApiVersion apiVersion,
      ProjectIdAppIdResolver projectIdAppIdResolver,
      QueryScope queryScope,
      @Nullable EntityRef parent,
      StructuredQuery structuredQuery)
      throws InvalidConversionException {
    // A request with zero or several collection selectors is rejected before anything else is
    // read.
    checkConversion(
        structuredQuery.getFromCount() == 1, "A query must have exactly one collection selector.");
    StructuredQuery.CollectionSelector from = structuredQuery.getFrom(0);
    // An empty collection id is allowed only with all_descendants, where it leaves the kind null
    // and so matches every collection.
    checkConversion(
        !from.getCollectionId().isEmpty() || from.getAllDescendants(),
        "A query of one collection needs its collection id.");
    // Without all_descendants the query is shallow, reaching only direct children of the parent;
    // the offset is 0 when the request does not set it.
    Query.Builder query =
        Query.builder()
            .scope(queryScope)
            .semantics(Query.Semantics.FIRESTORE)
            .kind(
                from.getCollectionId().isEmpty()
                    ? null
                    : FirestoreV1ResourceRefToRepConverter.convertEntityCollectionId(
                        from.getCollectionId()))
            .ancestor(parent)
            .isShallow(!from.getAllDescendants())
            .offset(structuredQuery.getOffset());
    // limit is a wrapper field, so an absent limit leaves the query unlimited while an explicit 0
    // is passed through.
    if (structuredQuery.hasLimit()) {
      query.limit(structuredQuery.getLimit().getValue());
    }
    // Kept in a local because cursorPaths also reads the inequality fields from it.
    Condition condition =
        structuredQuery.hasWhere()
            ? convertFilter(apiVersion, projectIdAppIdResolver, structuredQuery.getWhere())
            : null;
    query.condition(condition);
    ImmutableList.Builder<PropertyPathWithDirection> orderBy = ImmutableList.builder();
    // Orders keep the request's order; any direction other than DESCENDING, including an
    // unspecified one, becomes ascending.
    for (StructuredQuery.Order order : structuredQuery.getOrderByList()) {
      orderBy.add(
          PropertyPathWithDirection.create(
              path(apiVersion, order.getField()),
              order.getDirection() == StructuredQuery.Direction.DESCENDING
                  ? Direction.DESCENDING
                  : Direction.ASCENDING));
    }
    query.orderBy(orderBy.build());
    if (structuredQuery.hasSelect()) {
      // The select's field references are copied into a DocumentMask so that they go through the
      // same mask conversion as document masks.
      DocumentMask.Builder mask = DocumentMask.newBuilder();
      structuredQuery
          .getSelect()
          .getFieldsList()
          .forEach(f -> mask.addFieldPaths(f.getFieldPath()));
      query.propertyMask(
          propertyPathToRepConverter.convertPropertyMask(
              apiVersion, mask.build(), QUERY_CONSTRAINT));
    }
    // Computed once and shared by both cursors, since a start and an end cursor give their values
    // against the same paths.
    List<PropertyPath> cursorPaths = cursorPaths(orderBy.build(), condition);
    if (structuredQuery.hasStartAt()) {
      query.startCursor(
          convertCursor(projectIdAppIdResolver, structuredQuery.getStartAt(), cursorPaths));
    }
    if (structuredQuery.hasEndAt()) {
      query.endCursor(
          convertCursor(projectIdAppIdResolver, structuredQuery.getEndAt(), cursorPaths));
    }
    return query.build();
  }

  private PropertyPath path(ApiVersion apiVersion, StructuredQuery.FieldReference field)
      throws InvalidConversionException {
    return propertyPathToRepConverter.convertPropertyPath(
        apiVersion, field.getFieldPath(), QUERY_CONSTRAINT);
  }

  /**
   * Recurses through composite filters, so nested composites become nested LogicalConditions.
   */
  private Condition convertFilter(
      ApiVersion apiVersion,
      ProjectIdAppIdResolver projectIdAppIdResolver,
      StructuredQuery.Filter filter)
      throws InvalidConversionException {
    switch (filter.getFilterTypeCase()) {
      case COMPOSITE_FILTER:
        StructuredQuery.CompositeFilter composite = filter.getCompositeFilter();
        // An unspecified or unknown composite operator is rejected; only AND and OR are accepted.
        checkConversion(
            composite.getOp() == StructuredQuery.CompositeFilter.Operator.AND
                || composite.getOp() == StructuredQuery.CompositeFilter.Operator.OR,
            "Invalid composite filter operator %s.",
            composite.getOp());
        // An empty composite is rejected, while a single subfilter still becomes a one-element
        // LogicalCondition.
        checkConversion(composite.getFiltersCount() > 0, "A composite filter needs filters.");
        ImmutableList.Builder<Condition> conditions = ImmutableList.builder();
        for (StructuredQuery.Filter subFilter : composite.getFiltersList()) {
          conditions.add(convertFilter(apiVersion, projectIdAppIdResolver, subFilter));
        }
        return LogicalCondition.create(
            composite.getOp() == StructuredQuery.CompositeFilter.Operator.AND
                ? Condition.Op.AND
                : Condition.Op.OR,
            conditions.build());
      case FIELD_FILTER:
        StructuredQuery.FieldFilter field = filter.getFieldFilter();
        // The path and the value are converted before the operator is checked, so an invalid path
        // or value is reported ahead of an unknown operator.
        PropertyPath path = path(apiVersion, field.getField());
        Value value = entityToRepConverter.convertValue(projectIdAppIdResolver, field.getValue());
        switch (field.getOp()) {
          case LESS_THAN:
            return PropertyValueCondition.create(Condition.Op.LT, path, value);
          case LESS_THAN_OR_EQUAL:
            return PropertyValueCondition.create(Condition.Op.LE, path, value);
          case GREATER_THAN:
            return PropertyValueCondition.create(Condition.Op.GT, path, value);
          case GREATER_THAN_OR_EQUAL:
            return PropertyValueCondition.create(Condition.Op.GE, path, value);
          case EQUAL:
            return PropertyValueCondition.create(Condition.Op.EQ, path, value);
          case NOT_EQUAL:
            return PropertyValueCondition.create(Condition.Op.NEQ, path, value);
          // The path gains a trailing all-elements segment, so equality is tested against each
          // element of the array rather than the array as a whole.
          case ARRAY_CONTAINS:
            return PropertyValueCondition.create(Condition.Op.EQ, allElements(path), value);
          // For example, IN [1, 2] on a becomes OR(a EQ 1, a EQ 2).
          case IN:
            return eachOf(Condition.Op.OR, Condition.Op.EQ, path, value);
          // The same expansion as IN, applied over the array elements: each listed value is tested
          // for equality against each element.
          case ARRAY_CONTAINS_ANY:
            return eachOf(Condition.Op.OR, Condition.Op.EQ, allElements(path), value);
          // For example, NOT_IN [1, 2] on a becomes AND(a NEQ 1, a NEQ 2).
          case NOT_IN:
            return eachOf(Condition.Op.AND, Condition.Op.NEQ, path, value);
          default:
            throw InvalidConversionException.unrecognizedEnumValue(
                "field filter operator", field.getOp());
        }
      case UNARY_FILTER:
        StructuredQuery.UnaryFilter unary = filter.getUnaryFilter();
        // path was declared in the FIELD_FILTER case, and switch cases share one scope, so it is
        // only reassigned here.
        path = path(apiVersion, unary.getField());
        switch (unary.getOp()) {
          case IS_NAN:
            return PropertyValueCondition.create(Condition.Op.EQ, path, Value.NAN);
          case IS_NULL:
            return PropertyValueCondition.create(Condition.Op.EQ, path, Value.NULL);
          case IS_NOT_NAN:
            return PropertyValueCondition.create(Condition.Op.NEQ, path, Value.NAN);
          case IS_NOT_NULL:
            return PropertyValueCondition.create(Condition.Op.NEQ, path, Value.NULL);
          default:
            throw InvalidConversionException.unrecognizedEnumValue(
                "unary filter operator", unary.getOp());
        }
      // Reached when the filter proto has no filter type set.
      default:
        throw new InvalidConversionException("A filter must have a filter type.");
    }
  }

  /**
   * Builds a new path and leaves the original untouched; the added segment stands for every
   * element of the array.
   */
  private static PropertyPath allElements(PropertyPath path) {
    return PropertyPath.create(
        ImmutableList.<PropertyPathSegment>builder()
            .addAll(path.segments())
            .add(PropertyPathSegment.AllArrayElements.INSTANCE)
            .build());
  }

  /** The condition that {@code op} holds for each element of the array {@code values}. */
  private static Condition eachOf(
      Condition.Op logicalOp, Condition.Op op, PropertyPath path, Value values)
      throws InvalidConversionException {
    // A scalar value or an empty array is rejected. Elements are not deduplicated, so [1, 1] gives
    // two identical conditions.
    checkConversion(
        values.type() == Value.Type.ARRAY && !values.asArray().isEmpty(),
        "A filter on each of several values needs a non-empty array.");
    ImmutableList.Builder<Condition> conditions = ImmutableList.builder();
    for (Value value : values.asArray()) {
      conditions.add(PropertyValueCondition.create(op, path, value));
    }
    return LogicalCondition.create(logicalOp, conditions.build());
  }

  /**
   * The paths whose values a cursor gives, in order: the orders, then the fields of inequalities
   * that they lack, and then the key, as queries are ordered.
   */
  private static List<PropertyPath> cursorPaths(
      ImmutableList<PropertyPathWithDirection> orderBy, @Nullable Condition condition) {
    // For example, order_by [b] with the filter a > 1 gives [b, a, key]. When the key is ordered
    // explicitly, no second key is appended.
    List<PropertyPath> paths = new ArrayList<>();
    orderBy.forEach(order -> paths.add(order.propertyPath()));
    // Sorted by PropertyPath's own ordering, so inequality fields that are not ordered follow in
    // that order, not in filter order.
    TreeSet<PropertyPath> inequalities = new TreeSet<>();
    addInequalities(condition, inequalities);
    // Removes inequality fields that are already ordered, so no path appears twice.
    inequalities.removeAll(paths);
    paths.addAll(inequalities);
    if (!paths.contains(PropertyPath.KEY)) {
      paths.add(PropertyPath.KEY);
    }
    return paths;
  }

  private static void addInequalities(
      @Nullable Condition condition, TreeSet<PropertyPath> inequalities) {
    // Recurses under both AND and OR, so an inequality anywhere in the tree counts.
    if (condition instanceof LogicalCondition) {
      ((LogicalCondition) condition)
          .subConditions()
          .forEach(subCondition -> addInequalities(subCondition, inequalities));
    } else if (condition != null && condition.op().isInequality()) {
      // Any non-logical condition with an inequality operator is treated as a PropertyCondition
      // when its path is read.
      inequalities.add(((PropertyCondition) condition).propertyPath());
    }
  }

  /** A cursor's values are those of the paths in turn; the value of the key is a reference. */
  private Cursor convertCursor(
      ProjectIdAppIdResolver projectIdAppIdResolver,
      com.google.firestore.v1.Cursor cursor,
      List<PropertyPath> paths)
      throws InvalidConversionException {
    // A cursor may give fewer values than there are paths, which makes it a prefix; giving more is
    // rejected.
    checkConversion(
        cursor.getValuesCount() <= paths.size(),
        "A cursor has more values than the query has orders.");
    EntityRef key = null;
    ImmutableList.Builder<PropertyPath> valuePaths = ImmutableList.builder();
    ImmutableList.Builder<IndexValue> values = ImmutableList.builder();
    // Value i belongs to paths[i], so the order built in cursorPaths decides how each value is
    // read.
    for (int i = 0; i < cursor.getValuesCount(); i++) {
      Value value = entityToRepConverter.convertValue(projectIdAppIdResolver, cursor.getValues(i));
      // The key's value is held apart as an EntityRef rather than an index value; the key stays
      // null when the cursor stops before the key position.
      if (paths.get(i).isKey()) {
        checkConversion(
            value.type() == Value.Type.ENTITY_REF,
            "The cursor value of __name__ must be a document reference.");
        key = value.asEntityRef();
      } else {
        valuePaths.add(paths.get(i));
        // Every other value is converted to an index value and kept paired with its path.
        values.add(ValueToFirestoreIndexValueConverter.DEFAULT.convertValueIgnoreThreshold(value));
      }
    }
    // The request's before flag is passed as it is, deciding whether the cursor position itself is
    // included.
    return Cursor.create(key, valuePaths.build(), values.build(), cursor.getBefore());
  }

  /** The query resumed where the token says: after its cursor, with what is left of the offset. */
  public Query convertQueryResumeState(
      DatabaseRef databaseRef, Query query, long fingerprint, QueryResumeToken queryResumeToken)
      throws DatastoreException {
    // Fails as a bad request before anything from the token is used.
    QueryResumeToken.V1 token = checkToken(fingerprint, queryResumeToken);
    // The token's remaining offset replaces the query's own offset, since part of that offset was
    // already skipped before the page ended.
    Query.Builder resumed =
        query.toBuilder()
            .resumeCursor(resumeCursor(databaseRef, token))
            .offset(token.getOffsetRemaining());
    // Set only for tokens that carry limitRemaining; otherwise the query's own limit stays.
    if (token.hasLimitRemaining()) {
      resumed.limit(token.getLimitRemaining().getValue());
    }
    return resumed.build();
  }

  /** The partitioning resumed where the token says, with the partitions still to return. */
  public ShardQueryRequest convertShardQueryResumeState(
      DatabaseRef databaseRef,
      ShardQueryRequest shardQueryRequest,
      long fingerprint,
      QueryResumeToken queryResumeToken)
      throws DatastoreException {
    QueryResumeToken.V1 token = checkToken(fingerprint, queryResumeToken);
    // A token written for a document query has no limitRemaining and is rejected here, so a
    // document-query token cannot resume a partitioning.
    checkConversion(token.hasLimitRemaining(), "The page token is not one of partitions.");
    return shardQueryRequest.toBuilder()
        .resumeCursor(resumeCursor(databaseRef, token))
        .remainingShardCount(token.getLimitRemaining().getValue())
        .build();
  }

  private static QueryResumeToken.V1 checkToken(long fingerprint, QueryResumeToken token)
      throws DatastoreException {
    // A token of another case, or one whose fingerprint was computed for a different query, is
    // refused.
    if (!token.hasV1() || token.getV1().getFingerprint() != fingerprint) {
      throw DatastoreExceptionHelper.badRequest("The page token does not match the request.");
    }
    return token.getV1();
  }

  /** The cursor after the key that ends the token's index values. */
  private static Cursor resumeCursor(DatabaseRef databaseRef, QueryResumeToken.V1 token)
      throws InvalidConversionException {
    ImmutableList.Builder<IndexValue> values = ImmutableList.builder();
    for (com.google.cloud.datastore.core.rep.proto.IndexValue value : token.getIndexValuesList()) {
      values.add(fromProto(databaseRef, value));
    }
    ImmutableList<IndexValue> indexValues = values.build();
    // The key is written last, so the final value must be an entity ref; an empty token fails too.
    checkConversion(
        !indexValues.isEmpty()
            && indexValues.get(indexValues.size() - 1).type() == IndexValue.Type.ENTITY_REF,
        "The page token has no key.");
    IndexValue.EntityRef key = indexValues.get(indexValues.size() - 1).asEntityRef();
    // Segments alternate kind and id, so an odd count is incomplete. For example, [a, 5, b, x]
    // gives the path a/5 then b/x, with numeric ids read as ids and the rest as names.
    ImmutableList<IndexValue> segments = key.segments().asArray();
    checkConversion(segments.size() % 2 == 0, "The page token has an incomplete key.");
    ImmutableList.Builder<EntityRef.PathElement> path = ImmutableList.builder();
    for (int i = 0; i < segments.size(); i += 2) {
      IndexValue id = segments.get(i + 1);
      path.add(
          id.type() == IndexValue.Type.NUMBER
              ? EntityRef.PathElement.createWithId(segments.get(i).asString(), id.asNumberLong())
              : EntityRef.PathElement.createWithName(segments.get(i).asString(), id.asString()));
    }
    // The key is rebuilt on the caller's databaseRef and the namespace stored in the token; the
    // values before the key become the cursor's index values.
    return Cursor.after(
        EntityRef.create(
            PartitionRef.create(databaseRef, key.namespaceId().asString()), path.build()),
        null,
        indexValues.subList(0, indexValues.size() - 1));
  }

  /**
   * The reverse of the writer's toProto. One elements builder serves the entity-ref, array and map
   * cases, and each call uses at most one of them.
   */
  private static IndexValue fromProto(
      DatabaseRef databaseRef, com.google.cloud.datastore.core.rep.proto.IndexValue value)
      throws InvalidConversionException {
    ImmutableList.Builder<IndexValue> elements = ImmutableList.builder();
    switch (value.getValueTypeCase()) {
      case NULL_VALUE:
        return IndexValue.NULL;
      case BOOLEAN_VALUE:
        return IndexValue.createBoolean(value.getBooleanValue());
      case NAN_VALUE:
        return IndexValue.NAN;
      case NUMBER_VALUE:
        // A number without a double set is read as a long, so one with neither field set reads as
        // 0.
        return value.getNumberValue().hasDoubleValue()
            ? IndexValue.createNumber(value.getNumberValue().getDoubleValue())
            : IndexValue.createNumber(value.getNumberValue().getLongValue());
      case TIMESTAMP_VALUE:
        return IndexValue.createTimestamp(value.getTimestampValue());
      case STRING_VALUE:
        return string(value.getStringValue());
      case BYTES_VALUE:
        return IndexValue.createBytes(
            value.getBytesValue().getValue(), value.getBytesValue().getTruncated());
      case RESOURCE_NAME_VALUE:
        com.google.cloud.datastore.core.rep.proto.IndexValue.DocumentResourceName name =
            value.getResourceNameValue().getDocumentResourceName();
        for (com.google.cloud.datastore.core.rep.proto.IndexValue.DocumentResourceName.Segment
            segment : name.getSegmentsList()) {
          // Each segment comes back as a string or a number, restoring the alternating kind/id
          // list that resumeCursor reads in pairs.
          elements.add(
              segment.hasStringId()
                  ? string(segment.getStringId())
                  : IndexValue.createNumber(segment.getIntegerId()));
        }
        return IndexValue.createEntityRef(
            databaseRef,
            string(name.getNamespaceId()),
            IndexValue.createArray(elements.build(), name.getTruncated()));
      case GEO_POINT_VALUE:
        return IndexValue.createGeoPoint(value.getGeoPointValue());
      case ARRAY_VALUE:
        for (com.google.cloud.datastore.core.rep.proto.IndexValue element :
            value.getArrayValue().getValuesList()) {
          elements.add(fromProto(databaseRef, element));
        }
        return IndexValue.createArray(elements.build(), value.getArrayValue().getTruncated());
      case MAP_VALUE:
        for (com.google.cloud.datastore.core.rep.proto.IndexValue.MapValue.MapEntry entry :
            value.getMapValue().getEntriesList()) {
          // Flattens the entries back into the alternating key/value list that
          // IndexValue.createMap takes.
          elements.add(string(entry.getKey())).add(fromProto(databaseRef, entry.getValue()));
        }
        return IndexValue.createMap(elements.build(), value.getMapValue().getTruncated());
      default:
        throw new InvalidConversionException("The page token holds an unknown value.");
    }
  }

  private static IndexValue string(
      com.google.cloud.datastore.core.rep.proto.IndexValue.StringValue value) {
    return IndexValue.createString(value.getValue(), value.getTruncated());
  }
}
