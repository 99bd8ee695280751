/*
 * Defines bounds over single index values. A ValueBound pairs a value with a bias that places it
 * just below (LOW) or just above (HIGH) that value, and a ValueRange pairs a low and a high bound.
 * OPEN spans from MIN to MAX.
 */
package com.google.cloud.datastore.emulator.impl.queries;

import com.google.auto.value.AutoValue;
import com.google.cloud.datastore.core.index.firestore.FirestoreIndexValueComparator;
import com.google.cloud.datastore.core.rep.IndexValue;

import java.util.Comparator;

import javax.annotation.Nullable;

class IndexRange {
  private IndexRange() {
  }

  private static final FirestoreIndexValueComparator ORDERING =
      FirestoreIndexValueComparator.INSTANCE;

  /**
   * Declaration order matters: INSTANCE compares biases by their natural enum order, so LOW sorts
   * before HIGH.
   */
  enum Bias {
    LOW,
    HIGH
  }

  @AutoValue
  abstract static class ValueBound {
    /** Value is null for the MAX bound. */
    @Nullable abstract IndexValue value();

    abstract Bias bias();

    private static ValueBound of(IndexValue value, Bias bias) {
      return new AutoValue_IndexRange_ValueBound(value, bias);
    }

    static ValueBound below(IndexValue value) {
      return of(value, Bias.LOW);
    }

    static ValueBound above(IndexValue value) {
      return of(value, Bias.HIGH);
    }

    /**
     * MIN sits below ABSENT, and MAX carries a null value as its documented maximum marker.
     */
    static final ValueBound MIN = below(IndexValue.ABSENT);
    static final ValueBound MAX = above(null);

    /**
     * Bounds order by value first using the Firestore index ordering. On equal values, bias breaks
     * the tie, so below(v) sorts before above(v).
     */
    static final Comparator<ValueBound> INSTANCE =
        Comparator.comparing(ValueBound::value, ORDERING).thenComparing(ValueBound::bias);
  }

  @AutoValue
  abstract static class ValueRange {
    abstract ValueBound lo();
    abstract ValueBound hi();

    static ValueRange between(ValueBound lo, ValueBound hi) {
      return new AutoValue_IndexRange_ValueRange(lo, hi);
    }

    static final ValueRange OPEN = between(ValueBound.MIN, ValueBound.MAX);
  }
}
