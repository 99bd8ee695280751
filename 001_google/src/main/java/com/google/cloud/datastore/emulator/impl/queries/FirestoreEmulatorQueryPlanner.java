package com.google.cloud.datastore.emulator.impl.queries;

import com.google.apphosting.datastore.shared.Config;
import com.google.cloud.datastore.core.exception.ValidationException;
import com.google.cloud.datastore.core.index.firestore.FirestoreIndexValueComparator;
import com.google.cloud.datastore.core.index.firestore.ValueToFirestoreIndexValueConverter;
import com.google.cloud.datastore.core.query.ConditionNormalizer;
import com.google.cloud.datastore.core.query.NormalizedQuery;
import com.google.cloud.datastore.core.rep.Condition;
import com.google.cloud.datastore.core.rep.ConditionVisitor;
import com.google.cloud.datastore.core.rep.Cursor;
import com.google.cloud.datastore.core.rep.Direction;
import com.google.cloud.datastore.core.rep.EntityRef;
import com.google.cloud.datastore.core.rep.IndexDef;
import com.google.cloud.datastore.core.rep.IndexValue;
import com.google.cloud.datastore.core.rep.IndexValueRangeSet;
import com.google.cloud.datastore.core.rep.LogicalCondition;
import com.google.cloud.datastore.core.rep.PropertyCondition;
import com.google.cloud.datastore.core.rep.PropertyPath;
import com.google.cloud.datastore.core.rep.PropertyPathWithDirection;
import com.google.cloud.datastore.core.rep.PropertyValueCondition;
import com.google.cloud.datastore.core.rep.Query;
import com.google.cloud.datastore.core.rep.Value;
import com.google.cloud.datastore.emulator.impl.util.ConditionVisitorBuilder;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.ImmutableSortedMap;
import com.google.common.collect.ImmutableSortedSet;
import com.google.common.collect.Iterables;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import javax.annotation.Nullable;

/**
 * A component implementing the Firestore query planning.
 */
public final class FirestoreEmulatorQueryPlanner {

  /**
   * Caps how many disjunctions the DNF conversion may produce, taken from the config.
   */
  private final ConditionNormalizer conditionNormalizer;

  public FirestoreEmulatorQueryPlanner(Config.DatastoreConfig config) {
    this.conditionNormalizer = new ConditionNormalizer(config.getMaxQueryDisjunctions());
  }

  /**
   * Validate the query is acceptable and has the semantic levels that Firestore supports.
   *
   * @param query the query
   * @throws ValidationException if the query is not acceptable
   * @precondition `query.semantics = FIRESTORE`
   */
  void validate(Query query) throws ValidationException {
    // Wrong semantics throws IllegalArgumentException rather than ValidationException; it is a
    // caller error, not a bad query.
    Preconditions.checkArgument(
        query.semantics().equals(Query.Semantics.FIRESTORE),
        "expected Firestore query semantics but got %s",
        query.semantics());
    // Collection group queries are only allowed at the root or as ascending key scans.
    ValidationException.validatePrecondition(
        query.isShallow() || query.ancestor() == null || isAscendingPrimaryKeyScan(query),
        "collection group queries are only allowed if they're at the root or they're an ascending"
            + " primary key scan");
    // The scan must have a non-empty order by, so key-only queries with no order by are not
    // rejected here.
    ValidationException.validatePrecondition(
        !isDescendingKeyScan(query), "Firestore does not support descending key scans");

    checkDisjunctions(query.condition());

    // Firestore allows at most one array-contains
    int conditionPaths = maxArrayContainsConditions(query.condition());
    // Counts array-contains per disjunct: OR branches take the largest count because each branch
    // is planned on its own, AND branches add up. For example, (a contains 1 OR b contains 2)
    // counts 1, but a contains 1 AND b contains 2 counts 2 and is rejected.
    ValidationException.validatePrecondition(
        conditionPaths <= 1, "Only a single array-contains clause is allowed in a query");

    validateOrderBys(query);
  }

