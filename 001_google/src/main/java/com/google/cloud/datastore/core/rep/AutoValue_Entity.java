/*
 * Immutable entity value made of an EntityRef and an immutable map from property name to Value.
 * Both are required, and the constructor checks them in that order. Equality compares the
 * reference and the whole property map. ImmutableMap equality ignores entry order, so entities
 * with the same properties inserted in different orders are equal.
 */
package com.google.cloud.datastore.core.rep;

import com.google.common.collect.ImmutableMap;

import org.jspecify.nullness.Nullable;

final class AutoValue_Entity extends Entity {

  private final EntityRef ref;

  private final ImmutableMap<String, Value> propertyMap;

  AutoValue_Entity(
      EntityRef ref,
      ImmutableMap<String, Value> propertyMap) {
    if (ref == null) {
      throw new NullPointerException("Null ref");
    }
    this.ref = ref;
    if (propertyMap == null) {
      throw new NullPointerException("Null propertyMap");
    }
    this.propertyMap = propertyMap;
  }

  @Override
  public EntityRef ref() {
    return ref;
  }

  @Override
  public ImmutableMap<String, Value> propertyMap() {
    return propertyMap;
  }

  @Override
  public String toString() {
    return "Entity{"
        + "ref=" + ref + ", "
        + "propertyMap=" + propertyMap
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof Entity) {
      Entity that = (Entity) o;
      return this.ref.equals(that.ref())
          && this.propertyMap.equals(that.propertyMap());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Map hashCode is order-independent too, which keeps these hashes consistent with the
    // order-insensitive equality.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= ref.hashCode();
    h$ *= 1000003;
    h$ ^= propertyMap.hashCode();
    return h$;
  }

}
