/*
 * Holds one value of the rules language as a tagged union: getKind names the single accessor that
 * holds the value, and calling an accessor for another kind throws rather than returning null.
 * Collections use immutable Guava types, while paths, map differences, constraints and failures
 * have their own value classes.
 */
package com.google.firebase.rules.runtime.impl.types.value;

import com.google.auto.value.AutoOneOf;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.protobuf.ByteString;
import com.google.protobuf.Duration;
import com.google.protobuf.Timestamp;
import com.google.type.LatLng;

/** A value of the rules language, of exactly one kind. */
@AutoOneOf(Value.Kind.class)
public abstract class Value {
  /** The kinds of value. */
  public enum Kind {
    NIL,
    BOOL,
    INTEGER,
    DECIMAL,
    STRING,
    BYTES,
    DURATION,
    TIMESTAMP,
    LATLNG,
    LIST,
    MAP,
    SET,
    PATH,
    MAP_DIFF,
    CONSTRAINT,
    UNDEFINED
  }

  public abstract Kind getKind();

  /**
   * NIL carries no payload, so its accessor returns nothing and is package-private.
   */
  abstract void nil();

  public abstract Boolean bool();

  public abstract Long integer();

  public abstract Double decimal();

  public abstract String string();

  public abstract ByteString bytes();

  public abstract Duration duration();

  public abstract Timestamp timestamp();

  public abstract LatLng latlng();

  public abstract ImmutableList<Value> list();

  public abstract ImmutableMap<String, Value> map();

  public abstract ImmutableSet<Value> set();

  public abstract PathValue path();

  public abstract MapDiffValue mapDiff();

  public abstract ConstraintValueInternal constraint();

  public abstract UndefinedValue undefined();
}