  private int checkDisjunctions(@Nullable Condition condition) {
    if (condition == null) {
      return 0;
    }
    if (condition instanceof LogicalCondition) {
      int orCount =
          ((LogicalCondition) condition).subConditions().stream()
              .mapToInt(this::checkDisjunctions)
              .sum()
              + (condition.op() == Condition.Op.OR ? 1 : 0);
      Preconditions.checkArgument(orCount <= 1, "Only a single IN clause is allowed.");
      return orCount;
    } else {
      return 0;
    }
  }

  /**
   * With an empty order by, allMatch is true, so a key-only query without an order by counts as an
   * ascending key scan.
   */
  private static boolean isAscendingPrimaryKeyScan(Query query) {
    return hasOnlyKeyConditions(query.condition())
        &&
        isKey(query.orderBy(), Direction.ASCENDING);
  }

  private static boolean isDescendingKeyScan(Query query) {
    return hasOnlyKeyConditions(query.condition())
        &&
        !query.orderBy().isEmpty()
        &&
        isKey(query.orderBy(), Direction.DESCENDING);
  }

  private static boolean isKey(ImmutableList<PropertyPathWithDirection> orderBys, Direction d) {
    return orderBys.stream()
        .allMatch(path -> path.propertyPath().isKey() && path.direction() == d);
  }

  private static boolean hasOnlyKeyConditions(Condition condition) {
    List<PropertyCondition> conditions = new ArrayList<>();
    new ConditionVisitorBuilder()
        .match(PropertyCondition.class, conditions::add)
        .build()
        .visitLeafConditions(condition);
    // Only property conditions are collected, so other leaf kinds never make this false.
    return conditions.stream().allMatch(c -> c.propertyPath().isKey());
  }

  private static int maxArrayContainsConditions(@Nullable Condition condition) {
    if (condition == null) {
      return 0;
    }
    if (condition instanceof LogicalCondition) {
      IntStream arrayContainsCounts =
          ((LogicalCondition) condition)
              .subConditions().stream().mapToInt(FirestoreEmulatorQueryPlanner::maxArrayContainsConditions);
      return condition.op() == Condition.Op.OR
          ? arrayContainsCounts.max().orElse(0)
          : arrayContainsCounts.sum();
    } else if (condition instanceof PropertyCondition) {
      return ((PropertyCondition) condition).propertyPath().isArrayElements() ? 1 : 0;
    } else {
      return 0;
    }
  }

  private static void validateOrderBys(Query query) throws ValidationException {
    Set<PropertyPath> orderByPaths = new HashSet<>();
    for (PropertyPathWithDirection pathWithDirection : query.orderBy()) {
      // This runs before the current path is added, so the key may come last but nothing may
      // follow it. [a, __key__] passes, while [__key__, a] fails on a.
      Preconditions.checkArgument(
          !orderByPaths.contains(PropertyPath.KEY),
          "order by clause cannot contain more fields after the key");
      PropertyPath path = pathWithDirection.propertyPath();
      Preconditions.checkArgument(
          !path.isArrayElements(), "order by clause cannot contain multi-value fields %s", path);

      // The set holds paths without directions, so the same field twice is rejected even if the
      // two directions differ.
      var uniquePath = orderByPaths.add(path);
      Preconditions.checkArgument(uniquePath, "order by clause cannot contain duplicate fields %s", path);
    }

    Set<PropertyPath> inequalities = new HashSet<>();
    new ConditionVisitorBuilder()
        .match(
            PropertyValueCondition.class,
            ImmutableList.of(
                Condition.Op.NEQ,
                Condition.Op.LT,
                Condition.Op.LE,
                Condition.Op.GT,
                Condition.Op.GE),
            c -> {
              inequalities.add(c.propertyPath());
            })
        .build()
        .visitAllConditions(query.condition());

    // Nothing is checked when either side is empty, because normalization later appends the
    // inequality fields to the order by.
    if (inequalities.isEmpty() || query.orderBy().isEmpty()) {
      return;
    }

    PropertyPath firstOrderPropertyPath = query.orderBy().get(0).propertyPath();
    PropertyPath inequalityPropertyPath = inequalities.iterator().next();
    ValidationException.validateAssertion(
        inequalityPropertyPath.equals(firstOrderPropertyPath),
        "inequality filter property and first sort order must be the"
            + " same: %s and %s",
        inequalityPropertyPath.asStringLossy(),
        firstOrderPropertyPath.asStringLossy());
  }

