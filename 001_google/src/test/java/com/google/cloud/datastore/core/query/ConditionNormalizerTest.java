/*
 * Checks that ConditionNormalizer and NormalizedQuery.disjunctions turn a condition tree into
 * disjunctive normal form: a list of AND conditions whose OR is the original. OR branches and
 * negated ANDs multiply out into that list, the normalizer's constructor argument caps how many
 * there may be, and conditions that are already simple come back unchanged.
 */
package com.google.cloud.datastore.core.query;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.google.cloud.datastore.core.exception.ValidationException;
import com.google.cloud.datastore.core.rep.Condition;
import com.google.cloud.datastore.core.rep.Condition.Op;
import com.google.cloud.datastore.core.rep.LogicalCondition;
import com.google.cloud.datastore.core.rep.PropertyPath;
import com.google.cloud.datastore.core.rep.PropertyValueCondition;
import com.google.cloud.datastore.core.rep.Query;
import com.google.cloud.datastore.core.rep.Value;
import com.google.cloud.datastore.logs.ProblemCode;
import com.google.common.collect.ImmutableList;
import org.junit.jupiter.api.Test;

class ConditionNormalizerTest {

  /**
   * Builds a property equality on a long value.
   */
  private static Condition eq(String property, long value) {
    return PropertyValueCondition.create(
        Op.EQ, PropertyPath.createFromAmbiguousPathString(property), Value.createLong(value));
  }

  /**
   * Builds a property less-than on a long value.
   */
  private static Condition lt(String property, long value) {
    return PropertyValueCondition.create(
        Op.LT, PropertyPath.createFromAmbiguousPathString(property), Value.createLong(value));
  }

  /**
   * Builds a logical condition over the given subconditions in order.
   */
  private static Condition logical(Op op, Condition... subConditions) {
    return LogicalCondition.create(op, ImmutableList.copyOf(subConditions));
  }

  /** a == 1 AND b IN (2, 3) AND NOT (c < 4 AND d < 5). */
  private static final Condition QUERY_CONDITION =
      logical(
          Op.AND,
          eq("a", 1),
          logical(Op.OR, eq("b", 2), eq("b", 3)),
          logical(Op.RESERVED_NOT, logical(Op.AND, lt("c", 4), lt("d", 5))));

  /**
   * Wraps a condition in RESERVED_NOT.
   */
  private static Condition not(Condition condition) {
    return logical(Op.RESERVED_NOT, condition);
  }

  @Test
  void inAndNegationsExpandIntoAnOrOfAnds() throws Exception {
    Query query =
        Query.builder().isShallow(false).condition(QUERY_CONDITION).build();
    assertEquals(
        ImmutableList.of(
            logical(Op.AND, eq("a", 1), eq("b", 2), not(lt("c", 4))),
            logical(Op.AND, eq("a", 1), eq("b", 3), not(lt("c", 4))),
            logical(Op.AND, eq("a", 1), eq("b", 2), not(lt("d", 5))),
            logical(Op.AND, eq("a", 1), eq("b", 3), not(lt("d", 5)))),
        NormalizedQuery.disjunctions(query));
  }

  @Test
  void tooManyDisjunctionsAreRefused() {
    // The condition needs 4 disjunctions, more than the limit of 3, so the normalizer throws with
    // TOO_MANY_NORMALIZED_DISJUNCTIONS.
    ValidationException e =
        assertThrows(
            ValidationException.class,
            () -> new ConditionNormalizer(3).toDisjunctiveNormalForm(QUERY_CONDITION));
    assertEquals(ProblemCode.TOO_MANY_NORMALIZED_DISJUNCTIONS, e.getProblemCode());
  }

  @Test
  void simpleConditionsStayAsTheyAre() throws Exception {
    // A limit of 1 is enough for a plain AND, which comes back unchanged. A double negation
    // collapses to its inner condition, and a null condition gives null.
    ConditionNormalizer normalizer = new ConditionNormalizer(1);
    Condition and = logical(Op.AND, eq("a", 1), lt("b", 2));
    assertEquals(and, normalizer.toDisjunctiveNormalForm(and));
    assertEquals(eq("a", 1), normalizer.toDisjunctiveNormalForm(not(not(eq("a", 1)))));
    assertNull(normalizer.toDisjunctiveNormalForm(null));
    // A shallow query with no condition still yields one empty AND.
    assertEquals(
        ImmutableList.of(logical(Op.AND)),
        NormalizedQuery.disjunctions(Query.builder().isShallow(true).build()));
  }
}
