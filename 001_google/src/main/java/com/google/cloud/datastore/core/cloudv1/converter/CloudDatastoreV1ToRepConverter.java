/*
 * Translates Cloud Datastore v1 request messages for queries, lookups and mutations into the
 * internal rep objects. toQuery reads the query message in a fixed order (kind, projection,
 * distinct-on, filter, order, limit and offset, cursors, property mask, read options) and fills
 * one Query.Builder. Filter conversion returns conditions and also writes ancestor, shallow and
 * strong settings into that same builder. Cursors are parsed as v3 compiled cursors and use the
 * first sort direction, so orders are converted before cursors. toLookup turns keys into
 * EntityRefs through v3 references, and toMutationList maps each mutation's operation, base
 * version, conflict strategy and mask into rep mutations.
 */
package com.google.cloud.datastore.core.cloudv1.converter;

import com.google.apphosting.datastore.DatastoreV3Pb;
import com.google.apphosting.datastore.DatastoreV3Pb.CompiledCursor;
import com.google.apphosting.datastore.shared.Config;
import com.google.cloud.datastore.core.appengv3.converter.AppEngV3EntityFromRepConverter;
import com.google.cloud.datastore.core.appengv3.converter.AppEngV3ResourceRefToRepConverter;
import com.google.cloud.datastore.core.appengv3.converter.AppEngV3ToRepConverter;
import com.google.cloud.datastore.core.appengv3.converter.CursorModernizer;
import com.google.cloud.datastore.core.cloudv1.QueryHelper;
import com.google.cloud.datastore.core.config.proto1api.DatastoreCustomizableConfigPb.DatastoreCustomizableConfig;
import com.google.cloud.datastore.core.exception.InvalidConversionException;
import com.google.cloud.datastore.core.names.ProjectIdAppIdResolver;
import com.google.cloud.datastore.core.rep.Condition;
import com.google.cloud.datastore.core.rep.Condition.Op;
import com.google.cloud.datastore.core.rep.Cursor;
import com.google.cloud.datastore.core.rep.Direction;
import com.google.cloud.datastore.core.rep.EntityRef;
import com.google.cloud.datastore.core.rep.GeoRegion;
import com.google.cloud.datastore.core.rep.LogicalCondition;
import com.google.cloud.datastore.core.rep.Lookup;
import com.google.cloud.datastore.core.rep.PropertyMask;
import com.google.cloud.datastore.core.rep.PropertyPath;
import com.google.cloud.datastore.core.rep.PropertyPathWithDirection;
import com.google.cloud.datastore.core.rep.PropertyValueCondition;
import com.google.cloud.datastore.core.rep.Query;
import com.google.cloud.datastore.core.rep.Query.Semantics;
import com.google.cloud.datastore.core.rep.ReservedName;
import com.google.cloud.datastore.core.rep.Value;
import com.google.cloud.datastore.core.rep.Value.DatastoreIndexing;
import com.google.cloud.datastore.core.rep.Value.Meaning;
import com.google.cloud.datastore.core.rep.Value.Type;
import com.google.cloud.datastore.core.rep.converter.ConverterHelper;
import com.google.cloud.datastore.core.rep.validator.ValidationConstraint;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.time.Instants;
import com.google.datastore.v1.CompositeFilter;
import com.google.datastore.v1.Filter;
import com.google.datastore.v1.GeoRegionOrBuilder;
import com.google.datastore.v1.Key;
import com.google.datastore.v1.LookupRequestOrBuilder;
import com.google.datastore.v1.Mutation;
import com.google.datastore.v1.PartitionId;
import com.google.datastore.v1.Projection;
import com.google.datastore.v1.PropertyFilter;
import com.google.datastore.v1.PropertyOrder;
import com.google.datastore.v1.PropertyReference;
import com.google.datastore.v1.QueryOrBuilder;
import com.google.datastore.v1.ReadOptions;
import com.google.datastore.v1.ReadOptions.ReadConsistency;
import com.google.datastore.v1.RunQueryRequestOrBuilder;
import com.google.datastore.v1.StContainsFilter;
import com.google.datastore.v1.ValueOrBuilder;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.util.Timestamps;
import com.google.storage.onestore.v3.OnestoreEntity;

import java.util.List;

import javax.annotation.Nullable;

