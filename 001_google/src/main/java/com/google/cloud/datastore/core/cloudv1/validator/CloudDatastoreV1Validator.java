/*
 * Checks Cloud Datastore v1 API request parts (mutations, property masks, commit modes, read
 * options, structured and GQL queries, filters and geo regions) before they are acted on, throwing
 * ValidationException at the first rule that fails. Per-entity, per-key, per-name and per-value
 * rules are delegated to the injected EntityV1Validator, whose config() also switches several
 * features on or off. Database identity checks go through CloudV1DatabaseRefValidator.INSTANCE.
 * Queries are walked recursively: the filter tree is scanned once to decide whether it is a geo
 * query, and that flag then narrows which filter operators are allowed.
 */
package com.google.cloud.datastore.core.cloudv1.validator;

import static com.google.cloud.datastore.core.exception.ValidationException.validateAssertion;

import com.google.cloud.datastore.core.cloudv1.V1Paths;
import com.google.cloud.datastore.core.cloudv1.converter.CloudDatastoreV1PropertyPathToRepConverter;
import com.google.cloud.datastore.core.exception.ValidationException;
import com.google.cloud.datastore.core.rep.DatabaseRef;
import com.google.cloud.datastore.core.rep.PropertyName;
import com.google.cloud.datastore.core.rep.PropertyPath;
import com.google.cloud.datastore.core.rep.PropertyPathSegment;
import com.google.cloud.datastore.core.rep.validator.ValidationConstraint;
import com.google.common.base.Utf8;
import com.google.datastore.v1.CommitRequest;
import com.google.datastore.v1.CompositeFilter;
import com.google.datastore.v1.CompositeFilterOrBuilder;
import com.google.datastore.v1.Filter;
import com.google.datastore.v1.FilterOrBuilder;
import com.google.datastore.v1.GeoRegion;
import com.google.datastore.v1.GeoRegionOrBuilder;
import com.google.datastore.v1.GqlQueryOrBuilder;
import com.google.datastore.v1.GqlQueryParameter;
import com.google.datastore.v1.GqlQueryParameterOrBuilder;
import com.google.datastore.v1.KeyOrBuilder;
import com.google.datastore.v1.KindExpressionOrBuilder;
import com.google.datastore.v1.Mutation;
import com.google.datastore.v1.PartitionId;
import com.google.datastore.v1.ProjectionOrBuilder;
import com.google.datastore.v1.PropertyFilter;
import com.google.datastore.v1.PropertyFilterOrBuilder;
import com.google.datastore.v1.PropertyMask;
import com.google.datastore.v1.PropertyOrderOrBuilder;
import com.google.datastore.v1.PropertyReferenceOrBuilder;
import com.google.datastore.v1.QueryOrBuilder;
import com.google.datastore.v1.ReadOptions;
import com.google.datastore.v1.StContainsFilter;
import com.google.datastore.v1.ValueOrBuilder;
import com.google.protobuf.ByteString;

import java.util.Map;
import java.util.regex.Pattern;

/** Validator for v1-specific objects. */
public class CloudDatastoreV1Validator {

  /**
   * Every named GQL binding name must match this pattern in full, since validateGqlQuery uses
   * matches() rather than find().
   */
  private static final Pattern GQL_ARG_NAME_CHARACTER_SET_PATTERN = Pattern.compile("");

  /**
   * Shared by every method here for the rules on entities, keys, kinds, property names and values,
   * and for the feature flags read through config().
   */
  private final EntityV1Validator entityValidator;

  public CloudDatastoreV1Validator(EntityV1Validator entityValidator) {
    this.entityValidator = entityValidator;
  }

  public EntityV1Validator getEntityValidator() {
    return entityValidator;
  }

  /**
   * Maps the mutation's operation oneof to the constraint of the same name, covering the same four
   * cases that validateMutation accepts; a mutation with no operation set throws instead of
   * returning a default.
   */
  public static ValidationConstraint constraintForMutation(Mutation mutation)
      throws ValidationException {
    switch (mutation.getOperationCase()) {
      case INSERT:
        return ValidationConstraint.INSERT;
      case UPDATE:
        return ValidationConstraint.UPDATE;
      case UPSERT:
        return ValidationConstraint.UPSERT;
      case DELETE:
        return ValidationConstraint.DELETE;
      default:
        throw new ValidationException("Mutation is missing operation.");
    }
  }

