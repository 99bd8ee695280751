/*
 * Immutable value for a resolved single-field rule: an indexing rule, an indexingRuleAncestor ref,
 * a map from index mode to workflow state, a usesAncestorConfig flag, an optional ancestorRef and
 * an optional expiration rule. The nested Builder requires indexingRule, indexingRuleAncestor,
 * resolvedIndexes and usesAncestorConfig. It rejects an explicit null for the three object-typed
 * ones in their setters, then checks all four again in build(). toBuilder() copies a value back
 * into a Builder. equals and hashCode cover all six properties in one fixed order.
 */
package com.google.cloud.datastore.core.rep;

import com.google.common.collect.ImmutableMap;

import javax.annotation.Nullable;

final class AutoValue_ResolvedFieldRule extends ResolvedFieldRule {

  /**
   * Non-null in any value built through Builder, because both its setter and build() reject null.
   */
  private final SingleFieldIndexingRule indexingRule;

  private final SingleFieldRef indexingRuleAncestor;

  /**
   * A Guava ImmutableMap, so the stored map can't be modified through this value. Its equality is
   * map equality, which does not depend on insertion order.
   */
  private final ImmutableMap<SingleFieldIndex.Mode, WorkflowState> resolvedIndexes;

  private final boolean usesAncestorConfig;

  /**
   * ancestorRef and expirationRule are the only optional properties; equals and hashCode treat
   * null as an ordinary value.
   */
  private final @Nullable SingleFieldRef ancestorRef;

  private final @Nullable ExpirationRule expirationRule;

  private AutoValue_ResolvedFieldRule(
      SingleFieldIndexingRule indexingRule,
      SingleFieldRef indexingRuleAncestor,
      ImmutableMap<SingleFieldIndex.Mode, WorkflowState> resolvedIndexes,
      boolean usesAncestorConfig,
      @Nullable SingleFieldRef ancestorRef,
      @Nullable ExpirationRule expirationRule) {
    this.indexingRule = indexingRule;
    this.indexingRuleAncestor = indexingRuleAncestor;
    this.resolvedIndexes = resolvedIndexes;
    this.usesAncestorConfig = usesAncestorConfig;
    this.ancestorRef = ancestorRef;
    this.expirationRule = expirationRule;
  }

  @Override
  public SingleFieldIndexingRule indexingRule() {
    return indexingRule;
  }

  /**
   * Although deprecated, this property is still required by build() and still takes part in
   * equals, hashCode and toString.
   */
  @Override
  @Deprecated
  public SingleFieldRef indexingRuleAncestor() {
    return indexingRuleAncestor;
  }

  @Override
  public ImmutableMap<SingleFieldIndex.Mode, WorkflowState> resolvedIndexes() {
    return resolvedIndexes;
  }

  @Override
  public boolean usesAncestorConfig() {
    return usesAncestorConfig;
  }

  @Override
  public @Nullable SingleFieldRef ancestorRef() {
    return ancestorRef;
  }

  @Override
  public @Nullable ExpirationRule expirationRule() {
    return expirationRule;
  }

  @Override
  public String toString() {
    String indexingRuleString = String.valueOf(indexingRule);
    String indexingRuleAncestorString = String.valueOf(indexingRuleAncestor);
    String resolvedIndexesString = String.valueOf(resolvedIndexes);
    boolean usesAncestorConfig = this.usesAncestorConfig;
    String ancestorRefString = String.valueOf(ancestorRef);
    String expirationRuleString = String.valueOf(expirationRule);
    // The constant plus the string lengths only presizes the buffer. The boolean's text is not
    // counted separately, and a short buffer simply grows.
    int capacity = 130
        + indexingRuleString.length()
        + indexingRuleAncestorString.length()
        + resolvedIndexesString.length()
        + ancestorRefString.length()
        + expirationRuleString.length();
    return new StringBuilder(capacity)
        .append("ResolvedFieldRule{")
        .append("indexingRule=")
        .append(indexingRuleString)
        .append(", ")
        .append("indexingRuleAncestor=")
        .append(indexingRuleAncestorString)
        .append(", ")
        .append("resolvedIndexes=")
        .append(resolvedIndexesString)
        .append(", ")
        .append("usesAncestorConfig=")
        .append(usesAncestorConfig)
        .append(", ")
        .append("ancestorRef=")
        .append(ancestorRefString)
        .append(", ")
        .append("expirationRule=")
        .append(expirationRuleString)
        .append("}")
        .toString();
  }