/**
 * Convert GCD V1 POJOs to internal representations (rep).
 */
public class CloudDatastoreV1ToRepConverter {
  /**
   * Converts request property masks, with a validation constraint chosen per use: QUERY, LOOKUP,
   * or the mutation's operation.
   */
  private final CloudDatastoreV1PropertyMaskToRepConverter propertyMaskToRepConverter;
  /**
   * Turns v3 references into EntityRefs; toLookup uses it for each requested key.
   */
  private final AppEngV3ResourceRefToRepConverter appEngV3ResourceRefToRepConverter;
  /**
   * Converts v1 values into rep values; convertFilterValue then normalises the result.
   */
  private final CloudV1EntityToRepConverter entityToRepConverter;
  /**
   * Converts a parsed v3 CompiledCursor into a rep Cursor inside convertCursor.
   */
  private final AppEngV3ToRepConverter cursorToRepConverter;

  /**
   * When false, any IN property filter fails conversion, even one nested in an AND.
   */
  private final boolean enableDisjunctiveQueries;
  /**
   * When false, any NOT_EQUAL property filter fails conversion.
   */
  private final boolean enableNotEqualQueries;


  /**
   * Stores the collaborators and feature flags as given; nothing here checks them for null.
   */
  public CloudDatastoreV1ToRepConverter(
      CloudDatastoreV1PropertyMaskToRepConverter propertyMaskToRepConverter,
      AppEngV3ResourceRefToRepConverter appEngV3ResourceRefToRepConverter,
      CloudV1EntityToRepConverter entityToRepConverter,
      AppEngV3ToRepConverter v3CursorToRepConverter,
      boolean enableDisjunctiveQueries,
      boolean enableNotEqualQueries) {
    this.propertyMaskToRepConverter = propertyMaskToRepConverter;
    this.appEngV3ResourceRefToRepConverter = appEngV3ResourceRefToRepConverter;
    this.entityToRepConverter = entityToRepConverter;
    this.cursorToRepConverter = v3CursorToRepConverter;
    this.enableDisjunctiveQueries = enableDisjunctiveQueries;
    this.enableNotEqualQueries = enableNotEqualQueries;
  }

