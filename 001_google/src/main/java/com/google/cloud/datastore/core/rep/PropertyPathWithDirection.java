package com.google.cloud.datastore.core.rep;

import com.google.auto.value.AutoValue;

/** An order of a query: by the value at a property path, in a direction. */
@AutoValue
public abstract class PropertyPathWithDirection {

  public abstract PropertyPath propertyPath();

  public abstract Direction direction();

  public static PropertyPathWithDirection create(PropertyPath propertyPath, Direction direction) {
    return new AutoValue_PropertyPathWithDirection(propertyPath, direction);
  }
}
