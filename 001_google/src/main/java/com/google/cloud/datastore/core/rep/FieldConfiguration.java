package com.google.cloud.datastore.core.rep;

import com.google.auto.value.AutoValue;
import com.google.auto.value.extension.memoized.Memoized;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.ImmutableSortedMap;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.time.Instant;
import java.util.Comparator;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * Representation of all field configuration in the database.
 * This includes Single Field rules.
 */
@AutoValue
public abstract class FieldConfiguration {
  /**
   * Holds only the database default rule, which is the one entry create(Iterable) requires.
   */
  public static final FieldConfiguration EMPTY =
      builder().addSingleFieldRule(SingleFieldConfiguration.fromIndexingRule(
                                    SingleFieldIndexingRule.EMPTY_DATABASE_RULE))
      .build();

  /**
   * The single field configuration rules by
   * ref.
   */
  public abstract ImmutableSortedMap<SingleFieldRef, SingleFieldConfiguration> singleFieldRules();

  /**
   * The indexing rules by ref.
   * @deprecated use SingleFieldRules
   */
  @Deprecated
  @Memoized
  public ImmutableSortedMap<SingleFieldRef, SingleFieldIndexingRule> indexingRules() {
    // Configurations without an indexing rule are left out. The result keeps the ref ordering of
    // singleFieldRules.
    return singleFieldRules().entrySet().stream()
        .filter(entry -> entry.getValue().indexingRule() != null)
        .collect(
            ImmutableSortedMap.toImmutableSortedMap(
                Comparator.naturalOrder(),
                Map.Entry::getKey,
                entry -> entry.getValue().indexingRule()));
  }

  /**
   * The expiration rule by ref.
   * @deprecated use SingleFieldRules
   */
  @Deprecated
  @Memoized
  public ImmutableSortedMap<SingleFieldRef, ExpirationRule> expirationRules() {
    return singleFieldRules().entrySet().stream()
        .filter(entry -> entry.getValue().expirationRule() != null)
        .collect(
            ImmutableSortedMap.toImmutableSortedMap(
                Comparator.naturalOrder(),
                Map.Entry::getKey,
                entry -> entry.getValue().expirationRule()));
  }

  public abstract Builder toBuilder();

  /** Returns the database default rule for this FieldConfiguration. */
  @Memoized
  public SingleFieldIndexingRule databaseDefaultIndexingRule() {
    // Expects an entry under SingleFieldRef.ofDatabase(), which create(Iterable) checks for.
    return singleFieldRules().get(SingleFieldRef.ofDatabase()).indexingRule();
  }

  /** Single field configurations grouped by kind. */
  @Memoized
  public ImmutableMultimap<String, SingleFieldConfiguration> singleFieldRulesByKind() {
    ImmutableMultimap.Builder<String, SingleFieldConfiguration> kinds =
        ImmutableMultimap.builder();
    for (SingleFieldConfiguration rule : singleFieldRules().values()) {
      // Refs of any other type are not grouped under a kind.
      switch(rule.ref().referenceType().typeOf()) {
        case KIND:
          kinds.put(rule.ref().referenceType().kind(), rule);
          break;
        case SINGLE_FIELD:
          kinds.put(rule.ref().referenceType().singleField().kind(), rule);
          break;
        default:
          break;
      }
    }
    return kinds.build();
  }

  /**
   * Indexing rules grouped by kind.
   */
  @Memoized
  public ImmutableMultimap<String, SingleFieldIndexingRule> indexingRulesByKind() {
    ImmutableMultimap.Builder<String, SingleFieldIndexingRule> kinds =
        ImmutableMultimap.builder();
    for (SingleFieldIndexingRule rule : indexingRules().values()) {
      switch(rule.ref().referenceType().typeOf()) {
        case KIND:
          kinds.put(rule.ref().referenceType().kind(), rule);
          break;
        case SINGLE_FIELD:
          kinds.put(rule.ref().referenceType().singleField().kind(), rule);
          break;
        default:
          break;
      }
    }
    return kinds.build();
  }

  /**
   * Expiration rules grouped by kind.
   */
  @Memoized
  public ImmutableMultimap<String, ExpirationRule> expirationRulesByKind() {
    ImmutableMultimap.Builder<String, ExpirationRule> rulesByKind =
        ImmutableMultimap.builder();
    for (ExpirationRule rule : expirationRules().values()) {
      // ExpirationRule.build only accepts single-field refs, so singleField() applies to every
      // rule here.
      rulesByKind.put(rule.ref().referenceType().singleField().kind(), rule);
    }
    return rulesByKind.build();
  }

  /**
   * Returns the nearest non-deleted indexing rule, walking up the parents of the given
   * {@link SingleFieldRef}.
   */
  public SingleFieldIndexingRule generatingIndexingRule(SingleFieldRef ref) {
    SingleFieldIndexingRule rule = null;
    // Loops while no rule was found or the found rule is DELETED. ref moves to its parent after
    // every lookup, so the result belongs to the nearest ref that has a live rule.
    while (rule == null || rule.state().workflowState().equals(WorkflowState.DELETED)) {
      rule = indexingRules().get(ref);
      ref = ref.parent();
    }
    return rule;
  }

