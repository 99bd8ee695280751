/*
 * Picks, for one kind and one use of its indexes, the field rules, expiration rules, builtin modes
 * and composite indexes whose workflow states that use accepts. precompute looks the accepted
 * states up in SPEC_STATES and filters the field configuration and the given indexes by them,
 * dropping builtin single-property indexes. The kept single-field rules are also built into a trie
 * keyed by path segments and split into paths with an accepted index and paths without. Memoized
 * accessors later split the kept composite indexes into scatter and other indexes.
 */
package com.google.cloud.datastore.core.rep;

import com.google.auto.value.AutoValue;
import com.google.auto.value.extension.memoized.Memoized;
import com.google.cloud.datastore.core.rep.KindIndexGroup.IndexSubsetSpec;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableMultiset;
import com.google.common.collect.ImmutableSet;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;

import javax.annotation.Nullable;

/**
 * The indexes and rules of a kind that take part in one use of its indexes (an {@link
 * IndexSubsetSpec}), chosen by their workflow states.
 */
@AutoValue
public abstract class KindIndexGroupSubset {

  /** The workflow states of the indexes and rules each use takes. */
  private static final ImmutableMap<IndexSubsetSpec, ImmutableSet<WorkflowState>> SPEC_STATES =
      ImmutableMap.<IndexSubsetSpec, ImmutableSet<WorkflowState>>builder()
          .put(
              IndexSubsetSpec.REPORT,
              ImmutableSet.of(
                  WorkflowState.CREATED,
                  WorkflowState.ENABLING,
                  WorkflowState.SERVING,
                  WorkflowState.NON_SERVING,
                  WorkflowState.DISABLING))
          .put(IndexSubsetSpec.WRITE, written())
          .put(IndexSubsetSpec.READ, ImmutableSet.of(WorkflowState.SERVING))
          .put(IndexSubsetSpec.BILLED, written())
          .put(IndexSubsetSpec.FULLY_APPLIED, ImmutableSet.of(WorkflowState.SERVING))
          .put(
              IndexSubsetSpec.PARTIALLY_OR_FULLY_APPLIED,
              ImmutableSet.of(WorkflowState.ENABLING, WorkflowState.SERVING))
          .buildOrThrow();

  /** A node of the trie of single-field indexing rules by the segments of their paths. */
  static final class TrieNode {
    /**
     * The rule whose path ends exactly at this node, or null if the node only leads to deeper
     * rules.
     */
    @Nullable private final SingleFieldIndexingRule rule;
    private final ImmutableMap<PropertyPathSegment, TrieNode> children;

    private TrieNode(
        @Nullable SingleFieldIndexingRule rule,
        ImmutableMap<PropertyPathSegment, TrieNode> children) {
      this.rule = rule;
      this.children = children;
    }

    /** The trie of rules whose paths follow {@code depth} segments already walked. */
    private static TrieNode create(List<SingleFieldIndexingRule> rules, int depth) {
      SingleFieldIndexingRule rule = null;
      Map<PropertyPathSegment, List<SingleFieldIndexingRule>> byNext = new LinkedHashMap<>();
      for (SingleFieldIndexingRule r : rules) {
        ImmutableList<PropertyPathSegment> segments = path(r).segments();
        // Every rule reaching this depth shares its first depth segments, so its path is either
        // exactly this long or has a segment at index depth.
        if (segments.size() == depth) {
          rule = r;
        } else {
          // E.g. paths a, a.b and c at depth 0 group as {a: [a, a.b], c: [c]}; the child for a
          // then holds rule a and a child b for a.b.
          byNext.computeIfAbsent(segments.get(depth), s -> new ArrayList<>()).add(r);
        }
      }
      ImmutableMap.Builder<PropertyPathSegment, TrieNode> children = ImmutableMap.builder();
      // The LinkedHashMap makes children follow the order in which rules first name each segment;
      // its keys are distinct, so buildOrThrow cannot fail on duplicates.
      byNext.forEach((segment, next) -> children.put(segment, create(next, depth + 1)));
      return new TrieNode(rule, children.buildOrThrow());
    }

    /**
     * Structural equality lets the AutoValue equals of the enclosing subset compare tries by
     * content.
     */
    @Override
    public boolean equals(Object o) {
      return o instanceof TrieNode
          && Objects.equals(rule, ((TrieNode) o).rule)
          && children.equals(((TrieNode) o).children);
    }

    @Override
    public int hashCode() {
      return Objects.hash(rule, children);
    }
  }

  @Nullable
  public abstract String kind();