  /**
   * Validates the entity or key of the mutation, then checks that the key's project and database
   * match the request, then applies the conflict-detection and property-mask rules; the first
   * failing check throws.
   */
  public void validateMutation(
      ValidationConstraint constraint,
      DatabaseRef requestInternalDatabase,
      Mutation mutation)
      throws ValidationException {
    // Assigned in every non-throwing branch, so it is set by the time the partition id is read
    // below.
    KeyOrBuilder keyToValidate = null;
    switch (mutation.getOperationCase()) {
      case INSERT:
        entityValidator.validateEntity(constraint, mutation.getInsert());
        keyToValidate = mutation.getInsert().getKey();
        break;
      case UPDATE:
        entityValidator.validateEntity(constraint, mutation.getUpdate());
        keyToValidate = mutation.getUpdate().getKey();
        break;
      case UPSERT:
        entityValidator.validateEntity(constraint, mutation.getUpsert());
        keyToValidate = mutation.getUpsert().getKey();
        break;
      case DELETE:
        entityValidator.validateKey(constraint, mutation.getDelete());
        keyToValidate = mutation.getDelete();
        break;
      default:
        throw new ValidationException("mutation lacks required op");
    }

    // An empty project id in the key's partition is accepted by the database check; only a
    // non-empty one must name the request's database.
    PartitionId keyPartitionId = keyToValidate.getPartitionId();
    CloudV1DatabaseRefValidator.INSTANCE.validateDatabaseRefMatches(
        requestInternalDatabase, keyPartitionId.getProjectId(), keyPartitionId.getDatabaseId());

    // Any conflict detection strategy, not only base_version, is rejected unless the config allows
    // it; the message refers to base_version.
    validateAssertion(
        getEntityValidator().config().getAllowMutationBaseVersion()
            || mutation.getConflictDetectionStrategyCase()
                == Mutation.ConflictDetectionStrategyCase.CONFLICTDETECTIONSTRATEGY_NOT_SET,
        "setting base_version in mutation is not allowed");

    // Check conflict detection strategy.
    if (mutation.getConflictDetectionStrategyCase()
        != Mutation.ConflictDetectionStrategyCase.CONFLICTDETECTIONSTRATEGY_NOT_SET) {
      // A conflict check needs a stored entity to compare against, so the last key element must
      // carry an id or name.
      validateAssertion(
          !V1Paths.hasIncompleteLastElement(keyToValidate),
          "conflict detection is not allowed for incomplete keys");
    }

    // Zero is accepted; only a negative base_version fails, for example -1.
    if (mutation.getConflictDetectionStrategyCase()
        == Mutation.ConflictDetectionStrategyCase.BASE_VERSION) {
      validateAssertion(
          mutation.getBaseVersion() >= 0,
          "Invalid base_version: %d, it should be >= 0",
          mutation.getBaseVersion());
    }

    // The IN_PROPERTY_MASK context is added only for the mask paths; the entity above was checked
    // with the caller's constraint unchanged.
    if (mutation.hasPropertyMask()) {
      validatePropertyMask(
          constraint.withContext(ValidationConstraint.Context.IN_PROPERTY_MASK),
          mutation.getPropertyMask());
    }
  }

  /**
   * Each path string is first parsed into a PropertyPath; paths that parse as the key are skipped,
   * all others go through the segment-by-segment name check.
   */
  public void validatePropertyMask(ValidationConstraint constraint, PropertyMask propertyMask)
      throws ValidationException {
    for (String apiPropertyPath : propertyMask.getPathsList()) {
      PropertyPath propertyPath =
          CloudDatastoreV1PropertyPathToRepConverter.INSTANCE.convertPropertyPath(apiPropertyPath);
      // Only this path is skipped; later paths in the mask are still checked.
      if (propertyPath.isKey()) {
        // Key paths are not subject to property name validation.
        continue;
      }
      validatePropertyPath(constraint, propertyPath);
    }
  }

