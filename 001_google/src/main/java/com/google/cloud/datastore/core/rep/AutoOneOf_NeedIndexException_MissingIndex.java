/*
 * Builds the four cases of NeedIndexException.MissingIndex. Two cases hold a definition that does
 * not exist: an IndexDef for a composite index or a SingleFieldIndex.Def. The other two hold an
 * index object that is not serving: a CompositeIndex or a SingleFieldIndex. Each factory rejects
 * null and wraps its argument in a private subclass whose reason() names the case. Parent_ makes
 * every accessor throw unless the subclass overrides it. Callers therefore switch on reason()
 * before they read a payload.
 */
package com.google.cloud.datastore.core.rep;

import org.jspecify.nullness.Nullable;

final class AutoOneOf_NeedIndexException_MissingIndex {
  private AutoOneOf_NeedIndexException_MissingIndex() {}

  /**
   * Accepts a composite IndexDef; the argument type, not a flag, decides the case.
   */
  static NeedIndexException.MissingIndex nonExistentComposite(IndexDef nonExistentComposite) {
    if (nonExistentComposite == null) {
      throw new NullPointerException();
    }
    return new AutoOneOf_NeedIndexException_MissingIndex.Impl_nonExistentComposite(
        nonExistentComposite);
  }

  /**
   * Takes a SingleFieldIndex.Def rather than a SingleFieldIndex, which sets it apart from
   * nonServingSfi.
   */
  static NeedIndexException.MissingIndex nonExistentSfi(
      SingleFieldIndex.Def nonExistentSfi) {
    if (nonExistentSfi == null) {
      throw new NullPointerException();
    }
    return new AutoOneOf_NeedIndexException_MissingIndex.Impl_nonExistentSfi(nonExistentSfi);
  }

  /**
   * Holds a full CompositeIndex, while nonExistentComposite holds only an IndexDef.
   */
  static NeedIndexException.MissingIndex nonServingComposite(CompositeIndex nonServingComposite) {
    if (nonServingComposite == null) {
      throw new NullPointerException();
    }
    return new AutoOneOf_NeedIndexException_MissingIndex.Impl_nonServingComposite(
        nonServingComposite);
  }

  /**
   * Null throws NullPointerException with no message, as in the other three factories.
   */
  static NeedIndexException.MissingIndex nonServingSfi(SingleFieldIndex nonServingSfi) {
    if (nonServingSfi == null) {
      throw new NullPointerException();
    }
    return new AutoOneOf_NeedIndexException_MissingIndex.Impl_nonServingSfi(nonServingSfi);
  }

  /**
   * Each subclass overrides exactly one of these four accessors. The other three keep this
   * throwing default, whose message is the reason name, such as NON_SERVING_SFI.
   */
  private abstract static class Parent_ extends NeedIndexException.MissingIndex {
    @Override
    public IndexDef nonExistentComposite() {
      throw new UnsupportedOperationException(this.reason().toString());
    }

    @Override
    public SingleFieldIndex.Def nonExistentSfi() {
      throw new UnsupportedOperationException(this.reason().toString());
    }

    @Override
    public CompositeIndex nonServingComposite() {
      throw new UnsupportedOperationException(this.reason().toString());
    }

    @Override
    public SingleFieldIndex nonServingSfi() {
      throw new UnsupportedOperationException(this.reason().toString());
    }
  }

  private static final class Impl_nonExistentComposite extends Parent_ {
    private final IndexDef nonExistentComposite;

    Impl_nonExistentComposite(IndexDef nonExistentComposite) {
      this.nonExistentComposite = nonExistentComposite;
    }

    @Override
    public IndexDef nonExistentComposite() {
      return this.nonExistentComposite;
    }

    @Override
    public String toString() {
      String nonExistentCompositeString = String.valueOf(this.nonExistentComposite);
      // 35 is the length of "MissingIndex{nonExistentComposite=}" (12 + 1 + 21 + 1); the payload's
      // text length is added.
      return new StringBuilder(35 + String.valueOf(nonExistentCompositeString).length())
          .append("MissingIndex")
          .append("{")
          .append("nonExistentComposite=")
          .append(nonExistentCompositeString)
          .append("}")
          .toString();
    }

    @Override
    public boolean equals(final @Nullable Object x) {
      if (x instanceof NeedIndexException.MissingIndex) {
        NeedIndexException.MissingIndex that = (NeedIndexException.MissingIndex) x;
        // reason() is compared first so that.nonExistentComposite() is never called on another
        // case, where the Parent_ default would throw.
        return this.reason() == that.reason()
            && this.nonExistentComposite.equals(that.nonExistentComposite());
      }
      return false;
    }

    @Override
    public int hashCode() {
      // The hash comes from the payload alone, so two cases holding equal-hashing objects collide
      // but compare unequal through reason().
      return this.nonExistentComposite.hashCode();
    }

