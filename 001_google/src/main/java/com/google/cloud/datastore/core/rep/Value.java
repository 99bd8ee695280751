package com.google.cloud.datastore.core.rep;

import com.google.apphosting.datastore.shared.Config;
import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;
import com.google.common.base.Utf8;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.protobuf.ByteString;
import com.google.protobuf.Timestamp;
import com.google.protobuf.UnknownFieldSet;
import com.google.protobuf.util.Timestamps;
import com.google.type.LatLng;

import javax.annotation.Nullable;

/** Immutable value in the Datastore data model. */
public class Value {

  /** the type of this value. */
  public enum Type {
    NULL,
    BOOLEAN,
    LONG,
    DOUBLE,
    TIMESTAMP,
    STRING,
    BYTES,
    ENTITY_REF,
    RESOURCE_REF,
    GEO_POINT,
    ARRAY,
    MAP,
    ENTITY,
    LEGACY_USER,
    LEGACY_TIMESTAMP_MICROSECONDS,
    GEO_REGION
  }

  /** A specification of whether a Datastore value should be datastore indexed. */
  public enum DatastoreIndexing {
    INCLUDE,
    EXCLUDE
  }

  // Used when boxedValue is unused to make things clear.
  private static final Object BOXED_UNUSED = new Object();

  // Values that are held in a boxed object keep -1 as their unboxed value.

  public static final Value NULL =
      new Value(Meaning.NONE, Type.NULL, /* unboxedValue= */ -1, BOXED_UNUSED, null);
  /**
   * Booleans live in the unboxed field as 1 or 0, and asBoolean reads any nonzero value as true.
   * createBoolean only ever hands out these two shared instances.
   */
  public static final Value TRUE =
      new Value(Meaning.NONE, Type.BOOLEAN, /* unboxedValue= */ 1, BOXED_UNUSED, null);
  public static final Value FALSE =
      new Value(Meaning.NONE, Type.BOOLEAN, /* unboxedValue= */ 0, BOXED_UNUSED, null);
  public static final Value MIN_LONG =
      new Value(Meaning.NONE, Type.LONG, Long.MIN_VALUE, BOXED_UNUSED, null);
  public static final Value MAX_LONG =
      new Value(Meaning.NONE, Type.LONG, Long.MAX_VALUE, BOXED_UNUSED, null);
  /**
   * createDouble replaces every NaN with Double.NaN, so its raw bits match this constant. Because
   * equals compares raw bits, all NaN values compare equal. Their distinct bit patterns still keep
   * 0.0 and -0.0 unequal.
   */
  public static final Value NAN =
      new Value(
          Meaning.NONE, Type.DOUBLE, Double.doubleToRawLongBits(Double.NaN), BOXED_UNUSED, null);
  public static final Value NEGATIVE_INFINITY =
      new Value(
          Meaning.NONE,
          Type.DOUBLE,
          Double.doubleToRawLongBits(Double.NEGATIVE_INFINITY),
          BOXED_UNUSED,
          null);
  public static final Value POSITIVE_INFINITY =
      new Value(
          Meaning.NONE,
          Type.DOUBLE,
          Double.doubleToRawLongBits(Double.POSITIVE_INFINITY),
          BOXED_UNUSED,
          null);
  /**
   * Timestamps are boxed, so the unboxed field holds -1. This lower bound has zero nanos. The
   * upper bound below carries 999_999_999 nanos, the largest count createTimestamp admits.
   */
  public static final Value MIN_VALID_TIMESTAMP =
      new Value(
          Meaning.NONE,
          Type.TIMESTAMP,
          /* unboxedValue= */ -1,
          Timestamp.newBuilder().setSeconds(-62135596800L).build(),
          null);
  public static final Value MAX_VALID_TIMESTAMP =
      new Value(
          Meaning.NONE,
          Type.TIMESTAMP,
          /* unboxedValue= */ -1,
          Timestamp.newBuilder()
              .setSeconds(253402300799L)
              .setNanos(999_999_999)
              .build(),
          null);
  public static final Value EMPTY_STRING =
      new Value(Meaning.NONE, Type.STRING, /* unboxedValue= */ -1, "", null);
  public static final Value EMPTY_BYTES =
      new Value(Meaning.NONE, Type.BYTES, /* unboxedValue= */ -1, ByteString.EMPTY, null);
  public static final Value EMPTY_RESOURCE_REF =
      new Value(
          Meaning.NONE, Type.RESOURCE_REF, /* unboxedValue= */ -1, OtherServiceResourceRef.EMPTY,
          null);