  /** The rules of the kind's fields. */
  public abstract ImmutableMultiset<SingleFieldIndexingRule> singleFieldIndexingRules();

  public abstract ImmutableList<ExpirationRule> expirationRules();

  /**
   * Built by precompute from the same rules as singleFieldIndexingRules.
   */
  abstract TrieNode singleFieldIndexingTrie();

  /** The fields whose rules enable an index. */
  public abstract Iterable<PropertyPath> indexedSubtrees();

  /** The fields whose rules enable no index. */
  public abstract ImmutableSet<PropertyPath> unindexedSubtrees();

  /**
   * The modes, not the indexes, of builtin indexes in an accepted state.
   */
  public abstract ImmutableSet<DatastoreBuiltinIndex.Mode> datastoreBuiltins();

  abstract ImmutableMultiset<CompositeIndex> compositeAndStbtiIndexes();

  /** The composite indexes, scatter indexes aside. */
  @Memoized
  public ImmutableMultiset<CompositeIndex> compositeIndexes() {
    // With stbtiIndexes this splits compositeAndStbtiIndexes in two by isStbti, keeping duplicate
    // counts.
    return filter(compositeAndStbtiIndexes(), index -> !index.definition().isStbti());
  }

  /** The scatter indexes of the kind. */
  @Memoized
  public ImmutableMultiset<CompositeIndex> stbtiIndexes() {
    return filter(compositeAndStbtiIndexes(), index -> index.definition().isStbti());
  }

  /**
   * The subset of a kind's indexes and rules that {@code spec} takes; builtin single-property
   * indexes are left to the builtin modes.
   */
  public static KindIndexGroupSubset precompute(
      @Nullable String kind,
      IndexSubsetSpec spec,
      ImmutableMultiset<CompositeIndex> allIndexes,
      IndexConfiguration indexConfiguration) {
    ImmutableSet<WorkflowState> states = SPEC_STATES.get(spec);
    FieldConfiguration fields = indexConfiguration.fieldConfiguration();
    // Only rules on a single field are kept, since path reads that field's path.
    ImmutableList<SingleFieldIndexingRule> rules =
        fields.indexingRulesByKind().get(kind).stream()
            .filter(rule -> rule.ref().referenceType().isSingleField())
            .filter(rule -> states.contains(rule.state().workflowState()))
            .collect(ImmutableList.toImmutableList());
    // A rule counts as indexed when any one of its indexes is in an accepted state, even if the
    // rule's others are not.
    Predicate<SingleFieldIndexingRule> indexed =
        rule ->
            rule.indexes().values().stream()
                .anyMatch(index -> states.contains(index.state().workflowState()));
    // Arguments follow the declaration order of the abstract properties: kind, rules, expiration
    // rules, trie, indexed, unindexed, builtin modes, composite indexes.
    return new AutoValue_KindIndexGroupSubset(
        kind,
        ImmutableMultiset.copyOf(rules),
        fields.expirationRulesByKind().get(kind).stream()
            .filter(rule -> states.contains(rule.state().workflowState()))
            .collect(ImmutableList.toImmutableList()),
        TrieNode.create(rules, 0),
        rules.stream()
            .filter(indexed)
            .map(KindIndexGroupSubset::path)
            .collect(ImmutableList.toImmutableList()),
        rules.stream()
            .filter(indexed.negate())
            .map(KindIndexGroupSubset::path)
            .collect(ImmutableSet.toImmutableSet()),
        indexConfiguration.datastoreBuiltinIndexes().stream()
            .filter(index -> states.contains(index.workflowState()))
            .map(DatastoreBuiltinIndex::mode)
            .collect(ImmutableSet.toImmutableSet()),
        filter(
            allIndexes,
            index ->
                index.definition().appliesToKind(kind)
                    && !index.definition().isBuiltinSingleProperty()
                    && states.contains(index.state().workflowState())));
  }

  private static PropertyPath path(SingleFieldIndexingRule rule) {
    return rule.ref().referenceType().singleField().path();
  }

  /**
   * The states in which an index takes writes, shared by WRITE and BILLED.
   */
  private static ImmutableSet<WorkflowState> written() {
    return ImmutableSet.of(
        WorkflowState.ENABLING, WorkflowState.SERVING, WorkflowState.NON_SERVING);
  }

  private static ImmutableMultiset<CompositeIndex> filter(
      ImmutableMultiset<CompositeIndex> indexes, Predicate<CompositeIndex> predicate) {
    return indexes.stream().filter(predicate).collect(ImmutableMultiset.toImmutableMultiset());
  }
}
