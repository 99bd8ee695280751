package com.google.cloud.datastore.emulator.impl.queries;

import com.google.auto.value.AutoValue;

import javax.annotation.Nullable;

/** Represents a range of index entries between a low and a high bound. */
@AutoValue
abstract class IndexEntryRange {

  /**
   * One end of an IndexEntryRange. The before flag means inclusive on a lo bound but exclusive on
   * a hi bound.
   */
  @AutoValue
  abstract static class IndexEntryBound {
    @Nullable abstract IndexEntry value();

    /**
     * For a lo bound, if true, indicates that the bound is inclusive. For a high bound, if true,
     * indicates that the bound is exclusive.
     */
    abstract boolean before();

    static IndexEntryBound of(IndexEntry value, boolean before) {
      return new AutoValue_IndexEntryRange_IndexEntryBound(value, before);
    }
  }

  abstract IndexEntryBound lo();
  abstract IndexEntryBound hi();

  static IndexEntryRange of(IndexEntryBound lo, IndexEntryBound hi) {
    return new AutoValue_IndexEntryRange(lo, hi);
  }
}