  /**
   * Builds a rep Query from a run-query request. newTxnBytes takes no part in the conversion
   * beyond the pairing check below, and configOverride is passed only to cursor conversion.
   */
  public Query toQuery(
      ProjectIdAppIdResolver resolver,
      RunQueryRequestOrBuilder request,
      ByteString newTxnBytes,
      @Nullable DatastoreCustomizableConfig configOverride) throws InvalidConversionException {
    ReadOptions.ConsistencyTypeCase consistencyType =
        request.getReadOptions().getConsistencyTypeCase();
    // newTxnBytes must be non-null exactly when the read options ask for a new transaction. A
    // mismatch in either direction throws IllegalArgumentException, not
    // InvalidConversionException.
    Preconditions.checkArgument(
        (newTxnBytes != null) == (consistencyType ==
            ReadOptions.ConsistencyTypeCase.NEW_TRANSACTION));

    PartitionId partitionId = request.getPartitionId();
    QueryOrBuilder query = request.getQuery();

    Query.Builder builder = Query.builder()
        .semantics(Semantics.DATASTORE);
    // The whole result is requested as one batch, and the namespace comes from the partition id,
    // which is empty when unset.
    builder.scopeBuilder()
        .batchSize(Integer.MAX_VALUE)
        .namespace(partitionId.getNamespaceId());
    // With no kind the kind stays unset; two or more kinds are rejected rather than merged.
    if (query.getKindCount() > 0) {
      InvalidConversionException.checkConversion(query.getKindCount() == 1, "multiple kinds " +
          "not supported");
      builder.kind(query.getKind(0).getName());
    }

    // Key projections are tracked separately and never enter the projection list.
    boolean hasKeyProjection = false;
    ImmutableList.Builder<PropertyPath> projectionBuilder = ImmutableList.builder();
    for (Projection prop : query.getProjectionList()) {
      String propName = prop.getProperty().getName();
      PropertyPath propertyPath = PropertyPath.createFromAmbiguousPathString(propName);
      if (propertyPath.isKey()) {
        hasKeyProjection = true;
      } else {
        projectionBuilder.add(propertyPath);
      }
    }
    ImmutableList<PropertyPath> projection = projectionBuilder.build();
    // Example: projecting only the key gives an empty projection and keys-only results; projecting
    // the key and "a" gives projection [a], full results and duplicates allowed. Any non-key
    // projection allows duplicate results.
    builder
        .projection(projection)
        .selectOnlyKeys(hasKeyProjection && projection.isEmpty())
        .allowDuplicateResults(!projection.isEmpty());

    // Distinct-on properties become the groupBy list, which is empty when none are given.
    ImmutableList.Builder<PropertyPath> groupBy = ImmutableList.builder();
    for (PropertyReference prop : query.getDistinctOnList()) {
      PropertyPath propertyPath = PropertyPath.createFromAmbiguousPathString(prop.getName());
      groupBy.add(propertyPath);
    }
    builder.groupBy(groupBy.build());

    // The filter runs before the orders and read options, so an ancestor or parent filter has
    // already marked the scope strong before the read options below apply.
    if (query.hasFilter()) {
      builder.condition(convertFilter(resolver, query.getFilter(), builder));
    }

    ImmutableList.Builder<PropertyPathWithDirection> orderByBuilder = ImmutableList.builder();
    for (PropertyOrder order : query.getOrderList()) {
      PropertyPath propertyPath =
          PropertyPath.createFromAmbiguousPathString(order.getProperty().getName());
      // An unspecified direction counts as ascending. UNRECOGNIZED throws, so direction is never
      // null when added.
      Direction direction = null;
      switch (order.getDirection()) {
        case DIRECTION_UNSPECIFIED:
        case ASCENDING:
          direction = Direction.ASCENDING;
          break;
        case DESCENDING:
          direction = Direction.DESCENDING;
          break;
        case UNRECOGNIZED:
          throw InvalidConversionException.unrecognizedEnumValue("direction", order.getDirection());
      }
      orderByBuilder.add(PropertyPathWithDirection.create(propertyPath, direction));
    }
    ImmutableList<PropertyPathWithDirection> orderBy = orderByBuilder.build();
    builder.orderBy(orderBy);

    // The limit is applied only when the wrapper field is present, so an explicit limit of 0 is
    // kept. An offset of 0 is treated as no offset.
    if (query.hasLimit()) {
      builder.limit(query.getLimit().getValue());
    }
    if (query.getOffset() != 0) {
      builder.offset(query.getOffset());
    }

    // The first order's direction guides cursor conversion; it is null when the query has no
    // orders.
    Direction firstSortDirection = orderBy.isEmpty() ? null : orderBy.get(0).direction();
    // Empty cursor bytes mean no cursor, and convertCursor is called only with non-empty bytes,
    // which its precondition requires.
    if (!query.getStartCursor().isEmpty()) {
      builder.startCursor(convertCursor(query.getStartCursor(), firstSortDirection, configOverride));
    }
    if (!query.getEndCursor().isEmpty()) {
      builder.endCursor(convertCursor(query.getEndCursor(), firstSortDirection, configOverride));
    }

    // Query masks are validated under the QUERY constraint.
    if (request.hasPropertyMask()) {
      builder.propertyMask(
          propertyMaskToRepConverter.convertPropertyMask(
              request.getPropertyMask(), ValidationConstraint.QUERY));
    }

    // Read options are applied last, so EVENTUAL replaces a strong flag set earlier by an ancestor
    // or parent filter. When no consistency type is set, the scope keeps its defaults.
    switch (consistencyType) {
      case NEW_TRANSACTION:
      case TRANSACTION:
        builder.scopeBuilder().isStrong(true);
        break;
      // Example: a read time of one second after the epoch becomes 1,000,000 micros, which is
      // accepted; the epoch itself gives 0 and is rejected.
      case READ_TIME:
        // Read times at or before the epoch are rejected.
        long micros =
            ConverterHelper.timestampsToMicroseconds(request.getReadOptionsOrBuilder().getReadTime());
        InvalidConversionException.checkConversion(
            micros > 0, "Only timestamps past epoch are supported.");
        builder.scopeBuilder().readTime(Instants.ofEpochMicros(micros));
        break;
      case READ_CONSISTENCY:
        ReadConsistency readConsistency = request.getReadOptionsOrBuilder().getReadConsistency();
        switch (readConsistency) {
          case STRONG:
            builder.scopeBuilder().isStrong(true);
            break;
          // Eventual reads clear the strong flag and also mark the scope very inconsistent.
          case EVENTUAL:
            builder.scopeBuilder()
                .isStrong(false)
                .isVeryInconsistent(true);
            break;
          // This case throws IllegalArgumentException instead of InvalidConversionException.
          case UNRECOGNIZED:
            throw new IllegalArgumentException(
                String.format("Unhandled read consistency: %s", readConsistency.name()));
        }
        break;
    }

    return builder.build();
  }