  /**
   * Normalize the query into a query that has:
   *
   * <p>- An orderBy for every property used in the query.
   *
   * <p>- The query is converted into Disjunctive Normal Form
   *
   * @param query the query to normalize
   * @throws ValidationException if the query has too many disjunction clauses
   * @precondition `query.semantics = FIRESTORE`
   * @return an equivalent normalized query
   */
  Query normalize(Query query) throws ValidationException {
    try {
      return query.toBuilder()
          .orderBy(normalizeOrderBy(query))
          .condition(conditionNormalizer.toDisjunctiveNormalForm(query.condition()))
          .build();
    } catch (ValidationException e) {
      // Rewraps the normalizer's failure when the DNF would exceed the configured disjunction
      // limit.
      throw new ValidationException("Too many IN clauses, only up to 10 values are allowed.", e);
    }
  }

  /**
   * Normalize the order by to have all fields that are the subject of inequalities included in the
   * order by (Using the last direction as a tie break for the cursors to work appropriately). Also
   * includes __name__ in the order by.
   */
  private static ImmutableList<PropertyPathWithDirection> normalizeOrderBy(Query query) {
    ImmutableList.Builder<PropertyPathWithDirection> normalized = ImmutableList.builder();
    // Appended fields use the direction of the last explicit order by, or ascending when there is
    // none.
    Direction lastDirection = Direction.ASCENDING;
    Set<PropertyPath> orderedProperties = new HashSet<>();
    for (PropertyPathWithDirection orderBy : query.orderBy()) {
      normalized.add(orderBy);
      lastDirection = orderBy.direction();
      orderedProperties.add(orderBy.propertyPath());
    }

    List<PropertyPath> missingInequalityProperties = new ArrayList<>();
    new ConditionVisitorBuilder()
        .match(
            PropertyValueCondition.class,
            c -> {
              switch (c.op()) {
                case LT:
                case LE:
                case NEQ:
                case GE:
                case GT:
                  if (!orderedProperties.contains(c.propertyPath())) {
                    orderedProperties.add(c.propertyPath());
                    missingInequalityProperties.add(c.propertyPath());
                  }
                  break;
                default:
                  break;
              }
            })
        .build()
        .visitLeafConditions(query.condition());

    // Sorting makes the appended order independent of how the conditions are traversed.
    // Inequalities on b then a with order by [c desc] give [c desc, a desc, b desc, __key__ desc].
    missingInequalityProperties.sort(Comparator.naturalOrder());
    // The key is appended unless already ordered, so it always ends the order and breaks ties
    // between rows equal on every other field.
    if (!orderedProperties.contains(PropertyPath.KEY)) {
      missingInequalityProperties.add(PropertyPath.KEY);
    }
    for (PropertyPath property : missingInequalityProperties) {
      normalized.add(PropertyPathWithDirection.create(property, lastDirection));
    }
    return normalized.build();
  }

  /**
   * Returns a planned execution for the provided query (which must be normalized).
   *
   * @param query the query to execute
   * @precondition `query.semantics = FIRESTORE`
   * @precondition `normalize(query) = query`
   * @return a set of plans that need to be executed and merged for this query to be run
   */
  ImmutableSet<PerfectQueryPlan> planQuery(Query query) throws ValidationException {
    // Queries must be ranged in Firestore
    Preconditions.checkArgument(!query.orderBy().isEmpty(), "Queries must at least orderBy __name__.");

    // Each conjunct of the DNF is planned separately; the executor merges the scans of all plans.
    ImmutableList<ImmutableList<PropertyCondition>> disjuntiveConditions =
        NormalizedQuery.disjunctions(query).stream()
            .map(c -> extractConditions(c))
            .collect(ImmutableList.toImmutableList());

    // A set drops duplicate plans produced by different disjunctions.
    ImmutableSet.Builder<PerfectQueryPlan> builder = ImmutableSet.builder();
    for (ImmutableList<PropertyCondition> conditions : disjuntiveConditions) {
      builder.addAll(
          extractQueryPlans(query, conditions).collect(ImmutableList.toImmutableList()));
    }
    return builder.build();
  }

