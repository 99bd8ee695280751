/*
 * Implements the runtime's value type as a tagged union with one private subclass per kind, from
 * nil through undefined. Every kind except nil stores one non-null payload; nil is a payload-free
 * singleton. Static factories check for null and pick the subclass. The shared base makes every
 * payload accessor throw UnsupportedOperationException carrying the current kind, and each
 * subclass overrides only the accessor for its own kind. In equals, a subclass requires the same
 * kind before reading the other value's payload, and hashCode delegates to the payload, so nested
 * lists, maps and sets compare element by element.
 */
package com.google.firebase.rules.runtime.impl.types.value;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.protobuf.ByteString;
import com.google.protobuf.Duration;
import com.google.protobuf.Timestamp;
import com.google.type.LatLng;

import org.jspecify.nullness.Nullable;

final class AutoOneOf_Value {

  private AutoOneOf_Value() {}

  /**
   * Returns the shared singleton rather than a new object, so every nil value is the same
   * instance, which Impl_nil's identity-based equals relies on.
   */
  static Value nil() {
    return Impl_nil.INSTANCE;
  }

  /**
   * Takes a boxed Boolean and throws NullPointerException with no message on null; the same guard
   * in every factory below keeps payload fields non-null, as equals, hashCode and toString assume.
   */
  static Value bool(Boolean bool) {
    if (bool == null) {
      throw new NullPointerException();
    }
    return new Impl_bool(bool);
  }

  /**
   * Integer and decimal are separate kinds: integer(1L) and decimal(1.0) are never equal, because
   * equals compares kinds before payloads.
   */
  static Value integer(Long integer) {
    if (integer == null) {
      throw new NullPointerException();
    }
    return new Impl_integer(integer);
  }

  static Value decimal(Double decimal) {
    if (decimal == null) {
      throw new NullPointerException();
    }
    return new Impl_decimal(decimal);
  }

  static Value string(String string) {
    if (string == null) {
      throw new NullPointerException();
    }
    return new Impl_string(string);
  }

  static Value bytes(ByteString bytes) {
    if (bytes == null) {
      throw new NullPointerException();
    }
    return new Impl_bytes(bytes);
  }

  static Value duration(Duration duration) {
    if (duration == null) {
      throw new NullPointerException();
    }
    return new Impl_duration(duration);
  }

  static Value timestamp(Timestamp timestamp) {
    if (timestamp == null) {
      throw new NullPointerException();
    }
    return new Impl_timestamp(timestamp);
  }

  static Value latlng(LatLng latlng) {
    if (latlng == null) {
      throw new NullPointerException();
    }
    return new Impl_latlng(latlng);
  }

  /**
   * Stores the given list reference as the payload; element equality and hashing come from the
   * nested Values, so two lists are equal only when their elements are equal in order.
   */
  static Value list(ImmutableList<Value> list) {
    if (list == null) {
      throw new NullPointerException();
    }
    return new Impl_list(list);
  }

  /**
   * Keys are strings, and equality follows ImmutableMap.equals, which ignores entry order.
   */
  static Value map(ImmutableMap<String, Value> map) {
    if (map == null) {
      throw new NullPointerException();
    }
    return new Impl_map(map);
  }

  /**
   * Set equality ignores element order and depends on the element Values' equals and hashCode.
   */
  static Value set(ImmutableSet<Value> set) {
    if (set == null) {
      throw new NullPointerException();
    }
    return new Impl_set(set);
  }

  static Value path(PathValue path) {
    if (path == null) {
      throw new NullPointerException();
    }
    return new Impl_path(path);
  }

  static Value mapDiff(MapDiffValue mapDiff) {
    if (mapDiff == null) {
      throw new NullPointerException();
    }
    return new Impl_mapDiff(mapDiff);
  }

  static Value constraint(ConstraintValueInternal constraint) {
    if (constraint == null) {
      throw new NullPointerException();
    }
    return new Impl_constraint(constraint);
  }

