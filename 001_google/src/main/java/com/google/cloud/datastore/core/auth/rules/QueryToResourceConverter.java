/*
 * Turns a query into one set of rule-engine constraints per disjunction of its normalized form.
 * For each disjunction, convert runs a QueryConstraint visitor over the conditions. The visitor
 * groups property-value conditions by path into PropertyConstraint lists and short-circuits on any
 * operator rules cannot express, which makes convert deny permission. Callers then read
 * keyConstraint for the name/key path and resourceConstraint for all other paths.
 * resourceConstraint nests the other paths into a map/list ExpressionValue tree, and each leaf is
 * either a plain value or a ConstraintValue of comparator constraints.
 */
package com.google.cloud.datastore.core.auth.rules;

import com.google.cloud.datastore.core.exception.DatastoreException;
import com.google.cloud.datastore.core.exception.DatastoreExceptionHelper;
import com.google.cloud.datastore.core.query.NormalizedQuery;
import com.google.cloud.datastore.core.rep.Condition;
import com.google.cloud.datastore.core.rep.Condition.Op;
import com.google.cloud.datastore.core.rep.ConditionVisitor;
import com.google.cloud.datastore.core.rep.PropertyPath;
import com.google.cloud.datastore.core.rep.PropertyPathSegment;
import com.google.cloud.datastore.core.rep.PropertyPathSegment.Index;
import com.google.cloud.datastore.core.rep.PropertyPathSegment.Member;
import com.google.cloud.datastore.core.rep.PropertyValueCondition;
import com.google.cloud.datastore.core.rep.Query;
import com.google.cloud.datastore.core.rep.ReservedName;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.flogger.GoogleLogger;
import com.google.firebase.rules.runtime.common.EvaluationException;
import com.google.firebase.rules.runtime.impl.comparison.ConstraintSemantics;
import com.google.firebase.rules.runtime.v1.ConstraintValue;
import com.google.firebase.rules.runtime.v1.ExpressionListValue;
import com.google.firebase.rules.runtime.v1.ExpressionMapValue;
import com.google.firebase.rules.runtime.v1.ExpressionValue;
import com.google.firebase.rules.runtime.v1.SimpleConstraint;
import com.google.firebase.rules.runtime.v1.SimpleConstraint.Comparator;
import com.google.firebase.rules.runtime.v1.Undefined;
import com.google.firebase.rules.v1.SourcePosition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

/** Turns a {@link Query} into a {@link ExpressionValue}. */
public class QueryToResourceConverter {

  private static final GoogleLogger logger = GoogleLogger.forEnclosingClass();

  /**
   * Shared with every QueryConstraint and PropertyConstraint built here, so that all condition
   * values are converted the same way.
   */
  private final EntityToExpressionValueConverter entityToExpressionValueConverter;

  public QueryToResourceConverter(EntityToExpressionValueConverter entityToExpressionValueConverter) {
    this.entityToExpressionValueConverter = entityToExpressionValueConverter;
  }

  /**
   * Convert the query to a sequence of resource values. If an individual constraint should
   * short-circuit a rule, an error is thrown.
   */
  public Iterable<QueryConstraint> convert(Query query) throws DatastoreException {
    ImmutableList.Builder<QueryConstraint> constraints = ImmutableList.builder();
    // Each disjunction gets a fresh QueryConstraint with its own path map, so conditions from
    // different OR branches are never merged into one constraint.
    for (Condition condition : NormalizedQuery.disjunctions(query)) {
      QueryConstraint queryConstraint = new QueryConstraint(this.entityToExpressionValueConverter);

      // A single unexpressible condition in any branch rejects the whole query rather than just
      // that branch.
      boolean shortCircuited = queryConstraint.visitAllConditions(condition);
      if (shortCircuited) {
        throw DatastoreExceptionHelper.permissionDenied();
      }
      constraints.add(queryConstraint);
    }
    return constraints.build();
  }

  /** Aggregates query information to help firebear converge faster. */
  public static class QueryConstraint extends ConditionVisitor {

    private final EntityToExpressionValueConverter entityToExpressionValueConverter;
    /**
     * Keyed by sanitized path: array-element paths lose their last segment and key paths collapse
     * to NAME. So "x > 1" and "x < 5" share one PropertyConstraint holding both conditions.
     */
    private final Map<PropertyPath, PropertyConstraint> propertyConstraintMap = new HashMap<>();

    /**
     * Only created by convert, one instance per disjunction.
     */
    private QueryConstraint(EntityToExpressionValueConverter entityToExpressionValueConverter) {
      this.entityToExpressionValueConverter = entityToExpressionValueConverter;
    }