  /**
   * Validates the specified property path.
   *
   * <p>Each segment name is validated together with the UTF-8 length of the preceding prefix,
   * counting one separator per segment.
   */
  private void validatePropertyPath(ValidationConstraint constraint, PropertyPath propertyPath)
      throws ValidationException {
    // Running UTF-8 length of the segments already seen, with one byte added per segment for the
    // separator; for "a.bc.d" the segments are checked with prefixes 0, 2 and 5.
    int prefixLength = 0;
    while (propertyPath != null) {
      // Every segment is expected to be a member name; a segment of another kind makes this cast
      // throw ClassCastException.
      PropertyName propertyName = ((PropertyPathSegment.Member) propertyPath.segment()).name();
      String propertyNameString = propertyName.string();

      entityValidator.validatePropertyName(
          constraint, propertyNameString, prefixLength, "property_mask");

      // UTF-8 byte length, not Java char count, so a name with multi-byte characters advances the
      // prefix by more than its length().
      prefixLength += Utf8.encodedLength(propertyNameString) + 1;

      propertyPath = propertyPath.next();
    }
  }

  /**
   * The mode and the presence of a transaction must agree: transactional modes need one,
   * non-transactional mode must not have one.
   */
  public void validateCommitMode(CommitRequest.Mode mode, boolean hasTransaction)
      throws ValidationException {
    switch (mode) {
      // An unspecified mode is treated as transactional, so it also requires a transaction.
      case MODE_UNSPECIFIED:
      case TRANSACTIONAL:
        validateAssertion(hasTransaction, "transactional commit requires a transaction");
        break;
      case NON_TRANSACTIONAL:
        validateAssertion(
            !hasTransaction, "non-transaction commit cannot specify a transaction");
        break;
      case UNRECOGNIZED:
        throw new ValidationException("unknown commit mode: " + mode);
    }
  }

  /**
   * Only the transaction, read_consistency and new_transaction cases are checked; any other
   * consistency case, including none set, passes.
   */
  public void validateReadOptions(ReadOptions readOptions) throws ValidationException {
    if (readOptions.getConsistencyTypeCase() == ReadOptions.ConsistencyTypeCase.TRANSACTION) {
      validateTransactionBytes(readOptions.getTransaction());
    } else if (readOptions.getConsistencyTypeCase()
        == ReadOptions.ConsistencyTypeCase.READ_CONSISTENCY) {
      validateAssertion(
          readOptions.getReadConsistency()
              != ReadOptions.ReadConsistency.READ_CONSISTENCY_UNSPECIFIED,
          "ReadConsistency must be specified.");
    }
    // Applied after the branch above, independently of it; new_transaction is allowed only when
    // the config enables it.
    validateAssertion(
        readOptions.getConsistencyTypeCase() != ReadOptions.ConsistencyTypeCase.NEW_TRANSACTION
            || getEntityValidator().config().getAllowNewTransactionReadOptions(),
        "setting new_transaction in read_options is not allowed.");
  }

  /**
   * Only emptiness is checked; the content of the transaction bytes is not inspected.
   */
  public void validateTransactionBytes(ByteString transaction) throws ValidationException {
    validateAssertion(!transaction.isEmpty(), "a transaction cannot be the empty string.");
  }

  /**
   * The geo flag must be known before the filter is walked, because validateFilter uses it to
   * allow only equality property filters in geo queries.
   */
  public void validateQuery(
      ValidationConstraint constraint, boolean isStrongReadConsistency, QueryOrBuilder query)
      throws ValidationException {
    // Decide first whether the query is a geo (search) query.
    boolean isQuerySearch = isQuerySearch(query);

    if (isQuerySearch) {
      // Geo queries have additional restrictions.
      validateAssertion(!isStrongReadConsistency,
          "geo queries do not support strong consistency");
      // A geo query with any order clause fails here, before its property references are looked
      // at.
      validateAssertion(query.getOrderCount() == 0, "geo queries do not support ordering");
    }

    // Let's validate the query now
    if (query.hasFilter()) {
      validateFilter(constraint, isQuerySearch, query.getFilter());
    }

    for (KindExpressionOrBuilder kindExp : query.getKindOrBuilderList()) {
      validateKindExpression(constraint, kindExp);
    }
    for (PropertyReferenceOrBuilder propRef : query.getDistinctOnOrBuilderList()) {
      validatePropertyReference(constraint, propRef);
    }
    for (ProjectionOrBuilder propExp : query.getProjectionOrBuilderList()) {
      validateProjection(constraint, propExp);
    }
    for (PropertyOrderOrBuilder order : query.getOrderOrBuilderList()) {
      validatePropertyOrder(constraint, order);
    }
    // The limit is a wrapper message; when unset, getValue() returns 0, which passes.
    validateAssertion(
        query.getLimit().getValue() >= 0, "Limit must be non-negative.");
    validateAssertion(query.getOffset() >= 0, "Offset must be non-negative.");
  }

