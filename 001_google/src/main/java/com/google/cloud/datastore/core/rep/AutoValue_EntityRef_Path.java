/*
 * Wraps an ordered, immutable list of PathElement values as a Path, with equality and hashing
 * taken from the list. The constructor rejects a null list, although an empty list is accepted.
 */
package com.google.cloud.datastore.core.rep;

import com.google.common.collect.ImmutableList;

import org.jspecify.nullness.Nullable;

final class AutoValue_EntityRef_Path extends EntityRef.Path {

  private final ImmutableList<EntityRef.PathElement> elements;

  AutoValue_EntityRef_Path(
      ImmutableList<EntityRef.PathElement> elements) {
    if (elements == null) {
      throw new NullPointerException("Null elements");
    }
    this.elements = elements;
  }

  @Override
  public ImmutableList<EntityRef.PathElement> elements() {
    return elements;
  }

  @Override
  public String toString() {
    return "Path{"
        + "elements=" + elements
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof EntityRef.Path) {
      EntityRef.Path that = (EntityRef.Path) o;
      // List equality is positional, so the same elements in a different order make a different
      // path.
      return this.elements.equals(that.elements());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.elements.hashCode();
    return h$;
  }

}
