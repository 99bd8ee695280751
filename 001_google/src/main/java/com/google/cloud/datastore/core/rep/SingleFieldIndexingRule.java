package com.google.cloud.datastore.core.rep;

import com.google.auto.value.AutoValue;
import com.google.auto.value.extension.memoized.Memoized;
import com.google.common.collect.ImmutableMap;

import java.time.Instant;
import java.util.Map;

import javax.annotation.Nullable;

/** The single-field indexes a rule enables for what its ref names, by mode. */
@AutoValue
public abstract class SingleFieldIndexingRule
    implements SchemaElement<SingleFieldIndexingRule, SingleFieldIndexingRule.Builder> {

  /** The serving database rule that enables no index. */
  public static final SingleFieldIndexingRule EMPTY_DATABASE_RULE =
      createDatabaseIndexingRule(ImmutableMap.of(), null);

  @Override
  public abstract SchemaChangeState state();

  @Override
  @Nullable
  public abstract Instant updateTime();

  public abstract SingleFieldRef ref();

  @Nullable
  public abstract Long id();

  public abstract ImmutableMap<SingleFieldIndex.Mode, SingleFieldIndex> indexes();

  @Override
  @Nullable
  public String kind() {
    return ref().kind();
  }

  /**
   * The latest update time of the rule and its indexes, or null if any of them is unknown.
   */
  @Memoized
  @Nullable
  public Instant lastUpdated() {
    Instant max = updateTime();
    for (SingleFieldIndex index : indexes().values()) {
      if (max == null || index.updateTime() == null) {
        return null;
      }
      if (index.updateTime().isAfter(max)) {
        max = index.updateTime();
      }
    }
    return max;
  }

  /**
   * The serving database rule with an index in each given mode and state, all updated at {@code
   * updateTime}.
   */
  public static SingleFieldIndexingRule createDatabaseIndexingRule(
      ImmutableMap<SingleFieldIndex.Mode, WorkflowState> indexes, @Nullable Instant updateTime) {
    ImmutableMap.Builder<SingleFieldIndex.Mode, SingleFieldIndex> ruleIndexes =
        ImmutableMap.builder();
    for (Map.Entry<SingleFieldIndex.Mode, WorkflowState> index : indexes.entrySet()) {
      ruleIndexes.put(
          index.getKey(),
          SingleFieldIndex.builder()
              .state(SchemaChangeState.of(index.getValue()))
              .updateTime(updateTime)
              .ref(SingleFieldRef.ofDatabase())
              .mode(index.getKey())
              .build());
    }
    return builder()
        .state(SchemaChangeState.of(WorkflowState.SERVING))
        .updateTime(updateTime)
        .ref(SingleFieldRef.ofDatabase())
        .indexes(ruleIndexes.build())
        .build();
  }

  public static Builder builder() {
    return new $AutoValue_SingleFieldIndexingRule.Builder();
  }

  /** A builder of {@link SingleFieldIndexingRule}. */
  @AutoValue.Builder
  public abstract static class Builder
      implements SchemaElement.Builder<SingleFieldIndexingRule, Builder> {
    @Override
    public abstract Builder state(SchemaChangeState state);

    @Override
    public abstract Builder updateTime(@Nullable Instant updateTime);

    public abstract Builder ref(SingleFieldRef ref);

    public abstract Builder id(@Nullable Long id);

    public abstract Builder indexes(ImmutableMap<SingleFieldIndex.Mode, SingleFieldIndex> indexes);

    @Override
    public abstract SingleFieldIndexingRule build();
  }
}