  /**
   * Converts a property filter to a condition. Ancestor and parent filters are applied to the
   * QueryBuilder instead and yield {@code null}; otherwise returns a {@code Condition} which is
   * suitable for use as a query operand.
   */
  @Nullable
  private Condition convertFilter(
      ProjectIdAppIdResolver resolver,
      PropertyFilter filter,
      Query.Builder builder) throws InvalidConversionException {
    // The property name is parsed as an ambiguous path string, the same way as projections and
    // orders.
    PropertyPath propertyPath =
        PropertyPath.createFromAmbiguousPathString(filter.getProperty().getName());
    // The value is normalised before the operator is known. IN normalises each array element from
    // the request on its own, since convertFilterValue maps ARRAY to Value.NULL.
    Value value = convertFilterValue(resolver, propertyPath, filter.getValue());
    // The five comparison operators map one-to-one onto rep operators and use the normalised
    // value.
    switch (filter.getOp()) {
      case LESS_THAN:
        return PropertyValueCondition.create(Op.LT, propertyPath, value);
      case LESS_THAN_OR_EQUAL:
        return PropertyValueCondition.create(Op.LE, propertyPath, value);
      case GREATER_THAN:
        return PropertyValueCondition.create(Op.GT, propertyPath, value);
      case GREATER_THAN_OR_EQUAL:
        return PropertyValueCondition.create(Op.GE, propertyPath, value);
      case EQUAL:
        return PropertyValueCondition.create(Op.EQ, propertyPath, value);

      // The checks run in order: feature flag, then an array value, then a non-empty array, then
      // the size limit.
      case IN:
        InvalidConversionException.checkConversion(enableDisjunctiveQueries,
            "IN property filter is not supported.");

        InvalidConversionException.checkConversion(filter.getValue().hasArrayValue(),
            "IN requires an ArrayValue");
        List<com.google.datastore.v1.Value> inValues =
            filter.getValue().getArrayValue().getValuesList();
        InvalidConversionException.checkConversion(!inValues.isEmpty(),
            "IN requires an non-empty ArrayValue.");

        // The size limit comes from the default instance of the constants config, not from the
        // per-request override.
        int limit = Config.FirestoreV1Constants.getDefaultInstance().getInFilterSizeLimit();
        InvalidConversionException.checkConversion(inValues.size() <= limit,
             "IN supports up to %d values.", limit);

        // Expand into a series of equals, to be used in a disjunction.
        ImmutableList.Builder<Condition> expandedInClause =
            ImmutableList.builderWithExpectedSize(inValues.size());
        // Each element is converted and normalised on its own. Example: a IN [1, 2] becomes OR(a
        // EQ 1, a EQ 2), and duplicate elements yield duplicate disjuncts.
        for (ValueOrBuilder nestedValue : inValues) {
          expandedInClause
              .add(PropertyValueCondition.create(Op.EQ, propertyPath,
                  convertFilterValue(resolver, propertyPath, nestedValue)));
        }
        return LogicalCondition.create(Op.OR, expandedInClause.build());

      // Unlike IN, NOT_EQUAL keeps the normalised value unchanged and only depends on its feature
      // flag.
      case NOT_EQUAL:
        InvalidConversionException.checkConversion(enableNotEqualQueries,
            "NOT_EQUAL property filter is not supported.");
        return PropertyValueCondition.create(Op.NEQ, propertyPath, value);

      // A key value limits results to direct children of that key and forces strong reads. A null
      // value sets only isShallow and leaves the ancestor unset.
      case HAS_PARENT:
        InvalidConversionException.checkConversion(
            value.type().equals(Type.ENTITY_REF) || value.isNull(),
            "HAS_PARENT requires a key value or null");
        InvalidConversionException.checkConversion(
            propertyPath.isKey(), "property must be %s", ReservedName.KEY.asString());
        // This check reads builder state written by earlier filters, so a second ancestor or
        // parent filter anywhere in the same query is rejected.
        InvalidConversionException.checkConversion(
            builder.ancestor() == null && !builder.isShallow().isPresent(),
            "duplicate ancestor or parent constraint");

        builder.isShallow(true);
        if (value.type().equals(Type.ENTITY_REF)) {
          builder.ancestor(value.asEntityRef()).scopeBuilder().isStrong(true);
        }

        // This is valid but there is no condition to add to the builder now.
        return null;

      // A null value fails here, unlike HAS_PARENT; only a key value is accepted.
      case HAS_ANCESTOR:
        InvalidConversionException.checkConversion(value.type().equals(Type.ENTITY_REF),
            "HAS_ANCESTOR requires a key value");
        InvalidConversionException.checkConversion(
            propertyPath.isKey(), "property must be %s", ReservedName.KEY.asString());
        InvalidConversionException.checkConversion(
            builder.ancestor() == null && !builder.isShallow().isPresent(),
            "duplicate ancestor or parent constraint");

        // Ancestor queries are non-shallow and always strong; no condition is produced.
        builder.isShallow(false).ancestor(value.asEntityRef()).scopeBuilder().isStrong(true);
        return null;

      // An unset operator and an unknown one are both reported as conversion errors instead of
      // reaching the default branch.
      case OPERATOR_UNSPECIFIED:
      case UNRECOGNIZED:
        throw new InvalidConversionException("Unsupported PropertyFilter operator.");

      default:
        throw new AssertionError("unreachable.");
    }
  }

