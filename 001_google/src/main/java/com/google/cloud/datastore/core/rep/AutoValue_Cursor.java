/*
 * Holds a query cursor as an immutable value: a category, an optional raw index key as bytes, an
 * optional entity key, a list of index values, optional property paths and a before flag. The
 * constructor rejects null only for category and indexValues. equals and hashCode compare the byte
 * array by content, so two cursors holding equal bytes in different arrays are equal.
 */
package com.google.cloud.datastore.core.rep;

import com.google.common.collect.ImmutableList;

import java.util.Arrays;

import javax.annotation.Nullable;

final class AutoValue_Cursor extends Cursor {

  private final Cursor.Category category;

  /**
   * Stored and returned as the same array reference without copying. equals and hashCode read its
   * contents at the time of each call.
   */
  private final byte[] rawIndexKey;

  private final EntityRef key;

  private final ImmutableList<IndexValue> indexValues;

  private final ImmutableList<PropertyPath> propertyPaths;

  private final boolean before;

  AutoValue_Cursor(
      Cursor.Category category,
      @Nullable byte[] rawIndexKey,
      @Nullable EntityRef key,
      ImmutableList<IndexValue> indexValues,
      @Nullable ImmutableList<PropertyPath> propertyPaths,
      boolean before) {
    if (category == null) {
      throw new NullPointerException("Null category");
    }
    this.category = category;
    this.rawIndexKey = rawIndexKey;
    this.key = key;
    if (indexValues == null) {
      throw new NullPointerException("Null indexValues");
    }
    this.indexValues = indexValues;
    this.propertyPaths = propertyPaths;
    this.before = before;
  }

  /**
   * Kept protected to match the abstract accessor; equals reads it from other Cursor objects
   * through that accessor.
   */
  @Override
  protected Cursor.Category category() {
    return category;
  }

  @Override
  @Nullable
  public byte[] rawIndexKey() {
    return rawIndexKey;
  }

  @Override
  @Nullable
  public EntityRef key() {
    return key;
  }

  @Override
  public ImmutableList<IndexValue> indexValues() {
    return indexValues;
  }

  @Override
  @Nullable
  public ImmutableList<PropertyPath> propertyPaths() {
    return propertyPaths;
  }

  @Override
  public boolean before() {
    return before;
  }

  @Override
  public String toString() {
    return "Cursor{"
        + "category=" + category + ", "
        + "rawIndexKey=" + Arrays.toString(rawIndexKey) + ", "
        + "key=" + key + ", "
        + "indexValues=" + indexValues + ", "
        + "propertyPaths=" + propertyPaths + ", "
        + "before=" + before
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.nullness.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof Cursor) {
      Cursor that = (Cursor) o;
      // When the other object is also an AutoValue_Cursor, its array field is read directly; for
      // any other Cursor the rawIndexKey() accessor is used. Arrays.equals treats two null arrays
      // as equal.
      return this.category.equals(that.category())
          && Arrays.equals(this.rawIndexKey, (that instanceof AutoValue_Cursor) ? ((AutoValue_Cursor) that).rawIndexKey : that.rawIndexKey())
          && (this.key == null ? that.key() == null : this.key.equals(that.key()))
          && this.indexValues.equals(that.indexValues())
          && (this.propertyPaths == null ? that.propertyPaths() == null : this.propertyPaths.equals(that.propertyPaths()))
          && this.before == that.before();
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= category.hashCode();
    h$ *= 1000003;
    // Arrays.hashCode returns 0 for a null array and otherwise hashes the contents, which keeps
    // the hash consistent with the content-based equals.
    h$ ^= Arrays.hashCode(rawIndexKey);
    h$ *= 1000003;
    h$ ^= (key == null) ? 0 : key.hashCode();
    h$ *= 1000003;
    h$ ^= indexValues.hashCode();
    h$ *= 1000003;
    h$ ^= (propertyPaths == null) ? 0 : propertyPaths.hashCode();
    h$ *= 1000003;
    // Uses 1231 for true and 1237 for false, the same values Boolean.hashCode returns.
    h$ ^= before ? 1231 : 1237;
    return h$;
  }

}