  /**
   * Infinite coordinates lie below and above every finite latitude and longitude, so these two
   * points bound any real geo point.
   */
  public static final Value MIN_VALID_GEO_POINT =
      new Value(
          Meaning.NONE,
          Type.GEO_POINT,
          /* unboxedValue= */ -1,
          LatLng.newBuilder()
              .setLatitude(Double.NEGATIVE_INFINITY)
              .setLongitude(Double.NEGATIVE_INFINITY)
              .build(),
          null);

  public static final Value MAX_VALID_GEO_POINT =
      new Value(
          Meaning.NONE,
          Type.GEO_POINT,
          /* unboxedValue= */ -1,
          LatLng.newBuilder()
              .setLatitude(Double.POSITIVE_INFINITY)
              .setLongitude(Double.POSITIVE_INFINITY)
              .build(),
          null);

  public static final Value EMPTY_ARRAY =
      new Value(Meaning.NONE, Type.ARRAY, /* unboxedValue= */ -1, ImmutableList.of(), null);
  /**
   * Passes INCLUDE explicitly instead of computing it; computeDatastoreIndexing would also give
   * INCLUDE for a map.
   */
  public static final Value EMPTY_MAP =
      new Value(
          Value.DatastoreIndexing.INCLUDE,
          Meaning.NONE,
          Type.MAP,
          /* unboxedValue= */ -1,
          ImmutableMap.of(),
          null);

  /**
   * This must stay declared after EMPTY_MAP. Static fields initialize in textual order, so
   * EMPTY_MAP would still be null here otherwise.
   */
  public static final Value EMPTY_MAP_INDEXING_EXCLUDE =
      EMPTY_MAP.withDatastoreIndexing(Value.DatastoreIndexing.EXCLUDE);

  public static Value createBoolean(boolean x) {
    return x ? TRUE : FALSE;
  }

  public static Value createLong(long x) {
    return new Value(Meaning.NONE, Type.LONG, x, BOXED_UNUSED, null);
  }

  /**
   * Collapses every NaN bit pattern to the single canonical NaN, so equality and hashing, which
   * use the raw bits, see only one NaN.
   */
  public static Value createDouble(double x) {
    if (Double.isNaN(x)) {
      x = Double.NaN;
    }
    return new Value(Meaning.NONE, Type.DOUBLE, Double.doubleToRawLongBits(x), BOXED_UNUSED, null);
  }

  /**
   * Seconds must pass RepHelper's bounds check and nanos must lie in [0, 999_999_999]; anything
   * else throws IllegalArgumentException.
   */
  public static Value createTimestamp(Timestamp x) {
    long nanoseconds = x.getNanos();
    Preconditions.checkArgument(
        RepHelper.isSecondsInTimestampBounds(x.getSeconds())
            && nanoseconds >= 0
            && nanoseconds < 1_000_000_000);
    return new Value(Meaning.NONE, Type.TIMESTAMP, /* unboxedValue= */ -1, x, null);
  }

  public static Value createEntityRef(EntityRef x) {
    return new Value(Meaning.NONE, Type.ENTITY_REF, /* unboxedValue= */ -1, x, null);
  }

