/*
 * Translates App Engine V3 datastore request protos (queries, gets, touches, puts, deletes,
 * transaction begins and commits) into rep objects. Entity references, property values and cursor
 * index values go to the three injected helper converters. This class handles filters, sort
 * orders, cursors, query scope and write flags itself. Query conversion clones the proto and
 * modernizes its cursors before reading any field, and the query's filters are folded into one
 * Condition tree. Write conversion returns an unbuilt Write.Builder with no index data. Two
 * constructor flags gate NOT_EQUAL filters and multi-property IN filters, and bad input raises
 * InvalidConversionException.
 */
package com.google.cloud.datastore.core.appengv3.converter;

import static com.google.cloud.datastore.core.exception.InvalidConversionException.checkConversion;

import com.google.apphosting.datastore.DatastoreV3Pb;
import com.google.cloud.datastore.core.config.proto1api.DatastoreCustomizableConfigPb.DatastoreCustomizableConfig;
import com.google.cloud.datastore.core.exception.InvalidConversionException;
import com.google.cloud.datastore.core.rep.Condition;
import com.google.cloud.datastore.core.rep.Cursor;
import com.google.cloud.datastore.core.rep.Direction;
import com.google.cloud.datastore.core.rep.EntityRef;
import com.google.cloud.datastore.core.rep.GeoRegion;
import com.google.cloud.datastore.core.rep.IdAllocationPolicy;
import com.google.cloud.datastore.core.rep.IndexValue;
import com.google.cloud.datastore.core.rep.LogicalCondition;
import com.google.cloud.datastore.core.rep.Lookup;
import com.google.cloud.datastore.core.rep.Mutation;
import com.google.cloud.datastore.core.rep.PropertyCondition;
import com.google.cloud.datastore.core.rep.PropertyMask;
import com.google.cloud.datastore.core.rep.PropertyPath;
import com.google.cloud.datastore.core.rep.PropertyPathWithDirection;
import com.google.cloud.datastore.core.rep.PropertyValueCondition;
import com.google.cloud.datastore.core.rep.Query;
import com.google.cloud.datastore.core.rep.QueryScope;
import com.google.cloud.datastore.core.rep.Touch;
import com.google.cloud.datastore.core.rep.TransactionOptions;
import com.google.cloud.datastore.core.rep.Value;
import com.google.cloud.datastore.core.rep.Write;
import com.google.cloud.datastore.core.rep.converter.ConverterHelper;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.time.Instants;
import com.google.storage.onestore.v3.OnestoreEntity;
import com.google.type.LatLng;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.annotation.Nullable;

/**
 * This class converts App Engine V3 Datastore Protos to the Datastore Rep Entities (Non-Proto
 * counterparts in com.google.cloud.datastore.core.rep).
 */
public class AppEngV3ToRepConverter {

  private final AppEngV3ResourceRefToRepConverter appEngV3ResourceRefToRepConverter;
  private final AppEngV3EntityToRepConverter entityToRepConverter;
  private final AppEngV3IndexValueToRepConverter indexValueToRepConverter;
  /**
   * When false, convertCondition rejects an IN filter that carries more than one property.
   */
  private final boolean enableDisjunctiveQueries;
  /**
   * When false, convertCondition rejects every NOT_EQUAL filter.
   */
  private final boolean enableNotEqualQueries;

  public AppEngV3ToRepConverter(
      AppEngV3ResourceRefToRepConverter appEngV3ResourceRefToRepConverter,
      AppEngV3EntityToRepConverter entityToRepConverter,
      AppEngV3IndexValueToRepConverter indexValueToRepConverter,
      boolean enableDisjunctiveQueries,
      boolean enableNotEqualQueries) {
    this.appEngV3ResourceRefToRepConverter = appEngV3ResourceRefToRepConverter;
    this.entityToRepConverter = entityToRepConverter;
    this.indexValueToRepConverter = indexValueToRepConverter;
    this.enableDisjunctiveQueries = enableDisjunctiveQueries;
    this.enableNotEqualQueries = enableNotEqualQueries;
  }

