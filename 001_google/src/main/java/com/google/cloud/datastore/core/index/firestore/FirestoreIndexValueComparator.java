/*
 * Orders Firestore index values, first by type, then by value within a type, and puts a
 * deep-truncated value just after an equal untruncated one. compare calls compareSameType only
 * when the types match, and compareSameType calls compare again for nested namespaces, path
 * segments, array elements and map entries. MIN_VALUES gives the lower bound of each type's
 * category for minValueOfCategory and minValueOfNextCategory, and invert builds its range set from
 * those bounds through this same order.
 */
package com.google.cloud.datastore.core.index.firestore;

import com.google.cloud.datastore.core.order.FirestoreValueOrder;
import com.google.cloud.datastore.core.rep.DatabaseRef;
import com.google.cloud.datastore.core.rep.IndexValue;
import com.google.cloud.datastore.core.rep.IndexValueOrder;
import com.google.cloud.datastore.core.rep.IndexValueRangeSet;
import com.google.cloud.datastore.core.rep.Value;
import com.google.common.collect.ImmutableList;
import com.google.protobuf.ByteString;
import com.google.protobuf.Timestamp;
import com.google.type.LatLng;

import java.util.Comparator;

import javax.annotation.Nullable;

/**
 * The order of Firestore's indexes: by type in the order of {@link IndexValue.Type}, each type a
 * category of its own (NaN apart from the numbers), then by value as {@link FirestoreValueOrder}
 * orders values, a truncated value after the same untruncated one.
 */
