/*
 * Each constant holds a set of runtime value kinds it accepts directly and a set it accepts only
 * by coercion. Checkers query these through isAssignableFrom, isCoercibleFrom and the two set
 * accessors. Only FLOAT (from ints) and PATH_TEMPLATE (from strings) have coercible kinds; every
 * other constant's coercible set is empty.
 */
package com.google.firebase.rules.lang.type;

import static com.google.common.collect.Sets.immutableEnumSet;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;
import com.google.firebase.rules.runtime.v1.ExpressionValue.KindCase;

import java.util.EnumSet;

/** The kinds of value that a function argument, function result or field may hold. */
public enum ExpectedExpressionKind {
  /** Any defined value. */
  ANY(EnumSet.complementOf(EnumSet.of(KindCase.UNDEFINED, KindCase.KIND_NOT_SET))),
  NULL(EnumSet.of(KindCase.NULL_VALUE)),
  BOOL(EnumSet.of(KindCase.BOOL_VALUE)),
  INT(EnumSet.of(KindCase.INT_VALUE)),
  /** A float; an int is coerced to one. */
  FLOAT(EnumSet.of(KindCase.FLOAT_VALUE), EnumSet.of(KindCase.INT_VALUE)),
  /**
   * NUMBER takes ints directly, whereas FLOAT takes them only by coercion. So
   * isAssignableFrom(INT_VALUE) is true here and false for FLOAT, where isCoercibleFrom(INT_VALUE)
   * is true instead.
   */
  NUMBER(EnumSet.of(KindCase.INT_VALUE, KindCase.FLOAT_VALUE)),
  STRING(EnumSet.of(KindCase.STRING_VALUE)),
  BYTES(EnumSet.of(KindCase.BYTES_VALUE)),
  DURATION(EnumSet.of(KindCase.DURATION_VALUE)),
  TIMESTAMP(EnumSet.of(KindCase.TIMESTAMP_VALUE)),
  LATLNG(EnumSet.of(KindCase.LATLNG_VALUE)),
  LIST(EnumSet.of(KindCase.LIST_VALUE)),
  SET(EnumSet.of(KindCase.SET_VALUE)),
  MAP(EnumSet.of(KindCase.MAP_VALUE)),
  MAP_DIFF(EnumSet.of(KindCase.MAP_DIFF_VALUE)),
  /** A path; a string is coerced to one. */
  PATH_TEMPLATE(EnumSet.of(KindCase.PATH_VALUE), EnumSet.of(KindCase.STRING_VALUE)),
  CONSTRAINT(EnumSet.of(KindCase.CONSTRAINT_VALUE));

  private final ImmutableSet<KindCase> assignable;
  private final ImmutableSet<KindCase> coercible;

  /**
   * The one-set constructor passes an empty coercible set, so isCoercibleFrom is false for every
   * kind.
   */
  ExpectedExpressionKind(EnumSet<KindCase> assignable) {
    this(assignable, EnumSet.noneOf(KindCase.class));
  }

  ExpectedExpressionKind(EnumSet<KindCase> assignable, EnumSet<KindCase> coercible) {
    // Held as immutable sets, so the accessors can hand them out directly.
    this.assignable = immutableEnumSet(assignable);
    this.coercible = immutableEnumSet(coercible);
  }

  public boolean isAssignableFrom(KindCase kind) {
    return assignable.contains(kind);
  }

  public boolean isCoercibleFrom(KindCase kind) {
    return coercible.contains(kind);
  }

  public ImmutableSet<KindCase> assignableKinds() {
    return assignable;
  }

  /**
   * Builds a new union on each call. For FLOAT it gives FLOAT_VALUE and INT_VALUE; for a kind with
   * no coercions it equals assignableKinds.
   */
  public ImmutableSet<KindCase> coercibleAndAssignableKinds() {
    return Sets.union(assignable, coercible).immutableCopy();
  }
}