  /**
   * propertyMask is passed through untouched, and configOverrides may be null; it is forwarded to
   * every entity-reference and value conversion.
   */
  public Query convertQueryNoIndexes(
      DatastoreV3Pb.Query v3Query,
      PropertyMask propertyMask,
      @Nullable DatastoreCustomizableConfig configOverrides)
      throws InvalidConversionException {
    // Works on a copy because the cursor modernizer rewrites the query in place, so the caller's
    // proto is left unchanged.
    v3Query = v3Query.clone();

    // this step modernize legacy cursor format to the latest format.
    try {
      CursorModernizer.modernizeQueryCursors(v3Query);
    } catch (InvalidConversionException exception) {
      // Rewraps the failure so its message gains an "Invalid cursor: " prefix while keeping the
      // original exception as the cause.
      throw new InvalidConversionException("Invalid cursor: " + exception.getMessage(), exception);
    }

    // An empty filter list becomes a null condition. Group-by and projection names are decoded
    // from UTF-8 bytes into property paths in their original order.
    Query.Builder builder =
        Query.builder()
            .scope(convertQueryScope(v3Query))
            .isShallow(v3Query.isShallow())
            .condition(convertConditions(v3Query.filters(), configOverrides))
            .orderBy(convertOrderBy(v3Query.orders()))
            .groupBy(convertPropertyPaths(v3Query.groupByPropertyNamesAsBytes()))
            .projection(convertPropertyPaths(v3Query.propertyNamesAsBytes()))
            .selectOnlyKeys(v3Query.isKeysOnly())
            .offset(v3Query.getOffset())
            .propertyMask(propertyMask);

    // optional fields
    if (v3Query.hasKind()) {
      builder.kind(v3Query.getKind());
    }
    if (v3Query.hasAncestor()) {
      builder.ancestor(
          appEngV3ResourceRefToRepConverter.convertEntityRef(
              v3Query.getAncestor(), null, configOverrides));
    }
    // Without an explicit distinct flag, queries with property names allow duplicate results.
    if (v3Query.hasDistinct()) {
      // An explicit distinct flag wins: distinct=true gives allowDuplicateResults=false.
      builder.allowDuplicateResults(!v3Query.isDistinct());
    } else {
      // With no distinct flag, duplicates are allowed exactly when there is a projection. For
      // example, projecting properties a and b allows duplicates, and a query with no property
      // names does not.
      builder.allowDuplicateResults(!v3Query.propertyNames().isEmpty());
    }
    if (v3Query.hasCompiledCursor()) {
      // Cursors must already be in normalized form, because toCursor rejects any cursor that still
      // has the legacy position field.
      builder.startCursor(toCursor(v3Query.getCompiledCursor(), configOverrides));
    }
    if (v3Query.hasEndCompiledCursor()) {
      builder.endCursor(toCursor(v3Query.getEndCompiledCursor(), configOverrides));
    }
    // Without a limit the builder keeps its own default.
    if (v3Query.hasLimit()) {
      builder.limit(v3Query.getLimit());
    }
    return builder.build();
  }

  /**
   * isStrong is false only when there is no transaction and the strong flag is explicitly set to
   * false. Failover is allowed whenever a failover time is present, whatever its value.
   */
  public Lookup toLookup(
      DatastoreV3Pb.GetRequest request, DatastoreCustomizableConfig configOverrides)
      throws InvalidConversionException {
    Lookup.Builder builder =
        Lookup.builder()
            .keys(toLookupKeys(request.keys(), configOverrides))
            .allowFailover(request.hasFailoverMs())
            .allowDefer(request.isAllowDeferred())
            .isStrong(
                request.hasTransaction()
                    || !request.hasStrong()
                    || request.isStrong());
    return builder.build();
  }