  /**
   * Converts a filter to a condition. Composite filters become a conjunction of their converted
   * sub-filters. Returns a {@code Condition} which is suitable for use as a query operand.
   */
  private Condition convertFilter(
      ProjectIdAppIdResolver resolver,
      Filter filter,
      Query.Builder builder) throws InvalidConversionException {
    // Dispatches on the filter's oneof; property filters go to the overload above and may yield
    // null.
    switch (filter.getFilterTypeCase()) {
      case PROPERTY_FILTER:
        return convertFilter(resolver, filter.getPropertyFilter(), builder);

      // Only AND composites are accepted. Sub-filters share the same builder, so ancestor and
      // parent settings from any depth land on the query.
      case COMPOSITE_FILTER:
        InvalidConversionException.checkConversion(
            filter.getCompositeFilter().getOp() == CompositeFilter.Operator.AND,
            "unsupported composite property operator");

        ImmutableList.Builder<Condition> subConditions = ImmutableList.builder();
        // Null results from ancestor and parent filters are dropped. If every sub-filter is one of
        // those, the result is an AND of an empty list.
        for (Filter subFilter : filter.getCompositeFilterOrBuilder().getFiltersList()) {
          Condition c = convertFilter(resolver, subFilter, builder);
          if (c != null) {
            subConditions.add(c);
          }
        }

        return LogicalCondition.create(Op.AND, subConditions.build());

      // The property name goes through the path converter instead of the ambiguous-string parser
      // used for other filters, and the region is wrapped as a geo-region value under GEO_IN.
      case ST_CONTAINS_FILTER:
        StContainsFilter stContainsFilter = filter.getStContainsFilter();
        PropertyPath path =
            CloudDatastoreV1PropertyPathToRepConverter.INSTANCE.convertPropertyPath(
                stContainsFilter.getProperty().getName());
        Value region = Value.createGeoRegion(convertGeoRegion(stContainsFilter.getContainedIn()));
        return PropertyValueCondition.create(Op.GEO_IN, path, region);

      // An empty Filter message is rejected instead of meaning "no filter".
      case FILTERTYPE_NOT_SET:
        throw new InvalidConversionException("missing filter operator");

      default:
        throw new AssertionError("unreachable");
    }
  }

