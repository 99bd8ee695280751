package com.google.cloud.datastore.core.rep;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.base.Utf8;
import com.google.common.collect.ImmutableList;
import com.google.errorprone.annotations.Immutable;
import com.google.protobuf.ByteString;
import com.google.protobuf.Timestamp;
import com.google.type.LatLng;

import java.util.Objects;

/**
 * A value as an index holds it, the form of rep.proto's {@code IndexValue}: numbers are one type
 * whether long or double, and long strings, bytes, arrays and maps may be truncated, in which case
 * they are deep-truncated, as is every value holding one. The types are declared in index order.
 */
@Immutable
public final class IndexValue {

  /** The type of an index value, in the order an index sorts them. */
  public enum Type {
    /** The lack of a value: sorts before every value. */
    ABSENT_TYPE,
    NULL,
    BOOLEAN,
    NAN,
    NUMBER,
    TIMESTAMP,
    STRING,
    BYTES,
    ENTITY_REF,
    GEO_POINT,
    LEGACY_USER,
    ARRAY,
    MAP
  }

  /** The key of an entity: its database, namespace and path. */
  @Immutable
  public static final class EntityRef {
    private final DatabaseRef databaseRef;
    private final IndexValue namespaceId;
    private final IndexValue segments;

    private EntityRef(DatabaseRef databaseRef, IndexValue namespaceId, IndexValue segments) {
      Preconditions.checkArgument(namespaceId.type() == Type.STRING);
      Preconditions.checkArgument(segments.type() == Type.ARRAY);
      this.databaseRef = Preconditions.checkNotNull(databaseRef);
      this.namespaceId = namespaceId;
      this.segments = segments;
    }

    public DatabaseRef databaseRef() {
      return databaseRef;
    }

    /** A {@code STRING}, empty for the default namespace. */
    public IndexValue namespaceId() {
      return namespaceId;
    }

    /**
     * An {@code ARRAY} of the path: a kind ({@code STRING}) and then its id ({@code NUMBER}) or
     * name ({@code STRING}) for each element; the last element may lack its id.
     */
    public IndexValue segments() {
      return segments;
    }

    @Override
    public boolean equals(Object o) {
      if (!(o instanceof EntityRef)) {
        return false;
      }
      EntityRef that = (EntityRef) o;
      return databaseRef.equals(that.databaseRef)
          && namespaceId.equals(that.namespaceId)
          && segments.equals(that.segments);
    }

    @Override
    public int hashCode() {
      return Objects.hash(databaseRef, namespaceId, segments);
    }

    @Override
    public String toString() {
      return MoreObjects.toStringHelper("EntityRef")
          .add("databaseRef", databaseRef)
          .add("namespaceId", namespaceId)
          .add("segments", segments)
          .toString();
    }
  }

  /** The bytes that the natural size counts for an entity key besides its path. */
  private static final int KEY_OVERHEAD_SIZE = 16;

  public static final IndexValue ABSENT = new IndexValue(Type.ABSENT_TYPE, "", false);
  public static final IndexValue NULL = new IndexValue(Type.NULL, "", false);
  public static final IndexValue FALSE = new IndexValue(Type.BOOLEAN, false, false);
  public static final IndexValue TRUE = new IndexValue(Type.BOOLEAN, true, false);
  public static final IndexValue NAN = new IndexValue(Type.NAN, "", false);
  public static final IndexValue EMPTY_STRING = createString("", false);

  private final Type type;
  /** A Boolean, Long, Double, Timestamp, String, ByteString, EntityRef, LatLng, user or list. */
  @SuppressWarnings("Immutable")
  private final Object value;
  private final boolean truncated;

  private IndexValue(Type type, Object value, boolean truncated) {
    this.type = type;
    this.value = Preconditions.checkNotNull(value);
    this.truncated = truncated;
  }

  public static IndexValue createBoolean(boolean value) {
    return value ? TRUE : FALSE;
  }

  public static IndexValue createNumber(long value) {
    return new IndexValue(Type.NUMBER, value, false);
  }

  /** A NaN is {@link #NAN}, a type of its own. */
  public static IndexValue createNumber(double value) {
    return Double.isNaN(value) ? NAN : new IndexValue(Type.NUMBER, value, false);
  }

  public static IndexValue createTimestamp(Timestamp value) {
    return new IndexValue(Type.TIMESTAMP, value, false);
  }

  /** A string, {@code truncated} if it is the prefix of a longer one. */
  public static IndexValue createString(String value, boolean truncated) {
    return new IndexValue(Type.STRING, value, truncated);
  }

  /** Bytes, {@code truncated} if they are the prefix of longer ones. */
  public static IndexValue createBytes(ByteString value, boolean truncated) {
    return new IndexValue(Type.BYTES, value, truncated);
  }

  public static IndexValue createEntityRef(
      DatabaseRef databaseRef, IndexValue namespaceId, IndexValue segments) {
    return new IndexValue(
        Type.ENTITY_REF,
        new EntityRef(databaseRef, namespaceId, segments),
        namespaceId.isDeepTruncated() || segments.isDeepTruncated());
  }

