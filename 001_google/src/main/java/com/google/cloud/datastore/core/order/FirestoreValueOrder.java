/*
 * Orders datastore values across types as Firestore does. compare first ranks each value by
 * category, so unlike types never reach the value comparisons. Values in the same category then go
 * to a per-type comparison, and arrays and maps recurse into compare for each element. UTF8_ORDER
 * and compareLongDouble are public and are also used by the index order.
 */
package com.google.cloud.datastore.core.order;

import com.google.cloud.datastore.core.rep.EntityRef;
import com.google.cloud.datastore.core.rep.Value;
import com.google.cloud.datastore.core.rep.ValueOrder;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSortedMap;
import com.google.common.primitives.UnsignedBytes;
import com.google.protobuf.Timestamp;
import com.google.type.LatLng;

import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;

/**
 * Firestore's order of values: null, booleans, NaN, numbers (longs and doubles by value, so that 1
 * and 1.0 are the same), timestamps, strings (by UTF-8 bytes), bytes, references, geo points
 * (latitude first), arrays and maps (element by element, then by size; maps by sorted key).
 */
public final class FirestoreValueOrder implements ValueOrder {

  /**
   * The constructor is private, so this shared instance is the only one.
   */
  public static final FirestoreValueOrder INSTANCE = new FirestoreValueOrder();

  /** Strings by their UTF-8 bytes, which is the order of their code points. */
  public static final Comparator<String> UTF8_ORDER =
      (left, right) -> {
        // Walking code points rather than chars gives UTF-8 byte order. String.compareTo compares
        // UTF-16 units, so it puts U+10000 (a high surrogate, 0xD800) before U+FFFF, but this
        // order puts it after.
        Iterator<Integer> l = left.codePoints().iterator();
        Iterator<Integer> r = right.codePoints().iterator();
        while (l.hasNext() && r.hasNext()) {
          int result = Integer.compare(l.next(), r.next());
          if (result != 0) {
            return result;
          }
        }
        // A proper prefix sorts first: "ab" against "abc" gives Boolean.compare(false, true),
        // which is -1.
        return Boolean.compare(l.hasNext(), r.hasNext());
      };

  private FirestoreValueOrder() {}

  @Override
  public int compare(Value left, Value right) {
    // Longs and doubles share a category, as do both timestamp kinds and maps with entities. So
    // the switch below may see two different types in one category.
    int result = Integer.compare(category(left), category(right));
    if (result != 0) {
      return result;
    }
    switch (left.type()) {
      case BOOLEAN:
        return Boolean.compare(left.asBoolean(), right.asBoolean());
      case LONG:
      case DOUBLE:
        return compareNumbers(left, right);
      case TIMESTAMP:
      case LEGACY_TIMESTAMP_MICROSECONDS:
        // Converting legacy microseconds lets them compare with protobuf timestamps.
        return compareTimestamps(timestamp(left), timestamp(right));
      case STRING:
        return UTF8_ORDER.compare(left.asString(), right.asString());
      case BYTES:
        // Unsigned, so the byte 0x80 sorts after 0x7F.
        return UnsignedBytes.lexicographicalComparator()
            .compare(left.asBytes().toByteArray(), right.asBytes().toByteArray());
      case ENTITY_REF:
        return compareRefs(left.asEntityRef(), right.asEntityRef());
      case GEO_POINT:
        LatLng l = left.asGeoPoint();
        LatLng r = right.asGeoPoint();
        result = Double.compare(l.getLatitude(), r.getLatitude());
        return result != 0 ? result : Double.compare(l.getLongitude(), r.getLongitude());
      case ARRAY:
        return compareLists(left.asArray(), right.asArray());
      case MAP:
      case ENTITY:
        return compareMaps(properties(left), properties(right));
      default:
        return 0;
    }
  }

  private static int category(Value value) {
    switch (value.type()) {
      case NULL:
        return 0;
      case BOOLEAN:
        return 1;
      case LONG:
        return 3;
      case DOUBLE:
        // NaN gets category 2, below every other number, so compareNumbers never sees it.
        return value.isNaN() ? 2 : 3;
      case TIMESTAMP:
      case LEGACY_TIMESTAMP_MICROSECONDS:
        return 4;
      case STRING:
        return 5;
      case BYTES:
        return 6;
      case ENTITY_REF:
        return 7;
      case GEO_POINT:
        return 8;
      case ARRAY:
        return 9;
      case MAP:
      case ENTITY:
        return 10;
      default:
        // Any type not listed above has no place in this order and throws.
        throw new IllegalArgumentException("no order of " + value);
    }
  }

  private static int compareNumbers(Value left, Value right) {
    if (left.type() == Value.Type.LONG && right.type() == Value.Type.LONG) {
      return Long.compare(left.asLong(), right.asLong());
    }
    if (left.type() == Value.Type.DOUBLE && right.type() == Value.Type.DOUBLE) {
      // NaNs have a category of their own, and -0.0 is the same as 0.0.
      double l = left.asDouble();
      double r = right.asDouble();
      return l < r ? -1 : l > r ? 1 : 0;
    }
    return left.type() == Value.Type.LONG
        ? compareLongDouble(left.asLong(), right.asDouble())
        : -compareLongDouble(right.asLong(), left.asDouble());
  }

