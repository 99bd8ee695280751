/*
 * Collects equality prefix values, at most one inequality property with its range set, unbounded
 * postfix properties, and optional start and end cursors. It then builds one IndexEntryRange per
 * range in the inequality set, or a single one when there is no inequality. Each IndexRangeBuilder
 * grows parallel start and end value lists. Prefix values go into both lists, the inequality range
 * adds its endpoints in index-direction order, and unbounded properties add filler values chosen
 * from the inclusivity accumulated so far. Cursors finally narrow each range using the supplied
 * comparator.
 */
package com.google.cloud.datastore.emulator.impl.queries;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.collect.ImmutableList.toImmutableList;

import com.google.cloud.datastore.core.exception.ValidationException;
import com.google.cloud.datastore.core.rep.Direction;
import com.google.cloud.datastore.core.rep.EntityRef;
import com.google.cloud.datastore.core.rep.IndexDef.PropertyDef;
import com.google.cloud.datastore.core.rep.IndexValue;
import com.google.cloud.datastore.core.rep.IndexValueRangeSet;
import com.google.cloud.datastore.core.rep.IndexValueRangeSet.OrderedIndexValue;
import com.google.cloud.datastore.emulator.impl.queries.IndexEntryRange.IndexEntryBound;
import com.google.common.collect.BoundType;
import com.google.common.collect.Comparators;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Range;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Utility class for composing {@link IndexEntryRange}s.
 *
 * <p>Provides three scopes:
 *
 * <ul>
 *   <li>prefix: equalities that define the beginning of the range
 *   <li>ranges: zero or one {@code IndexValueRangeSet}s applied to the next index value in the
 *       range after the prefix.
 *   <li>postfix: properties after the ranges that are left unbounded.
 * </ul>
 *
 * <p>Execution order is prefix, ranges, postfix and then start/end boundaries. No requirement
 * that methods are invoked in that order.
 */
final class IndexRangeSetBuilder {
  /**
   * Builds one range. The start and end lists grow in lockstep, with one value per index position.
   */
  private static class IndexRangeBuilder {
    private final Comparator<IndexEntryBound> comparator;
    private final List<IndexValue> start = new ArrayList<>();
    private final List<IndexValue> end = new ArrayList<>();
    /**
     * The flags start true and are only ever cleared through &=, so a single open endpoint makes
     * the whole bound exclusive.
     */
    private boolean startInclusive = true;
    private boolean endInclusive = true;
    private IndexEntryBound startCursor = null;
    private IndexEntryBound endCursor = null;

    IndexRangeBuilder(Comparator<IndexEntryBound> comparator) {
      this.comparator = comparator;
    }

    void addPrefix(IndexValue indexValue) {
      start.add(indexValue);
      end.add(indexValue);
    }

    /**
     * Both endpoints must be bounded, since Guava's lowerEndpoint and upperEndpoint throw on an
     * unbounded side. A descending index stores larger values first, so the upper endpoint becomes
     * the start. For example, (3, 7] ascending gives an exclusive start at 3 and an inclusive end
     * at 7. Descending, it gives an inclusive start at 7 and an exclusive end at 3.
     */
    void addPostfix(PropertyDef propertyDef, Range<OrderedIndexValue> range) {
      switch (propertyDef.direction()) {
        case ASCENDING:
          this.start.add(range.lowerEndpoint().indexValue());
          this.startInclusive &= range.lowerBoundType().equals(BoundType.CLOSED);
          this.end.add(range.upperEndpoint().indexValue());
          this.endInclusive &= range.upperBoundType().equals(BoundType.CLOSED);
          break;
        case DESCENDING:
          start.add(range.upperEndpoint().indexValue());
          this.startInclusive &= range.upperBoundType().equals(BoundType.CLOSED);
          end.add(range.lowerEndpoint().indexValue());
          this.endInclusive &= range.lowerBoundType().equals(BoundType.CLOSED);
          break;
        default:
          break;
      }
    }

    /**
     * Picks filler values from the current flags. For an ascending property, an inclusive start
     * gets ABSENT and an exclusive start gets null. An inclusive end gets null and an exclusive
     * end gets ABSENT. Descending swaps each choice.
     */
    void addPostFix(PropertyDef propertyDef) {
      if (startInclusive
          == propertyDef.direction().equals(Direction.ASCENDING)) {
        start.add(IndexValue.ABSENT);
      } else {
        start.add(null);
      }
      if (!endInclusive
          == propertyDef.direction().equals(Direction.ASCENDING)) {
        end.add(IndexValue.ABSENT);
      } else {
        end.add(null);
      }
    }

