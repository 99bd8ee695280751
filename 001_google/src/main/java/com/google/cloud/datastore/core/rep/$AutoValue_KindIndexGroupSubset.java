/*
 * Captures the indexing rules for one subset of a kind as an immutable value: single-field rules,
 * expiration rules, a root TrieNode, indexed and unindexed property subtrees, the builtin index
 * modes and the composite indexes. Every field except the kind must be non-null, and the
 * constructor checks them in parameter order. The trie and composite-index accessors are
 * package-private, but all eight fields take part in equals, hashCode and toString.
 */
package com.google.cloud.datastore.core.rep;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMultiset;
import com.google.common.collect.ImmutableSet;

import javax.annotation.Nullable;

abstract class $AutoValue_KindIndexGroupSubset extends KindIndexGroupSubset {

  private final String kind;

  private final ImmutableMultiset<SingleFieldIndexingRule> singleFieldIndexingRules;

  private final ImmutableList<ExpirationRule> expirationRules;

  /**
   * Root TrieNode of the subset. Its accessor is package-private, so only code in this package can
   * read it.
   */
  private final KindIndexGroupSubset.TrieNode singleFieldIndexingTrie;

  /**
   * Declared as a plain Iterable, unlike the set-typed unindexedSubtrees, so the type promises
   * neither uniqueness nor order. equals and hashCode rely on the object's own implementations.
   */
  private final Iterable<PropertyPath> indexedSubtrees;

  private final ImmutableSet<PropertyPath> unindexedSubtrees;

  /**
   * Held as a set, so each DatastoreBuiltinIndex.Mode appears at most once for this subset.
   */
  private final ImmutableSet<DatastoreBuiltinIndex.Mode> datastoreBuiltins;

  /**
   * Held as a multiset, so the same composite index may be counted more than once, and equality
   * compares those counts.
   */
  private final ImmutableMultiset<CompositeIndex> compositeAndStbtiIndexes;

  $AutoValue_KindIndexGroupSubset(
      @Nullable String kind,
      ImmutableMultiset<SingleFieldIndexingRule> singleFieldIndexingRules,
      ImmutableList<ExpirationRule> expirationRules,
      KindIndexGroupSubset.TrieNode singleFieldIndexingTrie,
      Iterable<PropertyPath> indexedSubtrees,
      ImmutableSet<PropertyPath> unindexedSubtrees,
      ImmutableSet<DatastoreBuiltinIndex.Mode> datastoreBuiltins,
      ImmutableMultiset<CompositeIndex> compositeAndStbtiIndexes) {
    // kind is stored unchecked and may be null. Each later argument throws NullPointerException on
    // null, so a call with several nulls reports the first one in parameter order.
    this.kind = kind;
    if (singleFieldIndexingRules == null) {
      throw new NullPointerException("Null singleFieldIndexingRules");
    }
    this.singleFieldIndexingRules = singleFieldIndexingRules;
    if (expirationRules == null) {
      throw new NullPointerException("Null expirationRules");
    }
    this.expirationRules = expirationRules;
    if (singleFieldIndexingTrie == null) {
      throw new NullPointerException("Null singleFieldIndexingTrie");
    }
    this.singleFieldIndexingTrie = singleFieldIndexingTrie;
    if (indexedSubtrees == null) {
      throw new NullPointerException("Null indexedSubtrees");
    }
    this.indexedSubtrees = indexedSubtrees;
    if (unindexedSubtrees == null) {
      throw new NullPointerException("Null unindexedSubtrees");
    }
    this.unindexedSubtrees = unindexedSubtrees;
    if (datastoreBuiltins == null) {
      throw new NullPointerException("Null datastoreBuiltins");
    }
    this.datastoreBuiltins = datastoreBuiltins;
    if (compositeAndStbtiIndexes == null) {
      throw new NullPointerException("Null compositeAndStbtiIndexes");
    }
    this.compositeAndStbtiIndexes = compositeAndStbtiIndexes;
  }

  @Override
  public @Nullable String kind() {
    return kind;
  }

  @Override
  public ImmutableMultiset<SingleFieldIndexingRule> singleFieldIndexingRules() {
    return singleFieldIndexingRules;
  }

  @Override
  public ImmutableList<ExpirationRule> expirationRules() {
    return expirationRules;
  }

  @Override
  KindIndexGroupSubset.TrieNode singleFieldIndexingTrie() {
    return singleFieldIndexingTrie;
  }

  @Override
  public Iterable<PropertyPath> indexedSubtrees() {
    return indexedSubtrees;
  }