  public static IndexValue createGeoPoint(LatLng value) {
    return new IndexValue(Type.GEO_POINT, value, false);
  }

  public static IndexValue createLegacyUser(Value.LegacyUser value) {
    return new IndexValue(Type.LEGACY_USER, value, false);
  }

  /** An array, {@code truncated} if its elements are the first ones of a longer array. */
  public static IndexValue createArray(ImmutableList<IndexValue> elements, boolean truncated) {
    return new IndexValue(Type.ARRAY, elements, truncated || anyDeepTruncated(elements));
  }

  /**
   * A map of {@code entries}, each a key ({@code STRING}) followed by its value, in key order;
   * {@code truncated} if they are the first entries of a longer map.
   */
  public static IndexValue createMap(ImmutableList<IndexValue> entries, boolean truncated) {
    Preconditions.checkArgument(entries.size() % 2 == 0, "map entries come in pairs");
    return new IndexValue(Type.MAP, entries, truncated || anyDeepTruncated(entries));
  }

  private static boolean anyDeepTruncated(ImmutableList<IndexValue> values) {
    return values.stream().anyMatch(IndexValue::isDeepTruncated);
  }

  public Type type() {
    return type;
  }

  /** Whether this value, or a value within it, is truncated. */
  public boolean isDeepTruncated() {
    return truncated;
  }

  public boolean asBoolean() {
    assertType(Type.BOOLEAN);
    return (Boolean) value;
  }

  /** Whether this {@code NUMBER} holds a double rather than a long. */
  public boolean isNumberDouble() {
    assertType(Type.NUMBER);
    return value instanceof Double;
  }

  /** REQUIRES: a {@code NUMBER} holding a long. */
  public long asNumberLong() {
    Preconditions.checkState(!isNumberDouble(), "not a long: %s", this);
    return (Long) value;
  }

  /** REQUIRES: a {@code NUMBER} holding a double. */
  public double asNumberDouble() {
    Preconditions.checkState(isNumberDouble(), "not a double: %s", this);
    return (Double) value;
  }

  public Timestamp asTimestamp() {
    assertType(Type.TIMESTAMP);
    return (Timestamp) value;
  }

  public String asString() {
    assertType(Type.STRING);
    return (String) value;
  }

  public ByteString asBytes() {
    assertType(Type.BYTES);
    return (ByteString) value;
  }

  public EntityRef asEntityRef() {
    assertType(Type.ENTITY_REF);
    return (EntityRef) value;
  }

  public LatLng asGeoPoint() {
    assertType(Type.GEO_POINT);
    return (LatLng) value;
  }

  public Value.LegacyUser asLegacyUser() {
    assertType(Type.LEGACY_USER);
    return (Value.LegacyUser) value;
  }

  @SuppressWarnings("unchecked")
  public ImmutableList<IndexValue> asArray() {
    assertType(Type.ARRAY);
    return (ImmutableList<IndexValue>) value;
  }

  /** The entries of a {@code MAP}: each key followed by its value. */
  @SuppressWarnings("unchecked")
  public ImmutableList<IndexValue> asMapEntries() {
    assertType(Type.MAP);
    return (ImmutableList<IndexValue>) value;
  }

  /**
   * The size of the value as storage accounts for it: 1 byte for the absent value, null and
   * booleans, 8 for numbers and timestamps, 16 for geo points, the UTF-8 length plus 1 for strings,
   * the length plus 1 for bytes, the sum of the elements for arrays and maps, and for entity keys
   * the size of the path segments plus 16.
   */
  public int naturalSize() {
    switch (type) {
      case NAN:
      case NUMBER:
      case TIMESTAMP:
        return 8;
      case STRING:
        return Utf8.encodedLength(asString()) + 1;
      case BYTES:
        return asBytes().size() + 1;
      case ENTITY_REF:
        return asEntityRef().segments().naturalSize() + KEY_OVERHEAD_SIZE;
      case GEO_POINT:
        return 16;
      case LEGACY_USER:
        Value.LegacyUser user = asLegacyUser();
        return Utf8.encodedLength(user.email()) + Utf8.encodedLength(user.authDomain()) + 2;
      case ARRAY:
      case MAP:
        int size = 0;
        for (IndexValue element : elements()) {
          size += element.naturalSize();
        }
        return size;
      default:
        return 1;
    }
  }

  private ImmutableList<IndexValue> elements() {
    return type == Type.ARRAY ? asArray() : asMapEntries();
  }

  private void assertType(Type expected) {
    Preconditions.checkState(
        type == expected, "IndexValue of type '%s' required: %s", expected, this);
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof IndexValue)) {
      return false;
    }
    IndexValue that = (IndexValue) o;
    return type == that.type && truncated == that.truncated && value.equals(that.value);
  }

  @Override
  public int hashCode() {
    return Objects.hash(type, value, truncated);
  }

  @Override
  public String toString() {
    String string = type == Type.ABSENT_TYPE || type == Type.NULL || type == Type.NAN
        ? type.toString()
        : String.valueOf(value);
    return truncated ? string + "..." : string;
  }
}