    void setStart(IndexEntryBound start) {
      this.startCursor = start;
    }

    void setEnd(IndexEntryBound end) {
      this.endCursor = end;
    }

    IndexEntryRange build() {
      IndexEntry lowerEntry = IndexEntry.of(EntityRef.EMPTY, start);
      IndexEntry upperEntry = IndexEntry.of(EntityRef.EMPTY, end);
      IndexEntryBound lowerBound = IndexEntryBound.of(lowerEntry, startInclusive);
      // The end flag is inverted because, for a high bound, before means exclusive.
      IndexEntryBound upperBound = IndexEntryBound.of(upperEntry, !endInclusive);
      if (startCursor != null) {
        // A cursor can only tighten the range: the later start and the earlier end win under the
        // comparator.
        lowerBound = Comparators.max(lowerBound, startCursor, comparator);
      }
      if (endCursor != null) {
        upperBound = Comparators.min(upperBound, endCursor, comparator);
      }
      return IndexEntryRange.of(lowerBound, upperBound);
    }
  }

  private final List<IndexValue> prefixEqualities = new ArrayList<>();
  private final List<PropertyDef> postfix = new ArrayList<>();
  private PropertyDef inequalityProperty = null;
  private IndexValueRangeSet inequalityRangeSet = null;
  private IndexEntryBound start = null;
  private IndexEntryBound end = null;
  private final Comparator<IndexEntryBound> comparator;

  IndexRangeSetBuilder(Comparator<IndexEntryBound> comparator) {
    this.comparator = comparator;
  }

  /** Adds an equality range to the prefix. */
  public void addPrefix(IndexValue indexValue) {
    prefixEqualities.add(indexValue);
  }

  /** Adds a property and an IndexValueRangeSet to the postfix. */
  public void addPostfix(PropertyDef propertyDef, IndexValueRangeSet rangeSet)
      throws ValidationException {
    // An empty range set throws IllegalArgumentException. A second inequality throws
    // ValidationException, so only one property can carry a range set.
    checkArgument(!rangeSet.isEmpty(), "The given range set cannot be empty");
    ValidationException.validateAssertion(
        inequalityProperty == null, "Cannot have inequality filters on multiple properties");

    this.inequalityProperty = propertyDef;
    this.inequalityRangeSet = rangeSet;
  }

  /** Adds an unbounded property to the postfix. */
  public void addPostfix(PropertyDef propertyDef) {
    postfix.add(propertyDef);
  }

  public void setStartCursor(IndexEntryBound cursor) {
    this.start = cursor;
  }

  public void setEndCursor(IndexEntryBound cursor) {
    this.end = cursor;
  }

  public ImmutableList<IndexEntryRange> build() {
    ImmutableSet<Range<OrderedIndexValue>> inequalityRanges;
    ImmutableList<IndexRangeBuilder> rangeBuilders;
    // With no inequality, a single builder covers the whole prefix range.
    if (inequalityRangeSet == null) {
      inequalityRanges = ImmutableSet.of();
      rangeBuilders = ImmutableList.of(new IndexRangeBuilder(comparator));
    } else {
      inequalityRanges = inequalityRangeSet.ranges().asRanges();
      ImmutableList.Builder<IndexRangeBuilder> builder = ImmutableList.builder();
      // One builder per disjoint range, so the query scans each range separately.
      for (int i = 0; i < inequalityRanges.size(); i++) {
        builder.add(new IndexRangeBuilder(comparator));
      }
      rangeBuilders = builder.build();
    }
    for (IndexValue prefix : prefixEqualities) {
      rangeBuilders.forEach(rangeBuilder -> rangeBuilder.addPrefix(prefix));
    }
    // Pairs the nth range with the nth builder, following the iteration order of asRanges.
    int offset = 0;
    for (Range<OrderedIndexValue> inequalityRange : inequalityRanges) {
      rangeBuilders.get(offset++).addPostfix(inequalityProperty, inequalityRange);
    }
    // Unbounded properties are added after the inequality so their fillers see the final
    // inclusivity flags. This is why the public setters may be called in any order.
    for (PropertyDef postfixProperty : postfix) {
      rangeBuilders.forEach(rangeBuilder -> rangeBuilder.addPostFix(postfixProperty));
    }
    if (start != null) {
      rangeBuilders.forEach(rangeBuilder -> rangeBuilder.setStart(start));
    }
    if (end != null) {
      rangeBuilders.forEach(rangeBuilder -> rangeBuilder.setEnd(end));
    }
    return rangeBuilders.stream().map(IndexRangeBuilder::build).collect(toImmutableList());
  }
}
