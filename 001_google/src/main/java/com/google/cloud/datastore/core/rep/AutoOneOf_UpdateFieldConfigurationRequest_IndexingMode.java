/*
 * Builds the three cases of UpdateFieldConfigurationRequest.IndexingMode: noChange, enable with a
 * set of SingleFieldIndex modes, and revert. noChange and revert carry no data and are shared
 * singletons compared by identity. enable wraps its set. getIndexingChange() names the case, and
 * Parent_ makes the accessors of the other cases throw.
 */
package com.google.cloud.datastore.core.rep;

import com.google.common.collect.ImmutableSet;

import org.jspecify.nullness.Nullable;

final class AutoOneOf_UpdateFieldConfigurationRequest_IndexingMode {
  private AutoOneOf_UpdateFieldConfigurationRequest_IndexingMode() {}

  /**
   * Always the same instance, so a request can test for no change by identity.
   */
  static UpdateFieldConfigurationRequest.IndexingMode noChange() {
    return AutoOneOf_UpdateFieldConfigurationRequest_IndexingMode.Impl_noChange.INSTANCE;
  }

  /**
   * Only null is rejected; an empty set is accepted and is still an ENABLE case, unequal to
   * noChange.
   */
  static UpdateFieldConfigurationRequest.IndexingMode enable(
      ImmutableSet<SingleFieldIndex.Mode> enable) {
    if (enable == null) {
      throw new NullPointerException();
    }
    return new AutoOneOf_UpdateFieldConfigurationRequest_IndexingMode.Impl_enable(enable);
  }

  static UpdateFieldConfigurationRequest.IndexingMode revert() {
    return AutoOneOf_UpdateFieldConfigurationRequest_IndexingMode.Impl_revert.INSTANCE;
  }

  private abstract static class Parent_ extends UpdateFieldConfigurationRequest.IndexingMode {
    @Override
    public void noChange() {
      // The void accessors noChange() and revert() do nothing in their own case and throw here, so
      // a call checks the case.
      throw new UnsupportedOperationException(this.getIndexingChange().toString());
    }

    @Override
    public ImmutableSet<SingleFieldIndex.Mode> enable() {
      throw new UnsupportedOperationException(this.getIndexingChange().toString());
    }

    @Override
    public void revert() {
      throw new UnsupportedOperationException(this.getIndexingChange().toString());
    }
  }

  private static final class Impl_noChange extends Parent_ {
    /**
     * Sole instance; the private constructor keeps it that way, which equals and hashCode depend
     * on.
     */
    static final AutoOneOf_UpdateFieldConfigurationRequest_IndexingMode.Impl_noChange INSTANCE =
        new AutoOneOf_UpdateFieldConfigurationRequest_IndexingMode.Impl_noChange();

    private Impl_noChange() {}

    @Override
    public void noChange() {}

    @Override
    public String toString() {
      return "IndexingMode{noChange}";
    }

    @Override
    public boolean equals(final @Nullable Object x) {
      return x == this;
    }

    @Override
    public int hashCode() {
      return System.identityHashCode(this);
    }

    @Override
    public UpdateFieldConfigurationRequest.IndexingMode.Mode getIndexingChange() {
      return UpdateFieldConfigurationRequest.IndexingMode.Mode.NO_CHANGE;
    }
  }

  private static final class Impl_enable extends Parent_ {
    private final ImmutableSet<SingleFieldIndex.Mode> enable;

    Impl_enable(ImmutableSet<SingleFieldIndex.Mode> enable) {
      this.enable = enable;
    }

    @Override
    public ImmutableSet<SingleFieldIndex.Mode> enable() {
      return this.enable;
    }

    @Override
    public String toString() {
      String enableString = String.valueOf(this.enable);
      // 21 is the length of "IndexingMode{enable=}"; the set's text, such as "[]" for an empty
      // set, is added.
      return new StringBuilder(21 + String.valueOf(enableString).length())
          .append("IndexingMode")
          .append("{")
          .append("enable=")
          .append(enableString)
          .append("}")
          .toString();
    }

    @Override
    public boolean equals(final @Nullable Object x) {
      if (x instanceof UpdateFieldConfigurationRequest.IndexingMode) {
        UpdateFieldConfigurationRequest.IndexingMode that =
            (UpdateFieldConfigurationRequest.IndexingMode) x;
        // getIndexingChange() is compared first so that.enable() is never called on noChange or
        // revert, where it throws.
        return this.getIndexingChange() == that.getIndexingChange()
            && this.enable.equals(that.enable());
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Uses the set's hash, so two enable modes with the same members in any order hash alike, as
      // the set equality is order-free.
      return this.enable.hashCode();
    }

    @Override
    public UpdateFieldConfigurationRequest.IndexingMode.Mode getIndexingChange() {
      return UpdateFieldConfigurationRequest.IndexingMode.Mode.ENABLE;
    }
  }

  private static final class Impl_revert extends Parent_ {
    /**
     * Sole revert instance; identity equality below relies on there being no other.
     */
    static final AutoOneOf_UpdateFieldConfigurationRequest_IndexingMode.Impl_revert INSTANCE =
        new AutoOneOf_UpdateFieldConfigurationRequest_IndexingMode.Impl_revert();

    private Impl_revert() {}

    @Override
    public void revert() {}

    @Override
    public String toString() {
      return "IndexingMode{revert}";
    }

    @Override
    public boolean equals(final @Nullable Object x) {
      // Only INSTANCE exists, so identity is the whole of equality for revert.
      return x == this;
    }

    @Override
    public int hashCode() {
      return System.identityHashCode(this);
    }

    @Override
    public UpdateFieldConfigurationRequest.IndexingMode.Mode getIndexingChange() {
      return UpdateFieldConfigurationRequest.IndexingMode.Mode.REVERT;
    }
  }
}