  @Override
  public ImmutableSet<PropertyPath> unindexedSubtrees() {
    return unindexedSubtrees;
  }

  @Override
  public ImmutableSet<DatastoreBuiltinIndex.Mode> datastoreBuiltins() {
    return datastoreBuiltins;
  }

  @Override
  ImmutableMultiset<CompositeIndex> compositeAndStbtiIndexes() {
    return compositeAndStbtiIndexes;
  }

  @Override
  public String toString() {
    String kind = this.kind;
    String singleFieldIndexingRulesString = String.valueOf(singleFieldIndexingRules);
    String expirationRulesString = String.valueOf(expirationRules);
    String singleFieldIndexingTrieString = String.valueOf(singleFieldIndexingTrie);
    String indexedSubtreesString = String.valueOf(indexedSubtrees);
    String unindexedSubtreesString = String.valueOf(unindexedSubtrees);
    String datastoreBuiltinsString = String.valueOf(datastoreBuiltins);
    String compositeAndStbtiIndexesString = String.valueOf(compositeAndStbtiIndexes);
    // 183 is the fixed text length: "KindIndexGroupSubset{" (21), the eight labels from kind= to
    // compositeAndStbtiIndexes= (147), seven ", " separators (14) and "}" (1). Adding a field
    // means adding its label and separator to this constant.
    int capacity =
        183
            + String.valueOf(kind).length()
            + String.valueOf(singleFieldIndexingRulesString).length()
            + String.valueOf(expirationRulesString).length()
            + String.valueOf(singleFieldIndexingTrieString).length()
            + String.valueOf(indexedSubtreesString).length()
            + String.valueOf(unindexedSubtreesString).length()
            + String.valueOf(datastoreBuiltinsString).length()
            + String.valueOf(compositeAndStbtiIndexesString).length();
    StringBuilder result = new StringBuilder(capacity);
    result.append("KindIndexGroupSubset{");
    result.append("kind=");
    result.append(kind);
    result.append(", ");
    result.append("singleFieldIndexingRules=");
    result.append(singleFieldIndexingRulesString);
    result.append(", ");
    result.append("expirationRules=");
    result.append(expirationRulesString);
    result.append(", ");
    result.append("singleFieldIndexingTrie=");
    result.append(singleFieldIndexingTrieString);
    result.append(", ");
    result.append("indexedSubtrees=");
    result.append(indexedSubtreesString);
    result.append(", ");
    result.append("unindexedSubtrees=");
    result.append(unindexedSubtreesString);
    result.append(", ");
    result.append("datastoreBuiltins=");
    result.append(datastoreBuiltinsString);
    result.append(", ");
    result.append("compositeAndStbtiIndexes=");
    result.append(compositeAndStbtiIndexesString);
    result.append("}");
    return result.toString();
  }

  @Override
  public boolean equals(@org.jspecify.nullness.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof KindIndexGroupSubset) {
      KindIndexGroupSubset that = (KindIndexGroupSubset) o;
      // Only the kind comparison needs to be null-safe. The other seven fields are non-null by
      // construction, so they are compared directly, and the check order only decides which
      // mismatch short-circuits first.
      return (this.kind == null ? that.kind() == null : this.kind.equals(that.kind()))
          && this.singleFieldIndexingRules.equals(that.singleFieldIndexingRules())
          && this.expirationRules.equals(that.expirationRules())
          && this.singleFieldIndexingTrie.equals(that.singleFieldIndexingTrie())
          && this.indexedSubtrees.equals(that.indexedSubtrees())
          && this.unindexedSubtrees.equals(that.unindexedSubtrees())
          && this.datastoreBuiltins.equals(that.datastoreBuiltins())
          && this.compositeAndStbtiIndexes.equals(that.compositeAndStbtiIndexes());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Folds the eight fields in declaration order: start at 1, then for each field multiply by
    // 1000003 and XOR in its hash, using 0 for a null kind. Reordering the steps changes every
    // hash value.
    int h = 1;
    h *= 1000003;
    h ^= (kind == null) ? 0 : kind.hashCode();
    h *= 1000003;
    h ^= singleFieldIndexingRules.hashCode();
    h *= 1000003;
    h ^= expirationRules.hashCode();
    h *= 1000003;
    h ^= singleFieldIndexingTrie.hashCode();
    h *= 1000003;
    h ^= indexedSubtrees.hashCode();
    h *= 1000003;
    h ^= unindexedSubtrees.hashCode();
    h *= 1000003;
    h ^= datastoreBuiltins.hashCode();
    h *= 1000003;
    h ^= compositeAndStbtiIndexes.hashCode();
    return h;
  }

}
