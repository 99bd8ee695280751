package com.google.cloud.datastore.core.query;

import com.google.cloud.datastore.core.exception.ValidationException;
import com.google.cloud.datastore.core.rep.Condition;
import com.google.cloud.datastore.core.rep.LogicalCondition;
import com.google.cloud.datastore.logs.ProblemCode;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

/**
 * Convert a Condition to its disjunctive normal form while enforcing the limits imposed to prevent
 * near-infinitely expensive query plans from being generated.
 *
 * <p>In instances where a call to {@link #toDisjunctiveNormalForm} throws a
 * {@link ValidationException}, the RunQuery request should be rejected and the error message
 * propagated to the user.
 */
public class ConditionNormalizer {

  /**
   * The limit applies to the final top-level OR and also to each intermediate expansion in
   * addOrSubConditionsToConditionListList.
   */
  private final int maxOrSubConditions;

  public ConditionNormalizer(int maxOrSubConditions) {
    this.maxOrSubConditions = maxOrSubConditions;
  }

  /**
   * Transform the given filter into its disjunctive normal form (DNF). Put differently, convert
   * the filter into an OR of ANDs.
   *
   * <p>Various limits, such as the maximum number of OR subclauses in the normalized filter, are
   * enforced during normalization.
   *
   * @param condition an arbitrary Condition tree, which might be a null pointer
   * @return the DNF equivalent of the given condition if condition is not null
   * @return null iff condition is null
   * @throws ValidationException iff limits on sub-clauses are exceeded
   */
  public Condition toDisjunctiveNormalForm(@Nullable Condition condition)
      throws ValidationException {

    if (condition == null) {
      return null;
    }

    // The walk starts in positive polarity. NOTs are pushed toward the leaves by De Morgan's laws.
    condition = toDnfRecursive(/* not= */ false, condition);

    // Only a top-level OR is counted. An AND or leaf result passes whatever its size.
    if ((condition.op() == Condition.Op.OR)
        && (((LogicalCondition) condition).subConditions().size() > maxOrSubConditions)) {
      throw new ValidationException(
          "Too many OR sub-clauses after normalization.",
          ProblemCode.TOO_MANY_NORMALIZED_DISJUNCTIONS);
    }

    return condition;
  }

  private Condition toDnfRecursive(boolean not, Condition condition) throws ValidationException {
    // Any condition with op RESERVED_NOT, AND or OR must be a LogicalCondition, or these casts
    // throw.
    switch (condition.op()) {
      case RESERVED_NOT:
        return toDnfNot(not, (LogicalCondition) condition);
      case AND:
      case OR:
        return toDnfOrAnd(not, (LogicalCondition) condition);
      default:
        // handle all non-Logical Conditions that fall through from above
        if (not) {
          // A negated leaf is wrapped in a NOT with a single child.
          return LogicalCondition.create(
              Condition.Op.RESERVED_NOT, ImmutableList.of(condition));
        } else {
          return condition;
        }
    }
  }

  /**
   * Normalize a NOT logical condition. The condition takes the given polarity (positive/negative).
   */
  private Condition toDnfNot(boolean not, LogicalCondition notCondition)
      throws ValidationException {

    // Only the first sub-condition of a NOT is read.
    Condition subCondition = notCondition.subConditions().get(0);
    Condition.Op subConditionOp = subCondition.op();

    // A NOT under negative polarity cancels out. A NOT over a logical condition flips the polarity
    // for its child. A NOT over a leaf in positive polarity is returned as the same instance.
    if (not
        || (subConditionOp == Condition.Op.RESERVED_NOT)
        || (subConditionOp == Condition.Op.AND)
        || (subConditionOp == Condition.Op.OR)) {
      // The NOT has either been removed or pushed to the leaves.
      return toDnfRecursive(/* not= */ !not, subCondition);
    } else {
      // the NOT handles a non-ANDed, non-ORed condition
      return notCondition;
    }
  }

