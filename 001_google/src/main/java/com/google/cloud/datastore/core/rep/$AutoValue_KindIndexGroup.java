/*
 * Bundles a kind's indexing setup into one immutable value: the kind, which may be null, a
 * multiset of all composite indexes, the index configuration, and a map from subset specifications
 * to their subsets. The map is exposed only through a protected accessor, yet it still takes part
 * in equals, hashCode and toString. As a result, two groups with the same public fields but
 * different subsets are not equal.
 */
package com.google.cloud.datastore.core.rep;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableMultiset;

import javax.annotation.Nullable;

abstract class $AutoValue_KindIndexGroup extends KindIndexGroup {

  private final String kind;

  private final ImmutableMultiset<CompositeIndex> allCompositeIndexes;

  private final IndexConfiguration indexConfiguration;

  private final ImmutableMap<KindIndexGroup.IndexSubsetSpec, KindIndexGroupSubset> subsets;

  /**
   * The kind may be null. The other three arguments throw NullPointerException on null, checked in
   * the order allCompositeIndexes, indexConfiguration, subsets.
   */
  $AutoValue_KindIndexGroup(
      @Nullable String kind,
      ImmutableMultiset<CompositeIndex> allCompositeIndexes,
      IndexConfiguration indexConfiguration,
      ImmutableMap<KindIndexGroup.IndexSubsetSpec, KindIndexGroupSubset> subsets) {
    this.kind = kind;
    if (allCompositeIndexes == null) {
      throw new NullPointerException("Null allCompositeIndexes");
    }
    this.allCompositeIndexes = allCompositeIndexes;
    if (indexConfiguration == null) {
      throw new NullPointerException("Null indexConfiguration");
    }
    this.indexConfiguration = indexConfiguration;
    if (subsets == null) {
      throw new NullPointerException("Null subsets");
    }
    this.subsets = subsets;
  }

  @Override
  public @Nullable String kind() {
    return kind;
  }

  @Override
  public ImmutableMultiset<CompositeIndex> allCompositeIndexes() {
    return allCompositeIndexes;
  }

  @Override
  public IndexConfiguration indexConfiguration() {
    return indexConfiguration;
  }

  @Override
  protected ImmutableMap<KindIndexGroup.IndexSubsetSpec, KindIndexGroupSubset> subsets() {
    return subsets;
  }

  @Override
  public String toString() {
    String kind = this.kind;
    String allCompositeIndexesString = String.valueOf(allCompositeIndexes);
    String indexConfigurationString = String.valueOf(indexConfiguration);
    String subsetsString = String.valueOf(subsets);
    // 74 covers the fixed text: "KindIndexGroup{" (15), the labels kind=, allCompositeIndexes=,
    // indexConfiguration= and subsets= (52), three separators (6) and "}" (1). A null kind prints
    // as "null" and adds 4.
    int capacity =
        74
            + String.valueOf(kind).length()
            + String.valueOf(allCompositeIndexesString).length()
            + String.valueOf(indexConfigurationString).length()
            + String.valueOf(subsetsString).length();
    StringBuilder result = new StringBuilder(capacity);
    result.append("KindIndexGroup{");
    result.append("kind=");
    result.append(kind);
    result.append(", ");
    result.append("allCompositeIndexes=");
    result.append(allCompositeIndexesString);
    result.append(", ");
    result.append("indexConfiguration=");
    result.append(indexConfigurationString);
    result.append(", ");
    result.append("subsets=");
    result.append(subsetsString);
    result.append("}");
    return result.toString();
  }

  @Override
  public boolean equals(@org.jspecify.nullness.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof KindIndexGroup) {
      KindIndexGroup that = (KindIndexGroup) o;
      // allCompositeIndexes is compared with multiset equality, so how many times each composite
      // index occurs matters, not only which ones occur. A null kind matches only a null kind.
      return (this.kind == null ? that.kind() == null : this.kind.equals(that.kind()))
          && this.allCompositeIndexes.equals(that.allCompositeIndexes())
          && this.indexConfiguration.equals(that.indexConfiguration())
          && this.subsets.equals(that.subsets());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    // A null kind adds 0 before the next multiply, matching the null-safe kind check in equals.
    h ^= (kind == null) ? 0 : kind.hashCode();
    h *= 1000003;
    h ^= allCompositeIndexes.hashCode();
    h *= 1000003;
    h ^= indexConfiguration.hashCode();
    h *= 1000003;
    h ^= subsets.hashCode();
    return h;
  }

}