  /**
   * Convert and prepare the provided property value to bind to a scalar filter condition. This
   * ensures that compatible parameters are used when binding filters.
   *
   * @param property the property the condition will be applied to
   * @param value the value supplied to the request
   */
  @VisibleForTesting
  Value convertFilterValue(
      ProjectIdAppIdResolver resolver, PropertyPath property, ValueOrBuilder value)
      throws InvalidConversionException {
    // Meaning is stripped and indexing forced to INCLUDE, so the bound value does not depend on
    // how the request flagged those fields.
    Value repValue = entityToRepConverter.convertValue(resolver, value)
        .withMeaning(Meaning.NONE)
        .withDatastoreIndexing(DatastoreIndexing.INCLUDE);

    switch (repValue.type()) {
      // Example: one second after the epoch is bound as the long 1000000.
      case TIMESTAMP:
        // Timestamps are compared as microsecond longs.
        return Value.createLong(Timestamps.toMicros(repValue.asTimestamp()));

      case LEGACY_TIMESTAMP_MICROSECONDS:
        // Legacy timestamps are compared as longs too.
        return Value.createLong(repValue.asLegacyTimestampMicroseconds());

      // Bytes that are not valid UTF-8 stay as bytes.
      case BYTES:
        // Valid UTF-8 bytes are matched as strings.
        if (repValue.asBytes().isValidUtf8()) {
          return Value.createString(repValue.asBytes().toStringUtf8());
        }
        return repValue;

      case ARRAY:
        // Array filter values are bound as null.
        return Value.NULL;

      // The rep map is first turned back into a v1 entity value, then into a v3 entity, and is
      // compared by its serialized bytes.
      case MAP:
        // Maps are compared as serialized entities.
        return Value.createBytes(EntityV3V1Converter.INSTANCE.toV3Entity(resolver,
                CloudV1EntityFromRepConverter.INSTANCE.
                    convertValue(repValue, resolver).getEntityValue())
            .toByteString());

      // Entity values are serialized through the v3 entity form without validation checks.
      case ENTITY:
        return Value.createBytes(
            AppEngV3EntityFromRepConverter.INSTANCE
                .convertEntityUnchecked(repValue.asEntity())
                .toByteString());

      // Other types, including keys, strings, numbers and null, pass through with only meaning and
      // indexing changed.
      default:
        return repValue;
    }
  }

  /**
   * Only circles, given by center and radius in meters, and rectangles, given by southwest and
   * northeast corners, are accepted; an unset shape reaches the default branch and throws.
   */
  private GeoRegion convertGeoRegion(GeoRegionOrBuilder region)
      throws InvalidConversionException {
    switch (region.getShapeCase()) {
      case CIRCLE:
        return GeoRegion.circle(
            GeoRegion.Circle.of(region.getCircle().getCenter(), region.getCircle().getRadiusMeters()));
      case RECTANGLE:
        return GeoRegion.rectangle(
            GeoRegion.Rectangle.of(
                region.getRectangle().getSouthwest(), region.getRectangle().getNortheast()));
      default:
        throw InvalidConversionException.unrecognizedEnumValue("shape", region.getShapeCase());
    }
  }

  /**
   * Client cursor bytes are parsed as a serialized v3 CompiledCursor and then converted into the
   * rep form.
   */
  private Cursor convertCursor(
      ByteString cursorBytesV1,
      @Nullable Direction firstSortOrder,
      DatastoreCustomizableConfig configOverrides) throws InvalidConversionException {
    Preconditions.checkArgument(
        !cursorBytesV1.isEmpty(), "cannot convert empty v1 cursor bytes");

    // The special empty-cursor marker becomes zero bytes, which parse into a default
    // CompiledCursor.
    if (cursorBytesV1.equals(QueryHelper.V1_EMPTY_CURSOR)) {
      cursorBytesV1 = ByteString.EMPTY;
    }
    
    try {
      // Bytes that do not parse are reported as InvalidConversionException, with the parse error
      // as the cause.
      CompiledCursor v3Cursor = CompiledCursor.parser().parseFrom(cursorBytesV1);
      DatastoreV3Pb.Query.Order.Direction v3Direction = null;
      // The rep direction is mapped onto the v3 order direction; with no query order it stays
      // null.
      if (firstSortOrder != null) {
        v3Direction = firstSortOrder == Direction.ASCENDING
                     ? DatastoreV3Pb.Query.Order.Direction.ASCENDING
                     : DatastoreV3Pb.Query.Order.Direction.DESCENDING;
      }
      // The parsed cursor is passed with the first sort direction before it is converted, so the
      // query's ordering reaches cursor handling.
      CursorModernizer.modernizeCursor(v3Cursor, v3Direction);
      return cursorToRepConverter.toCursor(v3Cursor, configOverrides);
    } catch (InvalidProtocolBufferException e) {
      throw new InvalidConversionException(e);
    }
  }