  /** Compares a long and a double exactly, beyond the longs a double holds. */
  public static int compareLongDouble(long l, double d) {
    // -2^63 is the least long, so any double below it is less than every long.
    if (d < -0x1p63) {
      return 1;
    }
    // 2^63 is one more than Long.MAX_VALUE, so a double at or above it is greater than every long.
    if (d >= 0x1p63) {
      return -1;
    }
    // Within range, the cast truncates toward zero, and the sign of the fraction left over breaks
    // the tie. For 2 against 2.5, whole is 2 and fraction is 0.5, giving -1. For -2 against -2.5,
    // fraction is -0.5, giving 1.
    long whole = (long) d;
    int result = Long.compare(l, whole);
    double fraction = d - whole;
    return result != 0 ? result : fraction > 0 ? -1 : fraction < 0 ? 1 : 0;
  }

  private static Timestamp timestamp(Value value) {
    if (value.type() == Value.Type.TIMESTAMP) {
      return value.asTimestamp();
    }
    long micros = value.asLegacyTimestampMicroseconds();
    // floorDiv and floorMod keep nanos non-negative: -1 microsecond becomes -1 seconds plus
    // 999_999_000 nanos.
    return Timestamp.newBuilder()
        .setSeconds(Math.floorDiv(micros, 1_000_000L))
        .setNanos((int) Math.floorMod(micros, 1_000_000L) * 1_000)
        .build();
  }

  private static int compareTimestamps(Timestamp left, Timestamp right) {
    int result = Long.compare(left.getSeconds(), right.getSeconds());
    return result != 0 ? result : Integer.compare(left.getNanos(), right.getNanos());
  }

  /** References order by database, namespace and then path: kind, then id before name. */
  private static int compareRefs(EntityRef left, EntityRef right) {
    // The path compares only if the database and namespace match. After a common run of elements,
    // the shorter path sorts first.
    int result =
        UTF8_ORDER.compare(
            left.partitionRef().databaseRef().toString(),
            right.partitionRef().databaseRef().toString());
    if (result == 0) {
      result =
          UTF8_ORDER.compare(left.partitionRef().namespace(), right.partitionRef().namespace());
    }
    Iterator<EntityRef.PathElement> l = left.pathElements().iterator();
    Iterator<EntityRef.PathElement> r = right.pathElements().iterator();
    while (result == 0 && l.hasNext() && r.hasNext()) {
      EntityRef.PathElement le = l.next();
      EntityRef.PathElement re = r.next();
      result = UTF8_ORDER.compare(le.collectionId(), re.collectionId());
      if (result == 0) {
        result = compareIds(le.resourceId(), re.resourceId());
      }
    }
    return result != 0 ? result : Boolean.compare(l.hasNext(), r.hasNext());
  }

  private static int compareIds(EntityRef.ResourceId left, EntityRef.ResourceId right) {
    if (left == null || right == null) {
      // An element without an id sorts before one with an id.
      return Boolean.compare(left != null, right != null);
    }
    if (left.typeOf() != right.typeOf()) {
      // A numeric id sorts before a string id.
      return left.typeOfNumber() ? -1 : 1;
    }
    return left.typeOfNumber()
        ? Long.compare(left.number(), right.number())
        : UTF8_ORDER.compare(left.string(), right.string());
  }

  /**
   * Elements compare pairwise, and then the shorter list sorts first when one is a prefix of the
   * other.
   */
  private int compareLists(ImmutableList<Value> left, ImmutableList<Value> right) {
    for (int i = 0; i < left.size() && i < right.size(); i++) {
      int result = compare(left.get(i), right.get(i));
      if (result != 0) {
        return result;
      }
    }
    return Integer.compare(left.size(), right.size());
  }

  /**
   * Each entry compares by key and then by value, in UTF-8 key order. With a common prefix of
   * entries, the map with fewer entries sorts first: {a: 1} against {a: 1, b: 0} gives -1.
   */
  private int compareMaps(ImmutableMap<String, Value> left, ImmutableMap<String, Value> right) {
    Iterator<Map.Entry<String, Value>> l = sorted(left).entrySet().iterator();
    Iterator<Map.Entry<String, Value>> r = sorted(right).entrySet().iterator();
    while (l.hasNext() && r.hasNext()) {
      Map.Entry<String, Value> le = l.next();
      Map.Entry<String, Value> re = r.next();
      int result = UTF8_ORDER.compare(le.getKey(), re.getKey());
      if (result == 0) {
        result = compare(le.getValue(), re.getValue());
      }
      if (result != 0) {
        return result;
      }
    }
    return Boolean.compare(l.hasNext(), r.hasNext());
  }

  private static ImmutableMap<String, Value> properties(Value value) {
    // An entity compares by its property map, so it ranks equal to a map with the same properties.
    return value.type() == Value.Type.MAP ? value.asMap() : value.asEntity().propertyMap();
  }

  private static ImmutableSortedMap<String, Value> sorted(ImmutableMap<String, Value> map) {
    // This makes a sorted copy on every comparison.
    return ImmutableSortedMap.copyOf(map, UTF8_ORDER);
  }
}