  /**
   * Entity references must go through createEntityRef instead. Keeping them out of RESOURCE_REF
   * means a given reference always carries one type, which matters because equals compares types.
   */
  public static Value createResourceRef(ResourceRef x) {
    Preconditions.checkArgument(!(x instanceof EntityRef));
    return new Value(Meaning.NONE, Type.RESOURCE_REF, /* unboxedValue= */ -1, x, null);
  }

  /**
   * The string's length decides indexing at construction, so a null string throws
   * NullPointerException.
   */
  public static Value createString(String x) {
    return new Value(Meaning.NONE, Type.STRING, /* unboxedValue= */ -1, x, null);
  }

  /**
   * Indexing depends on the byte count, so null bytes throw NullPointerException.
   */
  public static Value createBytes(ByteString x) {
    return new Value(Meaning.NONE, Type.BYTES, /* unboxedValue= */ -1, x, null);
  }

  public static Value createGeoPoint(LatLng x) {
    return new Value(Meaning.NONE, Type.GEO_POINT, /* unboxedValue= */ -1, x, null);
  }

  public static Value createGeoRegion(GeoRegion x) {
    return new Value(Meaning.NONE, Type.GEO_REGION, /* unboxedValue= */ -1, x, null);
  }

  public static Value createArray(ImmutableList<Value> x) {
    return new Value(Meaning.NONE, Type.ARRAY, /* unboxedValue= */ -1, x, null);
  }

  public static Value createMap(ImmutableMap<String, Value> x) {
    return new Value(Meaning.NONE, Type.MAP, /* unboxedValue= */ -1, x, null);
  }

  /**
   * The given indexing is used as is, skipping the size-based computation.
   */
  public static Value createMap(ImmutableMap<String, Value> x, DatastoreIndexing datastoreIndexing) {
    return new Value(
        datastoreIndexing, Meaning.NONE, Type.MAP, /* unboxedValue= */ -1, x, null);
  }

  /**
   * The unknown field set must be non-null. Indexing is still computed, which gives INCLUDE for
   * maps.
   */
  public static Value createMap(ImmutableMap<String, Value> x, UnknownFieldSet unknownFieldSet) {
    return new Value(
        Meaning.NONE,
        Type.MAP,
        /* unboxedValue= */ -1,
        x,
        Preconditions.checkNotNull(unknownFieldSet));
  }

  public static Value createEntity(Entity x) {
    return new Value(Meaning.NONE, Type.ENTITY, /* unboxedValue= */ -1, x, null);
  }

  public static Value createEntity(Entity x, DatastoreIndexing datastoreIndexing) {
    return new Value(
        datastoreIndexing, Meaning.NONE, Type.ENTITY, /* unboxedValue= */ -1, x, null);
  }

  public static Value createEntity(Entity x, UnknownFieldSet unknownFieldSet) {
    return new Value(
        Meaning.NONE,
        Type.ENTITY,
        /* unboxedValue= */ -1,
        x,
        Preconditions.checkNotNull(unknownFieldSet));
  }

  public static Value createLegacyUser(LegacyUser x) {
    return new Value(Meaning.NONE, Type.LEGACY_USER, /* unboxedValue= */ -1, x, null);
  }

  /**
   * Only microsecond counts that RepHelper reports as outside the timestamp bounds are accepted;
   * any other count throws IllegalArgumentException.
   */
  public static Value createLegacyTimestampMicroseconds(long microseconds) {
    Preconditions.checkArgument(!RepHelper.isMicrosecondsInTimestampBounds(microseconds));
    return new Value(
        Meaning.NONE, Type.LEGACY_TIMESTAMP_MICROSECONDS, microseconds, BOXED_UNUSED, null);
  }

  /** A legacy user value. */
  @AutoValue
  public abstract static class LegacyUser {
    public abstract String email();

    public abstract String authDomain();

    public abstract String obfuscatedGaiaId();

    @Nullable
    public abstract String federatedIdentity();

    @Nullable
    public abstract String federatedProvider();

