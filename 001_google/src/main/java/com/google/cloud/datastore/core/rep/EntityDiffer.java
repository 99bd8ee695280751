package com.google.cloud.datastore.core.rep;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Sets;

import javax.annotation.Nullable;

/** Computes diffs between Entities. */
public final class EntityDiffer {
  private EntityDiffer() {}

  /** Computes and validates the diff. */
  @Nullable
  public static EntityDiff diff(@Nullable Entity before, @Nullable Entity after) {
    validateDiff(before, after);
    return uncheckedDiff(before, after);
  }

  /** Computes the diff. Doesn't validate input entities. */
  @Nullable
  private static EntityDiff uncheckedDiff(@Nullable Entity before, @Nullable Entity after) {
    // Inserts and deletes have no diff. Only updates compare properties.
    if (before == null || after == null) {
      // One of the entities is null, so no nested changes can be resolved
      return null;
    }

    // Compute a change to each value - if the value is missing, then the change is recorded
    // as a null value used for the enumeration.
    return nestedDiff(before.propertyMap(), after.propertyMap());
  }

  /**
   * Returns a diff with properties that have changed. Nested properties are diffed recursively.
   * Returns null if there are no diffs.
   */
  @Nullable
  public static EntityDiff nestedDiff(
      ImmutableMap<String, Value> beforeProperties, ImmutableMap<String, Value> afterProperties) {
    ImmutableMap.Builder<String, EntityDiff.PropertyDiff> propertyDiffs = ImmutableMap.builder();
    // Process the union of properties that have changed.
    for (String key : Sets.union(beforeProperties.keySet(), afterProperties.keySet())) {
      EntityDiff.PropertyDiff propertyDiff =
          valueDiff(beforeProperties.get(key), afterProperties.get(key));
      if (propertyDiff != null) {
        propertyDiffs.put(key, propertyDiff);
      }
    }
    ImmutableMap<String, EntityDiff.PropertyDiff> diffs = propertyDiffs.build();
    return diffs.isEmpty() ? null : EntityDiff.create(diffs);
  }

  /**
   * Computes a {@link EntityDiff.PropertyDiff} for a specific kind of value, or returns no diff for
   * equivalent values.
   */
  @Nullable
  private static EntityDiff.PropertyDiff valueDiff(
      @Nullable Value oldValue, @Nullable Value newValue) {
    // Return diffs for non-existent values which must be either creations or deletions.
    if (oldValue == null) {
      return EntityDiff.PropertyDiff.create(newValue);
    } else if (newValue == null) {
      return EntityDiff.PropertyDiff.delete(oldValue);
    }

    // Identify all values which are nested and treat them specially.
    ImmutableMap<String, Value> oldNestedMap = toNestedMap(oldValue);
    ImmutableMap<String, Value> newNestedMap = toNestedMap(newValue);
    // Only nested against nested recurses. A map replaced by a scalar falls through to the plain
    // equals update.
    if (oldNestedMap != null && newNestedMap != null) {
      // Compute the diff between fields, which may be empty.
      EntityDiff child = nestedDiff(oldNestedMap, newNestedMap);
      if (child != null) {
        return EntityDiff.PropertyDiff.ofNested(child);
      }
      // Check for indexing differences.
      if (oldValue.isDatastoreIndexed() != newValue.isDatastoreIndexed()) {
        // Nested content is equal but indexedness differs, so an empty nested diff is returned
        // rather than null so that the change is still recorded.
        return EntityDiff.PropertyDiff.ofNested(EntityDiff.empty());
      }
    } else if (!oldValue.equals(newValue)) {
      // For non-nested values, just compute a basic diff.
      return EntityDiff.PropertyDiff.update(oldValue, newValue);
    }

    // No diff - they're equivalent.
    return null;
  }

  /** Returns the value's content as a map or null if value is neither a map nor an entity. */
  @Nullable
  private static ImmutableMap<String, Value> toNestedMap(Value value) {
    if (value.type() == Value.Type.MAP) {
      // Map values are compared by content only.
      return value.asMap();
    } else if (value.type() == Value.Type.ENTITY) {
      // Add the key to any entity values.
      return ImmutableMap.<String, Value>builder()
          .putAll(value.asEntity().propertyMap())
          .put(SpecialPropertyDescriptor.KEY.asString(),
              Value.createEntityRef(value.asEntity().ref()))
          .build();
    }
    return null;
  }

  private static void validateDiff(@Nullable Entity before, @Nullable Entity after) {
    Preconditions.checkArgument(
        before != null || after != null,
        "change(null, null) is meaningless");
    Preconditions.checkArgument(
        before == null || after == null || before.ref().equals(after.ref()),
        "change(a, b) called on different entities");
  }
}