  static Value undefined(UndefinedValue undefined) {
    if (undefined == null) {
      throw new NullPointerException();
    }
    return new Impl_undefined(undefined);
  }

  /**
   * Base for all kinds: each payload accessor throws UnsupportedOperationException whose message
   * is the receiver's kind name, so calling string() on an integer value fails with INTEGER.
   */
  private abstract static class Parent_ extends Value {

    /**
     * Package-private and void: it returns normally only for nil and throws for any other kind, so
     * a call acts purely as an assertion that the value is nil.
     */
    @Override
    void nil() {
      throw new UnsupportedOperationException(getKind().toString());
    }

    @Override
    public Boolean bool() {
      throw new UnsupportedOperationException(getKind().toString());
    }

    @Override
    public Long integer() {
      throw new UnsupportedOperationException(getKind().toString());
    }

    @Override
    public Double decimal() {
      throw new UnsupportedOperationException(getKind().toString());
    }

    @Override
    public String string() {
      throw new UnsupportedOperationException(getKind().toString());
    }

    @Override
    public ByteString bytes() {
      throw new UnsupportedOperationException(getKind().toString());
    }

    @Override
    public Duration duration() {
      throw new UnsupportedOperationException(getKind().toString());
    }

    @Override
    public Timestamp timestamp() {
      throw new UnsupportedOperationException(getKind().toString());
    }

    @Override
    public LatLng latlng() {
      throw new UnsupportedOperationException(getKind().toString());
    }

    @Override
    public ImmutableList<Value> list() {
      throw new UnsupportedOperationException(getKind().toString());
    }

    @Override
    public ImmutableMap<String, Value> map() {
      throw new UnsupportedOperationException(getKind().toString());
    }

    @Override
    public ImmutableSet<Value> set() {
      throw new UnsupportedOperationException(getKind().toString());
    }

    @Override
    public PathValue path() {
      throw new UnsupportedOperationException(getKind().toString());
    }

    @Override
    public MapDiffValue mapDiff() {
      throw new UnsupportedOperationException(getKind().toString());
    }

    @Override
    public ConstraintValueInternal constraint() {
      throw new UnsupportedOperationException(getKind().toString());
    }

    @Override
    public UndefinedValue undefined() {
      throw new UnsupportedOperationException(getKind().toString());
    }
  }

  private static final class Impl_nil extends Parent_ {
    /**
     * The only instance; the private constructor prevents others, which keeps identity equality in
     * line with kind equality.
     */
    static final Impl_nil INSTANCE = new Impl_nil();

    private Impl_nil() {}

    /**
     * Empty body, so the nil assertion succeeds for this kind instead of reaching the throwing
     * base version.
     */
    @Override
    public void nil() {}

    /**
     * Fixed text with no payload: Value{nil}.
     */
    @Override
    public String toString() {
      return "Value"
          + "{"
          + "nil"
          + "}";
    }

    /**
     * Identity is enough because nil() always hands out INSTANCE; hashCode matches it by using the
     * identity hash.
     */
    @Override
    public boolean equals(@Nullable Object x) {
      return x == this;
    }

    @Override
    public int hashCode() {
      return System.identityHashCode(this);
    }

    @Override
    public Value.Kind getKind() {
      return Value.Kind.NIL;
    }

  }

  private static final class Impl_bool extends Parent_ {
    private final Boolean bool;

    Impl_bool(Boolean bool) {
      this.bool = bool;
    }

    @Override
    public Boolean bool() {
      return bool;
    }

    @Override
    public String toString() {
      String bool = String.valueOf(this.bool);
      // 12 is 5 for Value, 1 for {, 4 for bool, 1 for = and 1 for }; true adds 4, giving 16, the
      // exact length of Value{bool=true}.
      return new StringBuilder(12 + String.valueOf(bool).length())
          .append("Value")
          .append("{")
          .append("bool")
          .append("=")
          .append(bool)
          .append("}")
          .toString();
    }