  /**
   * Normalize an AND or OR logical condition, assuming that the condition has the given polarity
   * (positive/negative).
   */
  private Condition toDnfOrAnd(boolean not, LogicalCondition condition) throws ValidationException {

    Condition.Op op = condition.op();

    // De Morgan: NOT(A AND B) becomes (NOT A) OR (NOT B), and NOT(A OR B) becomes (NOT A) AND (NOT
    // B).
    Condition.Op normalizedOp = not
        ? ((op == Condition.Op.AND) ? Condition.Op.OR : Condition.Op.AND)
        : op;

    ImmutableList.Builder<Condition> normalizedSubConditionsBuilder = ImmutableList.builder();
    boolean normalizedSubConditionsMatchesOriginal =
        toDnfOrAndSubConditions(not, normalizedOp, condition, normalizedSubConditionsBuilder);
    // Reusing the original list when nothing changed lets line 439 return the same instance.
    // Callers detect "unchanged" by reference at line 482.
    ImmutableList<Condition> normalizedSubConditions =
        normalizedSubConditionsMatchesOriginal
            ? condition.subConditions()
            : normalizedSubConditionsBuilder.build();

    // Only an AND can hold OR children that need distributing; an OR of ANDs is already in DNF.
    if (normalizedOp == Condition.Op.AND) {
      for (Condition subCondition : normalizedSubConditions) {
        if (subCondition.op() == Condition.Op.OR) {
          // (A AND ((B AND C) OR (D AND E))) --> ((A AND B AND C) OR (A AND D AND E))
          return transformAndOfOrsToOrOfAnds(normalizedSubConditions);
        }
      }
    }

    // Under negation the operator itself changes, so a new condition is always built.
    if (!not && normalizedSubConditionsMatchesOriginal) {
      return condition;
    }

    return LogicalCondition.create(normalizedOp, normalizedSubConditions);
  }

  private boolean toDnfOrAndSubConditions(
      boolean not,
      Condition.Op normalizedOp,
      LogicalCondition condition,
      ImmutableList.Builder<Condition> normalizedSubConditionsBuilder)
      throws ValidationException {

    boolean outputMatchesInput = true;

    for (Condition subCondition : condition.subConditions()) {
      // A child is matched against the original op, not normalizedOp, and is flattened with the
      // same polarity. The return value is ignored because flattening already means a change.
      if (subCondition.op() == condition.op()) {

        // (A AND (B AND (C AND D))) --> (A AND B AND C AND D)
        LogicalCondition logicalSubCondition = (LogicalCondition) subCondition;

        toDnfOrAndSubConditions(
            not, normalizedOp, logicalSubCondition, normalizedSubConditionsBuilder);

        // anti-optimization: the subcondition was flattened, so the normalized form cannot
        // possibly be identical to the input.
        outputMatchesInput = false;
      } else {
        Condition normalizedSubCondition = toDnfRecursive(not, subCondition);

        // A child that normalized to the parent's new op is spliced in, so the result stays flat.
        if (normalizedSubCondition.op() == normalizedOp) {
          // (A AND (B AND C)) --> (A AND B AND C), given that the subcondition normalized to
          // (B AND C)
          LogicalCondition orAndSubCondition = (LogicalCondition) normalizedSubCondition;

          normalizedSubConditionsBuilder.addAll(orAndSubCondition.subConditions());

          // anti-optimization: the subcondition was flattened, so the normalized form cannot
          // possibly be identical to the input.
          outputMatchesInput = false;
        } else {
          // keep an element the same
          normalizedSubConditionsBuilder.add(normalizedSubCondition);
          if (normalizedSubCondition != subCondition) {
            // optimization: avoid a comparison of every element in the list when just one different
            // instance proves that we must create a new List instance.
            outputMatchesInput = false;
          }
        }
      }
    }

    return outputMatchesInput;
  }

