package com.google.cloud.datastore.core.index.firestore;

import com.google.apphosting.datastore.shared.Config;
import com.google.cloud.datastore.core.order.FirestoreValueOrder;
import com.google.cloud.datastore.core.rep.EntityRef;
import com.google.cloud.datastore.core.rep.IndexValue;
import com.google.cloud.datastore.core.rep.Value;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSortedMap;
import com.google.protobuf.ByteString;
import com.google.protobuf.Timestamp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Converts values to the index values that Firestore's indexes hold. A value whose natural size
 * passes the threshold may be truncated: strings and bytes to a prefix, arrays and maps (entities,
 * by key order) to their first elements, references to the first segments of their path.
 */
public final class ValueToFirestoreIndexValueConverter {

  /** Truncates at the threshold of Firestore's indexes. */
  public static final ValueToFirestoreIndexValueConverter DEFAULT =
      new ValueToFirestoreIndexValueConverter(
          Config.FirestoreV1Constants.getDefaultInstance().getIndexTruncationThresholdBytes());

  private final int thresholdBytes;

  private ValueToFirestoreIndexValueConverter(int thresholdBytes) {
    this.thresholdBytes = thresholdBytes;
  }

  /** The whole index value, for comparing with the values of a query. */
  public IndexValue convertValueIgnoreThreshold(Value value) {
    return convert(value, Integer.MAX_VALUE);
  }

  public IndexValue convertEntityRefIgnoreThreshold(EntityRef ref) {
    return convertEntityRef(ref, Integer.MAX_VALUE);
  }

  /** The index value as an index stores it. */
  public IndexValue convertValueTruncateIfThresholdExceeded(Value value) {
    return convert(value, thresholdBytes);
  }

  /** The value, truncated so that its natural size stays about within {@code budget}. */
  private IndexValue convert(Value value, int budget) {
    switch (value.type()) {
      case NULL:
        return IndexValue.NULL;
      case BOOLEAN:
        return IndexValue.createBoolean(value.asBoolean());
      case LONG:
        return IndexValue.createNumber(value.asLong());
      case DOUBLE:
        return IndexValue.createNumber(value.asDouble());
      case TIMESTAMP:
        return IndexValue.createTimestamp(value.asTimestamp());
      case LEGACY_TIMESTAMP_MICROSECONDS:
        long micros = value.asLegacyTimestampMicroseconds();
        return IndexValue.createTimestamp(
            Timestamp.newBuilder()
                .setSeconds(Math.floorDiv(micros, 1_000_000L))
                .setNanos((int) Math.floorMod(micros, 1_000_000L) * 1000)
                .build());
      case STRING:
        String string = value.asString();
        int end = 0;
        for (int size = 1; end < string.length(); ) {
          int codePoint = string.codePointAt(end);
          size += codePoint < 0x80 ? 1 : codePoint < 0x800 ? 2 : codePoint < 0x10000 ? 3 : 4;
          if (size > budget) {
            break;
          }
          end += Character.charCount(codePoint);
        }
        return IndexValue.createString(string.substring(0, end), end < string.length());
      case BYTES:
        ByteString bytes = value.asBytes();
        int length = Math.min(bytes.size(), Math.max(budget - 1, 0));
        return IndexValue.createBytes(bytes.substring(0, length), length < bytes.size());
      case ENTITY_REF:
        return convertEntityRef(value.asEntityRef(), budget);
      case GEO_POINT:
        return IndexValue.createGeoPoint(value.asGeoPoint());
      case LEGACY_USER:
        return IndexValue.createLegacyUser(value.asLegacyUser());
      case ARRAY:
        return array(value.asArray(), budget);
      case MAP:
      case ENTITY:
        List<Value> entries = new ArrayList<>();
        Map<String, Value> properties =
            value.type() == Value.Type.MAP ? value.asMap() : value.asEntity().propertyMap();
        ImmutableSortedMap.copyOf(properties, FirestoreValueOrder.UTF8_ORDER)
            .forEach(
                (key, entry) -> {
                  entries.add(Value.createString(key));
                  entries.add(entry);
                });
        ImmutableList<IndexValue> converted = convertAll(entries, budget);
        // A key whose value did not fit is dropped with it.
        return IndexValue.createMap(
            converted.subList(0, converted.size() / 2 * 2), converted.size() < entries.size());
      default:
        throw new IllegalArgumentException("Firestore indexes hold no " + value);
    }
  }

  private IndexValue convertEntityRef(EntityRef ref, int budget) {
    List<Value> segments = new ArrayList<>();
    for (EntityRef.PathElement element : ref.pathElements()) {
      segments.add(Value.createString(element.collectionId()));
      EntityRef.ResourceId id = element.resourceId();
      if (id != null) {
        segments.add(
            id.typeOfNumber() ? Value.createLong(id.number()) : Value.createString(id.string()));
      }
    }
    return IndexValue.createEntityRef(
        ref.partitionRef().databaseRef(),
        IndexValue.createString(ref.partitionRef().namespace(), false),
        array(segments, budget));
  }

  private IndexValue array(List<Value> values, int budget) {
    ImmutableList<IndexValue> elements = convertAll(values, budget);
    return IndexValue.createArray(elements, elements.size() < values.size());
  }

  /**
   * The index values of the first elements that fit the budget; the first that does not is
   * truncated and ends the list.
   */
  private ImmutableList<IndexValue> convertAll(List<Value> values, int budget) {
    ImmutableList.Builder<IndexValue> converted = ImmutableList.builder();
    int size = 0;
    for (Value value : values) {
      if (size >= budget) {
        break;
      }
      IndexValue indexValue = convert(value, budget - size);
      converted.add(indexValue);
      size += indexValue.naturalSize();
      if (indexValue.isDeepTruncated()) {
        break;
      }
    }
    return converted.build();
  }
}