  private ImmutableList<EntityRef> toLookupKeys(
      Collection<OnestoreEntity.Reference> v3Keys, DatastoreCustomizableConfig configOverrides)
      throws InvalidConversionException {
    // Produces one EntityRef per key in input order, with null passed as the second argument to
    // each reference conversion.
    ImmutableList.Builder<EntityRef> results = ImmutableList.builderWithExpectedSize(v3Keys.size());
    for (OnestoreEntity.Reference v3Key : v3Keys) {
      results.add(appEngV3ResourceRefToRepConverter.convertEntityRef(v3Key, null, configOverrides));
    }
    return results.build();
  }

  public Touch toTouch(
      DatastoreV3Pb.TouchRequest request, @Nullable DatastoreCustomizableConfig configOverrides)
      throws InvalidConversionException {
    // Keys are converted in request order, and the request's force flag is carried onto the Touch
    // unchanged.
    ImmutableList.Builder<EntityRef> keys =
        ImmutableList.builderWithExpectedSize(request.keySize());
    for (OnestoreEntity.Reference v3key : request.keys()) {
      keys.add(appEngV3ResourceRefToRepConverter.convertEntityRef(v3key, null, configOverrides));
    }
    return Touch.create(keys.build(), request.isForce());
  }

  /** Converts apppb.PutRequest and apppb.DeleteRequest to Mutations. */
  public ImmutableList<Mutation> toMutations(DatastoreV3Pb.PutRequest request) {
    // Each entity becomes an upsert stamped with the request's single sequence number, so all
    // mutations share it. An empty request gives an empty list, and the number is not validated
    // here.
    ImmutableList.Builder<Mutation> mutations =
        ImmutableList.builderWithExpectedSize(request.entitySize());
    for (OnestoreEntity.EntityProto entity : request.entitys()) {
      mutations.add(
          Mutation.upsert(entity).sequenceNumber(request.getSequenceNumber()).build());
    }
    return mutations.build();
  }

  public ImmutableList<Mutation> toMutations(DatastoreV3Pb.DeleteRequest request) {
    // Each key becomes a delete stamped with the request's sequence number, in request order.
    ImmutableList.Builder<Mutation> mutations =
        ImmutableList.builderWithExpectedSize(request.keySize());
    for (OnestoreEntity.Reference reference : request.keys()) {
      mutations.add(Mutation.delete(reference).sequenceNumber(request.getSequenceNumber()).build());
    }
    return mutations.build();
  }

  /**
   * Converts a datastore apppb PutRequest to a rep entity Write, this method only takes non-index
   * fields from input request and sets default values for index fields. It is supposed to put index
   * value and raw index list into Write after this method is called.
   *
   * @param request The original put request.
   * @return the intermediate entity write (half-way converted, index fields need to be added).
   */
  public Write.Builder toWriteNoIndexes(DatastoreV3Pb.PutRequest request)
      throws InvalidConversionException {
    // Validated before any mutation is built, so a negative number rejects the whole put.
    validateSequenceNumber(request.getSequenceNumber());
    ImmutableList<Mutation> internalMutationList = toMutations(request);
    Write.Builder builder =
        Write.builder()
            .mutations(internalMutationList)
            // markChanges is only honored for mutations outside transactions.
            .markChanges(!request.hasTransaction() && request.isMarkChanges())
            .isTrusted(request.isTrusted());

    // Convert auto-id policy.
    builder.idPolicy(
        (request.getAutoIdPolicyEnum() == DatastoreV3Pb.PutRequest.AutoIdPolicy.SEQUENTIAL)
            ? IdAllocationPolicy.SEQUENTIAL
            : null);
    return builder;
  }

  /**
   * A commit carries no mutations of its own. Unlike puts and deletes, markChanges is copied
   * without any transaction check.
   */
  public Write.Builder toWriteNoIndexes(DatastoreV3Pb.Transaction request) {
    Write.Builder builder = Write.builder();
    builder.mutations(ImmutableList.of());
    builder.markChanges(request.isMarkChanges());
    return builder;
  }

