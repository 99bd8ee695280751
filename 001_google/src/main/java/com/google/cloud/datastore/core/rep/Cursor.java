package com.google.cloud.datastore.core.rep;

import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import javax.annotation.Nullable;

/** Untyped cursor. */
@AutoValue
public abstract class Cursor {

  // ----------------------------------------------------------------------------------------------
  // Cursor kinds
  // ----------------------------------------------------------------------------------------------

  protected enum Category {

    // Special-case empty cursor value
    EMPTY,

    // These cursors have a rawIndexKey set and no key, index values or property paths.
    RAW_INDEX,

    // All others
    //
    // These cursors carry a key, index values and property paths but no rawIndexKey.
    REGULAR;
  }

  // ----------------------------------------------------------------------------------------------
  // Completion markers
  // ----------------------------------------------------------------------------------------------

  /** Sentinel for the empty cursor. */
  public static final Cursor EMPTY =
      new AutoValue_Cursor(
          Category.EMPTY,
          /* rawIndexKey= */ null,
          /* key= */ null,
          /* indexValues= */ ImmutableList.of(),
          /* propertyPaths= */ ImmutableList.of(),
          /* before= */ false);

  /** Raw index cursor without a raw index key. */
  public static final Cursor RAW_INDEX_KEY_FIRST =
      new AutoValue_Cursor(
          Category.RAW_INDEX,
          /* rawIndexKey= */ null,
          /* key= */ null,
          /* indexValues= */ ImmutableList.of(),
          /* propertyPaths= */ ImmutableList.of(),
          /* before= */ false);

  /** Regular cursor with no position, placed before. */
  public static final Cursor START =
      new AutoValue_Cursor(
          Category.REGULAR,
          /* rawIndexKey= */ null,
          /* key= */ null,
          /* indexValues= */ ImmutableList.of(),
          /* propertyPaths= */ ImmutableList.of(),
          /* before= */ true);

  /** Regular cursor with no position, placed after. */
  public static final Cursor END =
      new AutoValue_Cursor(
          Category.REGULAR,
          /* rawIndexKey= */ null,
          /* key= */ null,
          /* indexValues= */ ImmutableList.of(),
          /* propertyPaths= */ ImmutableList.of(),
          /* before= */ false);

  // ----------------------------------------------------------------------------------------------
  // Factory methods
  // ----------------------------------------------------------------------------------------------

  /** Returns a cursor after the given entity. */
  public static Cursor after(
      EntityRef key,
      @Nullable ImmutableList<PropertyPath> propertyPaths,
      ImmutableList<IndexValue> indexValues) {
    // Unlike create, a null key is rejected here with a NullPointerException.
    return create(Preconditions.checkNotNull(key), propertyPaths, indexValues, /* before= */ false);
  }

  /**
   * Creates a regular cursor after/before the given entity.
   *
   * <p>{@code before} can be used to construct a cursor that precedes an entity in the result set.
   */
  public static Cursor create(
      @Nullable EntityRef key,
      @Nullable ImmutableList<PropertyPath> propertyPaths,
      ImmutableList<IndexValue> indexValues,
      boolean before) {
    // Always yields a REGULAR cursor with no raw key. Both key and propertyPaths may be null, and
    // indexValues is not checked against propertyPaths; callers keep the two lists in the same
    // order.
    return new AutoValue_Cursor(
        Category.REGULAR, /* rawIndexKey= */ null, key, indexValues, propertyPaths, before);
  }

  /** Creates a cursor positioned at a raw index key. */
  public static Cursor createRawIndex(byte[] rawIndexKey, boolean before) {
    // A raw key is required here. RAW_INDEX_KEY_FIRST is the only raw-index cursor whose
    // rawIndexKey is null.
    Preconditions.checkNotNull(rawIndexKey);
    return new AutoValue_Cursor(
        Category.RAW_INDEX,
        rawIndexKey,
        /* key= */ null,
        /* indexValues= */ ImmutableList.of(),
        /* propertyPaths= */ ImmutableList.of(),
        before);
  }

  // ----------------------------------------------------------------------------------------------
  // Generated properties
  // ----------------------------------------------------------------------------------------------

  protected abstract Category category();

  /** Raw index key of a raw index cursor. */
  @Nullable
  public abstract byte[] rawIndexKey();

  /** {@link EntityRef} the cursor is positioned at. */
  @Nullable
  public abstract EntityRef key();

  /** Index values the cursor is positioned at. */
  public abstract ImmutableList<IndexValue> indexValues();

  /**
   * List of {@link PropertyPath}s that are used for cursor constraints.
   *
   * <p>{@code indexValues} is assumed to be in the same order.
   */
  @Nullable
  public abstract ImmutableList<PropertyPath> propertyPaths();

  /** Whether the cursor is positioned before its position instead of after it. */
  public abstract boolean before();

  /**
   * Also true for RAW_INDEX_KEY_FIRST, whose rawIndexKey is null, so callers must null-check the
   * key before reading it.
   */
  public boolean isRawIndex() {
    return category() == Category.RAW_INDEX;
  }

  /**
   * START and END count as regular even though they carry no key or values. EMPTY is neither raw
   * nor regular, so both predicates return false for it.
   */
  public boolean isRegular() {
    return category() == Category.REGULAR;
  }
}
