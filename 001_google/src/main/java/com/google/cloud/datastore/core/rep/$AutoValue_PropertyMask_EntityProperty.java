/*
 * Holds an immutable triple of a property name, its stored property and an indexed flag, and
 * rejects a null name or property at construction. Equality and hashing cover all three fields and
 * accept any PropertyMask.EntityProperty implementation on the other side.
 */
package com.google.cloud.datastore.core.rep;

import com.google.storage.onestore.v3.OnestoreEntity;

import org.jspecify.nullness.Nullable;

abstract class $AutoValue_PropertyMask_EntityProperty extends PropertyMask.EntityProperty {

  private final PropertyName name;

  private final OnestoreEntity.Property property;

  private final boolean indexed;

  $AutoValue_PropertyMask_EntityProperty(
      PropertyName name,
      OnestoreEntity.Property property,
      boolean indexed) {
    if (name == null) {
      throw new NullPointerException("Null name");
    }
    this.name = name;
    if (property == null) {
      throw new NullPointerException("Null property");
    }
    this.property = property;
    this.indexed = indexed;
  }

  /**
   * The accessors are package-private, so only code in this package reads these fields.
   */
  @Override
  PropertyName name() {
    return name;
  }

  @Override
  OnestoreEntity.Property property() {
    return property;
  }

  @Override
  boolean indexed() {
    return indexed;
  }

  @Override
  public String toString() {
    return "EntityProperty{"
        + "name=" + name + ", "
        + "property=" + property + ", "
        + "indexed=" + indexed
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof PropertyMask.EntityProperty) {
      PropertyMask.EntityProperty that = (PropertyMask.EntityProperty) o;
      return this.name.equals(that.name())
          && this.property.equals(that.property())
          && this.indexed == that.indexed();
    }
    return false;
  }

  /**
   * Multiplies the running value by 1000003 and XORs in each field. The indexed flag adds 1231
   * when true and 1237 when false.
   */
  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= name.hashCode();
    h$ *= 1000003;
    h$ ^= property.hashCode();
    h$ *= 1000003;
    h$ ^= indexed ? 1231 : 1237;
    return h$;
  }

}
