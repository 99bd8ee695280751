package com.google.cloud.datastore.core.rep;

import com.google.auto.value.AutoOneOf;
import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;

import javax.annotation.Nullable;

/**
 * Describes the difference between two entities.
 */
@AutoValue
public abstract class EntityDiff {
  public abstract ImmutableMap<String, PropertyDiff> propertyDiffs();

  /** Creates a non-empty EntityDiff, or returns null for an empty map of properties. */
  @Nullable
  public static EntityDiff create(ImmutableMap<String, PropertyDiff> propertyDiffs) {
    // A null result stands for no change, so callers never see an empty diff from this method.
    return propertyDiffs.isEmpty()
        ? null
        : new AutoValue_EntityDiff(propertyDiffs);
  }

  /** A diff for properties which have changed only their indexedness. */
  static EntityDiff empty() {
    // This empty diff is not null and means the nested value's content is equal but its
    // indexedness changed.
    return new AutoValue_EntityDiff(ImmutableMap.of());
  }

  /**
   * Describes the difference of a single property value between two entities.
   */
  @AutoOneOf(PropertyDiff.Type.class)
  public abstract static class PropertyDiff {
    /** Indicates the type of property diff which was determined. */
    public static enum Type {
      /** A change to a non-nested value. */
      VALUE,
      /** A change to a nested value map or a nested entity. */
      NESTED;
    }

    public abstract Type type();

    public abstract ValueDiff value();

    public abstract EntityDiff nested();

    public static PropertyDiff ofValue(ValueDiff diff) {
      return AutoOneOf_EntityDiff_PropertyDiff.value(diff);
    }

    public static PropertyDiff ofNested(EntityDiff diff) {
      return AutoOneOf_EntityDiff_PropertyDiff.nested(diff);
    }

    /**
     * Records a property that exists only in the after entity.
     */
    public static PropertyDiff create(Value newValue) {
      return ofValue(ValueDiff.create(newValue));
    }

    public static PropertyDiff update(Value oldValue, Value newValue) {
      return ofValue(ValueDiff.update(oldValue, newValue));
    }

    public static PropertyDiff delete(Value oldValue) {
      return ofValue(ValueDiff.delete(oldValue));
    }
  }

  /**
   * Captures changes to a single value, which can be create/update/delete.
   */
  @AutoValue
  public abstract static class ValueDiff {
    @Nullable
    public abstract Value before();

    @Nullable
    public abstract Value after();

    public static ValueDiff create(Value newValue) {
      // The missing side stays null and the present side is null-checked, so before or after alone
      // shows create or delete.
      return new AutoValue_EntityDiff_ValueDiff(null, Preconditions.checkNotNull(newValue));
    }

    public static ValueDiff update(Value oldValue, Value newValue) {
      return new AutoValue_EntityDiff_ValueDiff(
          Preconditions.checkNotNull(oldValue), Preconditions.checkNotNull(newValue));
    }

    public static ValueDiff delete(Value oldValue) {
      return new AutoValue_EntityDiff_ValueDiff(Preconditions.checkNotNull(oldValue), null);
    }
  }
}