public final class FirestoreIndexValueComparator
    implements IndexValueOrder, Comparator<IndexValue> {

  /**
   * The constructor is private, so this shared instance is the only one.
   */
  public static final FirestoreIndexValueComparator INSTANCE = new FirestoreIndexValueComparator();

  /** The least value of each type, by the type's ordinal. */
  private static final ImmutableList<IndexValue> MIN_VALUES =
      ImmutableList.of(
          IndexValue.ABSENT,
          IndexValue.NULL,
          IndexValue.FALSE,
          IndexValue.NAN,
          IndexValue.createNumber(Double.NEGATIVE_INFINITY),
          IndexValue.createTimestamp(Timestamp.newBuilder().setSeconds(Long.MIN_VALUE).build()),
          IndexValue.EMPTY_STRING,
          IndexValue.createBytes(ByteString.EMPTY, false),
          IndexValue.createEntityRef(
              DatabaseRef.EMPTY,
              IndexValue.EMPTY_STRING,
              IndexValue.createArray(ImmutableList.of(), false)),
          IndexValue.createGeoPoint(
              LatLng.newBuilder()
                  .setLatitude(Double.NEGATIVE_INFINITY)
                  .setLongitude(Double.NEGATIVE_INFINITY)
                  .build()),
          IndexValue.createLegacyUser(Value.LegacyUser.create("", "", "", null, null)),
          IndexValue.createArray(ImmutableList.of(), false),
          IndexValue.createMap(ImmutableList.of(), false));

  private FirestoreIndexValueComparator() {}

  @Override
  public int compare(@Nullable IndexValue left, @Nullable IndexValue right) {
    if (left == null || right == null) {
      // A null sorts after every value and equals another null: compare(null, x) is
      // Boolean.compare(true, false), which is 1.
      return Boolean.compare(left == null, right == null);
    }
    int result = left.type().compareTo(right.type());
    if (result == 0) {
      result = compareSameType(left, right);
    }
    // This tie-break keeps a prefix stored by a truncating index from equalling the same
    // untruncated value: a truncated "ab" sorts after a whole "ab" because false sorts before
    // true.
    return result != 0 ? result : Boolean.compare(left.isDeepTruncated(), right.isDeepTruncated());
  }

  private int compareSameType(IndexValue left, IndexValue right) {
    switch (left.type()) {
      case BOOLEAN:
        return Boolean.compare(left.asBoolean(), right.asBoolean());
      case NUMBER:
        if (!left.isNumberDouble() && !right.isNumberDouble()) {
          // Two longs compare exactly, without going through a double that would round values past
          // 2^53.
          return Long.compare(left.asNumberLong(), right.asNumberLong());
        }
        if (left.isNumberDouble() && right.isNumberDouble()) {
          double l = left.asNumberDouble();
          double r = right.asNumberDouble();
          // The operators make -0.0 equal to 0.0.
          return l < r ? -1 : l > r ? 1 : 0;
        }
        // compareLongDouble takes the long first, so a double on the left swaps the arguments and
        // negates the result: 1.5 against the long 1 gives -compareLongDouble(1, 1.5), which is 1.
        return left.isNumberDouble()
            ? -FirestoreValueOrder.compareLongDouble(right.asNumberLong(), left.asNumberDouble())
            : FirestoreValueOrder.compareLongDouble(left.asNumberLong(), right.asNumberDouble());
      case TIMESTAMP:
        Timestamp l = left.asTimestamp();
        Timestamp r = right.asTimestamp();
        // Seconds decide first, and nanos break ties.
        int result = Long.compare(l.getSeconds(), r.getSeconds());
        return result != 0 ? result : Integer.compare(l.getNanos(), r.getNanos());
      case STRING:
        return FirestoreValueOrder.UTF8_ORDER.compare(left.asString(), right.asString());
      case BYTES:
        return ByteString.unsignedLexicographicalComparator()
            .compare(left.asBytes(), right.asBytes());
      case ENTITY_REF:
        IndexValue.EntityRef lr = left.asEntityRef();
        IndexValue.EntityRef rr = right.asEntityRef();
        // The databases compare by their string forms in UTF-8 order, the namespaces compare as
        // index values, and the segments compare as arrays, each step through this same
        // comparator.
        result =
            FirestoreValueOrder.UTF8_ORDER.compare(
                lr.databaseRef().toString(), rr.databaseRef().toString());
        if (result == 0) {
          result = compare(lr.namespaceId(), rr.namespaceId());
        }
        return result != 0 ? result : compare(lr.segments(), rr.segments());
      case GEO_POINT:
        // Double.compare, unlike the number case above, puts -0.0 before 0.0.
        result = Double.compare(left.asGeoPoint().getLatitude(), right.asGeoPoint().getLatitude());
        return result != 0
            ? result
            : Double.compare(left.asGeoPoint().getLongitude(), right.asGeoPoint().getLongitude());
      case LEGACY_USER:
        result = left.asLegacyUser().email().compareTo(right.asLegacyUser().email());
        return result != 0
            ? result
            : left.asLegacyUser().authDomain().compareTo(right.asLegacyUser().authDomain());
      case ARRAY:
        return compareLists(left.asArray(), right.asArray());
      case MAP:
        return compareLists(left.asMapEntries(), right.asMapEntries());
      default:
        return 0;
    }
  }

  private int compareLists(ImmutableList<IndexValue> left, ImmutableList<IndexValue> right) {
    // Elements compare pairwise, and the first difference decides.
    for (int i = 0; i < left.size() && i < right.size(); i++) {
      int result = compare(left.get(i), right.get(i));
      if (result != 0) {
        return result;
      }
    }
    // With a common prefix, the shorter list sorts first: [1] against [1, 2] gives -1.
    return Integer.compare(left.size(), right.size());
  }

  @Override
  public IndexValue minValue() {
    return IndexValue.ABSENT;
  }

  @Override
  public IndexValue minValueOfCategory(IndexValue indexValue) {
    // This lookup holds only while MIN_VALUES lists one entry per type, in the declaration order
    // of the types.
    return MIN_VALUES.get(indexValue.type().ordinal());
  }

  @Override
  @Nullable
  public IndexValue minValueOfNextCategory(IndexValue indexValue) {
    int next = indexValue.type().ordinal() + 1;
    // The last type has no next category, so it yields null.
    return next < MIN_VALUES.size() ? MIN_VALUES.get(next) : null;
  }

  /** The values other than {@code indexValue}, null and the absent value, as != matches them. */
  @Override
  public IndexValueRangeSet invert(IndexValue indexValue) {
    return IndexValueRangeSet.all(this)
        .difference(IndexValueRangeSet.of(this, IndexValue.ABSENT, IndexValue.NULL))
        .difference(IndexValueRangeSet.of(this, indexValue));
  }
}