  private static IndexDef makeIndexDef(
      @Nullable String kind,
      boolean shallow,
      ImmutableSortedSet<PropertyPath> prefix,
      ImmutableList<IndexDef.PropertyDef> postfix) {
    List<IndexDef.PropertyDef> propertyDefs = new ArrayList<>();
    for (var propertyPath : prefix) {
      propertyDefs.add(
          IndexDef.PropertyDef.create(
              propertyPath, IndexDef.PropertyDef.Mode.ORDERED, Direction.ASCENDING));
    }
    propertyDefs.addAll(postfix);
    return IndexDef.builder()
        .semantics(Query.Semantics.FIRESTORE)
        .indexAncestor(shallow ? IndexDef.IndexAncestor.PARENT : IndexDef.IndexAncestor.ANCESTOR)
        .kind(kind)
        .propertyDefs(ImmutableList.copyOf(propertyDefs))
        .build();
  }

  /**
   * For equality constructs a range from `x` to `x`, otherwise construct the range for
   * lt/le/ne/gt/ge.
   */
  private static IndexValueRangeSet constructIndexRanges(Condition.Op op, Value value) {
    FirestoreIndexValueComparator ordering = FirestoreIndexValueComparator.INSTANCE;
    switch (op) {
      case LT:
        return IndexValueRangeSet.lessThan(ordering, toIndexValue(value));
      case LE:
        return IndexValueRangeSet.lessThanOrEqual(ordering, toIndexValue(value));
      case EQ:
        return IndexValueRangeSet.of(ordering, toIndexValue(value));
      case NEQ:
        return IndexValueRangeSet.notEqual(ordering, toIndexValue(value));
      case GE:
        return IndexValueRangeSet.greaterThanOrEqual(ordering, toIndexValue(value));
      case GT:
        return IndexValueRangeSet.greaterThan(ordering, toIndexValue(value));
      case AND:
      case RESERVED_NOT:
      case OR:
      case EXISTS:
      case RESERVED_IN_RANGE:
      case GEO_IN:
        throw new IllegalArgumentException("Unsupported operator: " + op);
    }
    throw new AssertionError("unreachable");
  }

  private static IndexEntryRange.IndexEntryBound cursorBound(
      Cursor cursor,
      ImmutableSortedMap<PropertyPath, IndexValue> prefix,
      ImmutableList<Direction> directions) {

    // The prefix, the cursor's values and the key must fit within the index columns.
    Preconditions.checkArgument(prefix.size() + cursor.indexValues().size() + 1 <= directions.size());

    List<IndexValue> values = new ArrayList<>(prefix.values());
    values.addAll(cursor.indexValues());
    // Cursors that do not contain every ordered column should be inclusive of their omitted
    // values.
    for (int i = values.size(); i < directions.size() - 1; i++) {
      values.add(indexValueBound(directions.get(i), cursor.before()));
    }
    // Without a cursor key, the key column is filled in the same way as omitted columns.
    values.add(
        cursor.key() != null
            ? toIndexValue(cursor.key())
            : indexValueBound(Iterables.getLast(directions), cursor.before()));
    return IndexEntryRange.IndexEntryBound.of(
        IndexEntry.of(EntityRef.EMPTY, values), cursor.before());
  }