    public static LegacyUser create(String email, String authDomain, String obfuscatedGaiaId,
        @Nullable String federatedIdentity, @Nullable String federatedProvider) {
      return new AutoValue_Value_LegacyUser(email, authDomain, obfuscatedGaiaId, federatedIdentity,
          federatedProvider);
    }
  }

  /** Meaning of a value, which tells how the value is to be interpreted. */
  public enum Meaning {
    // The order matters: createFromOrdinal looks values up by their ordinal.
    NONE,
    ATOM_CATEGORY,
    ATOM_LINK,
    ATOM_TITLE,
    ATOM_CONTENT,
    ATOM_SUMMARY,
    ATOM_AUTHOR,
    GD_WHEN,
    GD_EMAIL,
    GEORSS_POINT,
    GD_IM,
    GD_PHONENUMBER,
    GD_POSTALADDRESS,
    GD_RATING,
    BLOB,
    TEXT,
    BYTESTRING,
    BLOBKEY,
    OMITTED_BY_MEGASTORE_INDEX,

    // The value is a byte array that is an invalid entity.
    INVALID_ENTITY_PROTO_BYTES,

    LEGACY_USER_ENTITY,

    DEPRECATED_LEGACY_GEO_POINT_ENTITY,

    URI_MEANING_ZLIB,

    GEO_POINT_WITHOUT_APP_ENG_V3_MEANING,

    EMPTY_LIST,

    NON_UTF8_BLOB_WITH_APP_ENG_V3_MEANING_NONE,

    NON_UTF8_BLOB_WITH_APP_ENG_V3_MEANING_TEXT;

    /**
     * values() returns a fresh copy on each call, so the array is built once and shared.
     */
    private static final Meaning[] ordinalToEnumArray = values();

    /** Create a Meaning value given its ordinal value, or null if there is none. */
    @Nullable
    public static Meaning createFromOrdinal(long number) {
      // The range is checked on the long before narrowing. Casting first would wrap; for example,
      // 4294967296 would become index 0.
      if (number >= 0 && number < ordinalToEnumArray.length) {
        return ordinalToEnumArray[(int) number];
      } else {
        return null;
      }
    }
  }

  // The map from a supported meaning to its corresponding value type.
  public static final ImmutableMap<Meaning, Type> SUPPORTED_MEANING_TO_TYPE_MAP =
      ImmutableMap.<Meaning, Type>builder()
          .put(Meaning.ATOM_CATEGORY, Type.STRING)
          .put(Meaning.ATOM_LINK, Type.STRING)
          .put(Meaning.ATOM_TITLE, Type.STRING)
          .put(Meaning.ATOM_CONTENT, Type.STRING)
          .put(Meaning.ATOM_SUMMARY, Type.STRING)
          .put(Meaning.ATOM_AUTHOR, Type.STRING)
          .put(Meaning.GD_EMAIL, Type.STRING)
          .put(Meaning.GD_IM, Type.STRING)
          .put(Meaning.GD_PHONENUMBER, Type.STRING)
          .put(Meaning.GD_POSTALADDRESS, Type.STRING)
          .put(Meaning.GD_RATING, Type.LONG)
          .put(Meaning.TEXT, Type.STRING)
          .put(Meaning.BYTESTRING, Type.BYTES)
          .put(Meaning.INVALID_ENTITY_PROTO_BYTES, Type.BYTES)
          .put(Meaning.NON_UTF8_BLOB_WITH_APP_ENG_V3_MEANING_NONE, Type.BYTES)
          .put(Meaning.NON_UTF8_BLOB_WITH_APP_ENG_V3_MEANING_TEXT, Type.BYTES)
          .put(Meaning.BLOBKEY, Type.STRING)
          .put(Meaning.URI_MEANING_ZLIB, Type.BYTES)
          .put(Meaning.GEO_POINT_WITHOUT_APP_ENG_V3_MEANING, Type.GEO_POINT)
          .build();

