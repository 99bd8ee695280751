/*
 * Binds a property path to a function that maps a Value to a PropertyTransformationResult, with
 * equality and hashing over both. Both parts are required and checked for null in the constructor.
 * The function accessor is package-private, so only code in this package can obtain and apply the
 * function.
 */
package com.google.cloud.datastore.core.rep;

import java.util.function.Function;

import org.jspecify.nullness.Nullable;

final class AutoValue_EntityTransformation_PropertyTransformation extends EntityTransformation.PropertyTransformation {

  private final PropertyPath propertyPath;

  private final Function<Value, EntityTransformation.PropertyTransformationResult> function;

  AutoValue_EntityTransformation_PropertyTransformation(
      PropertyPath propertyPath,
      Function<Value, EntityTransformation.PropertyTransformationResult> function) {
    if (propertyPath == null) {
      throw new NullPointerException("Null propertyPath");
    }
    this.propertyPath = propertyPath;
    // The path is assigned before the function is checked, but a null function still aborts
    // construction, so no instance escapes half-built.
    if (function == null) {
      throw new NullPointerException("Null function");
    }
    this.function = function;
  }

  @Override
  public PropertyPath propertyPath() {
    return propertyPath;
  }

  @Override
  Function<Value, EntityTransformation.PropertyTransformationResult> function() {
    return function;
  }

  @Override
  public String toString() {
    return "PropertyTransformation{"
        + "propertyPath=" + propertyPath + ", "
        + "function=" + function
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof EntityTransformation.PropertyTransformation) {
      EntityTransformation.PropertyTransformation that = (EntityTransformation.PropertyTransformation) o;
      // Function equality is whatever the function object defines; a lambda or method reference
      // keeps Object.equals, so two separately created but identical lambdas compare unequal.
      return this.propertyPath.equals(that.propertyPath())
          && this.function.equals(that.function());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= propertyPath.hashCode();
    h$ *= 1000003;
    // The function's hashCode joins the hash, consistent with comparing functions by their own
    // equals.
    h$ ^= function.hashCode();
    return h$;
  }

}