  /**
   * Named bindings have their names checked and then their values; positional bindings have no
   * name, so only their values are checked.
   */
  public void validateGqlQuery(GqlQueryOrBuilder gqlQuery) throws ValidationException {
    for (Map.Entry<String, GqlQueryParameter> namedGqlQueryParam
        : gqlQuery.getNamedBindingsMap().entrySet()) {
      String name = namedGqlQueryParam.getKey();
      entityValidator.validateStringNotEmpty(name, "GQL query parameter name is empty.");
      validateAssertion(
          GQL_ARG_NAME_CHARACTER_SET_PATTERN.matcher(name).matches(),
          "GQL query parameter name \"%s\" contains an invalid character.",
          name);
      // Placed after validateStringNotEmpty, since charAt(0) throws
      // StringIndexOutOfBoundsException on an empty name.
      validateAssertion(
          !Character.isDigit(name.charAt(0)),
          "GQL query parameter name \"%s\" starts with a digit.",
          name);
      entityValidator.validateStringNotReserved(name, "GQL query parameter name");
      validateGqlQueryParam(namedGqlQueryParam.getValue());
    }
    for (GqlQueryParameter numberedGqlQueryParam : gqlQuery.getPositionalBindingsList()) {
      validateGqlQueryParam(numberedGqlQueryParam);
    }
  }

  /**
   * Only a geo region parameter has further checks, and it is allowed only when the StContains
   * config flag is on; an unset parameter throws, and any other set case passes here.
   */
  private void validateGqlQueryParam(GqlQueryParameterOrBuilder gqlQueryParam)
      throws ValidationException {
    switch (gqlQueryParam.getParameterTypeCase()) {
      case GEO_REGION:
        validateAssertion(
            getEntityValidator().config().getAllowStContainsFilter(),
            "using a geo region as GQL parameter is not allowed");
        validateGeoRegion(gqlQueryParam.getGeoRegion());
        break;
      case PARAMETERTYPE_NOT_SET:
        throw new ValidationException("A GQL query parameter is empty.");
      default:
        break;
    }
  }

  private void validatePropertyOrder(ValidationConstraint constraint, PropertyOrderOrBuilder order)
      throws ValidationException {
    validatePropertyReference(constraint, order.getProperty());
  }

  private void validateProjection(ValidationConstraint constraint, ProjectionOrBuilder propExp)
      throws ValidationException {
    validatePropertyReference(constraint, propExp.getPropertyOrBuilder());
  }

  private void validateKindExpression(ValidationConstraint constraint, KindExpressionOrBuilder kindExp)
      throws ValidationException {
    entityValidator.validateKind(constraint, kindExp.getName());
  }

  /**
   * Checks only the reference's name as a property name; it is reached from filters, projections,
   * orders and distinct_on.
   */
  void validatePropertyReference(
      ValidationConstraint constraint, PropertyReferenceOrBuilder propertyRef)
      throws ValidationException {
    entityValidator.validatePropertyName(constraint, propertyRef.getName());
  }