    @Override
    public NeedIndexException.MissingIndex.Reason reason() {
      return NeedIndexException.MissingIndex.Reason.NON_EXISTENT_COMPOSITE;
    }
  }

  private static final class Impl_nonExistentSfi extends Parent_ {
    private final SingleFieldIndex.Def nonExistentSfi;

    Impl_nonExistentSfi(SingleFieldIndex.Def nonExistentSfi) {
      this.nonExistentSfi = nonExistentSfi;
    }

    @Override
    public SingleFieldIndex.Def nonExistentSfi() {
      return this.nonExistentSfi;
    }

    @Override
    public String toString() {
      String nonExistentSfiString = String.valueOf(this.nonExistentSfi);
      // 29 is the length of "MissingIndex{nonExistentSfi=}": the 35 of the composite case minus
      // the 6 fewer letters in the label.
      return new StringBuilder(29 + String.valueOf(nonExistentSfiString).length())
          .append("MissingIndex")
          .append("{")
          .append("nonExistentSfi=")
          .append(nonExistentSfiString)
          .append("}")
          .toString();
    }

    @Override
    public boolean equals(final @Nullable Object x) {
      if (x instanceof NeedIndexException.MissingIndex) {
        NeedIndexException.MissingIndex that = (NeedIndexException.MissingIndex) x;
        // Equal only to another NON_EXISTENT_SFI holding an equal SingleFieldIndex.Def.
        return this.reason() == that.reason() && this.nonExistentSfi.equals(that.nonExistentSfi());
      }
      return false;
    }

    @Override
    public int hashCode() {
      return this.nonExistentSfi.hashCode();
    }

    @Override
    public NeedIndexException.MissingIndex.Reason reason() {
      return NeedIndexException.MissingIndex.Reason.NON_EXISTENT_SFI;
    }
  }

  private static final class Impl_nonServingComposite extends Parent_ {
    private final CompositeIndex nonServingComposite;

    Impl_nonServingComposite(CompositeIndex nonServingComposite) {
      this.nonServingComposite = nonServingComposite;
    }

    @Override
    public CompositeIndex nonServingComposite() {
      return this.nonServingComposite;
    }

    @Override
    public String toString() {
      String nonServingCompositeString = String.valueOf(this.nonServingComposite);
      // 34 is the length of "MissingIndex{nonServingComposite=}".
      return new StringBuilder(34 + String.valueOf(nonServingCompositeString).length())
          .append("MissingIndex")
          .append("{")
          .append("nonServingComposite=")
          .append(nonServingCompositeString)
          .append("}")
          .toString();
    }

    @Override
    public boolean equals(final @Nullable Object x) {
      if (x instanceof NeedIndexException.MissingIndex) {
        NeedIndexException.MissingIndex that = (NeedIndexException.MissingIndex) x;
        // A non-serving composite never equals a non-existent one, even for the same index,
        // because the reasons differ.
        return this.reason() == that.reason()
            && this.nonServingComposite.equals(that.nonServingComposite());
      }
      return false;
    }

    @Override
    public int hashCode() {
      return this.nonServingComposite.hashCode();
    }

    @Override
    public NeedIndexException.MissingIndex.Reason reason() {
      return NeedIndexException.MissingIndex.Reason.NON_SERVING_COMPOSITE;
    }
  }

  private static final class Impl_nonServingSfi extends Parent_ {
    private final SingleFieldIndex nonServingSfi;

    Impl_nonServingSfi(SingleFieldIndex nonServingSfi) {
      this.nonServingSfi = nonServingSfi;
    }

    @Override
    public SingleFieldIndex nonServingSfi() {
      return this.nonServingSfi;
    }

    @Override
    public String toString() {
      String nonServingSfiString = String.valueOf(this.nonServingSfi);
      // 28 is the length of "MissingIndex{nonServingSfi=}".
      return new StringBuilder(28 + String.valueOf(nonServingSfiString).length())
          .append("MissingIndex")
          .append("{")
          .append("nonServingSfi=")
          .append(nonServingSfiString)
          .append("}")
          .toString();
    }

    @Override
    public boolean equals(final @Nullable Object x) {
      if (x instanceof NeedIndexException.MissingIndex) {
        NeedIndexException.MissingIndex that = (NeedIndexException.MissingIndex) x;
        // Equal only when both are NON_SERVING_SFI and hold equal SingleFieldIndex objects.
        return this.reason() == that.reason() && this.nonServingSfi.equals(that.nonServingSfi());
      }
      return false;
    }

    @Override
    public int hashCode() {
      return this.nonServingSfi.hashCode();
    }

    @Override
    public NeedIndexException.MissingIndex.Reason reason() {
      return NeedIndexException.MissingIndex.Reason.NON_SERVING_SFI;
    }
  }
}