  /**
   * Converts the provided value to an index value, ignoring the threshold so that large strings or
   * byte strings are not truncated.
   */
  @Nullable
  private static IndexValue toIndexValue(@Nullable Value v) {
    if (v == null) {
      return null;
    }
    return ValueToFirestoreIndexValueConverter.DEFAULT.convertValueIgnoreThreshold(v);
  }

  private static IndexValue toIndexValue(EntityRef ref) {
    return ValueToFirestoreIndexValueConverter.DEFAULT.convertEntityRefIgnoreThreshold(ref);
  }

  /**
   * Returns the bound index value used for a column omitted from a cursor, given the column's
   * direction and whether the cursor is a 'before' cursor.
   */
  private static IndexValue indexValueBound(Direction dir, boolean before) {
    // An 'after' cursor flips the column direction, so it gets the opposite value from a 'before'
    // cursor on the same column.
    switch (before ? dir : dir.flip()) {
      case ASCENDING:
        return IndexValue.ABSENT;
      case DESCENDING:
        return null;
    }
    throw new AssertionError("unreachable");
  }

  private static ImmutableList<PropertyCondition> extractConditions(Condition condition) {
    ImmutableList.Builder<PropertyCondition> propertyConditions = ImmutableList.builder();

    new ConditionVisitor() {
      @Override
      protected boolean visit(Condition condition) {
        // The input is one conjunct of the DNF, so only comparisons are collected; OR and the
        // other operators are rejected.
        switch (condition.op()) {
          case LT:
          case LE:
          case EQ:
          case NEQ:
          case GE:
          case GT:
            propertyConditions.add((PropertyCondition) condition);
            break;
          case AND:
            return false;
          case RESERVED_NOT:
          case OR:
          case EXISTS:
          case RESERVED_IN_RANGE:
          case GEO_IN:
            throw new IllegalArgumentException("Unsupported operator: " + condition.op());
        }
        return false;
      }
    }.visitAllConditions(condition);
    return propertyConditions.build();
  }

