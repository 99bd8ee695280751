/*
 * Holds one sorted map from SingleFieldRef to SingleFieldConfiguration as an immutable value, with
 * equality, hashing and toString over that map. The Builder lets a caller either set the whole map
 * or add entries one at a time through singleFieldRulesBuilder(), and it keeps the two ways from
 * mixing. build() always produces a map, using an empty one when nothing was supplied.
 */
package com.google.cloud.datastore.core.rep;

import com.google.common.collect.ImmutableSortedMap;

import org.jspecify.nullness.Nullable;

abstract class $AutoValue_FieldConfiguration extends FieldConfiguration {

  /**
   * The keys are kept in the natural order of SingleFieldRef, so iteration order and toString are
   * fixed by that order, whatever order the entries were added in.
   */
  private final ImmutableSortedMap<SingleFieldRef, SingleFieldConfiguration> singleFieldRules;

  $AutoValue_FieldConfiguration(
      ImmutableSortedMap<SingleFieldRef, SingleFieldConfiguration> singleFieldRules) {
    if (singleFieldRules == null) {
      throw new NullPointerException("Null singleFieldRules");
    }
    this.singleFieldRules = singleFieldRules;
  }

  @Override
  public ImmutableSortedMap<SingleFieldRef, SingleFieldConfiguration> singleFieldRules() {
    return singleFieldRules;
  }

  @Override
  public String toString() {
    return "FieldConfiguration{"
        + "singleFieldRules=" + singleFieldRules
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof FieldConfiguration) {
      FieldConfiguration that = (FieldConfiguration) o;
      return this.singleFieldRules.equals(that.singleFieldRules());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= singleFieldRules.hashCode();
    return h$;
  }

  @Override
  public FieldConfiguration.Builder toBuilder() {
    return new $AutoValue_FieldConfiguration.Builder(this);
  }

  static class Builder extends FieldConfiguration.Builder {
    /**
     * At most one of this field and singleFieldRules is non-null once singleFieldRulesBuilder()
     * has run, because that call moves any existing map into this builder.
     */
    private ImmutableSortedMap.Builder<SingleFieldRef, SingleFieldConfiguration> singleFieldRulesBuilder$;
    private ImmutableSortedMap<SingleFieldRef, SingleFieldConfiguration> singleFieldRules;
    Builder() {
    }
    private Builder(FieldConfiguration source) {
      this.singleFieldRules = source.singleFieldRules();
    }
    @Override
    public FieldConfiguration.Builder singleFieldRules(ImmutableSortedMap<SingleFieldRef, SingleFieldConfiguration> singleFieldRules) {
      // Once entries are being added through the map builder, replacing the whole map is refused,
      // so entries already added cannot be silently dropped.
      if (singleFieldRulesBuilder$ != null) {
        throw new IllegalStateException("Cannot set singleFieldRules after calling singleFieldRulesBuilder()");
      }
      if (singleFieldRules == null) {
        throw new NullPointerException("Null singleFieldRules");
      }
      this.singleFieldRules = singleFieldRules;
      return this;
    }
    /**
     * The first call copies any map already set, for example one copied in by toBuilder, into a
     * new naturalOrder builder and clears the plain field. Later calls return the same builder.
     * Putting a key that was copied in makes the map builder's build throw
     * IllegalArgumentException for a duplicate key.
     */
    @Override
    protected ImmutableSortedMap.Builder<SingleFieldRef, SingleFieldConfiguration> singleFieldRulesBuilder() {
      if (singleFieldRulesBuilder$ == null) {
        if (singleFieldRules == null) {
          singleFieldRulesBuilder$ = ImmutableSortedMap.naturalOrder();
        } else {
          singleFieldRulesBuilder$ = ImmutableSortedMap.<SingleFieldRef, SingleFieldConfiguration>naturalOrder().putAll(singleFieldRules);
          singleFieldRules = null;
        }
      }
      return singleFieldRulesBuilder$;
    }
    /**
     * The map builder wins when it exists; otherwise an unset map becomes ImmutableSortedMap.of(),
     * so build never fails for a missing value.
     */
    @Override
    public FieldConfiguration build() {
      if (singleFieldRulesBuilder$ != null) {
        this.singleFieldRules = singleFieldRulesBuilder$.build();
      } else if (this.singleFieldRules == null) {
        this.singleFieldRules = ImmutableSortedMap.of();
      }
      return new AutoValue_FieldConfiguration(
          this.singleFieldRules);
    }
  }

}