    /**
     * The kind check comes first and && short-circuits, so that.bool() is called only when the
     * other value is BOOL; otherwise the base accessor would throw.
     */
    @Override
    public boolean equals(@Nullable Object x) {
      if (x instanceof Value) {
        Value that = (Value) x;
        return getKind() == that.getKind()
            && this.bool.equals(that.bool());
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Boolean.hashCode is 1231 for true and 1237 for false. As with every kind here, the kind is
      // not mixed in, so values of different kinds may share a hash but never compare equal.
      return bool.hashCode();
    }

    @Override
    public Value.Kind getKind() {
      return Value.Kind.BOOL;
    }

  }

  private static final class Impl_integer extends Parent_ {
    private final Long integer;

    Impl_integer(Long integer) {
      this.integer = integer;
    }

    @Override
    public Long integer() {
      return integer;
    }

    @Override
    public String toString() {
      String integer = String.valueOf(this.integer);
      // 15 covers Value{integer= and the closing brace; for 42 the total is 17.
      return new StringBuilder(15 + String.valueOf(integer).length())
          .append("Value")
          .append("{")
          .append("integer")
          .append("=")
          .append(integer)
          .append("}")
          .toString();
    }

    /**
     * Long.equals compares numeric values, so two separately boxed 1000L payloads are equal even
     * though they are distinct objects.
     */
    @Override
    public boolean equals(@Nullable Object x) {
      if (x instanceof Value) {
        Value that = (Value) x;
        return getKind() == that.getKind()
            && this.integer.equals(that.integer());
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Long.hashCode folds the high and low halves, (int)(v ^ (v >>> 32)); for 42 it is 42.
      return integer.hashCode();
    }

    @Override
    public Value.Kind getKind() {
      return Value.Kind.INTEGER;
    }

  }

  private static final class Impl_decimal extends Parent_ {
    private final Double decimal;

    Impl_decimal(Double decimal) {
      this.decimal = decimal;
    }

    @Override
    public Double decimal() {
      return decimal;
    }

    @Override
    public String toString() {
      String decimal = String.valueOf(this.decimal);
      // 15 covers Value{decimal= and the brace; String.valueOf(1.5) is 1.5, giving 18.
      return new StringBuilder(15 + String.valueOf(decimal).length())
          .append("Value")
          .append("{")
          .append("decimal")
          .append("=")
          .append(decimal)
          .append("}")
          .toString();
    }

    /**
     * Double.equals compares bit patterns, unlike ==: a NaN payload equals another NaN, while 0.0
     * and -0.0 are unequal.
     */
    @Override
    public boolean equals(@Nullable Object x) {
      if (x instanceof Value) {
        Value that = (Value) x;
        return getKind() == that.getKind()
            && this.decimal.equals(that.decimal());
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Double.hashCode also works from the bits, which keeps it consistent with that equals.
      return decimal.hashCode();
    }

    @Override
    public Value.Kind getKind() {
      return Value.Kind.DECIMAL;
    }

  }

  private static final class Impl_string extends Parent_ {
    private final String string;

    Impl_string(String string) {
      this.string = string;
    }

    @Override
    public String string() {
      return string;
    }

    @Override
    public String toString() {
      String string = this.string;
      // The payload is already a non-null String, so it is used directly; 14 covers Value{string=
      // and the brace, so "ab" yields 16.
      return new StringBuilder(14 + String.valueOf(string).length())
          .append("Value")
          .append("{")
          .append("string")
          .append("=")
          .append(string)
          .append("}")
          .toString();
    }

    /**
     * String comparison is exact and case-sensitive.
     */
    @Override
    public boolean equals(@Nullable Object x) {
      if (x instanceof Value) {
        Value that = (Value) x;
        return getKind() == that.getKind()
            && this.string.equals(that.string());
      }
      return false;
    }

    @Override
    public int hashCode() {
      return string.hashCode();
    }

    @Override
    public Value.Kind getKind() {
      return Value.Kind.STRING;
    }

  }

  private static final class Impl_bytes extends Parent_ {
    private final ByteString bytes;