  private final DatastoreIndexing datastoreIndexing;
  private final Meaning meaning;
  private final Type type;
  /**
   * Holds 0 or 1 for BOOLEAN, the long for LONG, the raw double bits for DOUBLE, and the
   * microseconds for LEGACY_TIMESTAMP_MICROSECONDS. Every boxed type stores -1.
   */
  private final long unboxed;
  /**
   * Types kept in unboxed store BOXED_UNUSED here, so equals and hashCode can call methods on it
   * without a null check.
   */
  private final Object boxed;
  /**
   * Not part of equals or hashCode.
   */
  @Nullable private final UnknownFieldSet unknownFieldSet;

  // Ctor and factory methods take ownership of boxedValue
  private Value(
      Meaning meaning, Type type, long unboxedValue, Object boxedValue,
      @Nullable UnknownFieldSet unknownFieldSet) {
    // Derives indexing from type, meaning and content, so every factory without an explicit
    // indexing gets the size and meaning rules of computeDatastoreIndexing.
    this(
        computeDatastoreIndexing(type, meaning, boxedValue),
        meaning,
        type,
        unboxedValue,
        boxedValue,
        unknownFieldSet);
  }

  // Ctor and factory methods take ownership of boxedValue
  private Value(
      DatastoreIndexing datastoreIndexing,
      Meaning meaning,
      Type type,
      long unboxedValue,
      Object boxedValue,
      @Nullable UnknownFieldSet unknownFieldSet) {
    // The value type Type.ARRAY can't be non-indexed.
    Preconditions.checkArgument(
        datastoreIndexing != DatastoreIndexing.EXCLUDE || type != Type.ARRAY);
    // The ARRAY check above runs on every construction path, including withDatastoreIndexing and
    // withMeaning.
    this.datastoreIndexing = datastoreIndexing;
    this.meaning = meaning;
    this.type = type;
    this.unboxed = unboxedValue;
    this.boxed = boxedValue;
    this.unknownFieldSet = unknownFieldSet;
  }

  public DatastoreIndexing datastoreIndexing() {
    return datastoreIndexing;
  }

  /** May be called when current value is {@link Type#NULL}. */
  public Meaning meaning() {
    return meaning;
  }

  public Type type() {
    return type;
  }

  public UnknownFieldSet unknownFieldSet() {
    return unknownFieldSet;
  }

  /** REQUIRES: type() == Type.BOOLEAN */
  public boolean asBoolean() {
    assertType(Type.BOOLEAN);
    return unboxed != 0L;
  }

  /** REQUIRES: type() == Type.LONG */
  public long asLong() {
    assertType(Type.LONG);
    return unboxed;
  }

  /** REQUIRES: type() == Type.DOUBLE */
  public double asDouble() {
    assertType(Type.DOUBLE);
    // Reverses the doubleToRawLongBits call made by the factories, returning exactly the bits
    // stored.
    return Double.longBitsToDouble(unboxed);
  }

  /** REQUIRES: type() == Type.TIMESTAMP */
  public Timestamp asTimestamp() {
    assertType(Type.TIMESTAMP);
    return (Timestamp) boxed;
  }

  /** REQUIRES: type() == Type.ENTITY_REF */
  public EntityRef asEntityRef() {
    assertType(Type.ENTITY_REF);
    return (EntityRef) boxed;
  }

  /** REQUIRES: type() == Type.RESOURCE_REF */
  public ResourceRef asResourceRef() {
    assertType(Type.RESOURCE_REF);
    return (ResourceRef) boxed;
  }

  /** REQUIRES: type() == Type.STRING */
  public String asString() {
    assertType(Type.STRING);
    return (String) boxed;
  }

  /** REQUIRES: type() == Type.BYTES */
  public ByteString asBytes() {
    assertType(Type.BYTES);
    return (ByteString) boxed;
  }

