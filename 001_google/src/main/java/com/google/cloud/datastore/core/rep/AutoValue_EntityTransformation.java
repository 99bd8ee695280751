/*
 * Holds the ordered, immutable list of property transformations that make up one entity
 * transformation, with equality and hashing delegated to that list. The constructor rejects a null
 * list; an empty list is allowed.
 */
package com.google.cloud.datastore.core.rep;

import com.google.common.collect.ImmutableList;

import org.jspecify.nullness.Nullable;

final class AutoValue_EntityTransformation extends EntityTransformation {

  private final ImmutableList<PropertyTransformation> propertyTransformations;

  AutoValue_EntityTransformation(
      ImmutableList<PropertyTransformation> propertyTransformations) {
    if (propertyTransformations == null) {
      throw new NullPointerException("Null propertyTransformations");
    }
    this.propertyTransformations = propertyTransformations;
  }

  @Override
  public ImmutableList<PropertyTransformation> propertyTransformations() {
    return propertyTransformations;
  }

  @Override
  public String toString() {
    return "EntityTransformation{"
        + "propertyTransformations=" + propertyTransformations
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof EntityTransformation) {
      EntityTransformation that = (EntityTransformation) o;
      // Positional list comparison, so the same transformations in another order make a different
      // EntityTransformation.
      return this.propertyTransformations.equals(that.propertyTransformations());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // One field, so the hash is 1000003 XOR the list's hash.
    h$ ^= this.propertyTransformations.hashCode();
    return h$;
  }

}