    Impl_bytes(ByteString bytes) {
      this.bytes = bytes;
    }

    @Override
    public ByteString bytes() {
      return bytes;
    }

    @Override
    public String toString() {
      String bytes = String.valueOf(this.bytes);
      // 13 covers Value{bytes= and the brace; the payload text comes from ByteString's own
      // toString.
      return new StringBuilder(13 + String.valueOf(bytes).length())
          .append("Value")
          .append("{")
          .append("bytes")
          .append("=")
          .append(bytes)
          .append("}")
          .toString();
    }

    /**
     * ByteString.equals compares contents, so two instances holding the same bytes are equal.
     */
    @Override
    public boolean equals(@Nullable Object x) {
      if (x instanceof Value) {
        Value that = (Value) x;
        return getKind() == that.getKind()
            && this.bytes.equals(that.bytes());
      }
      return false;
    }

    @Override
    public int hashCode() {
      return bytes.hashCode();
    }

    @Override
    public Value.Kind getKind() {
      return Value.Kind.BYTES;
    }

  }

  private static final class Impl_duration extends Parent_ {
    private final Duration duration;

    Impl_duration(Duration duration) {
      this.duration = duration;
    }

    @Override
    public Duration duration() {
      return duration;
    }

    @Override
    public String toString() {
      String duration = String.valueOf(this.duration);
      // 16 covers Value{duration= and the brace; the payload is rendered by the protobuf message's
      // toString.
      return new StringBuilder(16 + String.valueOf(duration).length())
          .append("Value")
          .append("{")
          .append("duration")
          .append("=")
          .append(duration)
          .append("}")
          .toString();
    }

    /**
     * Duration, Timestamp and LatLng are protobuf messages, whose equals compares field values, so
     * payloads with the same seconds and nanos are equal.
     */
    @Override
    public boolean equals(@Nullable Object x) {
      if (x instanceof Value) {
        Value that = (Value) x;
        return getKind() == that.getKind()
            && this.duration.equals(that.duration());
      }
      return false;
    }

    @Override
    public int hashCode() {
      return duration.hashCode();
    }

    @Override
    public Value.Kind getKind() {
      return Value.Kind.DURATION;
    }

  }

  private static final class Impl_timestamp extends Parent_ {
    private final Timestamp timestamp;

    Impl_timestamp(Timestamp timestamp) {
      this.timestamp = timestamp;
    }

    @Override
    public Timestamp timestamp() {
      return timestamp;
    }

    @Override
    public String toString() {
      String timestamp = String.valueOf(this.timestamp);
      // 17 covers Value{timestamp= and the brace.
      return new StringBuilder(17 + String.valueOf(timestamp).length())
          .append("Value")
          .append("{")
          .append("timestamp")
          .append("=")
          .append(timestamp)
          .append("}")
          .toString();
    }

    @Override
    public boolean equals(@Nullable Object x) {
      if (x instanceof Value) {
        Value that = (Value) x;
        return getKind() == that.getKind()
            && this.timestamp.equals(that.timestamp());
      }
      return false;
    }

    @Override
    public int hashCode() {
      return timestamp.hashCode();
    }

    @Override
    public Value.Kind getKind() {
      return Value.Kind.TIMESTAMP;
    }

  }

  private static final class Impl_latlng extends Parent_ {
    private final LatLng latlng;

    Impl_latlng(LatLng latlng) {
      this.latlng = latlng;
    }

    @Override
    public LatLng latlng() {
      return latlng;
    }

    @Override
    public String toString() {
      String latlng = String.valueOf(this.latlng);
      // 14 covers Value{latlng= and the brace.
      return new StringBuilder(14 + String.valueOf(latlng).length())
          .append("Value")
          .append("{")
          .append("latlng")
          .append("=")
          .append(latlng)
          .append("}")
          .toString();
    }

    @Override
    public boolean equals(@Nullable Object x) {
      if (x instanceof Value) {
        Value that = (Value) x;
        return getKind() == that.getKind()
            && this.latlng.equals(that.latlng());
      }
      return false;
    }