    /**
     * Returning true stops the walk and marks the branch short-circuited; returning false lets the
     * walk continue.
     */
    @Override
    protected boolean visit(Condition condition) {
      if (condition.op() == Condition.Op.AND) {
        // do not even consider this node
        return false;
      }
      if (condition.op() == Condition.Op.OR) {
        // this should not occur since the condition was normalized, but we may as well short circuit
        return true;
      }
      if (condition.op() == Condition.Op.RESERVED_NOT) {
        // Negation is not supported in rules.
        return true;
      }
      if (condition.op() == Condition.Op.GEO_IN) {
        // rules does not support geo queries since they filter out results
        return true;
      }
      // Any other non-property condition has no rule-engine form, so it short-circuits as well.
      if (!(condition instanceof PropertyValueCondition)) {
        return true;
      }

      // Only conditions reaching this line are recorded; everything short-circuited above never
      // enters the path map.
      addPropertyCondition((PropertyValueCondition) condition);
      return false;
    }

    /**
     * Resolves the firebear expression value of the name field of the query. If there was no
     * constraint on the name field of the query, then {@code null} is returned.
     */
    @Nullable
    public ExpressionValue keyConstraint() {
      // Conditions on the reserved key path were stored under NAME by sanitize, so this lookup
      // finds them too.
      PropertyConstraint condition = propertyConstraintMap.get(ReservedName.NAME.asPropertyPath());
      return condition == null ? null : condition.constraint();
    }

    /**
     * Resolves the firebear expression value of the resource assuming key constraints
     * are handled separately. This allows expression engines to evaluate in memory.
     */
    public ExpressionValue resourceConstraint() {
      // The root starts as an empty map so resolveMember can always read it with
      // getMapValueBuilder when merging top-level members.
      ExpressionValue.Builder resourceConstraint = ExpressionValue.newBuilder()
          .setMapValue(ExpressionMapValue.newBuilder());

      propertyConstraintMap.forEach(
          (propertyPath, propertyConstraint) -> {
            // The name/key constraint is excluded here because keyConstraint reports it
            // separately.
            if (!propertyPath.equals(ReservedName.NAME.asPropertyPath())) {
              resolveProperty(resourceConstraint, propertyPath, propertyConstraint);
            }
          });

      return resourceConstraint.build();
    }

    /** Adds a condition to the set of PropertyConstraints. */
    private void addPropertyCondition(PropertyValueCondition condition) {
      // For an array-elements path the condition attaches to the array property itself. For
      // example, an element of "tags" equal to "a" is stored under "tags" and later becomes a
      // LIST_CONTAINS constraint.
      PropertyPath sanitizedPath = condition.propertyPath();
      if (condition.propertyPath().isArrayElements()) {
        sanitizedPath = condition.propertyPath().dropLastPathSegment();
      }

      sanitizedPath = sanitize(sanitizedPath);

      PropertyConstraint propertyConstraint =
          propertyConstraintMap.computeIfAbsent(
              sanitizedPath, (path) -> new PropertyConstraint(this.entityToExpressionValueConverter));

      propertyConstraint.addCondition(condition);
    }

    private static void resolveProperty(
        ExpressionValue.Builder parentValue,
        PropertyPath propertyPath,
        PropertyConstraint propertyConstraint) {
      // Dispatches on the head segment. Each recursive call consumes one segment through next()
      // until the last segment receives the leaf constraint.
      PropertyPathSegment segment = Preconditions.checkNotNull(propertyPath).segment();

      if (segment instanceof Member) {
        resolveMember(parentValue, propertyPath, propertyConstraint);
      } else if (segment instanceof Index) {
        resolveIndex(parentValue, propertyPath, propertyConstraint);
      } else {
        throw new RuntimeException(
            "Invalid path segment type: " + propertyPath); // TODO move to helper + use reflection
      }
    }

    private static void resolveMember(
        ExpressionValue.Builder parentValue,
        PropertyPath propertyPath,
        PropertyConstraint propertyConstraint) {
      PropertyPathSegment segment = propertyPath.segment();
      // A null next means this member is the final segment, so the property's own constraint is
      // stored under it.
      PropertyPath next = propertyPath.next();
      ExpressionMapValue.Builder mapValue = parentValue.getMapValueBuilder();

      String memberName = ((Member) segment).name().string();
      ExpressionValue constraint = null;
      if (next != null) {
        ExpressionValue.Builder nestedValue;
        // Reuses any value already stored under this member so that paths sharing a prefix, such
        // as a.b and a.c, end up in one nested map under "a".
        if (mapValue.containsFields(memberName)) { // TODO check if set
          nestedValue =
              mapValue
                  .getFieldsMap()
                  .get(memberName)
                  .toBuilder(); // TODO there should be a function fi firebear to help this
        } else {
          nestedValue = ExpressionValue.newBuilder();
        }

        resolveProperty(nestedValue, next, propertyConstraint);
        constraint = nestedValue.build();
      } else {
        constraint = propertyConstraint.constraint();
      }

      // putFields replaces any earlier entry for this name, which is why an existing nested value
      // was copied into the builder first.
      mapValue.putFields(memberName, constraint);
    }