  /**
   * Converts a datastore apppb DeleteRequest to a rep entity Write, this method only takes
   * non-index fields from input request. User should put index list into Write after this method is
   * called.
   *
   * @param request The original delete request.
   * @return the intermediate entity write (half-way converted).
   */
  public Write.Builder toWriteNoIndexes(DatastoreV3Pb.DeleteRequest request)
      throws InvalidConversionException {
    Write.Builder builder = Write.builder();
    // markChanges is only set for deletes outside a transaction.
    if (!request.hasTransaction()) {
      builder.markChanges(request.isMarkChanges());
    }
    // The sequence number is checked before the delete mutations are built, so a negative value
    // stops the conversion.
    validateSequenceNumber(request.getSequenceNumber());
    ImmutableList<Mutation> internalMutationList = toMutations(request);
    builder.mutations(internalMutationList);
    builder.isTrusted(request.isTrusted());
    return builder;
  }

  /**
   * Zero passes; only values below zero are rejected, with the offending number in the message.
   */
  private void validateSequenceNumber(long sequenceNumber) throws InvalidConversionException {
    if (sequenceNumber < 0) {
      throw new InvalidConversionException(
          String.format(
              "Sequence number cannot be negative. Input sequence number is %d.", sequenceNumber));
    }
  }

  public TransactionOptions toTransactionOptions(DatastoreV3Pb.BeginTransactionRequest request)
      throws InvalidConversionException {
    TransactionOptions.Builder builder =
        TransactionOptions.builder()
            .allowMultipleEg(request.isAllowMultipleEg())
            .mode(toTransactionOptionsMode(request.getModeEnum()));
    // The handle is copied only when a previous transaction is present.
    if (request.hasPreviousTransaction()) {
      builder.previousTransactionHandle(request.getPreviousTransaction().getHandle());
    }
    return builder.build();
  }

  private TransactionOptions.Mode toTransactionOptionsMode(
      DatastoreV3Pb.BeginTransactionRequest.TransactionMode transactionMode)
      throws InvalidConversionException {
    // Each listed mode returns directly; any other value falls through to the unrecognized-enum
    // exception.
    switch (transactionMode) {
      case UNKNOWN:
        return TransactionOptions.Mode.UNSPECIFIED;
      case READ_ONLY:
        return TransactionOptions.Mode.READ_ONLY;
      case READ_WRITE:
        return TransactionOptions.Mode.READ_WRITE;
    }
    throw InvalidConversionException.unrecognizedEnumValue("transaction mode", transactionMode);
  }

  /**
   * safeReplicaNames is set only when a minimum safe time is present, and it is null otherwise
   * even if names are given.
   */
  @VisibleForTesting
  public QueryScope convertQueryScope(DatastoreV3Pb.Query v3Query)
      throws InvalidConversionException {
    ImmutableList<String> safeReplicaNames =
        v3Query.hasMinSafeTimeSeconds()
            ? ImmutableList.copyOf(v3Query.safeReplicaNames())
            : null;
    QueryScope.Builder scopeBuilder =
        QueryScope.builder()
            .namespace(v3Query.getNameSpace())
            .safeReplicaNames(safeReplicaNames)
            .isStrong(
                (v3Query.hasTransaction() && v3Query.getTransaction().getHandle() != 0)
                    || (v3Query.hasStrong() ? v3Query.isStrong() : v3Query.hasAncestor()))
            .isVeryInconsistent(v3Query.hasFailoverMs());

    if (v3Query.hasHint()) {
      scopeBuilder.hint(v3Query.getHintEnum());
    }
    if (v3Query.hasCount()) {
      // The V3 count becomes the batch size.
      scopeBuilder.batchSize(v3Query.getCount());
    }

    if (v3Query.hasReadTimeUs()) {
      // The read time is given in microseconds since the epoch.
      scopeBuilder.unrestrictedReadTime(Instants.ofEpochMicros(v3Query.getReadTimeUs()));
    }

    return scopeBuilder.build();
  }