    @Override
    public int hashCode() {
      return latlng.hashCode();
    }

    @Override
    public Value.Kind getKind() {
      return Value.Kind.LATLNG;
    }

  }

  private static final class Impl_list extends Parent_ {
    private final ImmutableList<Value> list;

    Impl_list(ImmutableList<Value> list) {
      this.list = list;
    }

    @Override
    public ImmutableList<Value> list() {
      return list;
    }

    @Override
    public String toString() {
      String list = String.valueOf(this.list);
      // 12 covers Value{list= and the brace; the list text includes each element's own Value{...}
      // form, so nested values print recursively.
      return new StringBuilder(12 + String.valueOf(list).length())
          .append("Value")
          .append("{")
          .append("list")
          .append("=")
          .append(list)
          .append("}")
          .toString();
    }

    /**
     * ImmutableList.equals compares element by element in order, recursing into each element
     * Value's equals.
     */
    @Override
    public boolean equals(@Nullable Object x) {
      if (x instanceof Value) {
        Value that = (Value) x;
        return getKind() == that.getKind()
            && this.list.equals(that.list());
      }
      return false;
    }

    @Override
    public int hashCode() {
      return list.hashCode();
    }

    @Override
    public Value.Kind getKind() {
      return Value.Kind.LIST;
    }

  }

  private static final class Impl_map extends Parent_ {
    private final ImmutableMap<String, Value> map;

    Impl_map(ImmutableMap<String, Value> map) {
      this.map = map;
    }

    @Override
    public ImmutableMap<String, Value> map() {
      return map;
    }

    @Override
    public String toString() {
      String map = String.valueOf(this.map);
      // 11 covers Value{map= and the brace; map and set share this length because both names have
      // three letters.
      return new StringBuilder(11 + String.valueOf(map).length())
          .append("Value")
          .append("{")
          .append("map")
          .append("=")
          .append(map)
          .append("}")
          .toString();
    }

    /**
     * Entry order is ignored: two maps with the same keys bound to equal Values are equal.
     */
    @Override
    public boolean equals(@Nullable Object x) {
      if (x instanceof Value) {
        Value that = (Value) x;
        return getKind() == that.getKind()
            && this.map.equals(that.map());
      }
      return false;
    }

    @Override
    public int hashCode() {
      return map.hashCode();
    }

    @Override
    public Value.Kind getKind() {
      return Value.Kind.MAP;
    }

  }

  private static final class Impl_set extends Parent_ {
    private final ImmutableSet<Value> set;

    Impl_set(ImmutableSet<Value> set) {
      this.set = set;
    }

    @Override
    public ImmutableSet<Value> set() {
      return set;
    }

    @Override
    public String toString() {
      String set = String.valueOf(this.set);
      return new StringBuilder(11 + String.valueOf(set).length())
          .append("Value")
          .append("{")
          .append("set")
          .append("=")
          .append(set)
          .append("}")
          .toString();
    }

    /**
     * ImmutableSet.equals ignores order and uses the elements' hashCode and equals, so element
     * hashes must stay stable for lookups to work.
     */
    @Override
    public boolean equals(@Nullable Object x) {
      if (x instanceof Value) {
        Value that = (Value) x;
        return getKind() == that.getKind()
            && this.set.equals(that.set());
      }
      return false;
    }

    @Override
    public int hashCode() {
      return set.hashCode();
    }

    @Override
    public Value.Kind getKind() {
      return Value.Kind.SET;
    }

  }

  private static final class Impl_path extends Parent_ {
    private final PathValue path;

    Impl_path(PathValue path) {
      this.path = path;
    }

    @Override
    public PathValue path() {
      return path;
    }

    @Override
    public String toString() {
      String path = String.valueOf(this.path);
      // 12 covers Value{path= and the brace.
      return new StringBuilder(12 + String.valueOf(path).length())
          .append("Value")
          .append("{")
          .append("path")
          .append("=")
          .append(path)
          .append("}")
          .toString();
    }

