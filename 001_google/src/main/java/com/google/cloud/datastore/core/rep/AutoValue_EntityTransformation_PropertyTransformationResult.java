/*
 * Carries the outcome of one property transformation: the new value to store in the property and a
 * separate value to report back. Both values are required, the constructor rejects either being
 * null, and equality and hashing cover both.
 */
package com.google.cloud.datastore.core.rep;

import org.jspecify.nullness.Nullable;

final class AutoValue_EntityTransformation_PropertyTransformationResult
    extends EntityTransformation.PropertyTransformationResult {

  private final Value newPropertyValue;

  private final Value writeResultValue;

  AutoValue_EntityTransformation_PropertyTransformationResult(
      Value newPropertyValue,
      Value writeResultValue) {
    if (newPropertyValue == null) {
      throw new NullPointerException("Null newPropertyValue");
    }
    this.newPropertyValue = newPropertyValue;
    // As with the first field, a null here throws after newPropertyValue was assigned, so no
    // instance is ever returned with a missing value.
    if (writeResultValue == null) {
      throw new NullPointerException("Null writeResultValue");
    }
    this.writeResultValue = writeResultValue;
  }

  @Override
  public Value newPropertyValue() {
    return newPropertyValue;
  }

  @Override
  Value writeResultValue() {
    return writeResultValue;
  }

  @Override
  public String toString() {
    return "PropertyTransformationResult{"
        + "newPropertyValue=" + newPropertyValue + ", "
        + "writeResultValue=" + writeResultValue
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof EntityTransformation.PropertyTransformationResult) {
      EntityTransformation.PropertyTransformationResult that = (EntityTransformation.PropertyTransformationResult) o;
      // Both fields are non-null by construction, so equals can call them directly without null
      // checks.
      return this.newPropertyValue.equals(that.newPropertyValue())
          && this.writeResultValue.equals(that.writeResultValue());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= newPropertyValue.hashCode();
    h$ *= 1000003;
    h$ ^= writeResultValue.hashCode();
    return h$;
  }

}