  @Override
  public boolean equals(@org.jspecify.nullness.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ResolvedFieldRule) {
      ResolvedFieldRule that = (ResolvedFieldRule) o;
      // The four required properties are compared without null checks, which relies on build()
      // refusing nulls for them. The two optional ones use the null-tolerant form.
      return this.indexingRule.equals(that.indexingRule())
          && this.indexingRuleAncestor.equals(that.indexingRuleAncestor())
          && this.resolvedIndexes.equals(that.resolvedIndexes())
          && this.usesAncestorConfig == that.usesAncestorConfig()
          && (this.ancestorRef == null ? that.ancestorRef() == null : this.ancestorRef.equals(that.ancestorRef()))
          && (this.expirationRule == null ? that.expirationRule() == null : this.expirationRule.equals(that.expirationRule()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= indexingRule.hashCode();
    h$ *= 1000003;
    h$ ^= indexingRuleAncestor.hashCode();
    h$ *= 1000003;
    h$ ^= resolvedIndexes.hashCode();
    h$ *= 1000003;
    // Booleans hash as 1231 for true and 1237 for false, matching Boolean.hashCode.
    h$ ^= usesAncestorConfig ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= (ancestorRef == null) ? 0 : ancestorRef.hashCode();
    h$ *= 1000003;
    h$ ^= (expirationRule == null) ? 0 : expirationRule.hashCode();
    return h$;
  }

  @Override
  public ResolvedFieldRule.Builder toBuilder() {
    // Copies all six properties, including the deprecated ancestor, so the rebuilt value passes
    // build()'s checks unless a setter changes them.
    return new AutoValue_ResolvedFieldRule.Builder(this);
  }

  static final class Builder extends ResolvedFieldRule.Builder {
    private SingleFieldIndexingRule indexingRule;
    private SingleFieldRef indexingRuleAncestor;
    private ImmutableMap<SingleFieldIndex.Mode, WorkflowState> resolvedIndexes;
    /**
     * Boxed so null means "never set", and build() then reports it missing. Example: a builder
     * given only indexingRule fails with "Missing required properties: indexingRuleAncestor
     * resolvedIndexes usesAncestorConfig".
     */
    private Boolean usesAncestorConfig;
    private @Nullable SingleFieldRef ancestorRef;
    private @Nullable ExpirationRule expirationRule;
    Builder() {
    }
    private Builder(ResolvedFieldRule source) {
      this.indexingRule = source.indexingRule();
      this.indexingRuleAncestor = source.indexingRuleAncestor();
      this.resolvedIndexes = source.resolvedIndexes();
      this.usesAncestorConfig = source.usesAncestorConfig();
      this.ancestorRef = source.ancestorRef();
      this.expirationRule = source.expirationRule();
    }
    @Override
    public ResolvedFieldRule.Builder indexingRule(SingleFieldIndexingRule indexingRule) {
      // Failing here reports the null at the call that passed it, rather than later at build().
      if (indexingRule == null) {
        throw new NullPointerException("Null indexingRule");
      }
      this.indexingRule = indexingRule;
      return this;
    }
    @Override
    public ResolvedFieldRule.Builder indexingRuleAncestor(SingleFieldRef indexingRuleAncestor) {
      if (indexingRuleAncestor == null) {
        throw new NullPointerException("Null indexingRuleAncestor");
      }
      this.indexingRuleAncestor = indexingRuleAncestor;
      return this;
    }
    @Override
    public ResolvedFieldRule.Builder resolvedIndexes(ImmutableMap<SingleFieldIndex.Mode, WorkflowState> resolvedIndexes) {
      if (resolvedIndexes == null) {
        throw new NullPointerException("Null resolvedIndexes");
      }
      this.resolvedIndexes = resolvedIndexes;
      return this;
    }
    @Override
    public ResolvedFieldRule.Builder usesAncestorConfig(boolean usesAncestorConfig) {
      this.usesAncestorConfig = usesAncestorConfig;
      return this;
    }
    /**
     * Unlike the other object setters, this one takes null without a check, so ancestorRef can be
     * cleared on a copied builder.
     */
    @Override
    public ResolvedFieldRule.Builder ancestorRef(SingleFieldRef ancestorRef) {
      this.ancestorRef = ancestorRef;
      return this;
    }
    @Override
    public ResolvedFieldRule.Builder expirationRule(@Nullable ExpirationRule expirationRule) {
      this.expirationRule = expirationRule;
      return this;
    }
    @Override
    public ResolvedFieldRule build() {
      // Catches required properties that were never set, since the setters only guard against an
      // explicit null. Missing names are appended in declaration order, and one
      // IllegalStateException lists them all.
      if (this.indexingRule == null
          || this.indexingRuleAncestor == null
          || this.resolvedIndexes == null
          || this.usesAncestorConfig == null) {
        StringBuilder missing = new StringBuilder();
        if (this.indexingRule == null) {
          missing.append(" indexingRule");
        }
        if (this.indexingRuleAncestor == null) {
          missing.append(" indexingRuleAncestor");
        }
        if (this.resolvedIndexes == null) {
          missing.append(" resolvedIndexes");
        }
        if (this.usesAncestorConfig == null) {
          missing.append(" usesAncestorConfig");
        }
        String missingString = String.valueOf(missing);
        int capacity = 28 + missingString.length();
        throw new IllegalStateException(
            new StringBuilder(capacity)
                .append("Missing required properties:")
                .append(missingString)
                .toString());
      }
      // usesAncestorConfig unboxes here; the check above has ruled out null.
      return new AutoValue_ResolvedFieldRule(
          this.indexingRule,
          this.indexingRuleAncestor,
          this.resolvedIndexes,
          this.usesAncestorConfig,
          this.ancestorRef,
          this.expirationRule);
    }
  }

}
