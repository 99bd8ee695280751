/*
 * Pairs a multiset of DatastoreBuiltinIndex values with a FieldConfiguration as one immutable
 * value. Both values must be non-null, and equality, hashing and toString cover both.
 */
package com.google.cloud.datastore.core.rep;

import com.google.common.collect.ImmutableMultiset;

import org.jspecify.nullness.Nullable;

abstract class $AutoValue_IndexConfiguration extends IndexConfiguration {

  /**
   * A multiset, so the same built-in index can appear more than once, and the count of each value
   * is part of this object's identity.
   */
  private final ImmutableMultiset<DatastoreBuiltinIndex> datastoreBuiltinIndexes;

  private final FieldConfiguration fieldConfiguration;

  /**
   * datastoreBuiltinIndexes is checked before fieldConfiguration, so when both are null the
   * message names the multiset.
   */
  $AutoValue_IndexConfiguration(
      ImmutableMultiset<DatastoreBuiltinIndex> datastoreBuiltinIndexes,
      FieldConfiguration fieldConfiguration) {
    if (datastoreBuiltinIndexes == null) {
      throw new NullPointerException("Null datastoreBuiltinIndexes");
    }
    this.datastoreBuiltinIndexes = datastoreBuiltinIndexes;
    if (fieldConfiguration == null) {
      throw new NullPointerException("Null fieldConfiguration");
    }
    this.fieldConfiguration = fieldConfiguration;
  }

  @Override
  public ImmutableMultiset<DatastoreBuiltinIndex> datastoreBuiltinIndexes() {
    return datastoreBuiltinIndexes;
  }

  @Override
  public FieldConfiguration fieldConfiguration() {
    return fieldConfiguration;
  }

  @Override
  public String toString() {
    return "IndexConfiguration{"
        + "datastoreBuiltinIndexes=" + datastoreBuiltinIndexes + ", "
        + "fieldConfiguration=" + fieldConfiguration
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Multiset equality ignores order but compares counts, so a multiset holding {A, A} is not
    // equal to one holding {A}.
    if (o instanceof IndexConfiguration) {
      IndexConfiguration that = (IndexConfiguration) o;
      return this.datastoreBuiltinIndexes.equals(that.datastoreBuiltinIndexes())
          && this.fieldConfiguration.equals(that.fieldConfiguration());
    }
    return false;
  }

  /**
   * Multiplies by 1000003 before XOR-ing in each value's hash, first the multiset and then the
   * FieldConfiguration.
   */
  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= datastoreBuiltinIndexes.hashCode();
    h$ *= 1000003;
    h$ ^= fieldConfiguration.hashCode();
    return h$;
  }

}