  /**
   * Recurses through composite filters, passing the same constraint and geo flag to each
   * sub-filter, so the rules apply at every depth.
   */
  private void validateFilter(
      ValidationConstraint constraint, boolean isQuerySearch, FilterOrBuilder filter)
      throws ValidationException {
    switch (filter.getFilterTypeCase()) {
      case COMPOSITE_FILTER: {
        CompositeFilterOrBuilder cmpFilter = filter.getCompositeFilterOrBuilder();
        validateAssertion(
            cmpFilter.getOp() != CompositeFilter.Operator.OPERATOR_UNSPECIFIED,
            "a composite filter must specify an operator");
        validateAssertion(
            cmpFilter.getFiltersCount() > 0,
            "a composite filter must have at least one sub-filter");
        // Sub-filters are checked in list order and the first invalid one stops the walk.
        for (Filter subFilter : cmpFilter.getFiltersList()) {
          validateFilter(constraint, isQuerySearch, subFilter);
        }
        break;
      }
      case PROPERTY_FILTER: {
        PropertyFilterOrBuilder propFilter = filter.getPropertyFilterOrBuilder();
        validateAssertion(
            propFilter.getOp() != PropertyFilter.Operator.OPERATOR_UNSPECIFIED,
            "a property filter must specify an operator");
        // In a geo query every property filter must be EQUAL; outside geo queries any specified
        // operator passes this check.
        validateAssertion(
            !isQuerySearch || propFilter.getOp() == PropertyFilter.Operator.EQUAL,
            "only equality filters are allowed in geo queries");
        validatePropertyReference(constraint, propFilter.getPropertyOrBuilder());
        ValueOrBuilder value = propFilter.getValueOrBuilder();
        // A value marked exclude_from_indexes cannot be used in a filter, whatever its type.
        validateAssertion(!value.getExcludeFromIndexes(), "a filter value must be indexed");
        // Only names with a dot before __key__ match, such as "parent.__key__", which switches the
        // context for this value's check; a bare "__key__" keeps the constraint unchanged. The
        // reassignment is local to this call, so sibling filters keep the caller's constraint.
        if (propFilter.getProperty().getName().endsWith(".__key__")) {
          constraint =
              constraint.withContext(ValidationConstraint.Context.IN_FILTER_ON_ENTITY_VALUE_KEY);
        }
        // The value is checked against the filter's property name, using the constraint chosen
        // just above.
        entityValidator.validateValue(
            constraint, propFilter.getValue(), 0, 0, propFilter.getPropertyOrBuilder().getName());
        break;
      }
      // StContains filters are rejected unless the config allows them; when allowed, the property
      // name and region are checked.
      case ST_CONTAINS_FILTER: {
        validateAssertion(entityValidator.config().getAllowStContainsFilter(),
            "using an StContains filter is not allowed");
        StContainsFilter stContainsFilter = filter.getStContainsFilter();
        validatePropertyReference(constraint, stContainsFilter.getPropertyOrBuilder());
        validateGeoRegion(stContainsFilter.getContainedIn());
        break;
      }
      case FILTERTYPE_NOT_SET:
        throw new ValidationException("a filter must have exactly one of its fields set");
      default:
        break;
    }
  }

  /**
   * A circle needs a valid center and a radius of zero or more; a rectangle needs valid corners
   * with southwest latitude not above northeast latitude; an unset shape throws.
   */
  private void validateGeoRegion(GeoRegionOrBuilder region) throws ValidationException {
    switch (region.getShapeCase()) {
      case CIRCLE: {
        GeoRegion.Circle circle = region.getCircle();
        entityValidator.validateLatLng(circle.getCenter());
        validateAssertion(
            circle.getRadiusMeters() >= 0, "a geo circle must have a non-negative radius");
        break;
      }
      case RECTANGLE: {
        GeoRegion.Rectangle rectangle = region.getRectangle();
        entityValidator.validateLatLng(rectangle.getSouthwest());
        entityValidator.validateLatLng(rectangle.getNortheast());
        // Only latitudes are compared; the southwest longitude may be greater than the northeast
        // longitude.
        validateAssertion(
            rectangle.getSouthwest().getLatitude() <= rectangle.getNortheast().getLatitude(),
            "a geo rectangle must not have a southwest point at a latitude greater than "
            + "the northeast point");
        break;
      }
      case SHAPE_NOT_SET:
        throw new ValidationException("a geo region must specify a shape");
      default:
    }
  }

  /**
   * A query with no filter yields the default Filter with no case set, which is not a geo filter,
   * so the result is false.
   */
  private static boolean isQuerySearch(QueryOrBuilder query) {
    return containsGeoFilter(query.getFilterOrBuilder());
  }

  /**
   * Depth-first search that returns true at the first StContains filter found at any depth; for
   * AND(x > 1, OR(y = 2, StContains)) it returns true from the inner OR.
   */
  private static boolean containsGeoFilter(FilterOrBuilder filter) {
    if (filter.getFilterTypeCase() == Filter.FilterTypeCase.COMPOSITE_FILTER) {
      for (FilterOrBuilder sub : filter.getCompositeFilterOrBuilder().getFiltersOrBuilderList()) {
        if (containsGeoFilter(sub)) {
          return true;
        }
      }
      return false;
    }
    return filter.getFilterTypeCase() == Filter.FilterTypeCase.ST_CONTAINS_FILTER;
  }
}