  /**
   * Builds a rep Lookup from a lookup request; newTxnBytes must be paired with a NEW_TRANSACTION
   * read option, as in toQuery.
   */
  public Lookup toLookup(
      ProjectIdAppIdResolver resolver,
      LookupRequestOrBuilder req,
      @Nullable ByteString newTxnBytes,
      DatastoreCustomizableConfig configOverrides) throws InvalidConversionException {
    ReadOptions.ConsistencyTypeCase consistencyType = req.getReadOptions().getConsistencyTypeCase();
    Preconditions.checkArgument((newTxnBytes != null) == (consistencyType
        == ReadOptions.ConsistencyTypeCase.NEW_TRANSACTION));
    // Lookups always allow deferral, whatever the read options.
    Lookup.Builder builder = Lookup.builder()
        .allowDefer(true);
    // Transaction and unset consistency cases fall to the default branch and change nothing here;
    // STRONG also keeps the builder defaults.
    switch (consistencyType) {
      case READ_TIME:
        // Read times at or before the epoch are rejected.
        long micros =
            ConverterHelper.timestampsToMicroseconds(req.getReadOptionsOrBuilder().getReadTime());

        // Example: a read time 1.5 seconds after the epoch gives 1,500,000 micros and is accepted.
        InvalidConversionException.checkConversion(
            micros > 0, "Only timestamps past epoch are supported.");

        builder.readTime(Instants.ofEpochMicros(micros));
        break;
      case READ_CONSISTENCY:
        ReadConsistency readConsistency = req.getReadOptionsOrBuilder().getReadConsistency();
        switch (readConsistency) {
          case STRONG:
            break;
          // Eventual lookups drop strong reads and may fail over, unlike queries, which instead
          // set isVeryInconsistent.
          case EVENTUAL:
            builder.isStrong(false);
            builder.allowFailover(true);
            break;
          case UNRECOGNIZED:
            throw new IllegalArgumentException(
                String.format("Unhandled read consistency: %s", readConsistency.name()));
        }
        break;
      default:
        break;
    }

    ImmutableList.Builder<EntityRef> keys = ImmutableList.builder();
    // Keys keep request order, and duplicates are kept. Each v1 key becomes a v3 reference before
    // it is turned into an EntityRef, with null as the second argument.
    for (Key v1Key : req.getKeysList()) {
      OnestoreEntity.Reference v3Key = EntityV3V1Converter.INSTANCE
          .toV3Reference(resolver, v1Key);

      EntityRef key = appEngV3ResourceRefToRepConverter.convertEntityRef(v3Key, null,
          configOverrides);
      keys.add(key);
    }
    builder.keys(keys.build());

    // Lookup masks are validated under the LOOKUP constraint.
    if (req.hasPropertyMask()) {
      builder.propertyMask(
          propertyMaskToRepConverter.convertPropertyMask(
              req.getPropertyMask(), ValidationConstraint.LOOKUP));
    }

    return builder.build();
  }

