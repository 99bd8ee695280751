package com.google.cloud.datastore.core.query;

import com.google.cloud.datastore.core.exception.ValidationException;
import com.google.cloud.datastore.core.rep.Condition;
import com.google.cloud.datastore.core.rep.LogicalCondition;
import com.google.cloud.datastore.core.rep.Query;
import com.google.common.collect.ImmutableList;

/** The disjunctive normal form of a query's condition. */
public final class NormalizedQuery {

  /** Normalizes without a limit; callers that limit disjunctions check them first. */
  private static final ConditionNormalizer NORMALIZER = new ConditionNormalizer(Integer.MAX_VALUE);

  private NormalizedQuery() {}

  /**
   * The conditions whose OR is the query's condition, each a conjunction of property conditions
   * (or one property condition). A query without a condition has one disjunction, the empty AND.
   */
  public static ImmutableList<Condition> disjunctions(Query query) throws ValidationException {
    Condition condition = NORMALIZER.toDisjunctiveNormalForm(query.condition());
    if (condition == null) {
      return ImmutableList.of(LogicalCondition.create(Condition.Op.AND, ImmutableList.of()));
    }
    return condition.op() == Condition.Op.OR
        ? ((LogicalCondition) condition).subConditions()
        : ImmutableList.of(condition);
  }
}