  /** Converts filters to Condition, will not add any namespace conditions, etc. */
  @Nullable
  @VisibleForTesting
  Condition convertConditions(
      List<DatastoreV3Pb.Query.Filter> filters,
      @Nullable DatastoreCustomizableConfig configOverrides)
      throws InvalidConversionException {
    // No filters means no condition. A single filter is returned without an AND wrapper. For
    // example, filters a>1 and b=2 become AND[GT(a,1), EQ(b,2)] in input order.
    if (filters.isEmpty()) {
      return null;
    } else if (filters.size() == 1) {
      // converting only one filtering condition
      return convertCondition(filters.get(0), configOverrides);
    } else {
      // converting multiple filtering conditions
      ImmutableList.Builder<Condition> subConditionsBuilder = ImmutableList.builder();
      for (DatastoreV3Pb.Query.Filter filter : filters) {
        subConditionsBuilder.add(convertCondition(filter, configOverrides));
      }
      return LogicalCondition.create(Condition.Op.AND, subConditionsBuilder.build());
    }
  }

  /**
   * Maps the operator first, then builds one condition per filter property, and finally either ORs
   * them (multi-property IN) or requires exactly one.
   */
  @VisibleForTesting
  Condition convertCondition(
      DatastoreV3Pb.Query.Filter v3Filter, @Nullable DatastoreCustomizableConfig configOverrides)
      throws InvalidConversionException {
    // These two flags record whether each property must carry a comparison value and whether the
    // filter must carry a geo region. They are cleared or set only for EXISTS and
    // CONTAINED_IN_REGION.
    boolean expectV3Value = true;
    boolean expectV3GeoRegion = false;

    Condition.Op op = null;
    checkConversion(v3Filter.hasOp(), "missing filter operator");
    switch (v3Filter.getOpEnum()) {
      case LESS_THAN:
        op = Condition.Op.LT;
        break;
      case LESS_THAN_OR_EQUAL:
        op = Condition.Op.LE;
        break;
      case GREATER_THAN:
        op = Condition.Op.GT;
        break;
      case GREATER_THAN_OR_EQUAL:
        op = Condition.Op.GE;
        break;
      case IN:
      // IN maps to EQ per property; several IN properties are combined with OR below.
      case EQUAL:
        op = Condition.Op.EQ;
        break;
      case NOT_EQUAL:
        checkConversion(enableNotEqualQueries, "NOT_EQUAL property filter is not supported.");
        op = Condition.Op.NEQ;
        break;
      // Like other unary operators, "EXISTS" does not have an expected value field.
      case EXISTS:
        expectV3Value = false;
        op = Condition.Op.EXISTS;
        break;
      case CONTAINED_IN_REGION:
        expectV3Value = false;
        expectV3GeoRegion = true;
        op = Condition.Op.GEO_IN;
        break;
      default:
        break;
    }
    List<PropertyPath> properties = new ArrayList<>();
    List<Condition> conditions = new ArrayList<>();
    // Every filter property must be free of stashed and computed fields.
    for (OnestoreEntity.Property v3Property : v3Filter.propertys()) {
      PropertyPath propertyPath = convertPropertyPath(v3Property.getNameAsBytes());
      properties.add(propertyPath);
      OnestoreEntity.PropertyValue v3Value = v3Property.getValue();
      checkConversion(
          !v3Property.hasStashed(),
          "Property \"%s\" has field stashed",
          propertyPath.asStringLossy());
      checkConversion(
          !v3Property.hasComputed(),
          "Property \"%s\" has field computed",
          propertyPath.asStringLossy());
      // When no value is expected, the property value must equal the default instance, meaning no
      // value is set.
      checkConversion(
          expectV3Value || v3Value.equals(OnestoreEntity.PropertyValue.IMMUTABLE_DEFAULT_INSTANCE),
          "Filter property \"%s\" has unexpected value",
          propertyPath.asStringLossy());
      // A geo region must be present exactly when the operator is CONTAINED_IN_REGION. The message
      // says "missing" or "has unexpected" to match the case.
      checkConversion(
          expectV3GeoRegion == v3Filter.hasGeoRegion(),
          "Filter property \"%s\" %s geo region",
          propertyPath.asStringLossy(),
          expectV3GeoRegion ? "missing" : "has unexpected");
      Value value;
      if (expectV3Value) {
        value =
            entityToRepConverter.convertValueForQueryCondition(
                v3Property.getValue(), null, configOverrides);
      } else if (expectV3GeoRegion) {
        // The filter's single region is the value used for every property.
        value = Value.createGeoRegion(toGeoRegion(v3Filter.getGeoRegion()));
      } else {
        value = null;
      }
      // EXISTS yields a property-only condition; every other operator, including GEO_IN, yields a
      // condition with a value.
      if (op.equals(Condition.Op.EXISTS)) {
        conditions.add(PropertyCondition.create(op, propertyPath));
      } else {
        conditions.add(PropertyValueCondition.create(op, propertyPath, value));
      }
    }
    // Multi-property IN needs the disjunctive flag and the same property path on every entry. For
    // example, IN on a with values 1 and 2 becomes OR[EQ(a,1), EQ(a,2)]. A single-property IN
    // takes the else branch and returns a plain EQ.
    if (v3Filter.getOpEnum().equals(DatastoreV3Pb.Query.Filter.Operator.IN)
        && conditions.size() > 1) {
      checkConversion(enableDisjunctiveQueries, "multiple filter.property"); // IN(...)
      checkConversion(
          properties.stream().distinct().count() == 1,
          "Operator.IN requires the same filter.property.name for each property"); // IN(...)
      return LogicalCondition.create(Condition.Op.OR, ImmutableList.copyOf(conditions));
    } else {
      // Every other case must have exactly one property: zero and two-or-more are rejected with
      // different messages.
      checkConversion(!conditions.isEmpty(), "filter.property required");
      checkConversion(conditions.size() == 1, "multiple filter.property");
      return Iterables.getOnlyElement(conditions);
    }
  }

