/*
 * Checks FirestoreValueOrder: the order across value types, and number comparisons in which
 * compare returns zero for values that equals keeps apart.
 */
package com.google.cloud.datastore.core.order;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.cloud.datastore.core.rep.Value;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.protobuf.ByteString;
import com.google.protobuf.Timestamp;
import org.junit.jupiter.api.Test;

class FirestoreValueOrderTest {

  private static final FirestoreValueOrder ORDER = FirestoreValueOrder.INSTANCE;

  @Test
  void typesOrderAsFirestoreDoes() {
    // The same list as the index comparator test but without entity refs and geo points, and with
    // TRUE placed after FALSE.
    ImmutableList<Value> ascending =
        ImmutableList.of(
            Value.NULL,
            Value.FALSE,
            Value.TRUE,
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
            Value.createArray(ImmutableList.of(Value.createLong(1))),
            Value.createArray(ImmutableList.of(Value.createLong(1), Value.NULL)),
            Value.createMap(ImmutableMap.of("a", Value.NULL)));
    for (int i = 1; i < ascending.size(); i++) {
      assertTrue(ORDER.compare(ascending.get(i - 1), ascending.get(i)) < 0, "at " + i);
    }
  }

  @Test
  void numbersOfEitherTypeCompareByValueButStayUnequal() {
    // Long 3 and double 3.0 compare as zero but are not equal, and the same holds for 0.0 and
    // -0.0. Two NaNs of opposite sign are equal.
    assertEquals(0, ORDER.compare(Value.createLong(3), Value.createDouble(3.0)));
    assertNotEquals(Value.createLong(3), Value.createDouble(3.0));
    assertEquals(0, ORDER.compare(Value.createDouble(0.0), Value.createDouble(-0.0)));
    assertNotEquals(Value.createDouble(0.0), Value.createDouble(-0.0));
    assertEquals(Value.createDouble(Double.NaN), Value.createDouble(-Double.NaN));
    // Long.MAX_VALUE is 2^63 − 1 and 0x1p63 is exactly 2^63. Converting the long to double would
    // round it to 2^63 and make them compare equal, so the long must be ordered below.
    assertTrue(ORDER.compare(Value.createLong(Long.MAX_VALUE), Value.createDouble(0x1p63)) < 0);
    // The long 2 sorts below the double 2.5, so longs and doubles are ordered by their numeric
    // value.
    assertTrue(ORDER.compare(Value.createLong(2), Value.createDouble(2.5)) < 0);
  }
}