  /** REQUIRES: type() == Type.GEO_POINT */
  public LatLng asGeoPoint() {
    assertType(Type.GEO_POINT);
    return (LatLng) boxed;
  }

  /** REQUIRES: type() == Type.GEO_REGION */
  public GeoRegion asGeoRegion() {
    assertType(Type.GEO_REGION);
    return (GeoRegion) boxed;
  }

  /** REQUIRES: type() == Type.ARRAY */
  public ImmutableList<Value> asArray() {
    assertType(Type.ARRAY);
    // Unchecked cast; under ARRAY the factories only box an ImmutableList<Value>.
    return (ImmutableList<Value>) boxed;
  }

  /** REQUIRES: type() == Type.MAP */
  public ImmutableMap<String, Value> asMap() {
    assertType(Type.MAP);
    return (ImmutableMap<String, Value>) boxed;
  }

  /** REQUIRES: type() == Type.ENTITY */
  public Entity asEntity() {
    assertType(Type.ENTITY);
    return ((Entity) boxed);
  }

  /** REQUIRES: type() == Type.LEGACY_USER */
  public LegacyUser asLegacyUser() {
    assertType(Type.LEGACY_USER);
    return (LegacyUser) boxed;
  }

  /** REQUIRES: type() == Type.LEGACY_TIMESTAMP_MICROSECONDS */
  public long asLegacyTimestampMicroseconds() {
    assertType(Type.LEGACY_TIMESTAMP_MICROSECONDS);
    return unboxed;
  }

  public boolean isNull() {
    return type() == Type.NULL;
  }

  public boolean isNaN() {
    // The type is checked first because asDouble throws IllegalStateException for any other type.
    return type() == Type.DOUBLE && Double.isNaN(asDouble());
  }

  /**
   * Default indexing for a new value. Only STRING and BYTES can come out EXCLUDE, either by
   * meaning or by size against the limits in the default Datastore config.
   */
  private static DatastoreIndexing computeDatastoreIndexing(
      Value.Type type, Value.Meaning meaning, Object boxedValue) {
    switch (type) {
      case NULL:
      case BOOLEAN:
      case LONG:
      case DOUBLE:
      case TIMESTAMP:
      case ENTITY_REF:
      case GEO_POINT:
      case LEGACY_TIMESTAMP_MICROSECONDS:
      case LEGACY_USER:
      case ARRAY:
      case MAP:
      case ENTITY:
        return DatastoreIndexing.INCLUDE;
      case STRING:
        String asString = (String) boxedValue;
        if (meaning.equals(Meaning.TEXT)) {
          return DatastoreIndexing.EXCLUDE;
        }
        int maxUtf8Bytes =
            meaning.equals(Meaning.ATOM_LINK)
                ? Config.DatastoreConfig.getDefaultInstance().getMaxAtomLinkBytes()
                : Config.DatastoreConfig.getDefaultInstance().getMaxIndexedValueBytes();
        // The limit is measured in UTF-8 bytes. Each UTF-16 char takes at least one and at most
        // three UTF-8 bytes, so the exact encoded length is only computed when the UTF-16 length
        // cannot decide.
        int numUtf16Chars = asString.length();
        // If the limit were 1500, a string of 1501 chars is excluded at once, and 500 chars fit in
        // at most 1500 bytes. Only 501 to 1500 chars need the encoded length. Utf8.encodedLength
        // throws IllegalArgumentException on an unpaired surrogate.
        if (numUtf16Chars > maxUtf8Bytes
            || (numUtf16Chars * 3 > maxUtf8Bytes
                && Utf8.encodedLength(asString) > maxUtf8Bytes)) {
          return DatastoreIndexing.EXCLUDE;
        } else {
          return DatastoreIndexing.INCLUDE;
        }
      case BYTES:
        ByteString asBytes = (ByteString) boxedValue;
        // Bytes need no encoding step, so their size is compared directly with the indexed-value
        // limit. Two meanings force EXCLUDE whatever the size.
        if (meaning.equals(Meaning.INVALID_ENTITY_PROTO_BYTES)
            || meaning.equals(Meaning.NON_UTF8_BLOB_WITH_APP_ENG_V3_MEANING_TEXT)
            || asBytes.size() > Config.DatastoreConfig.getDefaultInstance().getMaxIndexedValueBytes()) {
          return DatastoreIndexing.EXCLUDE;
        } else {
          return DatastoreIndexing.INCLUDE;
        }
      case RESOURCE_REF:
      case GEO_REGION:
        return DatastoreIndexing.INCLUDE;
    }
    // The switch has no default, so a Type constant added without a case reaches this throw.
    throw new IllegalArgumentException("Unsupported value type " + type);
  }