  private GeoRegion toGeoRegion(DatastoreV3Pb.GeoRegion geoRegion) throws InvalidConversionException {
    // The XOR rejects both "both shapes set" and "neither set".
    checkConversion(
        geoRegion.hasCircle() ^ geoRegion.hasRectangle(),
        "GeoRegion must have either Circle or Rectangle");

    if (geoRegion.hasRectangle()) {
      return GeoRegion.rectangle(
          GeoRegion.Rectangle.of(
              toLatLng(geoRegion.getRectangle().getSouthwest()),
              toLatLng(geoRegion.getRectangle().getNortheast())));
    }

    // The circle's radius in meters is passed through unchanged.
    return GeoRegion.circle(
        GeoRegion.Circle.of(
            toLatLng(geoRegion.getCircle().getCenter()),
            geoRegion.getCircle().getRadiusMeters()));
  }

  private LatLng toLatLng(DatastoreV3Pb.RegionPoint regionPoint) {
    return LatLng.newBuilder()
        .setLatitude(regionPoint.getLatitude())
        .setLongitude(regionPoint.getLongitude())
        .build();
  }

  /**
   * Sort order is preserved. Any direction other than DESCENDING, including an unset one, becomes
   * ASCENDING.
   */
  @VisibleForTesting
  public ImmutableList<PropertyPathWithDirection> convertOrderBy(
      List<DatastoreV3Pb.Query.Order> v3OrderBy) throws InvalidConversionException {
    ImmutableList.Builder<PropertyPathWithDirection> orderByBuilder = ImmutableList.builder();
    for (DatastoreV3Pb.Query.Order v3Order : v3OrderBy) {
      PropertyPath propertyPath = convertPropertyPath(v3Order.getPropertyAsBytes());
      Direction direction =
          (v3Order.getDirectionEnum() == DatastoreV3Pb.Query.Order.Direction.DESCENDING)
              ? Direction.DESCENDING
              : Direction.ASCENDING;
      PropertyPathWithDirection propertyPathWithDirection =
          PropertyPathWithDirection.create(propertyPath, direction);
      orderByBuilder.add(propertyPathWithDirection);
    }
    return orderByBuilder.build();
  }