  /**
   * Converts mutations in request order; the first invalid mutation aborts the whole list.
   */
  public ImmutableList<com.google.cloud.datastore.core.rep.Mutation> toMutationList(
      ProjectIdAppIdResolver resolver,
      List<Mutation> requestMutations)
      throws InvalidConversionException {
    ImmutableList.Builder<com.google.cloud.datastore.core.rep.Mutation>
        internalMutations = ImmutableList.builder();
    for (final Mutation mutation : requestMutations) {
      Long baseVersion = null;
      // Without a detection strategy no resolution strategy may be set; any other detection case
      // leaves baseVersion null.
      switch (mutation.getConflictDetectionStrategyCase()) {
        case CONFLICTDETECTIONSTRATEGY_NOT_SET:
          InvalidConversionException.checkConversion(
              mutation.getConflictResolutionStrategy()
                      == Mutation.ConflictResolutionStrategy.STRATEGY_UNSPECIFIED,
              "cannot set a conflict resolution strategy if no detection strategy was set");
          break;
        case BASE_VERSION:
          // Example: base_version 0 is accepted, and -1 fails with a message naming -1.
          baseVersion = mutation.getBaseVersion();
          InvalidConversionException.checkConversion(
              baseVersion >= 0, "Invalid base_version: %d, it should be >= 0", baseVersion);
          break;
        default:
          break;
      }

      com.google.cloud.datastore.core.rep.Mutation.ConflictResolutionStrategy resolutionStrategy =
          null;
      // A resolution strategy is chosen only when a base version exists; unspecified defaults to
      // SERVER_VALUE, so base_version 5 with no strategy gives SERVER_VALUE.
      if (baseVersion != null) {
        switch (mutation.getConflictResolutionStrategy()) {
          case STRATEGY_UNSPECIFIED:
          case SERVER_VALUE:
            resolutionStrategy =
                com.google.cloud.datastore.core.rep.Mutation.ConflictResolutionStrategy.SERVER_VALUE;
            break;
          case CLIENT_VALUE:
            resolutionStrategy =
                com.google.cloud.datastore.core.rep.Mutation.ConflictResolutionStrategy.CLIENT_VALUE;
            break;
          case FAIL:
            resolutionStrategy =
                com.google.cloud.datastore.core.rep.Mutation.ConflictResolutionStrategy.FAIL;
            break;
          case UNRECOGNIZED:
            throw new InvalidConversionException("Unknown conflict resolution strategy.");
        }
      }

      // If update mask is not set, we mutate the full entity.
      PropertyMask mask = mutation.hasPropertyMask()
              ? propertyMaskToRepConverter.convertPropertyMask(mutation.getPropertyMask(),
              getValidationConstraint(mutation))
              : PropertyMask.FULL;

      // Insert, update and upsert convert their entity to v3 and carry the mask, base version and
      // strategy. Delete carries only the converted key.
      switch (mutation.getOperationCase()) {
        case INSERT:
          OnestoreEntity.EntityProto insertEntity =
              EntityV3V1Converter.INSTANCE.toV3Entity(resolver, mutation.getInsert());
          internalMutations.add(
              com.google.cloud.datastore.core.rep.Mutation.insert(insertEntity)
                  .writePropertyMask(mask)
                  .baseVersion(baseVersion)
                  .conflictResolutionStrategy(resolutionStrategy)
                  .build());
          break;
        case UPDATE:
          OnestoreEntity.EntityProto updateEntity =
              EntityV3V1Converter.INSTANCE.toV3Entity(resolver, mutation.getUpdate());
          internalMutations.add(
              com.google.cloud.datastore.core.rep.Mutation.update(updateEntity)
                  .writePropertyMask(mask)
                  .baseVersion(baseVersion)
                  .conflictResolutionStrategy(resolutionStrategy)
                  .build());
          break;
        case UPSERT:
          OnestoreEntity.EntityProto upsertEntity =
              EntityV3V1Converter.INSTANCE.toV3Entity(resolver, mutation.getUpsert());
          internalMutations.add(
              com.google.cloud.datastore.core.rep.Mutation.upsert(upsertEntity)
                  .writePropertyMask(mask)
                  .baseVersion(baseVersion)
                  .conflictResolutionStrategy(resolutionStrategy)
                  .build());
          break;
        case DELETE:
          internalMutations.add(
              com.google.cloud.datastore.core.rep.Mutation.delete(
                  EntityV3V1Converter.INSTANCE.toV3Reference(resolver, mutation.getDelete()))
                  .baseVersion(baseVersion)
                  .conflictResolutionStrategy(resolutionStrategy)
                  .build());
          break;
        default:
          throw new InvalidConversionException("Mutation is missing operation.");
      }
    }

    return internalMutations.build();
  }

  /**
   * Maps the mutation's operation to the mask validation constraint; an unset operation falls out
   * of the switch and throws.
   */
  private ValidationConstraint getValidationConstraint(Mutation mutation)
      throws InvalidConversionException {
    switch (mutation.getOperationCase()) {
      case INSERT:
        return ValidationConstraint.INSERT;
      case UPDATE:
        return ValidationConstraint.UPDATE;
      case UPSERT:
        return ValidationConstraint.UPSERT;
      case DELETE:
        return ValidationConstraint.DELETE;
    }
    throw new IllegalArgumentException("invalid mutation case");
  }
}
