/*
 * Checks FirestoreIndexValueComparator on index values produced by
 * ValueToFirestoreIndexValueConverter.DEFAULT. It covers the order across value types, the
 * truncation of oversized strings and arrays, and range sets built on this order, which keep to
 * one type category.
 */
package com.google.cloud.datastore.core.index.firestore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.cloud.datastore.core.rep.DatabaseRef;
import com.google.cloud.datastore.core.rep.EntityRef;
import com.google.cloud.datastore.core.rep.IndexValue;
import com.google.cloud.datastore.core.rep.IndexValueRangeSet;
import com.google.cloud.datastore.core.rep.PartitionRef;
import com.google.cloud.datastore.core.rep.Value;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.protobuf.ByteString;
import com.google.protobuf.Timestamp;
import com.google.type.LatLng;
import java.util.Collections;
import org.junit.jupiter.api.Test;

class FirestoreIndexValueComparatorTest {

  private static final FirestoreIndexValueComparator ORDER = FirestoreIndexValueComparator.INSTANCE;
  private static final ValueToFirestoreIndexValueConverter CONVERTER =
      ValueToFirestoreIndexValueConverter.DEFAULT;

  /**
   * Converts through the threshold-truncating path; every index value compared in this file comes
   * from here.
   */
  private static IndexValue index(Value value) {
    return CONVERTER.convertValueTruncateIfThresholdExceeded(value);
  }

  @Test
  void valuesOfMixedTypesSortInIndexOrder() {
    EntityRef ref =
        EntityRef.create(
            PartitionRef.create(DatabaseRef.createForProject("", "p", "")),
            EntityRef.PathElement.createWithId("c", 1));
    ImmutableList<Value> ascending =
        ImmutableList.of(
            Value.NULL,
            Value.FALSE,
            Value.NAN,
            Value.createDouble(Double.NEGATIVE_INFINITY),
            Value.createLong(-1),
            Value.createDouble(0.5),
            Value.createLong(1),
            Value.createTimestamp(Timestamp.newBuilder().setSeconds(1).build()),
            Value.createString("a"),
            Value.createString("\uffff"),
            Value.createString("\ud83d\ude00"),
            Value.createBytes(ByteString.copyFromUtf8("a")),
            Value.createEntityRef(ref),
            Value.createEntityRef(ref.append(EntityRef.PathElement.createWithName("c", "a"))),
            Value.createGeoPoint(LatLng.newBuilder().setLatitude(1).build()),
            Value.createArray(ImmutableList.of(Value.createLong(1))),
            Value.createArray(ImmutableList.of(Value.createLong(1), Value.NULL)),
            Value.createMap(ImmutableMap.of("a", Value.NULL)));
    // ABSENT sorts below NULL, the lowest real value.
    assertTrue(ORDER.compare(IndexValue.ABSENT, index(Value.NULL)) < 0);
    for (int i = 1; i < ascending.size(); i++) {
      assertTrue(
          ORDER.compare(index(ascending.get(i - 1)), index(ascending.get(i))) < 0, "at " + i);
    }
    // A null argument sorts above the map, the highest value in the list.
    assertTrue(ORDER.compare(index(ascending.get(ascending.size() - 1)), null) < 0);
    // A long and a double of the same number compare equal once indexed.
    assertEquals(0, ORDER.compare(index(Value.createLong(3)), index(Value.createDouble(3.0))));
  }

  @Test
  void longValuesAreTruncatedAndSortAfterTheirPrefix() {
    Value string = Value.createString("\u00e9".repeat(1000));
    IndexValue truncated = index(string);
    assertTrue(truncated.isDeepTruncated());
    assertEquals(1499, truncated.naturalSize());
    assertFalse(CONVERTER.convertValueIgnoreThreshold(string).isDeepTruncated());
    // An untruncated string with the same text as a truncated one sorts below it.
    assertTrue(ORDER.compare(IndexValue.createString(truncated.asString(), false), truncated) < 0);
    // An array of 200 longs is cut to 188 elements and marked deep-truncated.
    IndexValue array =
        index(
            Value.createArray(ImmutableList.copyOf(Collections.nCopies(200, Value.createLong(1)))));
    assertEquals(188, array.asArray().size());
    assertTrue(array.isDeepTruncated());
  }

  @Test
  void rangesStayWithinTheirCategory() {
    IndexValue one = IndexValue.createNumber(1);
    // not-equal-to 1 also leaves out 1.0, since numbers compare by value. It leaves out NULL and
    // ABSENT, which are outside the number category, but keeps NaN, which is a number.
    IndexValueRangeSet notOne = IndexValueRangeSet.notEqual(ORDER, one);
    assertFalse(notOne.contains(IndexValue.createNumber(1.0)));
    assertFalse(notOne.contains(IndexValue.NULL));
    assertFalse(notOne.contains(IndexValue.ABSENT));
    assertTrue(notOne.contains(IndexValue.NAN));
    // less-than 1 holds negative infinity but not NaN, even though NaN sorts below negative
    // infinity. Likewise greater-than 1 does not reach the empty string, which sorts above all
    // numbers.
    IndexValueRangeSet belowOne = IndexValueRangeSet.lessThan(ORDER, one);
    assertTrue(belowOne.contains(IndexValue.createNumber(Double.NEGATIVE_INFINITY)));
    assertFalse(belowOne.contains(IndexValue.NAN));
    assertFalse(IndexValueRangeSet.greaterThan(ORDER, one).contains(IndexValue.EMPTY_STRING));
  }
}