  /**
   * Return a scan for the provided query. A scan is a range of key-values that need to be fetched
   * and then their corresponding entity to be fetched.
   *
   * @param query the query to plan
   * @param conditions list of conditions that make up this query
   */
  private static Stream<PerfectQueryPlan> extractQueryPlans(
      Query query, ImmutableList<PropertyCondition> conditions) throws ValidationException {

    ImmutableSortedMap.Builder<PropertyPath, IndexValue> equalityBuilder =
        ImmutableSortedMap.naturalOrder();
    Map<PropertyPath, IndexValueRangeSet> rangeSetBuilder = new HashMap<>();
    Set<PropertyPath> inequalities = new HashSet<>();

    for (var propertyCondition : conditions) {

      // Recorded so that an inequality whose range narrows to one value is still kept as a range
      // below.
      if (propertyCondition.op().isInequality()) {
        inequalities.add(propertyCondition.propertyPath());
      }

      switch (propertyCondition.op()) {
        case LT:
        case LE:
        case NEQ:
        case GE:
        case GT:
          break;
        case EQ:
          // Array-element equality goes straight to the equality prefix and never becomes a range
          // set.
          if (propertyCondition.propertyPath().isArrayElements()) {
            Value value = ((PropertyValueCondition) propertyCondition).value();
            equalityBuilder.put(propertyCondition.propertyPath(), toIndexValue(value));
            continue;
          }
          break;
        case AND:
        case RESERVED_NOT:
        case OR:
        case EXISTS:
        case RESERVED_IN_RANGE:
        case GEO_IN:
          throw new IllegalArgumentException("Unsupported operator: " + propertyCondition.op());
        // Any operator not listed adds no constraint to the plan.
        default:
          continue;
      }

      PropertyPath path = propertyCondition.propertyPath();
      Value value = ((PropertyValueCondition) propertyCondition).value();
      IndexValueRangeSet newRangeSet = constructIndexRanges(propertyCondition.op(), value);
      // If a field has multiple ranges, take the intersection.
      rangeSetBuilder.merge(path, newRangeSet, IndexValueRangeSet::intersection);
    }

    // A range that comprises a single index value is an equality; move those into the equality
    // constraints.
    Iterator<Map.Entry<PropertyPath, IndexValueRangeSet>> it =
        rangeSetBuilder.entrySet().iterator();
    while (it.hasNext()) {
      var entry = it.next();
      PropertyPath path = entry.getKey();
      IndexValueRangeSet rangeSet = entry.getValue();
      // Key paths and inequality fields keep their range so they stay in the postfix ordering,
      // e.g. a >= 3 AND a <= 3 stays a range. A plain equality such as x == 5 reaches here as the
      // range [5, 5] and moves to the prefix.
      if (!path.isKey() && !inequalities.contains(path)) {
        Optional<IndexValue> singleIndexValue = rangeSet.singletonValue();
        if (singleIndexValue.isPresent()) {
          equalityBuilder.put(path, singleIndexValue.get());
          it.remove();
        }
      }
    }
    ImmutableSortedMap<PropertyPath, IndexValue> equalities = equalityBuilder.build();
    ImmutableMap<PropertyPath, IndexValueRangeSet> ranges = ImmutableMap.copyOf(rangeSetBuilder);
    // Contradictory conditions such as a == 1 AND a == 2 intersect to an empty range, so this
    // disjunct yields no plan.
    if (ranges.values().stream().anyMatch(IndexValueRangeSet::isEmpty)) {
      return Stream.empty();
    }

    // Normalization has already added every inequality field to the order by.
    ImmutableList<IndexDef.PropertyDef> postfix =
        query.orderBy().stream()
            .map(
                orderBy ->
                    IndexDef.PropertyDef.create(
                        orderBy.propertyPath(),
                        IndexDef.PropertyDef.Mode.ORDERED,
                        orderBy.direction()))
            .collect(ImmutableList.toImmutableList());

    // Equality fields become an ascending prefix in path order, because the sorted map's keys are
    // sorted. The order-by columns follow them.
    IndexDef indexDef = makeIndexDef(query.kind(), query.isShallow(), equalities.keySet(), postfix);
    ImmutableList<Direction> directions =
        indexDef.propertyDefs().stream()
            .map(IndexDef.PropertyDef::direction)
            .collect(ImmutableList.toImmutableList());

    Comparator<IndexEntryRange.IndexEntryBound> comparator =
        // Compare bounds by their index entry in the index's ordering.
        Comparator.comparing(
                IndexEntryRange.IndexEntryBound::value,
                IndexEntry.Comparator.forIndexDef(indexDef))
            // For equal values, bounds with 'before' set come first.
            .thenComparing(IndexEntryRange.IndexEntryBound::before, Comparator.reverseOrder());

    IndexRangeSetBuilder indexRangeBuilder = new IndexRangeSetBuilder(comparator);

    // Values are added in the same sorted key order as the prefix columns of makeIndexDef, so each
    // lines up with its column.
    for (var entry : equalities.entrySet()) {
      indexRangeBuilder.addPrefix(entry.getValue());
    }
    for (var propertyDef : postfix) {
      IndexValueRangeSet rangeSet = ranges.get(propertyDef.path());
      if (rangeSet != null) {
        indexRangeBuilder.addPostfix(propertyDef, rangeSet);
      } else {
        // Order-by columns without any condition are added without a range set.
        indexRangeBuilder.addPostfix(propertyDef);
      }
    }
    if (query.startCursor() != null) {
      indexRangeBuilder.setStartCursor(cursorBound(query.startCursor(), equalities, directions));
    }
    if (query.endCursor() != null) {
      indexRangeBuilder.setEndCursor(cursorBound(query.endCursor(), equalities, directions));
    }

    // Drops ranges whose low bound sorts after the high bound, e.g. when a start cursor lies past
    // the end of the range.
    return indexRangeBuilder.build().stream()
        .filter(range -> comparator.compare(range.lo(), range.hi()) <= 0)
        .map(range -> PerfectQueryPlan.of(indexDef, postfix, range));
  }
}