  public boolean isDatastoreIndexed() {
    switch (datastoreIndexing) {
      case EXCLUDE:
        return false;
      case INCLUDE:
        return true;
    }
    // Reached only if a DatastoreIndexing constant is added without a case.
    throw new AssertionError();
  }

  /**
   * Returns a {@code Value} with the same contents as this value, but the given meaning, or throws
   * an exception if the value cannot hold meaning.
   */
  public Value withMeaning(Meaning meaning) {
    return withMeaningAux(/* throwIfInvalidMeaning= */ true, meaning);
  }

  /**
   * Returns a {@code Value} with the same contents as this value, but the given {@link Meaning}, or
   * null if the value cannot hold the meaning.
   */
  @Nullable
  public Value withMeaningIfValid(Meaning meaning) {
    return withMeaningAux(/* throwIfInvalidMeaning= */ false, meaning);
  }

  /**
   * Returns a {@code Value} with the same contents as this value, but the given meaning. If the
   * value cannot hold the meaning, throws an exception or returns null, depending on
   * {@code throwIfInvalidMeaning}.
   */
  @Nullable
  private Value withMeaningAux(boolean throwIfInvalidMeaning, Meaning meaning) {
    // NONE and OMITTED_BY_MEGASTORE_INDEX fit every type. Any other meaning must map to this
    // value's type in SUPPORTED_MEANING_TO_TYPE_MAP, and an unmapped meaning never matches.
    if (meaning == this.meaning) {
      // The immutability of class Value makes it non-mandatory to copy. So reuse it.
      return this;
    } else if ((meaning == Meaning.NONE || meaning == Meaning.OMITTED_BY_MEGASTORE_INDEX)
        || (SUPPORTED_MEANING_TO_TYPE_MAP.get(meaning) == type())) {
      // This goes through the constructor that recomputes indexing, so an explicit setting from
      // withDatastoreIndexing is not carried over. For example, giving a short string the TEXT
      // meaning makes it EXCLUDE.
      return new Value(meaning, type, unboxed, boxed, unknownFieldSet);
    } else {
      // Throws IllegalArgumentException in the throwing variant; otherwise execution falls through
      // to return null.
      Preconditions.checkArgument(
          !throwIfInvalidMeaning, "Value type %s cannot have meaning %s.", type(), meaning);
      return null;
    }
  }

  /**
   * Returns a {@code Value} with the same contents as this value, but the specified datastore
   * indexing.
   */
  public Value withDatastoreIndexing(DatastoreIndexing datastoreIndexing) {
    // Setting EXCLUDE on an ARRAY throws IllegalArgumentException from the constructor.
    if (datastoreIndexing == this.datastoreIndexing) {
      // The immutability of class Value makes it non-mandatory to copy. So reuse it.
      return this;
    } else {
      return new Value(datastoreIndexing, meaning, type, unboxed, boxed, unknownFieldSet);
    }
  }

  /**
   * Returns a {@code Value} with the same contents as this value, but the datastore indexing
   * analyzed based on the value. For example, if the value length is too long for the datastore
   * indexing, {@code DatastoreIndexing.EXCLUDE} is set for the output value.
   */
  public Value withAutoDatastoreIndexing() {
    // Recomputes indexing from content and meaning, undoing any earlier explicit setting.
    return withDatastoreIndexing(computeDatastoreIndexing(type, meaning, boxed));
  }

