/*
 * Holds the result of resolving a field's rules: the indexing rule in force and the ref it came
 * from, the state of each index mode, whether the ancestor's configuration is used and which
 * ancestor, and any expiration rule. Instances come from the nested builder, or from toBuilder as
 * a changed copy.
 */
package com.google.cloud.datastore.core.rep;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableMap;

import javax.annotation.Nullable;

/** The rules that apply to a field once inherited ones are resolved. */
@AutoValue
public abstract class ResolvedFieldRule {

  public abstract SingleFieldIndexingRule indexingRule();

  /** The ref whose indexing rule applies. */
  public abstract SingleFieldRef indexingRuleAncestor();

  /**
   * Maps each index mode to its workflow state. The map can hold at most one entry per mode.
   */
  public abstract ImmutableMap<SingleFieldIndex.Mode, WorkflowState> resolvedIndexes();

  public abstract boolean usesAncestorConfig();

  @Nullable
  public abstract SingleFieldRef ancestorRef();

  @Nullable
  public abstract ExpirationRule expirationRule();

  public abstract Builder toBuilder();

  /** A builder of {@link ResolvedFieldRule}. */
  @AutoValue.Builder
  public abstract static class Builder {
    public abstract Builder indexingRule(SingleFieldIndexingRule indexingRule);

    public abstract Builder indexingRuleAncestor(SingleFieldRef indexingRuleAncestor);

    public abstract Builder resolvedIndexes(
        ImmutableMap<SingleFieldIndex.Mode, WorkflowState> resolvedIndexes);

    public abstract Builder usesAncestorConfig(boolean usesAncestorConfig);

    public abstract Builder ancestorRef(SingleFieldRef ancestorRef);

    public abstract Builder expirationRule(@Nullable ExpirationRule expirationRule);

    public abstract ResolvedFieldRule build();
  }
}