    @Override
    public boolean equals(@Nullable Object x) {
      if (x instanceof Value) {
        Value that = (Value) x;
        return getKind() == that.getKind()
            && this.path.equals(that.path());
      }
      return false;
    }

    @Override
    public int hashCode() {
      return path.hashCode();
    }

    @Override
    public Value.Kind getKind() {
      return Value.Kind.PATH;
    }

  }

  private static final class Impl_mapDiff extends Parent_ {
    private final MapDiffValue mapDiff;

    Impl_mapDiff(MapDiffValue mapDiff) {
      this.mapDiff = mapDiff;
    }

    @Override
    public MapDiffValue mapDiff() {
      return mapDiff;
    }

    @Override
    public String toString() {
      String mapDiff = String.valueOf(this.mapDiff);
      // 15 covers Value{mapDiff= and the brace.
      return new StringBuilder(15 + String.valueOf(mapDiff).length())
          .append("Value")
          .append("{")
          .append("mapDiff")
          .append("=")
          .append(mapDiff)
          .append("}")
          .toString();
    }

    @Override
    public boolean equals(@Nullable Object x) {
      if (x instanceof Value) {
        Value that = (Value) x;
        return getKind() == that.getKind()
            && this.mapDiff.equals(that.mapDiff());
      }
      return false;
    }

    @Override
    public int hashCode() {
      return mapDiff.hashCode();
    }

    @Override
    public Value.Kind getKind() {
      return Value.Kind.MAP_DIFF;
    }

  }

  private static final class Impl_constraint extends Parent_ {
    private final ConstraintValueInternal constraint;

    Impl_constraint(ConstraintValueInternal constraint) {
      this.constraint = constraint;
    }

    @Override
    public ConstraintValueInternal constraint() {
      return constraint;
    }

    @Override
    public String toString() {
      String constraint = String.valueOf(this.constraint);
      // 18 covers Value{constraint= and the brace.
      return new StringBuilder(18 + String.valueOf(constraint).length())
          .append("Value")
          .append("{")
          .append("constraint")
          .append("=")
          .append(constraint)
          .append("}")
          .toString();
    }

    /**
     * Delegates to ConstraintValueInternal.equals, which compares only the list of simple
     * constraints, so two constraint values built from equal lists are equal.
     */
    @Override
    public boolean equals(@Nullable Object x) {
      if (x instanceof Value) {
        Value that = (Value) x;
        return getKind() == that.getKind()
            && this.constraint.equals(that.constraint());
      }
      return false;
    }

    @Override
    public int hashCode() {
      // The constraint's hash is 1000003 XOR its list hash, so this value's hash follows the
      // constraint list.
      return constraint.hashCode();
    }

    @Override
    public Value.Kind getKind() {
      return Value.Kind.CONSTRAINT;
    }

  }

  private static final class Impl_undefined extends Parent_ {
    private final UndefinedValue undefined;

    Impl_undefined(UndefinedValue undefined) {
      this.undefined = undefined;
    }

    @Override
    public UndefinedValue undefined() {
      return undefined;
    }

    @Override
    public String toString() {
      String undefined = String.valueOf(this.undefined);
      // 17 covers Value{undefined= and the brace.
      return new StringBuilder(17 + String.valueOf(undefined).length())
          .append("Value")
          .append("{")
          .append("undefined")
          .append("=")
          .append(undefined)
          .append("}")
          .toString();
    }

    @Override
    public boolean equals(@Nullable Object x) {
      if (x instanceof Value) {
        Value that = (Value) x;
        return getKind() == that.getKind()
            && this.undefined.equals(that.undefined());
      }
      return false;
    }

    @Override
    public int hashCode() {
      return undefined.hashCode();
    }

    @Override
    public Value.Kind getKind() {
      // UNDEFINED is its own kind, separate from NIL; an undefined value never equals nil, whose
      // equals is identity with its singleton.
      return Value.Kind.UNDEFINED;
    }

  }

}