  private Condition transformAndOfOrsToOrOfAnds(ImmutableList<Condition> andSubConditions)
      throws ValidationException {

    // Suppose we have an AND Condition like this:
    // A AND (B OR C) AND (D OR E)
    //
    // We transform this AND Condition into a normalized OR Condition like this:
    // (A AND B AND D) OR (A AND B AND E) OR (A AND C AND D) OR (A AND C AND E)
    //
    // The significance of the transformation is apparent:
    // the predicate is still in DNF (an OR of ANDs),
    // but has shifted structure from an AND of (one or more) ORs to an OR of (one or more) ANDs.

    // each List of Conditions in this list represents an AND predicate that will be wrapped in an
    // OR predicate.
    // The list initially contains 1 empty List, so that every Condition visited
    // will be added to that AND list.
    // when a subcondition is added whose op is OR, two things happen:
    // 1: each element of the conditionListList is copied `numOrSubConditions-1` times
    // 2: each condition for an ANDed sub-condition is added to an element of
    // the conditionListList.
    List<List<Condition>> conditionListList = new ArrayList<>();
    // Starting with one empty list makes the first plain conjunct join it. The final count is the
    // product of the OR sizes: A AND (B OR C) AND (D OR E) gives 1*2*2 = 4 lists.
    conditionListList.add(new ArrayList<>());

    for (Condition andSubCondition : andSubConditions) {
      if (andSubCondition.op() == Condition.Op.OR) {
        LogicalCondition orCondition = (LogicalCondition) andSubCondition;
        addOrSubConditionsToConditionListList(orCondition, conditionListList);
      } else {
        // add this single SubCondition to each list
        // e.g. (A) becomes ((A)) and (B AND C) becomes ((B AND C))
        for (List<Condition> normalizedAndSubConditions : conditionListList) {
          normalizedAndSubConditions.add(andSubCondition);
        }
      }
    }

    // An AND predicate for each of the conditionListList's child elements...
    ImmutableList.Builder<Condition> andConditionsBuilder = ImmutableList.builder();
    for (List<Condition> conditionList : conditionListList) {
      // An AND Condition for each list of conditions...
      Condition andCondition = LogicalCondition.create(Condition.Op.AND,
          ImmutableList.copyOf(conditionList));
      andConditionsBuilder.add(andCondition);
    }

    // ... wrapped in an OR Condition
    return LogicalCondition.create(Condition.Op.OR, andConditionsBuilder.build());
  }

  private void addOrSubConditionsToConditionListList(
      LogicalCondition orCondition, List<List<Condition>> conditionListList) throws ValidationException {
    /* this method mutates conditionListList without reassignment */

    ImmutableList<Condition> orSubConditions = orCondition.subConditions();
    int numOrSubConditions = orSubConditions.size();
    int oldNumConditionLists = conditionListList.size();
    // For example, 2 existing lists times 3 OR children gives 6. An OR with no children leaves the
    // lists unchanged, because both loops below are then skipped.
    int newNumConditionLists = numOrSubConditions * oldNumConditionLists;

    // The check runs before any copying, so an oversized expansion fails without building the
    // lists.
    if (newNumConditionLists > maxOrSubConditions) {
      throw new ValidationException(
          "Too many OR sub-clauses after normalization.",
          ProblemCode.TOO_MANY_NORMALIZED_DISJUNCTIONS);
    }

    // Copies are appended after the originals, so block k occupies indices k*old to (k+1)*old-1.
    for (int copyCounter = 1; copyCounter < numOrSubConditions; copyCounter++) {
      for (int listListIndex = 0; listListIndex < oldNumConditionLists; listListIndex++) {
        // copy the block of ConditionLists, e.g. with 3 OR sub-conditions:
        // ( ( A, B ),
        //         ( C, D ),
        //         ( E, F )
        //       ) becomes
        // ( ( A, B ),
        //         ( C, D ),
        //         ( E, F ),
        //         ( A, B ),
        //         ( C, D ),
        //         ( E, F ),
        //         ( A, B ),
        //         ( C, D ),
        //         ( E, F )
        //       )
        List<Condition> oldConditionList = conditionListList.get(listListIndex);
        // Each copy is a new list. Shared lists would let the additions at line 589 leak into
        // every block.
        List<Condition> newConditionList = new ArrayList<>(oldConditionList);
        conditionListList.add(newConditionList);
      }
    }

    for (int listListIndex = 0; listListIndex < newNumConditionLists; listListIndex++) {
      // each copied block of lists gets one OR sub-condition
      int orSubConditionListIndex = listListIndex / oldNumConditionLists;
      Condition orSubCondition = orSubConditions.get(orSubConditionListIndex);

      // An AND child is spliced in so each list stays a flat list of conjuncts.
      if (orSubCondition.op() == Condition.Op.AND) {
        LogicalCondition andCondition = (LogicalCondition) orSubCondition;
        conditionListList.get(listListIndex).addAll(andCondition.subConditions());
      } else {
        conditionListList.get(listListIndex).add(orSubCondition);
      }
    }
  }
}