  /**
   * The most recent update time of the rules in this configuration, or null if any rule has none.
   *
   * @throws IllegalStateException if this model does not already have a defined indexing rule.
   */
  @Nullable
  @Memoized
  public Instant lastUpdated() {
    // Throws IllegalStateException when there are no indexing rules. EPOCH is the floor, so if
    // every time is earlier the result is EPOCH.
    Preconditions.checkState(!indexingRules().isEmpty());
    Instant maxUpdateTime = Instant.EPOCH;
    for (SingleFieldIndexingRule rule : indexingRules().values()) {
      // A single rule without a time makes the whole result null.
      if (rule.lastUpdated() == null) {
        return null;
      } else if (rule.lastUpdated().isAfter(maxUpdateTime)) {
        maxUpdateTime = rule.lastUpdated();
      }
    }
    for (ExpirationRule rule : expirationRules().values()) {
      if (rule.updateTime() == null) {
        return null;
      } else if (rule.updateTime().isAfter(maxUpdateTime)) {
        maxUpdateTime = rule.updateTime();
      }
    }
    return maxUpdateTime;
  }

  /**
   * Returns a new {@link FieldConfiguration} object with a database default rule that has a
   * matching (potentially absent) {@code updateTime}, simple mode indexing matching the given mode
   * map, and no exclusion rules.
   */
  public static FieldConfiguration createWithDatabaseDefault(
      ImmutableMap<SingleFieldIndex.Mode, WorkflowState> indexes,
      @Nullable Instant updateTime) {
    SingleFieldIndexingRule rule = SingleFieldIndexingRule.createDatabaseIndexingRule(
                indexes, updateTime);
    return create(ImmutableList.of(
        SingleFieldConfiguration.builder()
            .ref(rule.ref())
            .indexingRule(rule)
            .build()));
  }

  /** Constructor that handles field configurations mapping. */
  public static FieldConfiguration create(Iterable<SingleFieldConfiguration> configs) {
    Builder configBuilder = FieldConfiguration.builder();
    for (SingleFieldConfiguration config : configs) {
      configBuilder.addSingleFieldRule(config);
    }
    FieldConfiguration config = configBuilder.build();
    // Rejects a set of configurations that lacks the database default rule.
    Preconditions.checkArgument(
        config.singleFieldRules().containsKey(SingleFieldRef.ofDatabase()));
    return config;
  }

  /** Deprecated constructor that handles mapping field configurations. */
  @Deprecated
  public static FieldConfiguration create(
      Iterable<SingleFieldIndexingRule> indexingRules,
      Iterable<ExpirationRule> expirationRules) {
    // uniqueIndex throws IllegalArgumentException when two rules share a ref.
    Map<SingleFieldRef, SingleFieldIndexingRule> indexing =
        Maps.uniqueIndex(indexingRules, SingleFieldIndexingRule::ref);
    Map<SingleFieldRef, ExpirationRule> expiration =
        Maps.uniqueIndex(expirationRules, ExpirationRule::ref);
    ImmutableSortedMap.Builder<SingleFieldRef, SingleFieldConfiguration> configs =
        ImmutableSortedMap.naturalOrder();
    // A ref with only one kind of rule gets null for the other kind.
    for (SingleFieldRef ref : Sets.union(indexing.keySet(), expiration.keySet())) {
      configs.put(
          ref,
          SingleFieldConfiguration.builder()
              .ref(ref)
              .indexingRule(indexing.get(ref))
              .expirationRule(expiration.get(ref))
              .build());
    }
    // Unlike create(Iterable), this path does not require a database default rule.
    return FieldConfiguration.builder()
        .singleFieldRules(configs.build())
        .build();
  }

  /** Returns a new builder of FieldConfiguration instances. */
  public static Builder builder() {
    return new $AutoValue_FieldConfiguration.Builder();
  }

  /** Builder used to generate FieldConfiguration instances . */
  @AutoValue.Builder
  public abstract static class Builder {

    /**
     * The builder of the single field rules by ref.
     */
    protected abstract ImmutableSortedMap.Builder<SingleFieldRef, SingleFieldConfiguration>
        singleFieldRulesBuilder();

    public abstract Builder singleFieldRules(
        ImmutableSortedMap<SingleFieldRef, SingleFieldConfiguration> value);

    /**
     * Iterator sugar to add a list of SingleFieldConfiguration.
     */
    public Builder singleFieldRules(Iterable<SingleFieldConfiguration> value) {
      for (SingleFieldConfiguration config : value) {
        addSingleFieldRule(config);
      }
      return this;
    }

    public Builder addSingleFieldRule(SingleFieldConfiguration config) {
      // Adding the same ref twice makes build throw IllegalArgumentException, since
      // ImmutableSortedMap.Builder rejects duplicate keys.
      singleFieldRulesBuilder()
          .put(config.ref(), config);
      return this;
    }

    public abstract FieldConfiguration build();
  }
}