  @VisibleForTesting
  public ImmutableList<PropertyPath> convertPropertyPaths(List<byte[]> propertyPathByteArrays)
      throws InvalidConversionException {
    ImmutableList.Builder<PropertyPath> propertyPathsBuilder = ImmutableList.builder();
    for (byte[] propertyPathByteArray : propertyPathByteArrays) {
      propertyPathsBuilder.add(convertPropertyPath(propertyPathByteArray));
    }
    return propertyPathsBuilder.build();
  }

  private PropertyPath convertPropertyPath(byte[] v3PropertyPathBytes)
      throws InvalidConversionException {
    // Decodes the bytes as UTF-8 through ConverterHelper, then parses the result into a
    // PropertyPath.
    String v3PropertyPathString =
        ConverterHelper.convertUtf8("Property path", "", v3PropertyPathBytes);
    return PropertyPath.createFromAmbiguousPathString(v3PropertyPathString);
  }

  public Cursor toCursor(
      DatastoreV3Pb.CompiledCursor v3Cursor,
      @Nullable DatastoreCustomizableConfig configOverrides)
      throws InvalidConversionException {
    // Legacy cursors must have been normalized first; a cursor with both postfix and absolute
    // positions is also rejected.
    checkConversion(!v3Cursor.hasPosition(), "Cannot convert a non-normalized cursor.");
    checkConversion(
        !v3Cursor.hasPostfixPosition() || !v3Cursor.hasAbsolutePosition(),
        "Cursors cannot specify both postfix and absolute positions.");

    if (v3Cursor.hasAbsolutePosition()) {
      OnestoreEntity.IndexPosition v3Position = v3Cursor.getAbsolutePosition();
      if (!v3Position.hasKey()) {
        // An absolute position without a key maps to the cursor before the first index entry.
        return Cursor.RAW_INDEX_KEY_FIRST;
      }

      // The raw index key bytes and the before flag are carried into the cursor as they are.
      return Cursor.createRawIndex(v3Position.getKeyAsBytes(), v3Position.isBefore());
    }

    if (v3Cursor.hasPostfixPosition()) {
      return convertPostfixCursor(v3Cursor, configOverrides);
    }

    // A cursor with neither an absolute nor a postfix position becomes the empty cursor.
    return Cursor.EMPTY;
  }

  /**
   * The key is optional and stays null when absent. Paths and index values are built as parallel
   * lists, so entry i of each comes from the same V3 index value.
   */
  public Cursor convertPostfixCursor(
      DatastoreV3Pb.CompiledCursor v3Cursor,
      @Nullable DatastoreCustomizableConfig configOverrides)
      throws InvalidConversionException {
    OnestoreEntity.IndexPostfix v3Postfix = v3Cursor.getPostfixPosition();
    EntityRef key = null;
    if (v3Postfix.hasKey()) {
      key =
          appEngV3ResourceRefToRepConverter.convertEntityRef(
              v3Postfix.getKey(), null, configOverrides);
    }

    ImmutableList.Builder<PropertyPath> propertyPathsBuilder = ImmutableList.builder();
    ImmutableList.Builder<IndexValue> indexValuesBuilder = ImmutableList.builder();

    for (OnestoreEntity.IndexPostfix_IndexValue v3IndexValue : v3Postfix.indexValues()) {
      // The same property-name string is used both to build the path and to convert the index
      // value.
      PropertyPath propertyPath =
          PropertyPath.createFromAmbiguousPathString(v3IndexValue.getPropertyName());
      IndexValue indexValue =
          indexValueToRepConverter.convertIndexValue(
              v3IndexValue.getPropertyName(), v3IndexValue.getValue());
      propertyPathsBuilder.add(propertyPath);
      indexValuesBuilder.add(indexValue);
    }

    return Cursor.create(
        key, propertyPathsBuilder.build(), indexValuesBuilder.build(), v3Postfix.isBefore());
  }
}