  /**
   * Gets a child by the PropertyPath. Returns null if the child doesn't exist. Returns null if this
   * value is not an array, a map or an entity.
   */
  @Nullable
  public Value get(PropertyPath p) {
    // Lookup is delegated to the path. For any type that is not an array, map or entity, the
    // result is null.
    switch (type()) {
      case ARRAY:
        return p.getFrom(asArray());
      case MAP:
        return p.getFrom(asMap());
      case ENTITY:
        return p.getFrom(asEntity().propertyMap());
      default:
        return null;
    }
  }

  /**
   * Throws IllegalStateException with a message that embeds toString. toString only calls the
   * accessor that matches the type, so it cannot recurse back into a failing check.
   */
  private void assertType(Type correctType) {
    Preconditions.checkState(
        type == correctType, "Value required to be of type '%s': %s", correctType, this);
  }

  @Override
  public boolean equals(Object valueObject) {
    if (!(valueObject instanceof Value)) {
      return false;
    }

    Value value = (Value) valueObject;

    // Cheap primitive fields are compared before boxed.equals. unknownFieldSet is ignored here,
    // consistent with hashCode.
    return unboxed == value.unboxed
        && type == value.type
        && datastoreIndexing == value.datastoreIndexing
        && meaning == value.meaning
        && boxed.equals(value.boxed);
  }

  @Override
  public int hashCode() {
    int result = 31 + datastoreIndexing.hashCode();
    result = 31 * result + meaning.hashCode();
    result = 31 * result + type.hashCode();
    result = 31 * result + Long.hashCode(unboxed);
    result = 31 * result + boxed.hashCode();
    return result;
  }

  // Shows the value in a JavaScript object literal style.
  @Override
  public String toString() {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("{value: ");
    // Every case calls only the accessor for its own type, so no assertType call here can fail.
    switch (type) {
      case NULL:
        stringBuilder.append("null");
        break;
      case BOOLEAN:
        stringBuilder.append(asBoolean());
        break;
      case LONG:
        stringBuilder.append(asLong());
        break;
      case DOUBLE:
        stringBuilder.append(asDouble());
        break;
      case TIMESTAMP:
        stringBuilder.append(Timestamps.toString(asTimestamp()));
        break;
      case ENTITY_REF:
        stringBuilder.append(asEntityRef());
        break;
      case GEO_POINT:
        stringBuilder.append(asGeoPoint());
        break;
      case LEGACY_TIMESTAMP_MICROSECONDS:
        stringBuilder.append("{legacy timestamp microseconds: ");
        stringBuilder.append(asLegacyTimestampMicroseconds());
        stringBuilder.append("}");
        break;
      case LEGACY_USER:
        stringBuilder.append(asLegacyUser());
        break;
      case ARRAY:
        stringBuilder.append(asArray());
        break;
      case MAP:
        stringBuilder.append(asMap());
        break;
      case ENTITY:
        stringBuilder.append(asEntity());
        break;
        // The default renders the boxed value of STRING, BYTES, RESOURCE_REF and GEO_REGION.
      default:
        stringBuilder.append(boxed);
    }

    // Indexing and meaning appear only when they differ from the default, e.g. {value: abc,
    // indexing: EXCLUDE, meaning: TEXT}.
    if (datastoreIndexing != DatastoreIndexing.INCLUDE) {
      // Use an unquoted object key to match standard JavaScript object formatting.
      stringBuilder.append(", indexing: ");
      stringBuilder.append(datastoreIndexing);
    }
    if (meaning != Meaning.NONE) {
      stringBuilder.append(", meaning: ");
      stringBuilder.append(meaning);
    }
    stringBuilder.append("}");
    return stringBuilder.toString();
  }
}
