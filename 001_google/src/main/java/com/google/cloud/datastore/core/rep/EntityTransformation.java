package com.google.cloud.datastore.core.rep;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableList;

import java.util.function.Function;

import javax.annotation.Nullable;

/**
 * Changes that the server makes to properties of an entity from their current values, e.g.
 * increments, in order.
 */
@AutoValue
public abstract class EntityTransformation {

  /** A change to the value at one property path. */
  @AutoValue
  public abstract static class PropertyTransformation {
    public abstract PropertyPath propertyPath();

    abstract Function<Value, PropertyTransformationResult> function();

    public static PropertyTransformation create(
        PropertyPath propertyPath, Function<Value, PropertyTransformationResult> function) {
      return new AutoValue_EntityTransformation_PropertyTransformation(propertyPath, function);
    }

    /** Applies the change to the current value, null if the property is absent. */
    public PropertyTransformationResult apply(@Nullable Value currentValue) {
      return function().apply(currentValue);
    }
  }

  /** The new value of a property, and the value that the write result reports for the change. */
  @AutoValue
  public abstract static class PropertyTransformationResult {
    public abstract Value newPropertyValue();

    abstract Value writeResultValue();

    public static PropertyTransformationResult create(
        Value newPropertyValue, Value writeResultValue) {
      return new AutoValue_EntityTransformation_PropertyTransformationResult(
          newPropertyValue, writeResultValue);
    }
  }

  /** The changed entity, and the write result value of each change in order. */
  @AutoValue
  public abstract static class TransformationResult {
    public abstract Entity transformedEntity();

    public abstract ImmutableList<Value> transformedValues();
  }

  public abstract ImmutableList<PropertyTransformation> propertyTransformations();

  public static EntityTransformation create(
      ImmutableList<PropertyTransformation> propertyTransformations) {
    return new AutoValue_EntityTransformation(propertyTransformations);
  }

  /** Applies the changes in order, each to the entity as the ones before it left it. */
  public TransformationResult transform(Entity entity) {
    EntityUpdater updater = EntityUpdater.create(entity);
    ImmutableList.Builder<Value> transformedValues = ImmutableList.builder();
    for (PropertyTransformation propertyTransformation : propertyTransformations()) {
      transformedValues.add(updater.apply(propertyTransformation));
    }
    return new AutoValue_EntityTransformation_TransformationResult(
        updater.toEntity(), transformedValues.build());
  }
}