    private static void resolveIndex(
        ExpressionValue.Builder parentValue,
        PropertyPath propertyPath,
        PropertyConstraint propertyConstraint) {
      PropertyPathSegment segment = propertyPath.segment();
      PropertyPath next = propertyPath.next();
      ExpressionListValue.Builder listValue =
          parentValue.getListValueBuilder(); // TODO there should be a function i firebear to help
      // this

      int index = ((Index) segment).index();

      ExpressionValue constraint = null;
      if (next != null) {
        ExpressionValue.Builder nestedValue;
        // Same reuse as for members: an existing list slot is extended instead of being rebuilt
        // from empty.
        if (listValue.getValuesCount() > index) {
          nestedValue = listValue.getValues(index).toBuilder();
        } else {
          nestedValue = ExpressionValue.newBuilder();
        }

        resolveProperty(nestedValue, next, propertyConstraint);

        constraint = nestedValue.build();
      } else {
        constraint = propertyConstraint.constraint();
      }

      // Pads the list with Undefined up to index so that setValues(index) is in range. For
      // example, index 2 on an empty list adds three Undefined entries, then slot 2 is replaced by
      // the constraint.
      for (int i = 0; i <= index; i++) {
        if (listValue.getValuesCount() <= i) {
          listValue.addValuesBuilder().setUndefined(Undefined.getDefaultInstance());
        }
      }

      listValue.setValues(index, constraint);
    }

    /**
     * Key-path conditions are renamed to NAME so they merge with name conditions and are reported
     * by keyConstraint.
     */
    private static PropertyPath sanitize(PropertyPath propertyPath) {
      // if there is a reserved key constraint we should replace it with name.
      return propertyPath.isKey() ? ReservedName.NAME.asPropertyPath() : propertyPath;
    }
  }

  /** Aggregates query information in a way firebear wants it. */
  private static class PropertyConstraint {

    private final EntityToExpressionValueConverter entityToExpressionValueConverter;
    /**
     * Every condition recorded for one sanitized path, in the order the visitor met them.
     */
    private final List<PropertyValueCondition> valueConditions;

    private PropertyConstraint(EntityToExpressionValueConverter entityToExpressionValueConverter) {
      this.entityToExpressionValueConverter = entityToExpressionValueConverter;
      this.valueConditions = new ArrayList<>();
    }

    private void addCondition(PropertyValueCondition condition) {
      this.valueConditions.add(condition);
    }

    public ExpressionValue constraint() {
      // A lone equality on a non-array path yields the bare converted value. For example, "a == 5"
      // yields 5 itself instead of a constraint wrapper.
      if (valueConditions.size() == 1) {
        Op op = valueConditions.get(0).op();
        if (op == Op.EQ && !valueConditions.get(0).propertyPath().isArrayElements()) {
          return convertCondition(valueConditions.get(0));
        }
      }

      // Otherwise each condition becomes one simple constraint, all combined into a single
      // ConstraintValue.
      ConstraintValue.Builder constraint = ConstraintValue.newBuilder();

      valueConditions.forEach(
          (condition) -> {
            try {
              // Array-element conditions use the array comparator, which only accepts EQ and maps
              // it to LIST_CONTAINS.
              if (condition.propertyPath().isArrayElements()) {
                constraint.addSimpleConstraints(
                    ConstraintSemantics.makeSimpleConstraint(
                        comparatorFromArrayConditionOp(condition.op()),
                        Preconditions.checkNotNull(convertCondition(condition)),
                        SourcePosition.getDefaultInstance()));
              } else {
                constraint.addSimpleConstraints(
                    ConstraintSemantics.makeSimpleConstraint(
                        comparatorFromConditionOp(condition.op()),
                        Preconditions.checkNotNull(convertCondition(condition)),
                        SourcePosition.getDefaultInstance()));
              }
            } catch (EvaluationException e) {
              // A condition whose constraint cannot be built is logged and left out, so the result
              // may hold fewer constraints than conditions. IllegalArgumentException from the
              // comparator mappings is not caught here and propagates.
              logger.atFine().withCause(e).log("Unable to convert %s to constraint.", condition);
            }
          });

      return ExpressionValue.newBuilder().setConstraintValue(constraint).build();
    }

    private ExpressionValue convertCondition(PropertyValueCondition condition) {
      // Delegates to the shared converter, so the value is represented the same way as entity data
      // is.
      return this.entityToExpressionValueConverter.convertRepValue(condition.value());
    }

    private static SimpleConstraint.Comparator comparatorFromArrayConditionOp(Op op) {
      if (op == Op.EQ) {
        return Comparator.LIST_CONTAINS;
      }
      // Any other operator on array elements has no comparator.
      throw new IllegalArgumentException("cannot convert " + op + " to comparator.");
    }

    /**
     * Maps each comparison operator one-to-one; LE and GE become LTE and GTE, and every other
     * operator throws.
     */
    private static SimpleConstraint.Comparator comparatorFromConditionOp(Op op) {
      switch (op) {
        case EQ:
          return Comparator.EQ;
        case NEQ:
          return Comparator.NEQ;
        case LT:
          return Comparator.LT;
        case LE:
          return Comparator.LTE;
        case GT:
          return Comparator.GT;
        case GE:
          return Comparator.GTE;
        default:
          throw new IllegalArgumentException("cannot convert " + op + " to comparator.");
      }
    }
  }

}
